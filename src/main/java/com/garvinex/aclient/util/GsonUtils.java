/*
 * Shares one Gson instance for all conversions. The two parse methods catch any exception, print
 * it and return null, so callers must check the result for null. toJson does not catch.
 */
package com.garvinex.aclient.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON转换，JSON为空或无效时返回null
 */
public class GsonUtils {
    private static final Gson sGson = new Gson();

    public static <T> T jsonToClass(String json, Class<T> cls) {
        try {
            return sGson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * type should describe a List, such as a TypeToken type. Gson returns null for null or empty
     * json, as it does for invalid input.
     */
    public static <T> List<T> jsonToList(String json, Type type) {
        try {
            return sGson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }
}
