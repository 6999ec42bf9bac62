/*
 * Requests a company's job postings as a GET or, in my-company mode, a page of 10 through a POST
 * to a manager URL. The POST carries a "subgson" form field built from the stored session. The
 * public URL takes only companyId, so index matters only in manager mode. The progress dialog is
 * shown first, and the view, cast to OkHttp's Callback, receives the result.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.presenter.CompanyJobsPresenter;
import com.garvinex.aclient.mvp.view.CompanyJobsView;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

public class CompanyJobsPresenterImpl implements CompanyJobsPresenter {

    private CompanyJobsView mJobsView;
    private BaseActivity mActivity;
    private boolean isFromMyCompany;

    public CompanyJobsPresenterImpl(BaseActivity pActivity, CompanyJobsView jobsView,boolean isFromMyCompany) {
        mJobsView = jobsView;
        mActivity = pActivity;
        this.isFromMyCompany=isFromMyCompany;
    }

    @Override
    public void doGetJobs(long companyId, int index) {
        mJobsView.showProgressDialog();
        // Built from companyId alone, so index has no effect on the public request.
        String url = DataUtils.UrlGenUtils.genCompanySubJobsUrl(companyId);
        mJobsView.showProgressDialog();
        Request request = new Request.Builder()
                .url(url)
                .build();
        // Manager mode puts index and a page size of 10 into the URL, but swaps the request only
        // when the stored Account parses non-null with a session.
        if (isFromMyCompany) {
            url = DataUtils.UrlGenUtils.genCompanyJobsManagerUrl(index, 10);
            String accountJson = mActivity.getPreferences().getString("session",null);
            if(!TextUtils.isEmpty(accountJson)){
                Account account = new Gson().fromJson(accountJson,Account.class);
                if(account!=null&&account.getSession()!=null){
                    // An empty model string goes into the form payload here.
                    String subgson = DataUtils.genGetMyCompanySubGson(account,"");
                    if(DebugUtils.isShowDebug(mActivity)){
                        System.out.println("subgson = " + subgson);
                    }
                    RequestBody requestBody= new FormEncodingBuilder().add("subgson", subgson).build();
                    url = DataUtils.UrlGenUtils.genCompanyJobsManagerUrl(index, 10);
                    request= new Request.Builder().url(url).post(requestBody).build();
                }
            }
            if(DebugUtils.isShowDebug(mActivity)){
                System.out.println("url = " + url);
            }
        }
        // The view must implement Callback, or this cast throws ClassCastException.
        OkHttpUtils.asyncExecute(request,(Callback) mJobsView);
    }
}
