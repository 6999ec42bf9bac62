/*
 * Describes one zodiac sign for the list and detail screens. It is Serializable, so instances can
 * be put in an Intent or a Bundle.
 */
package com.garvinex.aclient.mvp.model;

import java.io.Serializable;

/**
 * 星座
 */
public class ConstellationItem implements Serializable {
	public int resId;
	public String name;
	/**
	 * 日期范围
	 */
	public String date;
	/**
	 * 本地介绍页面地址
	 */
	public String assetUrl;
	/**
	 * 英文名，查询运势时使用
	 */
	public String enName;

	/**
	 * @param info 暂未使用
	 */
	public ConstellationItem(int resId, String name, String date, String assetUrl, String info, String enName) {
		// The constructor copies every argument except info, which is not kept.
		this.resId = resId;
		this.name = name;
		this.date = date;
		this.assetUrl = assetUrl;
		this.enName = enName;
	}
}
