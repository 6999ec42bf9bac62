/*
 * Serializable company product with ids, category, serial number, name, hot flag, prices, image,
 * views, order, content, and create and update details.
 */
package com.garvinex.aclient.mvp.model;

public class CompanyProductItem extends BaseOldItem {
	public int producid;
	public int siteid;
	public int cateid;
	public int state;

	public String catename;
	public String serialnumber;
	public String productname;
	public String tag;
	/**
	 * 是否为热门产品
	 */
	public int toppro;
	/**
	 * 售价
	 */
	public int price;
	/**
	 * 折扣价
	 */
	public int discountprice;
	public String image;
	public int mediaid;
	/**
	 * 浏览次数
	 */
	public int view;
	public int displayorder;
	public String content;
	public String createtime;

	public String updateip;
	public String updatetime;
	public String createip;
	public String summary;
	public String websiteurl;

	@Override
	public String toString() {
		// Returns only the name and producid; CompanyDetailItem.toString embeds this text for each
		// product.
		return "productname = " + productname + " producid = " + producid;
	}
}
