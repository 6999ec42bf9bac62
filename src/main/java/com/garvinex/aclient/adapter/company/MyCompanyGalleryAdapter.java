/*
 * Shows photo albums, one list row per GalleryItem, with the album name, an optional summary and
 * its photos as square thumbnails in two four-column rows. Thumbnail views are rebuilt on every
 * getView call. Tapping a thumbnail opens a pager over all of that album's photos starting at the
 * tapped one. Tapping the "more" label opens the album's photo screen, passing mCompanyId and
 * isFromMyCompany through. galleryItems is appended to by addGalleryItems, replaced by
 * setGalleryItems and emptied by clearData.
 */
package com.garvinex.aclient.adapter.company;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.ImagePagerActivity;
import com.garvinex.aclient.MyCompanyPhotosActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.base.AbsImageLoadingListener;
import com.garvinex.aclient.mvp.model.CompanyPhotoItem;
import com.garvinex.aclient.mvp.model.GalleryItem;
import com.garvinex.aclient.util.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCompanyGalleryAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    private List<GalleryItem> galleryItems = new ArrayList<GalleryItem>();
    /**
     * Thumbnails per row; the available width is split by this count.
     */
    private final int COLLNUM = 4; // 列数
    private int cellWidth = 80;
    private int cellMarginLeft = 5;
    private long mCompanyId = 0;
    private boolean isFromMyCompany;

    public MyCompanyGalleryAdapter(Context context, long companyId, boolean isFromMyCompany) {
        mContext = context;
        mCompanyId = companyId;
        this.isFromMyCompany = isFromMyCompany;
        mInflater = LayoutInflater.from(context);
        // Cell size is the screen width minus the pixels for 45 dp, divided by 4. With a 1080 px
        // screen and 135 px for the 45 dp, each cell is (1080 - 135) / 4 = 236 px, using integer
        // division.
        cellWidth = (DensityUtils.getScreenWidthInPx(mContext) - DensityUtils
                .dpToPx(context, 45)) / COLLNUM;
        cellMarginLeft = DensityUtils.dpToPx(context, 5);
    }

    @Override
    public int getCount() {
        return galleryItems.size();
    }

    @Override
    public GalleryItem getItem(int position) {
        return galleryItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gallery_item, null);
            viewHolder = new ViewHolder();

            viewHolder.topLine = convertView.findViewById(R.id.topLine);
            viewHolder.galleryItemNameTV = (TextView) convertView
                    .findViewById(R.id.galleryItemNameTV);
            viewHolder.galleryItemMoreTV = (TextView) convertView
                    .findViewById(R.id.galleryItemMoreTV);
            viewHolder.galleryItemSummeryTV = (TextView) convertView
                    .findViewById(R.id.galleryItemSummeryTV);
            viewHolder.galleryItemImagesLY = (LinearLayout) convertView
                    .findViewById(R.id.galleryItemImagesLY);
            viewHolder.galleryItemTopImagesLY = (LinearLayout) convertView
                    .findViewById(R.id.galleryItemTopImagesLY);
            viewHolder.galleryItemBottomImagesLY = (LinearLayout) convertView
                    .findViewById(R.id.galleryItemBottomImagesLY);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The top separator line is hidden only on the first row.
        if (position == 0) {
            viewHolder.topLine.setVisibility(View.GONE);
        } else {
            viewHolder.topLine.setVisibility(View.VISIBLE);
        }
        final GalleryItem jsonGalleryItem = galleryItems.get(position);
        viewHolder.galleryItemNameTV.setText(jsonGalleryItem.catename);
        viewHolder.galleryItemMoreTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the album's photo count and category id with the request code so the
                // photo screen can return a result.
                MyCompanyPhotosActivity.actionMyCompnyPhotos(mContext, jsonGalleryItem.count,
                        jsonGalleryItem.cateid, MyCompanyPhotosActivity.REQUEST, mCompanyId, isFromMyCompany);

            }
        });
        // The summary view is hidden when the summary is empty and shown again otherwise, since
        // the view may be recycled.
        if (!TextUtils.isEmpty(jsonGalleryItem.summary)) {
            viewHolder.galleryItemSummeryTV.setText(jsonGalleryItem.summary);
            viewHolder.galleryItemSummeryTV.setVisibility(View.VISIBLE);
        } else {
            viewHolder.galleryItemSummeryTV.setVisibility(View.GONE);
        }

        final List<CompanyPhotoItem> companyPhotoItems = jsonGalleryItem.photos;
        // Both photo rows are emptied first because a recycled row view still holds the previous
        // album's thumbnails; without this, thumbnails would pile up.
        viewHolder.galleryItemTopImagesLY.removeAllViews();
        viewHolder.galleryItemBottomImagesLY.removeAllViews();
        final int size = companyPhotoItems.size();
        for (int i = 0; i < size; i++) {
            final int loc = i;
            LinearLayout linearLayout = null;
            // Photos 0 to 3 go to the top row and all later ones to the bottom row; with 6 photos,
            // indices 4 and 5 land in the bottom row.
            if (i < 4) {
                linearLayout = viewHolder.galleryItemTopImagesLY;
            } else {
                linearLayout = viewHolder.galleryItemBottomImagesLY;
            }

            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.width = cellWidth;
            params.height = cellWidth;
            // Every cell gets a left gap except the first cell of each row, which is index 0 or
            // index 4.
            if (i != 0 && i != 4) {
                params.leftMargin = cellMarginLeft;
            }
            iv.setLayoutParams(params);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the pager at index loc out of size photos. The cast requires the
                    // album's list to implement Serializable at runtime.
                    ImagePagerActivity.startActivity(mContext, loc, size, (Serializable) companyPhotoItems,
                            "相册浏览");

                }
            });
            linearLayout.addView(iv, params);
            String photoUrl = companyPhotoItems.get(i).filepath;
            final ImageView imageView = iv;
            // Only valid URLs containing "{0}" are loaded, with the placeholder replaced by "3";
            // any other path shows the default image.
            if (!TextUtils.isEmpty(photoUrl) && URLUtil.isValidUrl(photoUrl) && photoUrl.contains("{0}")) {
                photoUrl = photoUrl.replace("{0}", "3");
                ImageLoader.getInstance().loadImage(photoUrl,
                        new AbsImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                imageView.setImageBitmap(loadedImage);
                            }
                        });
            } else {
                iv.setImageResource(R.mipmap.ic_locoso_default_image);
            }
        }
        return convertView;
    }

    public class ViewHolder {
        private View topLine;
        private TextView galleryItemNameTV;
        private TextView galleryItemMoreTV;
        private TextView galleryItemSummeryTV;
        private LinearLayout galleryItemImagesLY;
        private LinearLayout galleryItemTopImagesLY;
        private LinearLayout galleryItemBottomImagesLY;
    }

    /**
     * @return the galleryItems
     */
    public List<GalleryItem> getGalleryItems() {
        return galleryItems;
    }

    /**
     * @param galleryItems the galleryItems to set
     */
    public void setGalleryItems(List<GalleryItem> galleryItems) {
        // Stores the caller's list itself, so later addGalleryItems and clearData calls change
        // that same list.
        this.galleryItems = galleryItems;
    }

    /**
     * @param galleryItems the galleryItems to add
     */
    public void addGalleryItems(List<GalleryItem> galleryItems) {
        // Appends to the end of the current list and redraws.
        this.galleryItems.addAll(galleryItems);
        notifyDataSetChanged();
    }

    /**
     * 清除数据
     */
    public void clearData() {
        galleryItems.clear();
        notifyDataSetChanged();
    }

}
