/*
 * Wraps a ViewPager and a dot indicator in one frame, and shows a real PagerAdapter through a
 * looping adapter that repeats its pages LOOP times. Positions are reduced modulo the real page
 * count both when pages are built and when the dots are updated. Selection starts in the middle of
 * the long sequence so swipes can go either way. A posted runnable advances one page every
 * CYCLE_INTERVAL ms and reposts itself until stopAutoCycle removes it.
 */
package com.garvinex.aclient.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可无限循环、自动轮播的ViewPager，底部带圆点指示器
 */
public class InfiniteViewPagerIndicatorView extends FrameLayout {
    /** 自动轮播间隔 */
    private static final int CYCLE_INTERVAL = 4000;
    /** 循环序列是真实页数的多少倍 */
    private static final int LOOP = 1000;

    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private PagerAdapter mAdapter;

    private final Runnable mCycleRunnable = new Runnable() {
        @Override
        public void run() {
            // With one page or none there is nothing to move to, but the runnable still reposts
            // itself.
            if (getRealCount() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
            postDelayed(this, CYCLE_INTERVAL);
        }
    };

    public InfiniteViewPagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new CirclePageIndicator(context);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mIndicator.setPadding(0, padding, 0, padding);
        // FrameLayout draws later children above earlier ones, so the dots sit over the bottom
        // edge of the pager.
        addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public void setViewPagerAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
        // The pager only sees the looping wrapper, while mAdapter keeps the real adapter for
        // counting pages.
        mViewPager.setAdapter(new LoopPagerAdapter(adapter));
        setCurrentPosition(0);
    }

    public CirclePageIndicator getCicleIndicator() {
        return mIndicator;
    }

    /** 跳到第position个真实页 */
    public void setCurrentPosition(int position) {
        int count = getRealCount();
        if (count > 0) {
            // With 5 real pages, item 5*1000/2 = 2500 is a multiple of 5, so position 2 maps to
            // item 2502, which is real page 2 with about 2500 items on each side. A single page
            // uses item 0.
            mViewPager.setCurrentItem((count > 1 ? count * LOOP / 2 : 0) + position % count, false);
        }
        updateIndicator();
    }

    public void startAutoCycle() {
        removeCallbacks(mCycleRunnable);
        postDelayed(mCycleRunnable, CYCLE_INTERVAL);
    }

    public void stopAutoCycle() {
        removeCallbacks(mCycleRunnable);
    }

    private int getRealCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private void updateIndicator() {
        int count = getRealCount();
        // The current item modulo the real count is the real page, so item 2502 of 5 pages lights
        // dot 2.
        mIndicator.setPages(count, count == 0 ? 0 : mViewPager.getCurrentItem() % count);
    }

    /** 把真实页映射到一个很长的序列上，左右都能一直滑 */
    private static class LoopPagerAdapter extends PagerAdapter {
        private final PagerAdapter mRealAdapter;

        LoopPagerAdapter(PagerAdapter realAdapter) {
            mRealAdapter = realAdapter;
        }

        @Override
        public int getCount() {
            int count = mRealAdapter.getCount();
            // A single page is not repeated, so it can be neither swiped nor looped.
            return count > 1 ? count * LOOP : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mRealAdapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each position in the long sequence asks the real adapter for position % count. When
            // the real count is 0 the wrapper reports 0 pages too, so the pager requests no items.
            return mRealAdapter.instantiateItem(container, position % mRealAdapter.getCount());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mRealAdapter.destroyItem(container, position % mRealAdapter.getCount(), object);
        }
    }
}
