/*
 * Home page payload with six block lists, numbered 1000 to 1500, and a status string that starts
 * at the failed value until a response sets it. toString writes the status, then for each non-null
 * list its size followed by the name, mKey, url, img and paramId of every entry. The result is one
 * long space-separated debug line.
 */
package com.garvinex.aclient.mvp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页数据实体类
 * 
 */
public class HomeDataItem implements Serializable {
	/**
	 * Status values are kept as strings, not integers, so any check against them needs
	 * String.equals rather than ==.
	 */
	public static final String STATUS_SUCCESS = "1";
	public static final String STATUS_FAILED = "0";

	/**
	 * 版块1：APP版块
	 */
	public List<BaseItem> data1000;
	/**
	 * 版块2：快速入口
	 */
	public List<Data1100Item> data1100;
	/**
	 * 版块4：WAP版块
	 */
	public List<Data1200Item> data1200;
	/**
	 * 版块5：本地工具
	 */
	public List<BaseItem> data1300;
	/**
	 * 版块6：本村资讯
	 */
	public List<BaseItem> data1400;
	/**
	 * 1500 旅游
	 */
	public List<BaseItem> data1500;

	/**
	 * 状态码
	 */
	public String status = STATUS_FAILED;

	@Override
	public String toString() {
		// Each block follows the same pattern: a null list is skipped entirely, while an empty
		// list still prints its size as 0 with no entries.
		StringBuffer sb = new StringBuffer();
		sb.append("status = " + status + " ");
		if (null != data1000) {
			sb.append(" data1000.size = " + data1000.size());
			// A null entry inside a list throws here, since each entry's fields are read without a
			// check.
			for (int i = 0; i < data1000.size(); i++) {
				BaseItem dataItem = data1000.get(i);
				sb.append(" data1000Item.name = " + dataItem.name);
				sb.append(" data1000Item.mKey = " + dataItem.mKey);
				sb.append(" data1000Item.url = " + dataItem.url);
				sb.append(" data1000Item.img = " + dataItem.img);
				sb.append(" data1000Item.paramId = " + dataItem.paramId);
			}
		}

		if (null != data1100) {
			sb.append(" data1100.size = " + data1100.size());
			for (int i = 0; i < data1100.size(); i++) {
				Data1100Item dataItem = data1100.get(i);
				sb.append(" data1100Item.name = " + dataItem.name);
				sb.append(" data1100Item.mKey = " + dataItem.mKey);
				sb.append(" data1100Item.url = " + dataItem.url);
				sb.append(" data1100Item.img = " + dataItem.img);
				sb.append(" data1100Item.paramId = " + dataItem.paramId);
			}
		}
		// Data1200Item entries print only the inherited BaseItem fields; the APK and app fields
		// added by the subclass do not appear.
		if (null != data1200) {
			sb.append(" data1200.size = " + data1200.size());
			for (int i = 0; i < data1200.size(); i++) {
				Data1200Item dataItem = data1200.get(i);
				sb.append(" data1200Item.name = " + dataItem.name);
				sb.append(" data1200Item.mKey = " + dataItem.mKey);
				sb.append(" data1200Item.url = " + dataItem.url);
				sb.append(" data1200Item.img = " + dataItem.img);
				sb.append(" data1200Item.paramId = " + dataItem.paramId);
			}
		}
		if (null != data1300) {
			sb.append(" data1300.size = " + data1300.size());
			for (int i = 0; i < data1300.size(); i++) {
				BaseItem dataItem = data1300.get(i);
				sb.append(" data1300Item.name = " + dataItem.name);
				sb.append(" data1300Item.mKey = " + dataItem.mKey);
				sb.append(" data1300Item.url = " + dataItem.url);
				sb.append(" data1300Item.img = " + dataItem.img);
				sb.append(" data1300Item.paramId = " + dataItem.paramId);
			}
		}
		if (null != data1400) {
			sb.append(" data1400.size = " + data1400.size());
			for (int i = 0; i < data1400.size(); i++) {
				BaseItem dataItem = data1400.get(i);
				sb.append(" data1400Item.name = " + dataItem.name);
				sb.append(" data1400Item.mKey = " + dataItem.mKey);
				sb.append(" data1400Item.url = " + dataItem.url);
				sb.append(" data1400Item.img = " + dataItem.img);
				sb.append(" data1400Item.paramId = " + dataItem.paramId);
			}
		}
		if (null != data1500) {
			sb.append(" data1500.size = " + data1500.size());
			for (int i = 0; i < data1500.size(); i++) {
				BaseItem dataItem = data1500.get(i);
				sb.append(" data1500Item.name = " + dataItem.name);
				sb.append(" data1500Item.mKey = " + dataItem.mKey);
				sb.append(" data1500Item.url = " + dataItem.url);
				sb.append(" data1500Item.img = " + dataItem.img);
				sb.append(" data1500Item.paramId = " + dataItem.paramId);
			}
		}
		// The result has no line breaks or trailing separator; a list of two entries adds ten
		// name/value pairs after its size.
		return sb.toString();
	}

}
