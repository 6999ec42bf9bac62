/*
 * One Realm row of search history: the searched text and a long time value. Both are stored
 * through the accessors here.
 */
package com.garvinex.aclient.mvp.model;

import io.realm.RealmObject;

/**
 * 搜索历史。name和time按字段名查询，改名时需同时修改查询
 */
public class HistoryItem extends RealmObject {
	private String name;
	private long time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * time has only a setter here, and reads of it go through the field name.
	 */
	public void setTime(long time) {
		this.time = time;
	}
}
