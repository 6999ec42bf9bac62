/*
 * Reads bundled JSON files from the app's assets data folder as strings, and builds file URLs for
 * HTML pages under data/xz. Each getter passes a fixed base name to readAssetData, which appends
 * .json and reads the whole file as UTF-8. A failure yields an empty string rather than an
 * exception, so callers must treat "" as missing data.
 */
package com.garvinex.aclient.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class AssetUtils {
    /**
     * Suffix added by the two-argument readAssetData.
     */
    private final static String DEFAULT_FILENAME_SUFFIXES = ".json";
    private final static String DEFAULT_XZ_SUFFIXES = ".html";
    /**
     * Every asset path, both read files and built URLs, starts under this subfolder.
     */
    private final static String SECOND_DIR = "data";
    private final static String XZ_DIR = "xz";

    /**
     * 省市区数据文件名称
     */
    private final static String FILE_PROCINCE_CITY_NAME = "province_city";

    /**
     * 首页中部分类数据文件名称
     */
    private static final String FILE_HOME_CATE_NAME = "home_cate";

    /**
     * 首页底部广告数据文件名称
     */
    private static final String FILE_HOME_AD_BOTTOM_NAME = "home_ad_bottom";

    /**
     * 首页顶部广告数据文件名称
     */
    private static final String FILE_HOME_AD_TOP_NAME = "home_ad_top";

    /**
     * 首页所有数据
     */
    private static final String FILE_ALL_HOME_DATA_NAME = "all_home_data";

    /**
     * 所有分类数据
     */
    private static final String FILE_ALL_CATE = "all_cate";

    /**
     * 生活信息导航数据
     */
    private static final String FILE_LIFE_NAV = "life_nav";

    /**
     * 生活信息分类数据
     */
    private static final String FILE_LIFE_NEWS_CATE = "life_news_cate";


    /**
     * 获取asset中xz页面的地址
     *
     * @param context
     * @param index
     * @return
     */
    public final static String getXZ(final Context context, int index) {
        // Only a URL is built here; no file is opened, so a missing page shows up only when the
        // URL is loaded. For index 3 the result ends in data/xz/xz3.html, and File.separator is
        // "/" on Android, matching URL syntax.
        return "file:///android_asset" + File.separator +
                SECOND_DIR + File.separator +
                XZ_DIR + File.separator +
                XZ_DIR + index + DEFAULT_XZ_SUFFIXES;
    }

    /**
     * 获取生活news分类数据
     *
     * @param context
     * @return
     */
    public final static String getLifeNewsCate(Context context) {
        return readAssetData(context, FILE_LIFE_NEWS_CATE);
    }

    /**
     * 获取生活信息导航数据
     *
     * @param context
     * @return
     */
    public final static String getLifeNav(final Context context) {
        return readAssetData(context, FILE_LIFE_NAV);
    }


    /**
     * 获取所有分类数据
     *
     * @param context
     * @return
     */
    public final static String getAllCate(Context context) {
        return readAssetData(context, FILE_ALL_CATE);
    }


    /**
     * 获取本地所有首页数据
     *
     * @param context
     * @return
     */
    public static final String getAllHomeDataJson(final Context context) {
        return readAssetData(context, FILE_ALL_HOME_DATA_NAME);
    }

    /**
     * 获取本地首页广告数据(顶部)
     *
     * @param context
     * @return
     */
    public static final String getHomeAdTopJson(final Context context) {
        return readAssetData(context, FILE_HOME_AD_TOP_NAME);
    }

    /**
     * 获取本地首页广告数据(底部)
     *
     * @param context
     * @return
     */
    public static final String getHomeAdBottomJson(final Context context) {
        return readAssetData(context, FILE_HOME_AD_BOTTOM_NAME);
    }

    /**
     * 获取本地首页分类数据
     *
     * @param context
     * @return
     */
    public static final String getHomeCateJson(final Context context) {
        return readAssetData(context, FILE_HOME_CATE_NAME);
    }

    /**
     * 获取本地城市JSON数据
     *
     * @param context
     * @return
     */
    public static String getProvinceCityJson(Context context) {
        return readAssetData(context, FILE_PROCINCE_CITY_NAME);
    }

    /**
     * Public entry for any other file under data; fileName is the base name without a suffix, so
     * "all_cate" reads data/all_cate.json.
     */
    public static String readAssetData(Context context, String fileName) {
        return readAssetData(context, fileName, DEFAULT_FILENAME_SUFFIXES);
    }

    /**
     * 读取asset目录下文件
     *
     * @param context       上下文
     * @param fileName      文件名称
     * @param suffixesType  文件后缀类型
     * @return
     */
    private static String readAssetData(Context context, String fileName, String suffixesType) {
        // Collects the chunks read; it stays empty if open fails.
        StringBuffer stringBuffer = new StringBuffer();
        InputStream inputStream = null;
        try {
            // A missing file throws here, and the catch below turns that into an empty result.
            inputStream = context.getAssets().open(SECOND_DIR + File.separator + fileName + suffixesType);
            // An explicit UTF-8 reader keeps multi-byte characters such as the Chinese city names
            // intact whatever the platform default charset is.
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            char[] buff = new char[1024];
            int len = 0;
            // read returns -1 at the end, and only len chars are appended because the last chunk
            // may be partly filled; a 2500-char file arrives as 1024, 1024 and 452.
            while ((len = reader.read(buff)) != -1) {
                stringBuffer.append(buff, 0, len);
            }
        } catch (Exception e) {
            // An error part way through keeps the text already read, so a partial file can be
            // returned.
            e.printStackTrace();
        } finally {
            // The stream is null when open failed, and then nothing needs closing.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return stringBuffer.toString();
    }

}
