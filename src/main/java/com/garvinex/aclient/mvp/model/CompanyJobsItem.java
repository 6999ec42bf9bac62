/*
 * Pairs a company id with its list of CompanyJobItem entries. joblist is public as well as exposed
 * by its getter, and stays null until it is assigned.
 */
package com.garvinex.aclient.mvp.model;

import java.util.List;

/**
 * 企业的招聘列表
 */
public class CompanyJobsItem {
	private long companyid;
	public List<CompanyJobItem> joblist;

	public long getCompanyid() {
		return companyid;
	}

	public List<CompanyJobItem> getJoblist() {
		return joblist;
	}
}
