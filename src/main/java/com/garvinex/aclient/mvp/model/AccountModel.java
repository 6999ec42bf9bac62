/*
 * Groups an Account, a model string and a Verify into one request object. All three start
 * non-null, so callers can fill the account and verify through the getters without creating them
 * first.
 */
package com.garvinex.aclient.mvp.model;

/**
 * 账号请求参数(subgson)，字段顺序即JSON顺序
 */
public class AccountModel {
	private Account account = new Account();
	/**
	 * Starts as an empty string rather than null.
	 */
	private String model = "";
	private Account.Verify verify = new Account.Verify();

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public Account.Verify getVerify() {
		return verify;
	}

	public void setVerify(Account.Verify verify) {
		this.verify = verify;
	}
}
