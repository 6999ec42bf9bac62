/*
 * A RecyclerView adapter that lays out company photos as square cells one quarter of the screen
 * width. It loads each photo through the shared ImageLoader with a default placeholder, and a tap
 * opens ImagePagerActivity at the tapped position with the full photo list. The cell size is
 * measured once in the constructor from the activity's display, so later width changes do not
 * alter it.
 */
package com.garvinex.aclient.adapter.company;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.ImagePagerActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.mvp.model.CompanyPhotoItem;

import java.io.Serializable;
import java.util.List;

public class CompanyPhotoGridAdapterEx extends RecyclerView.Adapter<CompanyPhotoGridAdapterEx.PictureViewHolder>{

	private Activity activity;
	private List<CompanyPhotoItem> photoItems;
	private int cellMargin = 5;
	private int marginRight = 15;
	private int cellWidth=200;
	private DisplayImageOptions options;
	
	public CompanyPhotoGridAdapterEx(Activity activity, List<CompanyPhotoItem> data) {
		this.activity = activity;
		this.photoItems = data;
		final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a display 1080 pixels wide gives 270-pixel cells, and the integer division
        // drops any remainder.
        cellWidth = (dm.widthPixels )/4;
		// The same default image covers loading, an empty URI and failure. Bitmaps are cached on
		// disk but not in memory, and EXIF orientation is honoured.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.ic_locoso_default_image)
		.showImageForEmptyUri(R.mipmap.ic_locoso_default_image)
		.showImageOnFail(R.mipmap.ic_locoso_default_image)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(true).build();
		ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath();
	}
	
	@Override
	public int getItemCount() {
		return photoItems.size();
	}
	
	@Override
	public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view=LayoutInflater.from(activity).inflate(R.layout.pictureslist_one_item, parent,false);
		return new PictureViewHolder(view);
	}

	@Override
	public void onBindViewHolder(PictureViewHolder holder,final  int position) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole list is passed, cast to Serializable, with the tapped position and the
				// list size, so the pager can move through every photo.
				ImagePagerActivity.startActivity(activity,position,photoItems.size(),(Serializable)photoItems,"企业相册详情");
			}
		});
		CompanyPhotoItem photoItem=photoItems.get(position);
		// Width and height are both set to cellWidth on every bind, which keeps each cell square
		// whatever the image's own size.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.pictureItemIV.getLayoutParams();
		params.width = cellWidth;
		params.height = cellWidth;
		holder.pictureItemIV.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(photoItem.filepath.replace("{0}","3"),holder.pictureItemIV,options);
	}
	
	class PictureViewHolder extends RecyclerView.ViewHolder{
		
		private ImageView pictureItemIV;
		
		public PictureViewHolder(View itemView) {
			super(itemView);
			pictureItemIV=(ImageView)itemView.findViewById(R.id.pictureItemIV);
		}
	}
}
