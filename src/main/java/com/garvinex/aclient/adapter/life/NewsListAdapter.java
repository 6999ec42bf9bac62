/*
 * Binds news rows that show a title and, when the item has a logo address, an image that the image
 * loader fetches asynchronously. The image view's tag records which logo the row last requested. A
 * load that finishes after the row has been bound to another item is therefore dropped.
 */
package com.garvinex.aclient.adapter.life;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.R;
import com.garvinex.aclient.base.AbsImageLoadingListener;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.base.ViewHolder;
import com.garvinex.aclient.mvp.model.NewsItem;

import java.util.List;

/**
 * 新闻列表适配器
 *
 */

public class NewsListAdapter extends BaseAdapter<NewsItem> {

    public NewsListAdapter(Activity activity, List<NewsItem> list) {
        super(activity, R.layout.list_life_news_item, list);
    }

    @Override
    public void bindDataToView(View convertView, NewsItem newsItem) {
        final ImageView imageView = (ImageView) ViewHolder.getView(convertView, R.id.iv_image);
        // The image starts hidden and set to the default picture, so a row without a logo shows
        // nothing, and a reused row shows no image from its previous item.
        imageView.setVisibility(View.GONE);
        imageView.setImageResource(R.mipmap.ic_locoso_default_image);
        setTextViewText(convertView, R.id.tv_text, newsItem.nt);
        String logo = newsItem.logo;
        if (!TextUtils.isEmpty(logo)) {
            // The view is tagged with the requested address before loading starts, because the
            // completion callback compares against this tag.
            imageView.setTag(logo);
            final String finalLogo = logo;
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(logo, new AbsImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The bitmap is applied only if the tag still names this logo; otherwise the
                    // row now belongs to another item and the result is stale.
                    if (imageView.getTag() != null && imageView.getTag().equals(finalLogo)) {
                        imageView.setImageBitmap(loadedImage);
                    }
                }
            });
        }
    }
}
