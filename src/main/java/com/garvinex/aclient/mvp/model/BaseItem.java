package com.garvinex.aclient.mvp.model;

/**
 * 基础的子item<br>
 * 主要用做首页列表中的静态图标显示
 * 
 */
public class BaseItem extends BaseOldItem {
	/**
	 * Field names double as JSON keys; renaming one stops it being filled from the data.
	 */
	public String img;
	public String name;
	public int status;
	/**
	 * 用于url和fragment的name映射
	 */
	public String mKey;
	/**
	 * 0:代理商<br>
	 * 1:大众房产<br>
	 * 2:妈妈社区<br>
	 * 3:阳光打折<br>
	 * 4:找焦点<br>
	 * 5:报事<br>
	 * 6:男人女人<br>
	 * 7: 摇最爱<br>
	 * 8:olx<br>
	 * 9:祝福汇<br>
	 * 10:开车去<br>
	 * 11:DM手机报<br>
	 * 12:语音搜索<br>
	 * 13:名片识别<br>
	 * 14:附近<br>
	 * 15:贴吧<br>
	 * 16:卖场<br>
	 * 17:老乡会<br>
	 * 18:天气<br>
	 * 19:新闻频道<br>
	 * 20:购物车 <br>
	 * 21:订单管理<br>
	 * 22:手机兜风<br>
	 * 23:Wap企业站<br>
	 * 24:JS广告<br>
	 * 25:信息发布<br>
	 * 
	 */
	public String url;
	public String paramId;
}
