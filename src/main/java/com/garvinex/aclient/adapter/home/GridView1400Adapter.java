/*
 * Binds company cells: the label comes from the item's name, and the image loads asynchronously
 * with the item object itself as the ImageView tag, compared by identity in the callback. A tap
 * opens the company whose id is held in the item's url.
 */
package com.garvinex.aclient.adapter.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.CompanyDetailActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.base.AbsImageLoadingListener;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.base.ViewHolder;
import com.garvinex.aclient.mvp.model.BaseItem;

import java.util.List;

public class GridView1400Adapter extends BaseAdapter<BaseItem> {
	
	public GridView1400Adapter(Activity activity, List<BaseItem> data) {
		super(activity, R.layout.grid_1400_item, data);
	}

	@Override
	public void bindDataToView(View convertView, final BaseItem item) {
		setTextViewText(convertView, R.id.tv_text, item.name);
		
		final ImageView imageView = ViewHolder.getView(convertView, R.id.iv_image);
		// The loaded bitmap is applied only while the cell is still bound to this item.
		imageView.setTag(item);
		ImageLoader.getInstance().loadImage(item.img, new AbsImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (imageView.getTag() == item) {
					imageView.setImageBitmap(loadedImage);
				}
			}
		});
		// 动态跳转企业
		setConvertViewOnClick(convertView, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// url must be a non-empty run of digits to be read as an id, e.g. "1024" opens
				// company 1024, while "c1024" or an empty url does nothing.
				if (!TextUtils.isEmpty(item.url) && TextUtils.isDigitsOnly(item.url)) {
					CompanyDetailActivity.actionCompany(getActivity(), Integer.parseInt(item.url));
				}
			}
		});
	 
	}
}
