/*
 * Serializable data holder for one advertisement entry, with public fields for its type, size,
 * state, ids, name, link and image address.
 */
package com.garvinex.aclient.mvp.model;

/**
 * 
 * 广告
 * 
 */
public class AdItem extends BaseOldItem {
	/**
	 * 幻灯片：1 对联广告：2
	 */
	public int type;
	public int width;
	public int height;
	public int state;
	public int id;
	public int advertid;// 广告ID
	/**
	 * 名称：幻灯片名称或对联广告名称
	 */
	public String name;
	/**
	 * 链接类型为外链时为外链地址,链接类型为show_company模板并且展现类型为自定义时为广告样式内容，其他情况为空
	 */
	public String url;
	/**
	 * 彩信图片地址
	 */
	public String value;

}
