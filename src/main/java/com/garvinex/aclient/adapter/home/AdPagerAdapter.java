package com.garvinex.aclient.adapter.home;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.WebViewActivity;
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
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mActivity);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(mData.get(position).value, imageView);
		final String url = mData.get(position).url;
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 外链广告点击后在网页中打开
				if (URLUtil.isNetworkUrl(url)) {
					WebViewActivity.actionWebView(mActivity, url);
				}
			}
		});
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
