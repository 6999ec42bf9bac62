/*
 * Fills each grid cell with an item's name and an image fetched asynchronously from its img URL.
 * The URL is stored as the ImageView's tag before loading, and the callback sets the bitmap only
 * if the tag still equals that URL, so a cell recycled for another item during the load keeps its
 * newer image.
 */
package com.garvinex.aclient.adapter.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.R;
import com.garvinex.aclient.base.AbsImageLoadingListener;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.base.ViewHolder;
import com.garvinex.aclient.mvp.model.Data1100Item;

import java.util.List;

public class GridView1100Adapter extends BaseAdapter<Data1100Item> {
	
	public GridView1100Adapter(Activity activity, List<Data1100Item> data) {
		super(activity, R.layout.grid_1100_item, data);
	}

	@Override
	public void bindDataToView(View convertView, final Data1100Item data1100Item) {
		setTextViewText(convertView, R.id.tv_text, data1100Item.name);
		final ImageView imageView = ViewHolder.getView(convertView, R.id.iv_image);

		final String finalLogo = data1100Item.img;
		imageView.setTag(finalLogo);
		ImageLoader.getInstance().loadImage(data1100Item.img, new AbsImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (imageView.getTag() != null && imageView.getTag().equals(finalLogo)) {
					imageView.setImageBitmap(loadedImage);
				}
			}
		});
	 
	}
}
