/*
 * Holds app-wide constants: service base URLs, push settings, timeouts in milliseconds, image size
 * codes, area root ids and the save path for the update package. Most are compile-time constants.
 * SDCARD_PATH and UPDATE_SAVE_FILENAME are computed when the class loads, from the external
 * storage directory. URL and INDUSTRY_SWITCH are mutable statics.
 */
package com.garvinex.aclient;

import android.os.Environment;

public class AppConfig {

	// 调试模式，DEBUG==false是一个Release版本
	public static final boolean DEBUG = false;
	/**
	 * Push endpoints; PUSH_URL, PUSH_URL_FINAL and PUSH_URL_TOKEN_ADD share one value.
	 */
	public static final String PUSH_URL_EVENT_ADD = "http://10.99.1.90/pushtoken/TokenEventApi";
	public static final String PUSH_URL_TEST = "http://10.99.1.241:8080/";
	public static final String PUSH_URL = "http://pushtoken.vendor.example/TokenAddApi";
	public static final String PUSH_URL_FINAL = "http://pushtoken.vendor.example/TokenAddApi";
	public static final String PUSH_URL_TOKEN_ADD = "http://pushtoken.vendor.example/TokenAddApi";
	public static final String CONVERSION_URL = "http://10.99.1.16:8080/integral";

	// 调试信息显示
	public static final boolean ISSHOWTEXTDEBUG = false;

	public static final boolean FEATURE_UMENG_SOCIAL_SHARED_SINA = true;

    private static final String AD_URL_COM2 = "http://api.service.example/v2/ad.action";
	public static final String AD_URL_COM = "http://api.service.example/v2/newad";
    /**
     * AD_URL aliases the private AD_URL_COM2; AD_URL_COM is a separate public value.
     */
    public static final String AD_URL = AD_URL_COM2;

	public static final String AD_URL_NET = "http://api.service-net.example/newad"; // 广告

	public static final String URL_FLOWCOUNT = "http://flow.service.example/";
	/**
	 * Prefix for the product manage calls; callers append paths such as manage?module=product.
	 */
	public static final String URL_MANAGE = "http://api.service.example/v2/";
	public static final String URL_COM_V2 = "http://api.service.example/v2/";
	public static final String Life_URL_COM_V2_TEMP = "http://api.service.example/v1b/";
	/**
	 * Life_URL_COM_V2 and Life_URL share one value, while the _NET variants point at a second
	 * host.
	 */
	public static final String Life_URL_COM_V2 = "http://api.service.example/v2b/";
	public static final String URL_LUYONGFA = "http://10.99.4.150:8098/v1/";
	public static final String URL_LUYONGFA_V2 = "http://10.99.4.150:8098/v2/";

	public static final String Life_URL = "http://api.service.example/v2b/";
	public static final String Life_URL_NET = "http://newapi.service-net.example/v2b/";
	
	/**
	 * Same value as URL_COM_V2, exposed under a second name.
	 */
	public static final String URL_MANAGE_V2  = URL_COM_V2;

	public static final long DEFAULT_CITYID_V2 = 0;
	
	public static final String URL_NET = "http://api.service-net.example/v1/";
	public static final String URL_NET_V2 = "http://api.service-net.example/v2/";

	/**
	 * 本地sd卡路径
	 */
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getPath();

	/**
	 * 设置要推送消息的应用id
	 */

	public static final int PUSH_APP_ID = 102;
	
	/**
	 * 推送集成
	 */
	public static final String CHARSET = "UTF-8";
	public static final String API_VERSION = "1.4";
	public static final String PUSH_KEY = "YOUR_PUSH_KEY";

	public static final long DEFAULT_CITYID = 10000;
	/* 默认地区 , 全国 */
	public static final String DEFAULT_AREA = "全国";

	/**
	 * 连接超时
	 */
	public static final int TIME_OUT = 30000;
	
	/**
	 * 上传连接超时
	 */
	public static final int UPLOADFILE_TIME_OUT = 60000;

	/**
	 * 新数据版本号
	 */
	public static final int UPDATE_AVAILABLE = 1;

	/**
	 * GPS 寻址超时时间
	 */
	public static final long GPS_TIME_OUT = 120000;

	/**
	 * 强制升级
	 */
	public static final int FORCE_UPDATE = 2;

	/**
	 * 所有状态信息都显示
	 */
	public static final int SHOW_UNPASSED_STATE_MESSAGES = 8;

	// APK 保存路径
	public static final String UPDATE_SAVE_FILENAME = SDCARD_PATH
			+ "/Client.apk";

	/**
	 * 程序客户端缓存文件大小
	 */
	public static final int CLIENT_BUFFER_SIZE = 8192;

	/**
	 * google map 根据地址查询经纬度
	 */
	public static final String MAP_QUARY_LATLON_BY_ADDRESS = "http://maps.googleapis.com/maps/api/geocode/json?address={0}&sensor=true";
	/**
	 * google map 导航
	 */
	public static final String MAP_NAVI = "http://ditu.google.cn/maps?hl=zh&daddr={latSrc},{lonSrc}&saddr={latDst},{lonDst}";

	/**
	 * Size codes substituted for the {0} placeholder in server image URLs, with
	 * AddCompanyProductActivity using PIC_SIZE_3; PIC_SIZE_5 holds 16, not 5.
	 */
	public static final String PIC_SIZE_1 = "1";
	public static final String PIC_SIZE_3 = "3";
	public static final String PIC_SIZE_4 = "4";
	public static final String PIC_SIZE_5 = "16";
    public static final String PIC_SIZE_0 = "0";

	/**
	 * AREA_ROOTID has the same value as DEFAULT_CITYID, 10000.
	 */
	public static final long AREA_ROOTID = 10000;
	public static final long LISTAREA_ROOTID = 10001;
	// 排序用的rootid
	public static final long SORT_ROOTID = 20000;

	/**
	 * Not final, so its value depends on whether setUrl has run in this process; it starts as
	 * URL_COM_V2.
	 */
	public static String URL = URL_COM_V2;

	/**
	 * Mutable static that starts at 1.
	 */
	public static int INDUSTRY_SWITCH = 1;
	
	public static void setUrl(String url){
		URL = url;
	}
}
