/*
 * Counters kept as public strings, each starting at "0", so an unset count reads and prints as
 * zero instead of null. It extends BaseOldItem.
 */
package com.garvinex.aclient.mvp.model;

public class StatisticItem  extends BaseOldItem{
	/**
	 * Shared starting value for every counter below.
	 */
	private static final String DEFAULT = "0";

	public String photocount=DEFAULT;	//评论未读数
	public String mesgcount=DEFAULT;	//留言未读数
	public String viewcount=DEFAULT;	//浏览数
	public String procount=DEFAULT;	//产品数
	public String newscount=DEFAULT;//新闻数

	public StatisticItem(){

	}

	@Override
	public String toString() {
		return " photocount = " +photocount +" mesgcount = " +mesgcount + " viwecount = " + viewcount+
				" procount = " +procount + " newscount = " + newscount;
	}
}
