/*
 * City record stored through Realm, since it extends RealmObject, and also Serializable; its
 * private fields are reached through plain getters and setters. Gson reads and writes the fields
 * marked with @Expose when it is set to honor that annotation. key, spell and isCurrentCity are
 * left out of that mapping and keep their local values. key starts as the default nationwide label
 * until setKey replaces it.
 */
package com.garvinex.aclient.mvp.model;

import com.google.gson.annotations.Expose;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * 
 * 城市对象。该类对应了数据库表cityitem
 * 
 */
public class CityItem extends RealmObject implements Serializable {

	/**
	 * 默认的父分类ID,该从后台固定传过来
	 */
	public static final String DEFAULT_PARENTLINE = "000000";
	public static final int LOCATION_ID = -1;
	/**
	 * These strings repeat the field names id, sub_city, parentline and isCurrentCity, so renaming
	 * any of those fields requires changing the matching constant too.
	 */
	public static final String FIELD_ID = "id";
	public static final String FIELD_SUB_CITY = "sub_city";
	public static final String FIELD_PARENT_LINE = "parentline";
	public static final String FIELD_IS_CURRENT_CITY = "isCurrentCity";

	/**
	 * 首字母
	 */
	private static final String DEFAULT_KEY = "全国";
	private String key = DEFAULT_KEY;

	/**
	 * 城市Id
	 */
	@Expose
	private int id;

	/**
	 * 城市名称
	 */
	@Expose
	private String name;

	@Expose
	private String shortname;

	/**
	 * 父类id
	 */
	@Expose
	private int parentid;

	/**
	 * 所有父类id,以逗号分隔
	 */
	@Expose
	private String parentnames;

	/**
	 * 级别
	 */
	@Expose
	private int depth;

	private String spell;

	@Expose
	private String line;

	@Expose
	private int sub_city;

	@Expose
	private String parentline;

	@Expose
	private int tellength;

	@Expose
	private int childnum;

	/**
	 * 是否是当前选中的城市
	 */
	private boolean isCurrentCity;

	public String getParentnames() {
		return parentnames;
	}

	public void setParentnames(String parentnames) {
		this.parentnames = parentnames;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getChildnum() {
		return childnum;
	}

	public void setChildnum(int childnum) {
		this.childnum = childnum;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public int getTellength() {
		return tellength;
	}

	public void setTellength(int tellength) {
		this.tellength = tellength;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public int getSub_city() {
		return sub_city;
	}

	public void setSub_city(int sub_city) {
		this.sub_city = sub_city;
	}

	public String getParentline() {
		return parentline;
	}

	public void setParentline(String parentline) {
		this.parentline = parentline;
	}

	public boolean isCurrentCity() {
		return isCurrentCity;
	}

	/**
	 * The setter name keeps the is prefix of the field, so the getter is isCurrentCity and the
	 * setter is setIsCurrentCity.
	 */
	public void setIsCurrentCity(boolean isCurrentCity) {
		this.isCurrentCity = isCurrentCity;
	}
}
