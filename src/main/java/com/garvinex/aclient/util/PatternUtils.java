/*
 * Checks input against precompiled patterns that must match the whole string. A null argument
 * throws from matcher.
 */
package com.garvinex.aclient.util;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class PatternUtils {
    private static final Pattern EMAIL = Pattern.compile("^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$");
    /**
     * Eleven digits: a 1, a second character from the bracket set, then nine digits, for example
     * 13812345678.
     */
    private static final Pattern MOBILE = Pattern.compile("^[1][3,4,5,8,7][0-9]{9}$");
    /**
     * 固定电话：区号(可选) + 7~8位号码 + 分机号(可选)
     */
    private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");
    /**
     * 网址：http(s)://(可省略) + 域名 + 路径(可选)
     */
    private static final Pattern HTTP = Pattern.compile("^(https?://)?[\\w\\-]+(\\.[\\w\\-]+)+(:\\d+)?(/\\S*)?$");

    public static boolean isEMail(String email) {
        return EMAIL.matcher(email).matches();
    }

    public static boolean isMobileNO(String mobile) {
        return MOBILE.matcher(mobile).matches();
    }

    public static boolean isPhone(String phone) {
        return PHONE.matcher(phone).matches();
    }

    public static boolean isHTTP(String url) {
        return HTTP.matcher(url).matches();
    }
}
