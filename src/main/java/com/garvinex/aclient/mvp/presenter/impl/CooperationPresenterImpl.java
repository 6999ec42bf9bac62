/*
 * Loads a page of the homepage company list for a city and passes the raw response to the view,
 * which must implement the OkHttp Callback. The city is the one currently selected in the
 * activity, unless location mode is on and a stored location city parses with a non-empty line.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.CityItem;
import com.garvinex.aclient.mvp.presenter.CooperationPresenter;
import com.garvinex.aclient.mvp.view.CooperationView;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;

public class CooperationPresenterImpl implements CooperationPresenter {
    private CooperationView mCooperationView;
    private BaseActivity mActivity;

    public CooperationPresenterImpl(CooperationView cooperationView, BaseActivity baseActivity) {
        this.mCooperationView = cooperationView;
        this.mActivity = baseActivity;
    }

    /**
     * Starts from the current city's line and replaces it only when every check passes. A missing
     * or empty stored city, or a parsed city without a line, keeps the selected city.
     */
    private String genRequestUrl(int currentIndex) {
        String cityid = mActivity.getCurrentCity().getLine();
        boolean isLocationCity = mActivity.getPreferences().getBoolean("is_location_city", false);
        if (isLocationCity) {
            String cityInfo = mActivity.getPreferences().getString("location_city_info", null);
            if (DebugUtils.isShowDebug(mActivity)) System.out.println("json = " + cityInfo);
            if (!TextUtils.isEmpty(cityInfo)) {
                // Only fields marked with Gson's Expose annotation are read from the stored JSON.
                CityItem cityItem = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(cityInfo, CityItem.class);
                if (cityItem != null && !TextUtils.isEmpty(cityItem.getLine())) {
                    cityid = cityItem.getLine();
                }
            }
        }
        return "http://api.service.example/v2/company.action?act=getlist&type=homepage&pageindex=" + currentIndex + "&cityid=" + cityid + "&pagesize=10";
    }

    @Override
    public void doGetCooperationData(int currentIndex) {
        String url = genRequestUrl(currentIndex);
        if(DebugUtils.isShowDebug(mActivity)) System.out.println("url = " + url);
        Request request = new Request.Builder().url(url).build();
        mCooperationView.showProgressDialog();
        OkHttpUtils.asyncExecute(request, (Callback) mCooperationView);
    }
}
