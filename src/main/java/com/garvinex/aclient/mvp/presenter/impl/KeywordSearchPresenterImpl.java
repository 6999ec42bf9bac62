/*
 * Runs a paged keyword search, optionally narrowed by city and category, as a GET request whose
 * response goes straight to the view through OkHttp's Callback interface. The progress dialog is
 * shown first, and the view handles the reply.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.ModuleCateItem;
import com.garvinex.aclient.mvp.model.ModuleCityItem;
import com.garvinex.aclient.mvp.presenter.KeywordSearchPresenter;
import com.garvinex.aclient.mvp.view.KeywordSearchView;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;

public class KeywordSearchPresenterImpl implements KeywordSearchPresenter {

    private BaseActivity mActivity;
    private KeywordSearchView keywordSearchView;

    public KeywordSearchPresenterImpl(KeywordSearchView keywordSearchView, BaseActivity mActivity) {
        this.mActivity = mActivity;
        this.keywordSearchView = keywordSearchView;
    }

    @Override
    public void doGetKeywordSearch(int pageIndex, String keyword, ModuleCityItem cityItem, ModuleCateItem cateItem) {
        keywordSearchView.showProgressDialog();
        // Both filters stay null when not chosen, so the URL builder receives null for each
        // missing filter.
        String cityLine = null;
        String cateId = null;
        if (cityItem != null) {
            // Concatenating with an empty string turns the field into text; for example, a value
            // of 21 becomes "21".
            cityLine = cityItem.cityline + "";
        }
        if (cateItem != null) {
            cateId = cateItem.cateid + "";
        }
        String urlKeySearch = DataUtils.UrlGenUtils.genKeySearchUrl(keyword, pageIndex, cityLine, cateId);
        if (DebugUtils.isShowDebug(mActivity)) {
            System.out.println("url = " + urlKeySearch);
        }
        Request request = new Request.Builder()
                .url(urlKeySearch)
                .build();
        // The view must implement OkHttp's Callback for this cast to succeed.
        OkHttpUtils.asyncExecute(request, (Callback) keywordSearchView);
    }

}
