/*
 * Builds a category-list URL from an optional category id and a city id, then sends it as an
 * asynchronous GET. The city id defaults to the activity's current city and is replaced by a
 * stored location city when the preference flag is set and that city's JSON parses with a
 * non-empty line. The view must implement OkHttp's Callback, because it is cast and receives the
 * response.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.CityItem;
import com.garvinex.aclient.mvp.presenter.CatePresenter;
import com.garvinex.aclient.mvp.view.CateView;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;

public class CatePresenterImpl implements CatePresenter {
    private BaseActivity mBaseActivity;
    private CateView mCateView;

    public CatePresenterImpl(BaseActivity baseActivity, CateView cateView) {

        mBaseActivity = baseActivity;
        mCateView = cateView;
    }

    @Override
    public void doGetCate(String cateId) {
        String url = "http://api.listing.example/v2/cate?act=getlist&type=id&id=";
        // With a null or empty cateId the URL keeps "id=" with no value, so the id parameter goes
        // out empty.
        if(!TextUtils.isEmpty(cateId)){
            url += cateId;
        }
        // getCurrentCity() must not return null here, since its line is the default cityid.
        String cityId = mBaseActivity.getCurrentCity().getLine();

        // Any failed step (flag false, no JSON, null parse, empty line) keeps the current city's
        // id.
        boolean isLocationCity = mBaseActivity.getPreferences().getBoolean("is_location_city", false);
        if(isLocationCity){
            String json = mBaseActivity.getPreferences().getString("location_city_info", null);

            if (DebugUtils.isShowDebug(mBaseActivity)) {
                System.out.println("json = " + json);
            }

            if(!TextUtils.isEmpty(json)){
                // Only CityItem fields marked @Expose are filled, so unannotated fields keep their
                // defaults.
                CityItem locationCityInfo = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create()
                        .fromJson(json, CityItem.class);
                if(locationCityInfo != null && !TextUtils.isEmpty(locationCityInfo.getLine())){
                    cityId = locationCityInfo.getLine();
                }
            }
        }

        // Values are appended unencoded; for example, cateId "12" and city "3" give
        // "...id=12&cityid=3".
        url += "&cityid=" + cityId;

        if(DebugUtils.isShowDebug(mBaseActivity)){
            System.out.println("url = " + url);
        }
        Request request = new Request.Builder().
                url(url)
                .build();
        OkHttpUtils.asyncExecute(request, (Callback) mCateView);
    }
}
