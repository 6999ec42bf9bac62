/*
 * Loads city lists and keeps the user's current city. Lists come from the bundled asset JSON or
 * from a given JSON string, parsed by Gson using only @Expose fields, and the bundled list gets a
 * "locating" entry prepended. In Realm the current city is the CityItem flagged current:
 * saveSelectedCity clears every existing flag first, then marks the chosen item and removes cached
 * weather from preferences. genDefaultCity supplies a fallback, either from stored location JSON
 * or from fixed Shanghai values.
 */
package com.garvinex.aclient.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.CityItem;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.util.List;

public class CityUtils {

    /**
     * Returns null when the asset text is empty, parses to null, or holds no cities.
     */
    public static List<CityItem> getProvinceCityList(Context context) {
        List<CityItem> listModel = null;
        String cityListJson = AssetUtils.getProvinceCityJson(context);
        if (!TextUtils.isEmpty(cityListJson)) {
            Type listcity = new TypeToken<List<CityItem>>() {
            }.getType();
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
            listModel = gson.fromJson(cityListJson, listcity);
            if (listModel != null) {
                CityItem cityItem = genLocationCity();
                // Index 0 is always the locating entry, so real cities start at index 1.
                listModel.add(0, cityItem);
                System.out.println("总共城市列表个数 = " + listModel.size());
                // A size of 1 means the asset list was empty and only the locating entry remains,
                // so "[]" gives null rather than a one-item list.
                if (listModel.size() == 1) {
                    listModel = null;
                }
            }
        }
        return listModel;
    }

    /**
     * 获取下级城市列表url
     *
     * @param parentId 上级城市id
     * @return
     */
    public static String genGetCityListUrl(String parentId) {
        // parentId is appended without encoding, so a null id puts the text "null" into the query.
        return "http://api.cityservice.example/v2/city.action?act=get_city&project=gdyp&id=" + parentId;
    }

    /**
     * 获取城市列表 通过json
     *
     * @param json
     * @return
     */
    public static List<CityItem> getCityList(String json) {
        // Unlike getProvinceCityList, no locating entry is added and an empty list stays empty;
        // the result is null only for empty input or a JSON null.
        List<CityItem> listModel = null;
        if (!TextUtils.isEmpty(json)) {
            Type listcity = new TypeToken<List<CityItem>>() {
            }.getType();
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
            listModel = gson.fromJson(json, listcity);
            if (listModel != null) {
                System.out.println("总共城市列表个数 = " + listModel.size());
            }
        }
        return listModel;
    }

    /**
     * 生成"正在定位..."city元素
     *
     * @return
     */
    private static CityItem genLocationCity() {
        // The locating entry uses LOCATION_ID, the same id that saveSelectedCity(activity,
        // cityItem) gives a located city.
        String detailLocationTxt = "正在定位……";
        CityItem cityItem = new CityItem();
        cityItem.setKey("定位");
        cityItem.setParentline(CityItem.DEFAULT_PARENTLINE);
        cityItem.setId(CityItem.LOCATION_ID);
        cityItem.setName(detailLocationTxt);
        return cityItem;
    }

    public static CityItem genDefaultCity(BaseActivity activity) {
        // Stored location JSON is used when the flag is set. If the flag is set but the JSON is
        // missing or empty, a blank CityItem is returned with only the current flag on it.
        boolean isLoactionCityInfo = activity.getPreferences().getBoolean("is_location_city", false);
        CityItem cityItem = new CityItem();
        if (isLoactionCityInfo) {
            String locationcityInfo = activity.getPreferences()
                    .getString("location_city_info", null);
            System.out.println("json = " + locationcityInfo);
            if (!TextUtils.isEmpty(locationcityInfo)) {
                Gson gson = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create();
                cityItem = gson.fromJson(locationcityInfo, CityItem.class);
            }
        } else {
            // This fallback applies when no location is stored; its key matches the locating
            // entry's key.
            cityItem.setId(10867);
            cityItem.setName("上海市");
            cityItem.setSpell("S");
            cityItem.setDepth(0);
            cityItem.setParentid(10000);
            cityItem.setShortname("上海");
            cityItem.setTellength(0);
            cityItem.setKey("定位");
            cityItem.setLine("990100");
            cityItem.setSub_city(0);
            cityItem.setParentline(CityItem.DEFAULT_PARENTLINE);
        }
        // Both branches return an object outside Realm marked current; nothing is written to Realm
        // here.
        cityItem.setIsCurrentCity(true);
        return cityItem;
    }

