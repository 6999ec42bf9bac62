/*
 * Serializable company record carrying identity, location, contact and profile fields. It adds a
 * VIP check on the show_icon bit flags, and its identity rests solely on companyid.
 */
package com.garvinex.aclient.mvp.model;

public class CompanyItem extends BaseOldItem {
	public int companyid;
	public int cityid;
	public int cateid;
	public int state;
	/**
	 * 企业性质
	 */
	public int show_icon;
	public String catename;
	public String companyname;
	public String shortname;
	public String address;
	public String show_address;
	public String contactphone;
	public String area;
	public String circle;
	public String mapx;
	public String mapy;
	public String logo;
	public String city;
	/**
	 * 公司信息
	 */
	public String info;
	/**
	 * 手机号码
	 */
	public String mobilephone;
	/**
	 * 传真
	 */
	public String contactfax;

	/**
	 * 联系人
	 */
	public String contactpeople;
	/**
	 * 邮箱
	 */
	public String email;
	/**
	 * 网址
	 */
	public String website;
	public String product;
	public String telephone;
	public String opendate;
	/**
	 * 付款类型
	 */
	public String payment;
	public String street;
	public String emplyeecount;
	public String zipcode;
	public String im;
	public String homepage;
	public String province;
	public String siteurl;
	public String websiteurl;
	/**
	 * 收藏状态：'0' 未收藏
	 */
	public int isCollect;

	/**
	 * Returns true when bit value 2 or bit value 4 of show_icon is set: show_icon 6 or 4 gives
	 * true, while 1 or 8 gives false.
	 */
	public boolean isVip() {
		// 金牌|钻石
		return ((show_icon & 2) == 2) || ((show_icon & 4) == 4);
	}

	/**
	 * Two items are equal when their companyid matches, whatever their other fields hold; null and
	 * other types compare unequal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (null != o && o instanceof CompanyItem) {
			isEqual = companyid == ((CompanyItem) o).companyid;
		}
		return isEqual;
	}

}
