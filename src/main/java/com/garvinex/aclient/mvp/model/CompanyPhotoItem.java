/*
 * Serializable company photo or media record with ids, category, state, type, display order, file
 * path and type, summary, and create and update details.
 */
package com.garvinex.aclient.mvp.model;

public class CompanyPhotoItem extends BaseOldItem {
	public int mediaid;
	public int siteid;
	public int cateid;
	public int uaid;
	public int state;
	public int typeid;
	public int displayorder;
	public String updatetime;
	public String createip;
	public String catename;
	public String uaname;
	public String tag;
	public String medianame;
	public String filepath;
	public String websiteurl;
	public String filetype;
	public String summary;
	public String createtime;
	public String updateip;
}
