/*
 * Binds product rows: the name, a summary line shown only when the item has a summary, a thumbnail
 * loaded asynchronously, and optionally a status icon chosen from the item's state. A thumbnail
 * takes one of three paths: a path containing "{0}" has it replaced with "3", any other valid URL
 * is used as it is, and everything else shows the default image. In both loading paths the view is
 * tagged with the URL it expects, and the callback sets the bitmap only if the tag still matches.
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
import com.garvinex.aclient.mvp.model.CompanyProductItem;

import java.util.List;

public class CompanyProductListAdapter extends BaseAdapter<CompanyProductItem> {    
	
	private boolean mShowStatus;
	
    public CompanyProductListAdapter(Activity context,
            List<CompanyProductItem> data, boolean showStatus) {
        super(context, R.layout.list_company_product_item, data);
        this.mShowStatus = showStatus;
    }

    @Override
    public void bindDataToView(final View convertView, final CompanyProductItem item) {
        setTextViewText(convertView, R.id.tv_text, item.productname);
        String content = item.summary;
        if (TextUtils.isEmpty(content)) {
            content = item.content;
        }
        // The summary view is hidden, not left empty, when there is no summary, and it is set on
        // every bind because the view may be reused.
        if (!TextUtils.isEmpty(item.summary)) {
            setViewVisibility(convertView, R.id.tv_summary, View.VISIBLE);
            setTextViewText(convertView, R.id.tv_summary, item.summary);
        } else {
            setViewVisibility(convertView, R.id.tv_summary, View.GONE);
        }
        final ImageView imageView = (ImageView) ViewHolder.getView(convertView,
                R.id.iv_image);
        String image = item.image;
        if (!TextUtils.isEmpty(image) && image.contains("{0}")) {
        	image = image.replace("{0}", "3");
        	imageView.setTag(image);
        	final String finalLogo = image;
            ImageLoader.getInstance().loadImage(image,
                    new AbsImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                        	// Skip results for a view that has since been recycled for another row
                        	if (imageView.getTag() != null && imageView.getTag().equals(finalLogo)) {
                        		imageView.setImageBitmap(loadedImage);
                        	}
                        }
                    });
        } else if (URLUtil.isValidUrl(image)) {
            imageView.setTag(image);
            ImageLoader.getInstance().loadImage(image,
                    new AbsImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                            // The URI the loader reports is compared with the tag, so a late
                            // result for an earlier row is dropped.
                            if (imageUri.equals(imageView.getTag())) {
                                imageView.setImageBitmap(loadedImage);
                            }
                        }
                    });
        } else {
            // Clearing the tag makes any pending callback from an earlier binding fail its match
            // check, which leaves the default image in place.
            imageView.setTag(null);
            imageView.setImageResource(R.mipmap.ic_locoso_default_image);
        }

        ImageView ivStatus = (ImageView) ViewHolder.getView(convertView,
                R.id.iv_image_status);
        if (mShowStatus) {
        	ivStatus.setVisibility(View.VISIBLE);
        	// States 0 and 100, states 1 and 101, and all other values each map to their own
        	// status icon, the same grouping the news adapter uses for its labels.
        	if (item.state == 0 || item.state == 100) {
        		ivStatus.setImageResource(R.mipmap.ic_status_0);
            } else if (item.state == 1 || item.state == 101) {
            	ivStatus.setImageResource(R.mipmap.ic_status_1);
            } else {
            	ivStatus.setImageResource(R.mipmap.ic_status__1);
            }
        } else {
        	ivStatus.setVisibility(View.GONE);
        }
    }
}
