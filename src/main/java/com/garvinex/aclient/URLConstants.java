/*
 * Holds the client's HTTP endpoints as public string constants. Most are built by appending a path
 * and query to one of three private bases: plain HTTP v2 (through BASE_API_URL), HTTPS v2 for
 * login, registration and password calls, and v3. Many values end in "=" or "?" so callers append
 * an id, keyword or further parameters. Constants built only from literals and other constants are
 * compile-time constants that Java inlines into the classes using them, so changing a base needs
 * those classes recompiled. BASE_GET_CONSTELLATION_URL calls new Date(), so it is built once at
 * class initialization and keeps that day's date for the life of the process.
 */
package com.garvinex.aclient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Has only static final fields and no methods, so callers read the values directly and never need
 * an instance.
 */
public class URLConstants {

	
	/**更新手机号接口*/
	public static final String INSTALL_RESPONSE_URL = "http://app.publisher.example/publish/modifyclientinfo";
	
	/**获取最新版本软件包信息*/
	public static final String  OBTAIN_APPINFO_URL = "http://app.publisher.example/publish/getnewversion";
	
	/**查询更新版本*/
	public static final String  CHECK_UPDATE_URL = "http://app.publisher.example/publish/checkversion";
	
	/**官方网站*/
	public static final String LOCOSO_URL = "http://www.yellowpages.example/";
		
	
	/**
	 * No constant in this class is built from this test host. Using it means pointing BASE_API_URL
	 * here, and this value has no "/v2" segment.
	 */
	public static final String BASE_LOCOSO_TEST_URL = "http://api.yellowpages-test.example";//测试网址
	/**
	 * Test endpoint given as an IP address and port with its own path prefix. As with
	 * BASE_LOCOSO_TEST_URL, no constant below is derived from it.
	 */
	public static final String BASE_ZD_LOCOSO_TEST_URL = "http://10.99.4.241:8082/Locoso_api/s2";
    //当前正式服务器网站
	private static final String BASE_LOCOSO_API_URL = "http://api.yellowpages.example/v2";				//网址
	/**
	 * Ends in "?", so a caller appends its first name=value pair with no separator and joins later
	 * pairs with "&".
	 */
	public static final String BASE_CMS_API_URL = "http://www.yellowpages.example/cms-api/resource/resource-getResources.serch?";//新闻的URL
	private static final String BASE_API_URL  = BASE_LOCOSO_API_URL;//为了方便和测试用
	/**账号和密码走加密连接*/
	private static final String BASE_API_HTTPS_URL = "https://api.yellowpages.example/v2";
	/**新版接口地址*/
	private static final String NEW_ADD_LOCOSO_API_URL = "http://api.yellowpages.example/v3";
	
	/**获取城市列表*/
	public static final String BASE_GET_CITY_LIST_URL = BASE_API_URL+"/city.action?act=get_city&project=gdyp&id=";
	/**获取分类列表*/
	public static final String BASE_GET_CATE_URL = BASE_API_URL+ "/cate?act=getlist&type=id&id=";
	/**获取一级分类内容*/
	public static final String ALL_CATE_URL = BASE_API_URL + "/cate.action?act=getindexlist";
	/**通过城市id查询城市信息*/
	public static final String BASE_GET_CITY_INFO_BY_CITY_ID=BASE_API_URL+"/city.action?act=getmodel&id=";
	/**通过城市name查询城市信息*/
	public static final String BASE_GET_CITY_INFO_BY_CITY_NAME=BASE_API_URL+"/city.action?act=get_city_id&name=";
	/**通过cateid查询分类of分类的列表     */
	public static final String BASE_GET_CATE_LIST_BY_PARENT_CATE_ID  = BASE_API_URL+"/cate.action?act=getmodel&id=";
	/**获取首页合作伙伴列表*/
	public static final String BASE_GET_COOPERATION_LIST_URL = BASE_API_URL+"/company.action?act=getlist&type=homepage";
	/**获取首页广告列表*/
	public static final String BASE_GET_AD_LIST = BASE_API_URL+"/ad.action?as=2&advertid=42&cityno=";
	/**获取首页企业的列表*/
	public static final String BASE_GET_BOTTOM_COMPANY_URL = BASE_API_URL+"/company.action?act=getlist&type=homepage&fixnum=8&cityid=320500";//TODO 改为动态的
	/**获取企业搜索的 热门分类*/
	public static final String BASE_GET_HOT_COMPANY_SEARCH = BASE_API_URL+"/company?act=getlist&type=search&cityid=";
	/**关键字搜索的接口*/
	public static final String BASE_GET_KEYWORD_SEARCH_URL = BASE_API_URL+"/search.action?pagesize=10";

