/*
 * Fills list_old_cate_item rows from ChildCateDetailItem entries. Each row gets the item's name in
 * tv_text and shows iv_image only when childnum is positive. An icon for iv_icon is fetched
 * through the shared ImageLoader when ico is a valid URL. Views may be recycled, so each bind
 * resets the icon and tags it with the expected URL before loading asynchronously.
 */
package com.garvinex.aclient.adapter.cate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.OldCateActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.base.AbsImageLoadingListener;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.base.ViewHolder;
import com.garvinex.aclient.mvp.model.ChildCateDetailItem;

import java.util.List;

public class OldCateListAdapter extends BaseAdapter<ChildCateDetailItem> {
    /**
     * Null whenever the hosting activity is not an OldCateActivity, so any use must check for null
     * first.
     */
    private OldCateActivity mOldCateActivity;
    public OldCateListAdapter(Activity activity, List<ChildCateDetailItem> data) {
        super(activity, R.layout.list_old_cate_item, data);
        if (getActivity() instanceof OldCateActivity) {
            mOldCateActivity = (OldCateActivity) getActivity();
        }
    }

    @Override
    public void bindDataToView(View convertView, final ChildCateDetailItem cateItem) {
        setTextViewText(convertView, R.id.tv_text, cateItem.name);
        // A zero or negative childnum hides iv_image with GONE, so the row collapses that space
        // rather than leaving a blank gap.
        if (cateItem.childnum > 0) {
            setViewVisibility(convertView, R.id.iv_image, View.VISIBLE);
        } else {
            setViewVisibility(convertView, R.id.iv_image, View.GONE);
        }
        String icon = cateItem.ico;
        final ImageView imageView = (ImageView) ViewHolder.getView(convertView, R.id.iv_icon);
        // Placeholder and null tag are set before any load, so a recycled row never keeps the
        // previous item's icon or URL tag. An empty or invalid ico leaves this placeholder
        // showing.
        imageView.setImageResource(R.mipmap.ic_locoso_default_image);
        imageView.setTag(null);
        if (!TextUtils.isEmpty(icon) && URLUtil.isValidUrl(icon)) {
            // tag guards against a recycled view receiving a stale image
            imageView.setTag(icon);
            final String finalLogo = icon;
            ImageLoader.getInstance().loadImage(icon, new AbsImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The image is applied only if the tag still equals this bind's URL. If the
                    // row was rebound meanwhile (tag cleared or set to another icon), the late
                    // bitmap is discarded.
                    if (imageView.getTag() != null && imageView.getTag().equals(finalLogo)) {
                        imageView.setImageBitmap(loadedImage);
                    }
                }
            });
        }
    }

}
