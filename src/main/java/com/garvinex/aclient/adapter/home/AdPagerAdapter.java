/*
 * Pages a list of AdItem entries in a ViewPager, one image per page.
 * ViewPager1300Adapter.addImagePage builds each page, with the item's value as the image and its
 * url as the link.
 */
package com.garvinex.aclient.adapter.home;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garvinex.aclient.mvp.model.AdItem;

import java.util.List;

/**
 * 首页顶部轮播广告：每条广告一页，图片地址为value
 */
public class AdPagerAdapter extends PagerAdapter {
	private Activity mActivity;
	private List<AdItem> mData;

	public AdPagerAdapter(Activity activity, List<AdItem> data) {
		mActivity = activity;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is its ImageView itself, so identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return ViewPager1300Adapter.addImagePage(mActivity, container, mData.get(position).value, mData.get(position).url);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// This removes the same view that instantiateItem added to the container.
		container.removeView((View) object);
	}
}
