/*
 * Stacks a horizontally scrolling row of text tabs above a ViewPager that fills the remaining
 * height. setViewPagerAdapter sets the adapter and rebuilds one tab per page from the page titles.
 * Clicking a tab selects its page, and each page change recolors the tabs and scrolls the row to
 * center the selected one. Tab index and page index stay equal because tabs are added in page
 * order.
 */
package com.garvinex.aclient.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 顶部标签条加ViewPager，标签文字取自适配器的页标题
 */
public class TabViewPagerIndicator extends LinearLayout {
    private HorizontalScrollView mIndicator;
    private LinearLayout mTabContainer;
    private ViewPager mViewPager;

    public TabViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mIndicator = new HorizontalScrollView(context);
        mIndicator.setHorizontalScrollBarEnabled(false);
        mTabContainer = new LinearLayout(context);
        mIndicator.addView(mTabContainer);
        addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mViewPager = new ViewPager(context);
        // FragmentPagerAdapter把页面放进这个id的容器
        mViewPager.setId(ViewCompat.generateViewId());
        // Height 0 with weight 1 gives the pager all the height the tab row leaves.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    public View getIndicator() {
        return mIndicator;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setViewPagerAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        mTabContainer.removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // A null adapter leaves the row empty, because the loop condition checks it on every pass.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabContainer.addView(tab);
        }
        // Colors the tab of the page the pager now shows, so the initial page is highlighted
        // without waiting for a page change.
        selectTab(mViewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabContainer.getChildCount(); i++) {
            ((TextView) mTabContainer.getChildAt(i)).setTextColor(i == position ? 0xffc93437 : 0xff333333);
        }
        View tab = mTabContainer.getChildAt(position);
        if (tab != null) {
            // Lines the tab's center up with the row's center: a tab at left 300 and 100 wide, in
            // a 400-wide row, gives scrollX 150. A position without a tab gets null and skips the
            // scroll.
            mIndicator.smoothScrollTo(tab.getLeft() - (mIndicator.getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
