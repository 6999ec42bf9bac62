/*
 * Turns a news-category request from the view into an asynchronous OkHttp GET. doGetNews builds
 * the list URL from the category's ndi and the page index, shows the view's progress dialog, and
 * hands the request to OkHttpUtils with the view itself as the response callback.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.NewsCateItem;
import com.garvinex.aclient.mvp.presenter.NewsPresenter;
import com.garvinex.aclient.mvp.view.NewsView;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;

public class NewsPresenterImpl implements NewsPresenter {

    private BaseActivity mActivity;
    private NewsView mNewsView;

    public NewsPresenterImpl(BaseActivity activity, NewsView newsView) {
        this.mActivity = activity;
        this.mNewsView = newsView;
    }

    @Override
    public void doGetNews(NewsCateItem cateItem, int currentIndex) {
        String url = DataUtils.UrlGenUtils.genNewsListUrl(cateItem.ndi, currentIndex);
        if (DebugUtils.isShowDebug(mActivity)) {
            System.out.println("url = " + url);
        }
        mNewsView.showProgressDialog();
        Request request = new Request.Builder().url(url).build();
        // The view must also implement OkHttp's Callback, or this cast throws ClassCastException;
        // once it does, the view receives the response or the failure directly.
        OkHttpUtils.asyncExecute(request, (Callback) mNewsView);
    }
}
