/*
 * Home page WAP block entry that extends BaseItem with app data: an APK flag, icons per platform,
 * and download, scheme, class and package names.
 */
package com.garvinex.aclient.mvp.model;

/**
 * 版块4：wap版块
 * 
 */
public class Data1200Item extends BaseItem {
	public int isApk;// 是否是 APK/非APK ,0:否 1:是
	public String iosIcon;
	public String androidIcon;
	public String apkUrl;
	public String appId;
	public String apkScheme;
	public String appName;
	public String appUrl;
	public int id;
	public String apkName;
	public String apkCls;
	/**
	 * 包名
	 */
	public String apkPkg;
}
