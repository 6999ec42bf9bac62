package com.garvinex.aclient.mvp.model;

import java.io.Serializable;

/**
 * 搜索热点实体类
 * 
 */
public class HotSearchItem implements Serializable {

	/**
	 * 热点关键字
	 */
	public String name;

}
