/*
 * Backs a product list that doubles as a multi-select editor. products holds the rows and
 * checkedPositions holds the row indices the user has ticked; getView rebuilds each recycled row
 * from both plus the editState flag, and the public mutators call notifyDataSetChanged to trigger
 * that rebinding. In edit mode rows shift right and ignore taps while their select area toggles
 * membership in checkedPositions, which getSelectIds and clearAndRefreshData then read or delete.
 * Outside edit mode a tap opens either the product editor or an image pager, depending on
 * isFromMyCompany.
 */
package com.garvinex.aclient.adapter.company;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.AddCompanyProductActivity;
import com.garvinex.aclient.ImagePagerActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.base.AbsImageLoadingListener;
import com.garvinex.aclient.mvp.model.CompanyProductItem;
import com.garvinex.aclient.util.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MyCompanyProductsListAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private List<CompanyProductItem> products = new ArrayList<>();
	
	/**
	 * Indices into products, not product ids, stored in the order they were ticked, or ascending
	 * after checkAll.
	 */
	private List<Integer> checkedPositions = new ArrayList<Integer>();

    private DisplayImageOptions options;
    
    /**
     * When true, rows are indented to editStateLeftMargin and their content area is disabled;
     * changed only through setEditState.
     */
    private boolean editState = false;
    
    private Scroller scroller;
    
    private int normalLeftMargin = 0;
    /**
     * Given in dp here and converted to pixels once in the constructor; getView uses the pixel
     * value.
     */
    private int editStateLeftMargin = 45;
    
    private int normalRightMargin = 0;

    /**
     * Also decides whether a status badge is shown and what a row tap opens.
     */
    private boolean isFromMyCompany = false;//是不是从我的企业页面显示
    
	public MyCompanyProductsListAdapter(Context context, boolean isFromMyCompany) {
		this.mContext = context;
		this.isFromMyCompany = isFromMyCompany;
		this.scroller = new Scroller(context);
		
		this.normalLeftMargin = DensityUtils.dpToPx(context, this.normalLeftMargin);
		this.editStateLeftMargin = DensityUtils.dpToPx(context, this.editStateLeftMargin);
	}
	
	/**
	 * Keeps the caller's list reference itself, so later add and remove calls change that same
	 * list; checkedPositions is left as it is.
	 */
	public void setAdapterData(List<CompanyProductItem> products) {
		this.products = products;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Inserts at position, shifting later rows down; when no list was set an empty one is created
	 * first, so position must then be 0.
	 */
	public void add(int position, CompanyProductItem product) {
		if (products == null) {
			products = new ArrayList<CompanyProductItem>();
		}
		products.add(position, product);
		notifyDataSetChanged();
	}
	
	/**
	 * Updates the image of the row at position in place and rebinds, so the new URL goes through
	 * getView's image loading.
	 */
	public void edit(int position, String oldImage, String newImage) {
		products.get(position).image = newImage;
		notifyDataSetChanged();
	}
	
	public void remove(int position) {
		products.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * Joins the producid of each ticked row with commas in tick order and drops the trailing
	 * comma; e.g. ticking rows 2 then 0 with ids 7 and 5 gives "7,5". With nothing ticked it
	 * returns an empty string.
	 */
	public String getSelectIds() {
		StringBuffer stringBuffer = new StringBuffer();

		if(checkedPositions.size() > 0) {
			Iterator<Integer> iteratorId = checkedPositions.iterator();
			while(iteratorId.hasNext()) {
				int i = iteratorId.next();
				CompanyProductItem json_product =  products.get(i);
				
				stringBuffer.append(json_product.producid + "");
				stringBuffer.append(",");
			}
			stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		}
		
		return stringBuffer.toString();
	}
	
	public void clearAndRefreshData() {
		// Sorting first lets the loop below walk the indices from highest to lowest.
		Collections.sort(checkedPositions);

		int size = checkedPositions.size();
		
		for (int i = size - 1; i >=0; i--) {// 索引从大至小， 防止  deletePosition > products.size()
			// deletePosition is an int, so remove(int) deletes by index; with [1,3], removing 3
			// first leaves index 1 unchanged, whereas removing 1 first would shift the old row 3
			// to index 2.
			int deletePosition = checkedPositions.get(i);
			products.remove(deletePosition);
		}
		
		// The stored positions no longer match any rows once those rows are gone, so the selection
		// resets.
		checkedPositions.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_mycompany_product_item, null);
			viewHolder = new ViewHolder();
			viewHolder.produceSelectLY = convertView.findViewById(R.id.produceSelectLY);
			viewHolder.produceSelect = (CheckBox) convertView.findViewById(R.id.produceSelect);
			viewHolder.productLY = (RelativeLayout) convertView.findViewById(R.id.productLY);
			viewHolder.produceStateTV = (TextView) convertView.findViewById(R.id.produceStateTV);
			viewHolder.productIV = (ImageView) convertView.findViewById(R.id.productIV);
			viewHolder.productNameTV = (TextView) convertView.findViewById(R.id.productNameTV);
			viewHolder.productDetailTV = (TextView) convertView.findViewById(R.id.productDetailTV);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The checkbox never takes touches itself; only the surrounding produceSelectLY area
		// toggles it.
		viewHolder.produceSelect.setEnabled(false);
		
		final CheckBox checkBox = viewHolder.produceSelect;
		// A new listener is set on every bind because a recycled row view now stands for a
		// different position.
		viewHolder.produceSelectLY.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkBox.setChecked(!checkBox.isChecked());
				if (checkBox.isChecked()) {
					if(!checkedPositions.contains(position)) {
						checkedPositions.add(position);
					}
				} else {
					if(checkedPositions.contains(position)) {
						// Boxing with new Integer selects remove(Object), which removes the value
						// position; a bare int would call remove(int) and delete by index.
						checkedPositions.remove(new Integer(position));
					}
				}
			}
		});
		// A recycled view still carries the previous row's check state, so it is reset from
		// checkedPositions each time.
		if(checkedPositions.contains(position)) {
			viewHolder.produceSelect.setChecked(true);
		} else {
			viewHolder.produceSelect.setChecked(false);
		}
		
		final CompanyProductItem product = getItem(position);

		// 审核状态
		if(isFromMyCompany) {
			viewHolder.produceStateTV.setVisibility(View.VISIBLE);
			// States 0 and 100 show the under-review badge, 1 and 101 the success badge, and any
			// other value the refused badge.
			if(product.state == 0 || product.state == 100) {
				viewHolder.produceStateTV.setBackgroundResource(R.drawable.underreview_lebel);
				viewHolder.produceStateTV.setText(" 审核中 ");
			} else if(product.state == 1 || product.state == 101) {
				viewHolder.produceStateTV.setBackgroundResource(R.drawable.success_lebel);
				viewHolder.produceStateTV.setText("发布成功");
			} else {
				viewHolder.produceStateTV.setBackgroundResource(R.drawable.refuse_lebel);
				viewHolder.produceStateTV.setText(" 未通过 ");
			}
		} else {
			viewHolder.produceStateTV.setVisibility(View.GONE);
		}
			
		String product_name = product.productname;
    	String product_detail;
    	String summary = product.summary;
    	// An empty or missing summary falls back to content.
    	if (!TextUtils.isEmpty(summary)) {
    		product_detail = summary;
    	} else {
    		product_detail = product.content;
    	}
    	
		String product_url = product.image; 
		String logo = product_url;

		// A "{0}" placeholder in the URL is filled with 3, e.g. "img_{0}.png" becomes "img_3.png".
		if (!TextUtils.isEmpty(product_url) && product_url.contains("{0}")) {
			logo = product_url.replace("{0}", "3");
		}

		final String finalLogo = logo;
		final ImageView imageView = viewHolder.productIV;
		
		// URLs that are empty or have no placeholder load only when URLUtil accepts them and
		// otherwise show the default image; placeholder URLs load without that check.
		if (TextUtils.isEmpty(product_url) || !product_url.contains("{0}")) { 
			// The tag records which URL this view now expects, so a late callback meant for an
			// earlier row is dropped.
			imageView.setTag(logo);
			if (URLUtil.isValidUrl(logo)) {
				ImageLoader.getInstance().loadImage(logo, new AbsImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (imageView.getTag() != null && imageView.getTag().equals(finalLogo)) {
							imageView.setImageBitmap(loadedImage);
						}
					}
				});
			} else {
				imageView.setImageResource(R.mipmap.ic_locoso_default_image);
			}
		} else {
			imageView.setTag(logo);
			// 仅当ImageView仍对应该图片时才显示，避免复用的条目显示错图
			ImageLoader.getInstance().loadImage(logo, new AbsImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (imageView.getTag() != null && imageView.getTag().equals(finalLogo)) {
						imageView.setImageBitmap(loadedImage);
					}
				}
			});
		}


		// Name and detail are parsed as HTML, so markup in them is rendered rather than shown as
		// text.
		viewHolder.productNameTV.setText(Html.fromHtml(product_name));
		viewHolder.productDetailTV.setText(Html.fromHtml(product_detail));
		
		//设置RelativeLayout的layout参数的margin值
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.productLY.getLayoutParams();
		if(editState) {
			params.leftMargin = editStateLeftMargin;
			params.rightMargin = 0;	
		} else {
			params.leftMargin = normalLeftMargin;
			params.rightMargin = normalRightMargin;
		}
		
		viewHolder.productLY.setLayoutParams(params);
		
		
		if (!editState) {
			viewHolder.productLY.setEnabled(true);
			viewHolder.productLY.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isFromMyCompany) {
						AddCompanyProductActivity.actionEditProductForResult((Activity)mContext, product, position);
					} else {
						// Otherwise the whole list is handed to the pager, starting at the tapped
						// position; the Serializable cast requires products to be a serializable
						// List such as ArrayList.
						ImagePagerActivity.startActivity((Activity)mContext, position, products.size(), (Serializable) products, "产品浏览");
					}
				}
			});
		} else {
			// A disabled layout does not deliver clicks, so the listener left from an earlier bind
			// does nothing in edit mode.
			viewHolder.productLY.setEnabled(false);
		}
	
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return products==null?0:products.size();
	}
	@Override
	public CompanyProductItem getItem(int position) {
		return products==null?null:products.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when rows are inserted or removed.
		return  position;
	}
	
	private class ViewHolder {
		private View produceSelectLY;
		private CheckBox produceSelect;
		private RelativeLayout productLY;
		private TextView produceStateTV;
		private ImageView productIV;
		private TextView productNameTV;
		private TextView productDetailTV;
	}
	
	public List<CompanyProductItem> getProducts() {
		return products;
	}

	/**
	 * Unlike setAdapterData this does not notify, so the list shows the change only after the next
	 * notifyDataSetChanged.
	 */
	public void setProducts(List<CompanyProductItem> products) {
		this.products = products;
	}
	
	public void addProducts(List<CompanyProductItem> products) {
		this.products.addAll(products);
		notifyDataSetChanged();
	}
	
	public boolean isEditState() {
		return editState;
	}

	public void setEditState(boolean editState) {
		// Rebinds only on a real change, which redoes margins and click handling for every visible
		// row.
		if (this.editState != editState) {
			this.editState = editState;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Ticks every index from 0 to size - 1, in ascending order.
	 */
	public void checkAll() {
		checkedPositions.clear();
		for (int i = 0; i < this.products.size(); i++) {
			checkedPositions.add(i);
		}
		notifyDataSetChanged();
	}
	
	public void checkNone() {
		checkedPositions.clear();
		notifyDataSetChanged();
	}
}
