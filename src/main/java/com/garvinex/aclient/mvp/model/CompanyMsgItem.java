/*
 * Serializable message left on a company, with sender, score, state and content, plus the
 * company's reply and the times and addresses of both.
 */
package com.garvinex.aclient.mvp.model;

public class CompanyMsgItem extends BaseOldItem {
	public int messageid;
	public int senderuaid;
	public int score;
	public int state;
	public long companyid;

	public String createtime;
	public String content;
	public String replytime;
	public String replycontent;
	public String createip;
	public String replyip;
	public String senderuaname;

	@Override
	public String toString() {
		// Prints the sender, content and reply to standard output on every call; the returned
		// string is Object's default, not these values.
		System.out.println("misl: message item = sname = " + senderuaname
				+ ",content = " + content + ",replay = " + replycontent);
		return super.toString();
	}
}
