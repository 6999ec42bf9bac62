/*
 * Serializable city entry with id, name, count and line, compared by line and name rather than by
 * id.
 */
package com.garvinex.aclient.mvp.model;

/**
 * 
 * 该对象描述了主界面模块及其分类所属模块的过程对象
 * 
 */
public class ModuleCityItem extends BaseOldItem {
	/**
	 * 城市id
	 */
	public int cityid;
	/**
	 * 城市名称
	 */
	public String cityname;

	public int citycount;

	public String cityline;

	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		// If this item's cityline or cityname is null the result is false, even when it is
		// compared with itself; cityid and citycount are ignored.
		if (null == o || !(o instanceof ModuleCityItem) || cityline == null
				|| cityname == null) {
			return isEqual;
		}
		return cityline.equals(((ModuleCityItem) o).cityline)
				&& cityname.equals(((ModuleCityItem) o).cityname);
	}
}