	/**根据关键字搜索*/
	public static final String BASE_MODULE_SEARCH_URL = BASE_API_URL+"/search.action?pagesize=10&keyword=";
	/**根据模型的分类搜索*/
	public static final String BASE_MODULE_SEARCH_CATE_URL = BASE_API_URL+"/search.action?pagesize=10&cateid=";
	
	/**获取企业详情*/
	public static final String BASE_GET_COMPANY_ITEM = BASE_API_URL+"/company?act=getmodel&type=company&id=";//TODO 改为动态的
	/**获取企业的统计信息*/
	public static final String BASE_GET_COMPANY_STATISTIC = BASE_API_URL+"/company.action?act=getcount&type=company&id=";//TODO 改为动态的
	/**获取用户收藏列表*/
	public static final String BASE_GET_FAV_URL = NEW_ADD_LOCOSO_API_URL+"/collecbrowse?act=get_my_collect&userType=1";
	/**获取用户浏览列表*/
	public static final String BASE_GET_HISTORY_URL = NEW_ADD_LOCOSO_API_URL+"/collecbrowse?act=get_my_browse&userType=1";
	/**添加企业收藏*/
	public static final String BASE_ADD_FAV = NEW_ADD_LOCOSO_API_URL+"/collecbrowse?act=up_my_collect&userType=1&companyId=";
	/**添加企业浏览记录*/
	public static final String BASE_ADD_HISTORY = NEW_ADD_LOCOSO_API_URL+"/collecbrowse?act=up_my_browse&userType=1&companyId=";
	/**删除收藏*/
	public static final String BASE_DELETE_FAV = NEW_ADD_LOCOSO_API_URL+"/collecbrowse?act=del_my_collect&userType=1";
	/**删除浏览记录中的企业*/
	public static final String BASE_DELETE_HISTORY = NEW_ADD_LOCOSO_API_URL+"/collecbrowse?act=del_my_browse&userType=1";
	/**获取企业的地图*/
	public static final String BASE_GET_COMPANY_MAP_URL = BASE_API_URL+"/companymap?act=getmap&type=position";//TODO 改为动态的
	/**保存企业的地图位置*/
	public static final String BASE_SAVE_COMPANY_MAP_URL = BASE_API_URL+"/manage?module=company&act=save&companyid=";
	/**获取企业新闻列表*/
	public static final String BASE_GET_COMPANY_NEWS_URL = BASE_API_URL+"/news?act=getlist&type=company&pagesize=10";//TODO 改为动态的
	/**
	 * Same request as BASE_GET_COMPANY_NEWS_URL but without the fixed pagesize=10. The query
	 * already has "?", so a caller adds its own "&pagesize=..." or other parameters with "&".
	 */
	public static final String BASE_GET_COMPANY_NEWS_URL_EX = BASE_API_URL+"/news?act=getlist&type=company";//TODO 改为动态的
	/**获取企业留言列表*/
	public static final String BASE_GET_COMPANY_MSG_URL = BASE_API_URL+"/message?act=getlist&type=company&pagesize=10";//TODO 改为动态的
	/**
	 * Message-list counterpart of BASE_GET_COMPANY_NEWS_URL_EX: it drops pagesize=10 from
	 * BASE_GET_COMPANY_MSG_URL so the caller can append its own paging with "&".
	 */
	public static final String BASE_GET_COMPANY_MSG_URL_EX = BASE_API_URL+"/message?act=getlist&type=company";
	
	/**获取企业产品列表*/
	public static final String BASE_GET_COMPANY_PRODUCT_URL = BASE_API_URL+"/product?act=getlist&type=company";//TODO 改为动态的
	/**获取企业招聘列表*/
	public static final String BASE_GET_COMPANY_JOBS_URL = BASE_API_URL+"/jobinfo?act=list";//TODO 改为动态的
	/**获取企业招聘的二级页*/
	public static final String BASE_GET_COMPANY_SUB_JOBS_URL = BASE_API_URL+"/jobinfo_getjobinfo";//TODO 改为动态的
	/**获取分类相册列表*/
	public static final String BASE_GET_COMPANY_SUB_PHOTO_URL = BASE_API_URL+"/photo?act=getlist&type=company";//TODO 改为动态的
	/**搜索输入框的热门关键字*/
	public static final String BASE_GET_HOT_SEARCH_URL = BASE_API_URL+"/flow.action?module=hotsearchword&pageindex=1&pagesize=10";
	/**我点击的二维码的链接地址*/
	public static final String BASE_QUERY_COMPNAY_INFO_BUY_URL = BASE_API_URL+"/resolveurl?showinfo=1&url=";
	/**获取新闻的列表*/
	public static final String BASE_GET_NEWS_LIST_URL = "http://news.51wcity.com/Aspx/api/newslist.aspx?cityid=0&z=30";
	/**获取新闻的内容*/
	public static final String BASE_GET_NEWS_CONTENT_URL = "http://news.51wcity.com/Aspx/api/news.aspx?newid=";
	/**我的企业中的（我的统计数据）*/
	public static final String BASE_GET_MY_COMPANY_STATISTIC_URL = BASE_API_URL+"/manage?module=company&act=getcount";
	
