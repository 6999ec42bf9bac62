/*
 * Serializable subcategory entry; equality depends on cateid alone.
 */
package com.garvinex.aclient.mvp.model;

/**
 * 
 * 该对象描述了主界面模块及其分类所属模块的过程对象
 * 
 */
public class ModuleCateItem extends BaseOldItem {
	/**
	 * 子分类id
	 */
	public int cateid;
	/**
	 * 子分类名称
	 */
	public String catename;
	/**
	 * 当前子分类的子分类个数
	 */
	public int catecount;

	/**
	 * Null or another type gives false; two items with the same cateid but different names are
	 * equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (null != o && o instanceof ModuleCateItem) {
			isEqual = cateid == ((ModuleCateItem) o).cateid;
		}
		return isEqual;
	}
}
