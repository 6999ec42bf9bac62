package com.garvinex.aclient.mvp.model;

/**
 * 子分类
 * 
 * 含有子分类信息
 * 
 */
public class ChildCateDetailItem extends BaseOldItem {
	/**
	 * 当使用控制线logic获取分类信息时需要显示所有的分类，则传cateid为此值
	 */
	public static final int TOP_CATE_ID = 20000;

	/**
	 * childid and parentids hold several ids as comma-separated text, while parentid holds the
	 * single direct parent as an int.
	 */
	public int id;
	/**
	 * 子id 多个以(,)分割
	 */
	public String childid;
	/**
	 * 本身id+子id
	 */
	public String arrchildid;
	/**
	 * 城市id
	 */
	public int cityid;

	/**
	 * 城市名称
	 */
	public String cityname;

	/**
	 * 深度
	 */
	public int depth;

	/**
	 * 本身名称
	 */
	public String name;

	/**
	 * 子分类个数
	 */
	public int childnum;

	/**
	 * 拼音
	 */
	public String spell;

	/**
	 * 父ID 多个以逗号分隔
	 */
	public String parentids;

	/**
	 * 父级名称
	 */
	public String parentnames;

	/**
	 * 父级ID
	 */
	public int parentid;

	/**
	 * 简称
	 */
	public String shortname;

	/**
	 * 是否热门
	 */
	public int ishot;

	/**
	 * 图标类型
	 */
	public String ico;

}