	/**修改头像*/
	public static final String BASE_MY_COMPANY_UPLOAD_LOGO_URL = BASE_API_URL+"/upload?module=uploadlogo";
	
	/**图片上传*/
	public static final String BASE_MY_COMPANY_UPLOAD_FILE_URL = BASE_API_URL+"/upload?module=uploadphoto";
	
	/**我的企业流量*/
	public static final String BASE_GET_MY_COMPANY_FLOW_URL = "http://flow.yellowpages.example/getFlow?view=mobile&type=a&id=";
	
	/** 添加企业流量*/
	public static final String ADD_REN_QI_URL = "http://flow.yellowpages.example/flow?act=site&en=n&se=android&companyId=";//TODO 改为动态的
	
	/**网站总管理员登入*/
	public static final String LOGIN_URL = BASE_API_HTTPS_URL+"/membernew.action?act=login";
	
	/**管理员修改密码*/
	public static final String MODIFY_PWD_URL = BASE_API_HTTPS_URL+"/membernew.action?act=modifypwd";
	
	/**修改我的企业信息*/
	public static final String BASE_MODIFY_MY_COMPANY_INFO_URL = BASE_API_URL+"/manage?module=company&act=save&companyid=";//TODO 改为动态的
	
	/**获取我的企业信息*/
	public static final String BASE_GET_MY_COMPANY_URL = BASE_API_URL+"/manage.action?module=company&act=getmodel";
	
	/**获取企业留言信息*/
	public static final String BASE_GET_MANAGE_COMPANY_MSG_URL = NEW_ADD_LOCOSO_API_URL+"/managebatch?module=message&act=getlist";
	
	/**回复信息*/
	public static final String BASE_MY_COMPANY_REPLY_MSG_URL = BASE_API_URL+"/manage?module=message&act=save&id=";
	
	/**删除信息*/
	public static final String BASE_MY_COMPANY_DELETE_MSG_URL = BASE_API_URL+"/manage?module=message&act=delete&id=";
	
	/**获取企业相册管理列表*/
	public static final String BASE_GET_COMPANY_GALLERY_MANAGER_URL = NEW_ADD_LOCOSO_API_URL+"/photo?act=get_list&isManage=1";//TODO 改为动态的
	
	/**获取企业相册管理照片列表*/
	public static final String BASE_GET_COMPANY_PHOTO_MANAGER_URL = NEW_ADD_LOCOSO_API_URL+"/photo?act=get_more&isManage=1";//TODO 改为动态的
	
	/**获取企业相册列表*/
	public static final String BASE_GET_COMPANY_GALLERY_URL =NEW_ADD_LOCOSO_API_URL+ "/allphoto?act=get_list&isManage=0";//TODO 改为动态的
	/**获取企业相册照片列表*/
	public static final String BASE_GET_COMPANY_PHOTO_URL =NEW_ADD_LOCOSO_API_URL+ "/allphoto?act=get_more&isManage=0";//TODO 改为动态的
	
	/**获取企业新闻管理列表*/
	public static final String BASE_GET_COMPANY_NEWS_MANAGER_URL = NEW_ADD_LOCOSO_API_URL+"/mymanageaction?module=news&act=getlist&type=company";//TODO 改为动态的
	
