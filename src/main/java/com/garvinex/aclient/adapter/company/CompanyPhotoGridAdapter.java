/*
 * Binds a grid cell to a CompanyPhotoItem. The media name goes to the text view. The image is
 * fetched asynchronously only when the file path is a valid URL containing the placeholder "{0}",
 * which is replaced with "3"; otherwise the default image is set.
 */
package com.garvinex.aclient.adapter.company;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.R;
import com.garvinex.aclient.base.AbsImageLoadingListener;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.base.ViewHolder;
import com.garvinex.aclient.mvp.model.CompanyPhotoItem;

import java.util.List;

public class CompanyPhotoGridAdapter extends BaseAdapter<CompanyPhotoItem> {

	public CompanyPhotoGridAdapter(Activity context, List<CompanyPhotoItem> data) {
		super(context, R.layout.grid_company_photo_item, data);
	}

	@Override
	public void bindDataToView(View convertView, final CompanyPhotoItem item) {
		setTextViewText(convertView, R.id.tv_text, item.medianame);
		final ImageView imageView = (ImageView) ViewHolder.getView(convertView, R.id.iv_image);
		// The item is stored as the tag so that the load callback can check, by identity, that
		// this view still belongs to the same item before setting the bitmap, because a reused
		// view may be rebound while a load is pending.
		imageView.setTag(item);
		String filepath = item.filepath;
		if (!TextUtils.isEmpty(filepath) && URLUtil.isValidUrl(filepath) && filepath.contains("{0}")){
			filepath = filepath.replace("{0}", "3");
			ImageLoader.getInstance().loadImage(filepath,
					new AbsImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (imageView.getTag() == item) {
								imageView.setImageBitmap(loadedImage);
							}
						}
					});
		}else{
			imageView.setImageResource(R.mipmap.ic_locoso_default_image);
		}
		
		
	}

}
