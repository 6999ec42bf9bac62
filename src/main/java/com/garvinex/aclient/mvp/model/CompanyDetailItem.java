/*
 * Groups one company, its statistics, its product list and a review total into a single object,
 * without extending the shared Serializable base.
 */
package com.garvinex.aclient.mvp.model;

import java.util.List;

public class CompanyDetailItem {
	public CompanyItem companyItem;
	public StatisticItem companyStatisticItem;
	public List<CompanyProductItem> companyProductItems;
	/**
	 * 评论总数
	 */
	public int totalViews;

	@Override
	public String toString() {
		// Builds a debug string from whichever parts are non-null: the company name, the
		// statistics text and each product's own toString in list order.
		StringBuffer sb = new StringBuffer();
		if (null != companyItem) {
			sb.append("companyItem.name = " + companyItem.companyname);
		}
		if (null != companyStatisticItem) {
			sb.append(" companyStatisticItem = "
					+ companyStatisticItem.toString());
		}
		if (null != companyProductItems) {
			for (CompanyProductItem companyProductItem : companyProductItems) {
				sb.append(" companyProductItem = "
						+ companyProductItem.toString());
			}
		}
		return sb.toString();
	}
}