    /**
     * Unsets the current flag on stored CityItems that have it, so an earlier choice does not stay
     * marked alongside the new one.
     */
    private static void clearCurrentCityFlag(BaseActivity activity) {
        CityItem cityItem;
        Realm mRealm = Realm.getInstance(activity);
        RealmQuery<CityItem> query = mRealm.where(CityItem.class)
                .equalTo(CityItem.FIELD_IS_CURRENT_CITY, true);
        if (query != null) {
            RealmResults<CityItem> currentCityResults = query.findAll();
            for (int i = 0; i < currentCityResults.size(); i++) {
                cityItem = currentCityResults.get(i);
                // Each change gets its own transaction, since Realm objects may only be modified
                // inside one.
                mRealm.beginTransaction();
                cityItem.setIsCurrentCity(false);
                mRealm.commitTransaction();
            }
        }
    }

    /**
     * Same as the three-argument form with no name override.
     */
    public static CityItem saveSelectedCity(BaseActivity activity, int cityId) {
        return saveSelectedCity(activity, cityId, null);
    }

    /**
     * 保存并返回 当前选中的城市
     *
     * @param activity
     * @param cityId
     * @return
     */
    public static CityItem saveSelectedCity(BaseActivity activity, int cityId, String locationCityName) {
        // Flags are cleared before the lookup, so the previous city is unmarked whether or not
        // cityId is found.
        clearCurrentCityFlag(activity);

        CityItem cityItem;
        Realm mRealm = Realm.getInstance(activity);
        RealmQuery<CityItem> query = mRealm.where(CityItem.class)
                .equalTo(CityItem.FIELD_ID, cityId);
        // A stored item with the id is reused; otherwise genDefaultCity provides the stored
        // location or the fixed default.
        if (query != null && !query.findAll().isEmpty()) {
            cityItem = query.findAll().first();
        } else {
            cityItem = CityUtils.genDefaultCity(activity);
        }
        mRealm.beginTransaction();
        // A non-empty locationCityName replaces the name inside the same transaction that sets the
        // flag.
        if (!TextUtils.isEmpty(locationCityName)) {
            cityItem.setName(locationCityName);
        }
        cityItem.setIsCurrentCity(true);
        mRealm.commitTransaction();
        System.out.println("选择的城市  = " + cityItem.getName() + " " + cityItem.getLine() + " " + cityItem.getParentline() + " "
                + cityItem.getKey());

        // 清除天气 数据
        activity.getPreferences().edit().remove("weather_json").commit();
        return cityItem;
    }

    /**
     * Stores a city built outside Realm, such as a located one, under LOCATION_ID.
     */
    public static CityItem saveSelectedCity(BaseActivity activity, CityItem cityItem) {
        clearCurrentCityFlag(activity);

        CityItem item = cityItem;
        // item and cityItem are the same reference, so the caller's object also gets LOCATION_ID.
        item.setId(CityItem.LOCATION_ID);
        Realm mRealm = Realm.getInstance(activity);
        mRealm.beginTransaction();
        // copyToRealm returns the managed copy, and reassigning item makes the flag change below
        // persist to that copy.
        item = mRealm.copyToRealm(item);
        item.setIsCurrentCity(true);
        mRealm.commitTransaction();
        System.out.println("选择的城市  = " + item.getName() + " " + item.getLine() + " " + item.getParentline() + " "
                + item.getKey());

        // 清除天气 数据
        activity.getPreferences().edit().remove("weather_json").commit();

        // Returns the managed copy, not the argument, which stays unmarked.
        return item;
    }

}
