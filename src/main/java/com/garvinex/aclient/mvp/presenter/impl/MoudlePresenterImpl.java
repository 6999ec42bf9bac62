/*
 * Loads a page of module search results as a GET request, either by keyword or by category, for
 * the located city or the user's chosen city. genRequestUrl picks the city line and assembles the
 * query. doGetModuleData then shows the progress dialog and hands the request to OkHttpUtils with
 * the view cast to OkHttp's Callback.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.CityItem;
import com.garvinex.aclient.mvp.presenter.ModulePresenter;
import com.garvinex.aclient.mvp.view.ModuleView;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;

public class MoudlePresenterImpl implements ModulePresenter {

    private ModuleView mMoudleView;
    private BaseActivity mActivity;

    public MoudlePresenterImpl(ModuleView moduleView, BaseActivity mActivity) {
        mMoudleView = moduleView;
        this.mActivity = mActivity;
    }

    @Override
    public void doGetModuleData(int pageIndex, String cateId, String keyword) {
        String urlModuleData = genRequestUrl(pageIndex, cateId, keyword);
        if (DebugUtils.isShowDebug(mActivity)) {
            System.out.println("url = " + urlModuleData);
        }
        Request request = new Request.Builder()
                .url(urlModuleData)
                .build();
        // The dialog appears only after the URL has been built from the preferences.
        mMoudleView.showProgressDialog();
        OkHttpUtils.asyncExecute(request, (Callback) mMoudleView);
    }

    private String genRequestUrl(int pageIndex, String cateId, String keyword) {
        // The activity's current city is the default. A stored located city overrides it only when
        // the "is_location_city" flag is true and the saved JSON yields a non-empty line.
        String cityLine = mActivity.getCurrentCity().getLine();
        if (mActivity.getPreferences().getBoolean("is_location_city", false)) {
            String locationCity = mActivity.getPreferences().getString("location_city_info", null);
            System.out.println("json = " + locationCity);
            if (!TextUtils.isEmpty(locationCity)) {
                // Only fields marked with @Expose are read from the saved city JSON.
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                CityItem mCityItem = gson.fromJson(locationCity, CityItem.class);
                if (mCityItem != null && !TextUtils.isEmpty(mCityItem.getLine())) {
                    cityLine = mCityItem.getLine();
                }
            }

        }
        String url = null;
        // A non-empty cateId wins and the keyword is ignored. For example, pageIndex 2 and cateId
        // "5" give a query with pagesize=10, cateid=5, pageindex=2 and the chosen city line.
        if (TextUtils.isEmpty(cateId)) {
            url = "http://api.directory.example/v2/search.action?pagesize=10&keyword="+keyword+"&pageindex="+pageIndex+"&cityid="+cityLine;
        } else {
            url = "http://api.directory.example/v2/search.action?pagesize=10&cateid="+cateId+"&pageindex="+pageIndex+"&cityid="+cityLine;
        }
        return url;
    }

}
