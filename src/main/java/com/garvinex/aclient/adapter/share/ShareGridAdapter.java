/*
 * Binds share options into grid cells on top of the single-layout BaseAdapter. Each ShareItem sets
 * its icon as the image view's background and its text as the label.
 */
package com.garvinex.aclient.adapter.share;

import android.app.Activity;
import android.view.View;

import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.base.ViewHolder;

import java.util.List;

/**
 * 分享方式网格：图标加名称
 */
public class ShareGridAdapter extends BaseAdapter<ShareGridAdapter.ShareItem> {

	public ShareGridAdapter(Activity activity, List<ShareItem> data) {
		super(activity, R.layout.grid_share_item, data);
	}

	@Override
	public void bindDataToView(View convertView, ShareItem shareItem) {
		// The icon is set as a background, not as the image source, so it stretches to the view's
		// size.
		ViewHolder.getView(convertView, R.id.iv_image).setBackgroundResource(shareItem.resId);
		setTextViewText(convertView, R.id.tv_text, shareItem.text);
	}

	/**
	 * 分享项：type与ShareActivity的分享类型编号一致，7为二维码
	 */
	public static class ShareItem {
		public int resId;
		public String text;
		/**
		 * Binding never reads type; it only travels with the item.
		 */
		public int type;
	}
}
