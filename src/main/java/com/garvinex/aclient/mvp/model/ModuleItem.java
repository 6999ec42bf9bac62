/*
 * Serializable container for a subcategory list, a city list and a company list. Its toString
 * concatenates selected fields of each entry for debugging.
 */
package com.garvinex.aclient.mvp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 该类描述了数据对象
 * 
 */
public class ModuleItem implements Serializable {
	/**
	 * 子分类列表
	 */
	public List<ModuleCateItem> listCate;
	/**
	 * 城市列表
	 */
	public List<ModuleCityItem> listCity;
	/**
	 * 公司列表
	 */
	public List<CompanyItem> listCompany;

	@Override
	public String toString() {
		// Companies print first, then categories, then cities; null lists are skipped and empty
		// ones add nothing.
		StringBuffer sb = new StringBuffer();
		// 公司列表
		if (null != listCompany) {
			for (CompanyItem item : listCompany) {
				sb.append(" company.name = " + item.companyname);
				sb.append(" company.city = " + item.city);
				sb.append(" company.address = " + item.address);
			}

		}
		if (null != listCate) {
			for (ModuleCateItem item : listCate) {
				sb.append(" cate.catename = " + item.catename);
				sb.append(" cate.cityid = " + item.cateid);
			}
		}
		if (null != listCity) {
			for (ModuleCityItem item : listCity) {
				sb.append(" city.name = " + item.cityname);
				sb.append(" city.cityid = " + item.cityid);
				sb.append(" city.line = " + item.cityline);
			}
		}
		return sb.toString();
	}

}
