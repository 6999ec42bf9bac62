/*
 * Hosts the six main tabs in a ViewPager, paired with a RadioGroup tab bar that is built in code.
 * The two are kept in step both ways. Swiping checks the button whose id is position + 1. Checking
 * a button moves the pager to checkedId - 1. mCurrentPosition can be set before the view exists,
 * and onCreateView then opens that page. Callers switch tabs through the to...Fragment methods.
 * whenCityChanged forwards a city change to a home page that is already built.
 */
package com.garvinex.aclient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseFragment;

/**
 * 主界面的标签页: 本地搜, 搜索, 行业选择, 生活, 我的企业, 更多.
 */
public class MainFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Page positions. They match the indexes of TAB_TITLES and the cases in createTab.
     */
    public static final int POSITION_HOME = 0;
    public static final int POSITION_SEARCH = 1;
    public static final int POSITION_CATE = 2;

    /**
     * The order sets each page's position, and the length sets how many buttons and pages there
     * are and the offscreen page limit.
     */
    private static final String[] TAB_TITLES = {"本地搜", "搜索", "行业", "生活", "我的企业", "更多"};

    private ViewPager mViewPager;
    private RadioGroup mRgTabs;
    /**
     * Starts at the home page and is updated both by swipes and by setCurrentPosition.
     */
    private int mCurrentPosition = POSITION_HOME;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * Builds a new fragment for a page position. Positions 3 to 5 are written as plain numbers,
     * and any position not listed falls back to HomeFragment. The pager adapter calls this only
     * when no fragment exists yet for that position.
     */
    private Fragment createTab(int position) {
        switch (position) {
            case POSITION_SEARCH:
                return SearchFragment.newInstance();
            case POSITION_CATE:
                return OldCateFragment.newInstance();
            case 3:
                return LifeFragment.newInstance();
            case 4:
                return MyCompanyFragment.newInstance();
            case 5:
                return NewMoreFragment.newInstance();
            default:
                return HomeFragment.newInstance();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        mRgTabs = (RadioGroup) view.findViewById(R.id.rg_tabs);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            RadioButton button = new RadioButton(mActivity);
            // Each button's id is its position plus one, for example index 5 (更多) gets id 6. Both
            // listeners convert back by subtracting one.
            button.setId(i + 1);
            button.setText(TAB_TITLES[i]);
            // Removes the radio circle, so tab_selector alone shows the checked state.
            button.setButtonDrawable(null);
            button.setBackgroundResource(R.drawable.tab_selector);
            button.setGravity(android.view.Gravity.CENTER);
            // Width 0 with weight 1 gives each of the six buttons an equal share of the bar.
            mRgTabs.addView(button, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // A limit equal to the tab count keeps every page alive once it has been built, so
        // switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(TAB_TITLES.length);
        // Uses the child fragment manager, so the pages belong to this fragment and are found
        // again by tag rather than recreated.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return createTab(position);
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }
        });
        // Pager-to-tab sync. The check call fires onCheckedChanged, which asks for the page that
        // is already showing.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                mRgTabs.check(position + 1);
            }
        });
        // The listener is attached before the first check, so the initial check also moves the
        // pager to the page in mCurrentPosition.
        mRgTabs.setOnCheckedChangeListener(this);
        setCurrentPosition(mCurrentPosition);
        mRgTabs.check(mCurrentPosition + 1);
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Converts a button id back to a page, for example checked id 3 becomes position 2, the 行业
        // tab.
        setCurrentPosition(checkedId - 1);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        // Before onCreateView, only the field is stored, and the pager opens on it when it is
        // created.
        if (mViewPager != null) {
            // false switches pages immediately, without a smooth scroll.
            mViewPager.setCurrentItem(position, false);
        }
    }

    public void toHomeFragment() {
        setCurrentPosition(POSITION_HOME);
    }

    public void toSearchFragment() {
        setCurrentPosition(POSITION_SEARCH);
    }

    public void toCateFragment() {
        setCurrentPosition(POSITION_CATE);
    }

    /**
     * 定位城市切换后, 首页按新城市重新加载.
     */
    public void whenCityChanged() {
        // The instanceof test also skips null entries. Only a home page whose view already exists
        // is told to reload.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment && fragment.getView() != null) {
                ((HomeFragment) fragment).cityChanged();
            }
        }
    }

    @Override
    public String getFragmentTitle() {
        // The title follows the current page and expects mCurrentPosition to be in 0 to 5.
        return TAB_TITLES[mCurrentPosition];
    }
}
