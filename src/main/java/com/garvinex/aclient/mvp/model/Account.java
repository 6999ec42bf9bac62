/*
 * Holds the login fields of an account (login name, password, new password, numeric ids, session)
 * as plain get/set pairs with no logic. The nested Verify holds a request's permit and time.
 */
package com.garvinex.aclient.mvp.model;

/**
 * 登录账号，以JSON保存在配置的session中，并随请求发送
 */
public class Account {
	private String loginname;
	private String password;
	private String newpassword;
	/**
	 * Both ids are long and are 0 until they are set.
	 */
	private long uaid;
	private long companyid;
	private String session;

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNewpassword() {
		return newpassword;
	}

	/**
	 * Writes newpassword, which getNewpassword reads back.
	 */
	public void setNewPassword(String newpassword) {
		this.newpassword = newpassword;
	}

	public long getUaid() {
		return uaid;
	}

	public void setUaid(long uaid) {
		this.uaid = uaid;
	}

	/**
	 * companyid has a setter only in this class.
	 */
	public void setCompanyid(long companyid) {
		this.companyid = companyid;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	/**
	 * 请求校验：permit为请求JSON的MD5
	 */
	public static class Verify {
		/**
		 * permit and time are write-only here; this class never reads them.
		 */
		private String permit;
		private String time;

		public void setPermit(String permit) {
			this.permit = permit;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
