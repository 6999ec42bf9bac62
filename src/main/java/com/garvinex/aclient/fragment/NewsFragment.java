/*
 * Shows news as swipeable pages, one NewsListFragment for each category parsed from bundled asset
 * JSON. initView finds the TabViewPagerIndicator and hides its tab strip. onActivityCreated builds
 * the pager adapter from the categories, attaches it, and keeps every page alive offscreen.
 */
package com.garvinex.aclient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.mvp.model.NewsCateItem;
import com.garvinex.aclient.util.AssetUtils;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.view.TabViewPagerIndicator;

import java.util.LinkedList;
import java.util.List;

public class NewsFragment extends BaseFragment {

    private TabViewPagerIndicator mTabViewPager;

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTabViewPager = (TabViewPagerIndicator) view.findViewById(R.id.vpi_viewpager);
        // With the tab strip hidden, pages are reached only by swiping.
        mTabViewPager.getIndicator().setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentPagerAdapter pagerAdapter = newFragmentPagerAdapter();
        mTabViewPager.setViewPagerAdapter(pagerAdapter);
        // A limit of count minus one keeps every page alive; with five categories the limit is 4,
        // so no page is destroyed while swiping. ViewPager treats values below 1 as 1, so a single
        // category still works.
        mTabViewPager.getViewPager().setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        setListener();
    }

    private void setListener() {

    }

    /**
     * 获取碎片标题
     */
    @Override
    public String getFragmentTitle() {
        return "新闻";
    }

    private FragmentPagerAdapter newFragmentPagerAdapter() {
        FragmentPagerAdapter fragmentPagerAdapter = null;
        List<NewsCateItem> cateItems = DataUtils.getNewsCate(AssetUtils
                .getLifeNewsCate(mActivity));
        // All fragments are created once, up front; getItem returns these same instances rather
        // than building new ones.
        final List<Fragment> fragments = new LinkedList<Fragment>();
        // If the category data is null, no adapter is built and the method returns null.
        if (cateItems != null) {
            for (NewsCateItem newsCateItem : cateItems) {
                fragments.add(NewsListFragment.newInstance(newsCateItem));
            }
            // Uses this fragment's child manager, so the pages go with this fragment.
            fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    // Tab titles come from each page's own getFragmentTitle; the cast holds
                    // because the list receives only NewsListFragment instances.
                    return ((NewsListFragment)fragments.get(position)).getFragmentTitle();
                }
            };
        }
        return fragmentPagerAdapter;
    }

}
