/*
 * Serializable company news article with ids, review state, hot flag, view count, display order,
 * title, summary, body, author, tag and creation time.
 */
package com.garvinex.aclient.mvp.model;

public class CompanyNewsItem extends BaseOldItem {
	public int articleid;
	public int siteid;
	public int uaid;
	public int cateid;
	public int state;
	/**
	 * 是否属于热门
	 */
	public int topart;
	/**
	 * 浏览次数
	 */
	public int view;

	/**
	 * 显示顺序
	 */
	public int displayorder;
	public String title;
	/**
	 * 新闻描述、简介
	 */
	public String summary;
	public String createtime;
	public String websiteurl;
	public String content;
	public String uaname;
	public String author;
	public String tag;
}
