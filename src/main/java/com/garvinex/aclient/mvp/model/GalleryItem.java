/*
 * Custom album with category, state, type, count and summary. photos starts as an empty list, so
 * it is non-null until reassigned.
 */
package com.garvinex.aclient.mvp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义相册
 */
public class GalleryItem {
	public long siteid;
	public long cateid;
	public int state;
	public int typeid;
	public int count;
	public String summary;
	public String catename;
	public List<CompanyPhotoItem> photos = new ArrayList<CompanyPhotoItem>();
}
