/*
 * Builds query strings for the CMS home and more pages. Both public methods produce the same form
 * and differ only in the page value.
 */
package com.garvinex.aclient.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 首页、更多页面CMS数据的请求参数（不带'?'）
 */
public class ParamsUtils {

    public static String genHomeDataRequestParams(Context context, String cityName) {
        return genParams(cityName, "home");
    }

    public static String genMoreDataRequestParams(Context context, String cityName) {
        return genParams(cityName, "more");
    }

    private static String genParams(String cityName, String page) {
        try {
            // For example cityName "Guangzhou" with page home gives
            // "cityname=Guangzhou&page=home". Non-ASCII text becomes UTF-8 percent escapes and
            // spaces become '+'.
            return "cityname=" + URLEncoder.encode(cityName, "UTF-8") + "&page=" + page;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
