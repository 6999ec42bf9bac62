/*
 * insertCity shows progress, then takes one of two paths. With no parent it writes the bundled
 * list at once on the caller's thread. With a parent it fetches that parent's children
 * asynchronously. Both paths end with onInsertSuccess when no network error occurs. saveCityItems
 * writes all rows in a single Realm transaction.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.CityItem;
import com.garvinex.aclient.mvp.presenter.CityPresenter;
import com.garvinex.aclient.mvp.view.CityView;
import com.garvinex.aclient.util.CityUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.realm.Realm;

import java.io.IOException;
import java.util.List;

/**
 * Fills the Realm city rows of one level: the top level from the bundled province list, a sub
 * level from the city service. The stored rows carry the parent's line as parentline, which is
 * what CityFragment queries.
 */
public class CityPresenterImpl implements CityPresenter {
    private BaseActivity mActivity;
    private CityView mCityView;
    /**
     * Null selects the top level. Otherwise its line chooses both the request URL and the
     * parentline written to each row.
     */
    private CityItem mParentCity;

    public CityPresenterImpl(BaseActivity activity, CityView cityView, CityItem parentCity) {
        mActivity = activity;
        mCityView = cityView;
        mParentCity = parentCity;
    }

    @Override
    public void insertCity() {
        // The failure path hides the progress here, while the success paths only call
        // onInsertSuccess.
        mCityView.showProgressDialog();
        if (mParentCity == null) {
            // Synchronous: the rows are committed before onInsertSuccess runs.
            saveCityItems(CityUtils.getProvinceCityList(mActivity), CityItem.DEFAULT_PARENTLINE);
            mCityView.onInsertSuccess();
            return;
        }
        // Kept in a final local so the callback writes the same parentline the URL was built from.
        final String parentLine = mParentCity.getLine();
        Request request = new Request.Builder().url(CityUtils.genGetCityListUrl(parentLine)).build();
        OkHttpUtils.asyncExecute(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network error hides the progress and shows a toast without calling
                // onInsertSuccess, so the view gets no completion signal.
                mCityView.hideProgressDialog();
                mActivity.showToast("获取城市列表失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-2xx response writes nothing but still reaches onInsertSuccess below.
                if (response.isSuccessful()) {
                    saveCityItems(CityUtils.getCityList(response.body().string()), parentLine);
                }
                // Runs on the OkHttp callback thread, not the UI thread.
                mCityView.onInsertSuccess();
            }
        });
    }

    /**
     * Copies each parsed item into a new Realm-managed row. A null list returns before Realm is
     * opened. Each call only adds rows, so saving the same list twice stores it twice.
     */
    private void saveCityItems(List<CityItem> cityItems, String parentLine) {
        if (cityItems == null) {
            return;
        }
        Realm realm = Realm.getInstance(mActivity);
        // All rows are written inside one transaction, and the commit makes them visible together.
        realm.beginTransaction();
        for (CityItem item : cityItems) {
            CityItem city = realm.createObject(CityItem.class);
            city.setId(item.getId());
            city.setKey(item.getKey());
            city.setName(item.getName());
            city.setShortname(item.getShortname());
            city.setParentid(item.getParentid());
            city.setParentnames(item.getParentnames());
            city.setDepth(item.getDepth());
            city.setSpell(item.getSpell());
            city.setLine(item.getLine());
            city.setSub_city(item.getSub_city());
            // The row's parentline always comes from the argument, not from the item, for example
            // children fetched for a parent with line L are stored with parentline L.
            city.setParentline(parentLine);
            city.setTellength(item.getTellength());
            city.setChildnum(item.getChildnum());
        }
        realm.commitTransaction();
    }
}
