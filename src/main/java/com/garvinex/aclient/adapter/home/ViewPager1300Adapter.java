/*
 * Pages a list of BaseItem entries as full-size images. addImagePage is shared with
 * AdPagerAdapter. It chooses between a drawable resource id and an image loaded through Universal
 * Image Loader, opens the link in WebViewActivity on a tap, and adds the view to the container,
 * returning it as the page key.
 */
package com.garvinex.aclient.adapter.home;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.WebViewActivity;
import com.garvinex.aclient.mvp.model.BaseItem;

import java.util.List;

/**
 * 1300/1500区轮播：每项一页图片，img为纯数字时是本地图片的资源id
 */
public class ViewPager1300Adapter extends PagerAdapter {
	private Activity mActivity;
	private List<BaseItem> mData;

	public ViewPager1300Adapter(Activity activity, List<BaseItem> data) {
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
		return addImagePage(mActivity, container, mData.get(position).img, mData.get(position).url);
	}

	/**
	 * 一页图片：img为纯数字时是本地图片的资源id，否则是图片地址；有链接的页点击后在网页中打开
	 */
	static ImageView addImagePage(final Activity activity, ViewGroup container, String img, final String url) {
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// A digits-only string is parsed as a resource id, so "12345" becomes
		// setImageResource(12345). Anything else, including null or empty, goes to ImageLoader.
		if (!TextUtils.isEmpty(img) && TextUtils.isDigitsOnly(img)) {
			imageView.setImageResource(Integer.parseInt(img));
		} else {
			ImageLoader.getInstance().displayImage(img, imageView);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only http or https links open. A null, empty or other link makes the tap do
				// nothing.
				if (URLUtil.isNetworkUrl(url)) {
					WebViewActivity.actionWebView(activity, url);
				}
			}
		});
		// The image fills the whole page in both directions.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
