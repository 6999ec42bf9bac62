/*
 * Requests a company's news as a GET by companyId and currentIndex. In my-company mode it instead
 * POSTs to a manager URL with an offset and a page size of 10, carrying a "subgson" field built
 * from the stored session. If that session is unusable, the public GET is sent instead. The view,
 * cast to OkHttp's Callback, receives the response after the progress dialog is shown.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.presenter.CompanyNewsPresenter;
import com.garvinex.aclient.mvp.view.CompanyNewsView;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

public class CompanyNewsPresenterImpl implements CompanyNewsPresenter {

    private CompanyNewsView mNewsView;
    private boolean mIsFromMyCompany;
    private BaseActivity mBaseActivity;

    public CompanyNewsPresenterImpl(BaseActivity baseActivity,CompanyNewsView newsView,boolean isFromMyCompany) {
        mNewsView = newsView;
        mIsFromMyCompany = isFromMyCompany;

        mBaseActivity = baseActivity;
    }

    @Override
    public void doGetNews(long companyId, int currentIndex) {
        String url = DataUtils.UrlGenUtils.genCompanyNewsUrl(companyId,currentIndex);
        mNewsView.showProgressDialog();
        Request request = new Request.Builder()
                .url(url)
                .build();

        if(mIsFromMyCompany){
            // currentIndex is treated as a 1-based page and turned into an offset: page 1 gives 0,
            // page 3 gives 20, and 0 would give -10.
            url = DataUtils.UrlGenUtils.genCompanyNewsNanagerUrl(companyId,(currentIndex-1)*10,10);

            String accountJson = mBaseActivity.getPreferences().getString("session",null);
            if(!TextUtils.isEmpty(accountJson)){
                Account account = new Gson().fromJson(accountJson,Account.class);
                // The request is replaced only when the stored Account parses non-null and holds a
                // session.
                if(account!=null&&account.getSession()!=null){
                    String subgson = DataUtils.genGetMyCompanySubGson(account,"");
                    if(DebugUtils.isShowDebug(mBaseActivity)){
                        System.out.println("subgson = " + subgson);
                    }
                    RequestBody requestBody= new FormEncodingBuilder().add("subgson", subgson).build();
                    request= new Request.Builder().url(url).post(requestBody).build();
                }
            }
        }

        if(DebugUtils.isShowDebug(mBaseActivity)){
            System.out.println("url = " + url);
        }
        // The view must implement Callback, or this cast throws ClassCastException.
        OkHttpUtils.asyncExecute(request,(Callback) mNewsView);
    }
}
