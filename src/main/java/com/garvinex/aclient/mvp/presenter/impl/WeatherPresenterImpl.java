/*
 * Fetches weather for one city. The constructor builds a GET request once from the city id through
 * WeatherUtils and keeps it in mRequest; every doGetWeather call shows the view's progress dialog
 * and sends that same request with the view as the OkHttp Callback. When the "is_location_city"
 * preference is set, the constructor also reads the stored location-city JSON and parses it into a
 * CityItem.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.CityItem;
import com.garvinex.aclient.mvp.presenter.WeatherPresenter;
import com.garvinex.aclient.mvp.view.WeatherView;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.garvinex.aclient.util.WeatherUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;

public class WeatherPresenterImpl implements WeatherPresenter {

    private WeatherView mWeatherView;
    private BaseActivity mActivity;
    private Request mRequest;

    public WeatherPresenterImpl(BaseActivity baseActivity, WeatherView weatherView, String cityId) {
        mWeatherView = weatherView;
        mActivity = baseActivity;
        if (mActivity.getPreferences().getBoolean("is_location_city", false)) {
            String json = mActivity.getPreferences().getString("location_city_info", null);
            if (DebugUtils.isShowDebug(mActivity)) {
                System.out.println("json = " + json);
            }
            if (!TextUtils.isEmpty(json)) {
                // This Gson fills only fields marked @Expose, so all other CityItem fields keep
                // their defaults.
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                CityItem locationCityInfo = gson.fromJson(json, CityItem.class);
                if (locationCityInfo != null && !TextUtils.isEmpty(locationCityInfo.getLine())) {
                }
            }
        }
        String url = WeatherUtils.getWeatherUrl(cityId);
        if (DebugUtils.isShowDebug(mActivity)) {
            System.out.println("weatherUrl = " + url);
        }
        // Because the request is fixed here, showing a different city needs a new presenter.
        mRequest = new Request.Builder().url(url).build();
    }

    @Override
    public void doGetWeather() {
        mWeatherView.showProgressDialog();
        OkHttpUtils.asyncExecute(mRequest, (Callback) mWeatherView);
    }
}
