/*
 * Fetches the hot search list with a plain GET request. doGetHotSearch shows the progress dialog,
 * builds the URL through DataUtils and passes the request to OkHttpUtils with the view cast to
 * OkHttp's Callback, so both the reply and closing the dialog are left to the view.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.presenter.HotSearchPresenter;
import com.garvinex.aclient.mvp.view.HotSearchView;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;

public class HotSearchPresenterImpl implements HotSearchPresenter {

    private BaseActivity mActivity;
    private HotSearchView mHotSearchView;

    public HotSearchPresenterImpl(BaseActivity mActivity, HotSearchView hotSearchView) {
        mHotSearchView = hotSearchView;
        this.mActivity = mActivity;
    }

    @Override
    public void doGetHotSearch() {
        mHotSearchView.showProgressDialog();
        String urlHotSearch = DataUtils.UrlGenUtils.genHotSearchUrl();
        // The URL is printed only when debug output is enabled for the activity.
        if (DebugUtils.isShowDebug(mActivity)) {
            System.out.println("url = " + urlHotSearch);
        }
        Request request = new Request.Builder()
                .url(urlHotSearch)
                .build();
        OkHttpUtils.asyncExecute(request, (Callback) mHotSearchView);
    }

}
