/*
 * Requests the content of one news item by its id as a GET request. The progress dialog is shown
 * first, and the request goes to OkHttpUtils with the view cast to OkHttp's Callback so the view
 * receives the response.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.presenter.NewsContentPresenter;
import com.garvinex.aclient.mvp.view.NewsContentView;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;

public class NewsContentPresenterImpl implements NewsContentPresenter {

    private NewsContentView mNewsContentView;
    private BaseActivity mActivity;

    public NewsContentPresenterImpl(BaseActivity mActivity, NewsContentView newsContentView) {
        mNewsContentView = newsContentView;
        this.mActivity = mActivity;
    }

    @Override
    public void doGetNewsContent(int nid) {
        mNewsContentView.showProgressDialog();
        String newsContentUrl = DataUtils.UrlGenUtils.genNewsContentUrl(nid);
        // The URL is printed only when DebugUtils reports that debug output is enabled for this
        // activity.
        if (DebugUtils.isShowDebug(mActivity)) {
            System.out.println("url = " + newsContentUrl);
        }
        Request request = new Request.Builder()
                .url(newsContentUrl)
                .build();
        OkHttpUtils.asyncExecute(request, (Callback) mNewsContentView);
    }

}
