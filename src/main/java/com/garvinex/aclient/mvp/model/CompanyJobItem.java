/*
 * Serializable job posting published by a company, holding title, experience, city, deadline, pay,
 * description, id, review state, headcount, education and company name.
 */
package com.garvinex.aclient.mvp.model;

public class CompanyJobItem extends BaseOldItem {
	public long companyid;
	public long siteid;
	/**
	 * 职位名称
	 */
	public String name;
	/**
	 * 工作经验
	 */
	public String workyears;
	/**
	 * 工作城市
	 */
	public String city;
	/**
	 * 截至日期
	 */
	public String deadline;
	/**
	 * 薪资
	 */
	public String pay;
	public String describe;
	/**
	 * 职位id
	 */
	public long jobid;

	/**
	 * 状态：0审核中、1审核通过、2过期
	 */
	public int state;
	/**
	 * 招聘人数
	 */
	public int number;
	/**
	 * 教育程度
	 */
	public String education;
	/**
	 * 城市id
	 */
	public int cityid;

	/**
	 * 公司名称
	 */
	public String companyname;
}
