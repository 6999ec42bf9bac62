/*
 * Holds app-wide constants: default city and company values, SharedPreferences keys, the list page
 * size and the key names used in server requests.
 */
package com.garvinex.aclient;

public class Constants {
	
	public static final String IMEI ="358094050288555"; 
	
	public static final String DEFAULT_CITY_NAME = "上海市";
	/**
	 * City code matching DEFAULT_CITY_NAME, sent as a field to the server.
	 */
	public static final String DEFAULT_CITY_LINE = "990100";// 传给服务器的字段
	
	/**
	 * Fallback company id used when a screen is started without one.
	 */
	public static final long DEFAULT_COMPANY_ID = 4668898;
	public static final String DEFAULT_SHORT_CITY_NAME = "上海";
	
	public static final String SHI = "市";
	public static final String PREF_HOME_DATA = "home_data";
	public static final String PREF_HOME_BOTTOM_COMPANY = "home_bottom_company";
	public static final String PREF_USERNAME = "username";
	
	public static final String PREF_WEATHER_JSON = "weather_json";
	public static final String PREF_WEATHER_UPDATE_TIME= "weather_update_time";
	public static final String PREF_FIRST_ENTER = "first_enter";
	/**
	 * Page size for product paging: a page holding fewer items than this marks the end of the
	 * data.
	 */
	public static final int PRE_PAGE_SIZE = 10;
	
	public static final String PREF_LOCATION_CITY = "location_city";
	public static final String PREF_LOCATION_CITY_INFO = "location_city_info";
	public static final String PREF_IS_LOCATION_CITY = "is_location_city";
	
	/**
	 * Name of the form field that carries the request payload in POST bodies.
	 */
	public static final String POST_KEY = "subgson";
	/**
	 * Preference key under which the logged-in Account is stored as JSON.
	 */
	public static final String SESSION = "session";
	
	public static final String HISTORY_VIEW = "history_view";
	public static final String FAV_VIEW = "fav_view";
	
}
