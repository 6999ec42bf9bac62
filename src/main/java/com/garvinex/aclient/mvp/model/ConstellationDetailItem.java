/*
 * Serializable constellation fortune record holding daily, tomorrow, weekly and monthly texts, a
 * Chinese name, a comment, a type number and creation values.
 */
package com.garvinex.aclient.mvp.model;

import java.io.Serializable;

public class ConstellationDetailItem implements Serializable {
	public int id;
	/**
	 * 今日运势
	 */
	public String today;
	public String month;
	public String week;
	public String cnName;
	public String commentContent;
	/**
	 * 明日运势
	 */
	public String tomorrow;
	public String createDate;
	/**
	 * 星座类型号码
	 */
	public int status;
	/**
	 * 创建时间
	 */
	public long createTime;

}