	/**添加和修改企业新闻*/
	public static final String BASE_ADD_COMPANY_NEWS =  NEW_ADD_LOCOSO_API_URL+"/manage?module=news&act=add&cateid=0";
	/**删除企业新闻信息*/
	public static final String BASE_DEL_COMPANY_NEWS_URL = BASE_API_URL + "/manage?module=news&act=delete&articleid=";
	/**批量删除企业新闻信息*/
	public static final String BASE_DEL_COMPANY_MUL_NEWS_URL = NEW_ADD_LOCOSO_API_URL + "/managebatch?module=news&act=delete&ids=";
	/**编辑企业新闻信息*/
	public static final String BASE_EDIT_COMPANY_NEWS = NEW_ADD_LOCOSO_API_URL+"/manage?module=news&act=save&articleid=";
	/**删除企业新闻*/
	public static final String BASE_DELETE_COMPANY_NEWS = NEW_ADD_LOCOSO_API_URL+"/manage?module=news&act=delete&articleid=";
	/**删除企业图片信息*/
	public static final String BASE_DEL_COMPANY_PHOTO_URL = BASE_API_URL + "/manage?module=photo&act=delete&mediaid=";
	/**删除企业产品信息*/
	public static final String BASE_DEL_COMPANY_PRODUCT_URL = BASE_API_URL + "/manage?module=product&act=delete&productid=";
	/**添加和修改企业图片*/
	public static final String BASE_ADD_COMPANY_PHOTO_URL =  BASE_API_URL+"/manage?module=photo&act=add&cateid=";
	/**添加或编辑企业产品信息*/
	public static final String BASE_ADD_COMPANY_PRODUCT_URL = BASE_API_URL+"/manage?module=product&act=add&cateid=0";
	/**编辑企业产品信息*/
	public static final String BASE_EDIT_COMPANY_PRODUCT_URL = 	BASE_API_URL+"/manage?module=product&act=save&productid=";
	/**删除企业相册信息*/
	public static final String BASE_DELETE_PHOTOS = NEW_ADD_LOCOSO_API_URL +"/photo?act=delete&ids=";
	/**删除企业产品信息*/
	public static final String BASE_DELETE_PRODUCTS = NEW_ADD_LOCOSO_API_URL +"/managebatch.action?module=product&act=delete&ids=";
	/**获取企业产品的列表*/
	public static final String BASE_GET_COMPANY_PRODUCT_MANAGER_URL = NEW_ADD_LOCOSO_API_URL + "/managebatch.action?module=product&act=getlist";
	/**保存企业留言信息*/
	public static final String BASE_ADD_COMPANY_MSG = BASE_API_URL + "/message.action?act=add";
	/**保存或编辑招聘信息*/
	public static final String BASE_ADD_OR_EDIT_JOBS = NEW_ADD_LOCOSO_API_URL + "/jobinfo.action?act=save";
	/**删除企业招聘信息*/
	public static final String BASE_DELETE_JOBS = NEW_ADD_LOCOSO_API_URL + "/jobinfo?act=del";
	/**获取企业招聘列表*/
	public static final String BASE_GET_COMPANY_JOBS_MANAGER_URL = NEW_ADD_LOCOSO_API_URL+ "/jobinfo?act=list";//TODO act=getlist 待定
	/**忘记密碼*/
	public static final String BASE_FORGET_PWD_URL = BASE_API_HTTPS_URL+ "/member.action?act=forgetByEmail";//TODO 改为动态的
	
	/**
	 * Absolute URL on a separate host, so reassigning BASE_API_URL does not affect it. It ends in
	 * "cityid=", so the caller appends the city id as the last parameter.
	 */
	public static final String BASE_WEATHER_URL = "http://weather.api.wo116114.com/weather?cmd=weather.get.weather.info&mode=0&source=yellowpages&cityid=";
	/**
	 * 第三方接口
	 */
	
	/**微信公众号链接*/
	public static final String TRAIN_URL = "http://wsh.so/u/rrRHZT";
	/**星座链接*/
	public static final String XZ_URL = "http://m.xzw.com/fortune";
	/**星座运程*/
	public static final String BASE_GET_CONSTELLATION_URL = "http://res.51wcity.com/city-service/service?astrodate=" + new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE).format(new Date()) + "&cmd=astro.get&astroname=";
	/**团详*/
	public static final String CP_URL = "http://m.jdd.com";
	/**根据电话号获得归属地*/
	public static final String BASE_GET_PHONE_URL = "http://res.51wcity.com:8080/city-service/service?cmd=common.number.attribution&token=YOUR_TOKEN&productid=100&deviceid=test1234567890&mobilenum=";
	

	/**用户注册的url*/
	public static final String REGISTER_URL = BASE_API_HTTPS_URL+ "/membernew.action?act=register";//TODO 改为动态的
	/**旧版用户注册的url*/
	public static final String OLD_REGISTER_URL = BASE_API_HTTPS_URL + "/member.action?act=register";
	/**旧版登录的url*/
	public static final String OLD_LOGIN_URL = BASE_API_HTTPS_URL + "/member.action?act=login";
	
	/**旧版修改密码*/
	public static final String OLD_MODIFY_PWD_URL = BASE_API_HTTPS_URL + "/member.action?act=modifypwd";
	
}
