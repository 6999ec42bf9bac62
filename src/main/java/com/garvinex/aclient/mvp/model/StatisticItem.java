package com.garvinex.aclient.mvp.model;

public class StatisticItem  extends BaseOldItem{
	private static final String DEFAULT = "0";

	/**
	 * Counts are text that starts at "0", so an unset count reads "0", never null.
	 */
	public String photocount="0";	//评论未读数
	public String mesgcount="0";	//留言未读数
	public String viewcount="0";	//浏览数
	public String procount="0";	//产品数
	public String newscount="0";//新闻数

	public StatisticItem(){

	}

	@Override
	public String toString() {
		return " photocount = " +photocount +" mesgcount = " +mesgcount + " viwecount = " + viewcount+
				" procount = " +procount + " newscount = " + newscount;
	}
}
