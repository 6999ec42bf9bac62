/*
 * Fetches a company's messages. Public mode sends a GET to a URL built from companyId,
 * currentIndex and the mode flag. My-company mode POSTs that same URL with a "subgson" form field
 * built from the stored session account and a JSON-serialized State(8). When my-company mode finds
 * no usable session, no request is made and the view gets onCompanyMsgDataFinished(null) directly.
 * The view is cast to OkHttp's Callback for both network paths.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garvinex.aclient.CompanyMsgDetailActivity;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.presenter.CompanyMsgPresenter;
import com.garvinex.aclient.mvp.view.CompanyMsgView;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

public class CompanyMsgPresenterImpl implements CompanyMsgPresenter {

    private CompanyMsgView mCompanyMsgView;
    private boolean mIsFromMyCompany;
    private BaseActivity mActivity;

    public CompanyMsgPresenterImpl(BaseActivity pActivity,CompanyMsgView msgView,boolean pIsFromMyCompany) {
        mActivity = pActivity;
        mCompanyMsgView = msgView;
        mIsFromMyCompany = pIsFromMyCompany;
    }

    @Override
    public void doGetMsgs(long companyId, int currentIndex) {
        mCompanyMsgView.showProgressDialog();
        // The mode flag feeds URL generation, so one URL serves both the GET and the POST.
        String url = DataUtils.UrlGenUtils.genCompanyMsgUrl(companyId,currentIndex,mIsFromMyCompany);
        System.out.println(mIsFromMyCompany+"nan:"+url);

        if (mIsFromMyCompany) {
            String accountJson = mActivity.getPreferences().getString("session",null);
            if(!TextUtils.isEmpty(accountJson)){
                Account account = new Gson().fromJson(accountJson,Account.class);
                if(account!=null&&account.getSession()!=null){
                    // State(8) is serialized by Gson and passed as the model argument, where the
                    // other company presenters pass an empty string.
                    String modle = new Gson().toJson(new CompanyMsgDetailActivity.State(8));
                    String subgson = DataUtils.genGetMyCompanySubGson(account,modle);
                    if(DebugUtils.isShowDebug(mActivity)){
                        System.out.println("subgson = " + subgson);
                    }
                    RequestBody requestBody= new FormEncodingBuilder().add("subgson", subgson).build();
                    Request request= new Request.Builder().url(url).post(requestBody).build();
                    OkHttpUtils.asyncExecute(request,(Callback) mCompanyMsgView);
                    // Returning here keeps the null-result callback below from also firing after a
                    // request is queued.
                    return;
                }
            }
            // Reached when the session string is empty, parses to null, or lacks a session, so the
            // view must accept a null result.
            mCompanyMsgView.onCompanyMsgDataFinished(null);
        } else {
            if(DebugUtils.isShowDebug(mActivity)){
                System.out.println("url = " + url);
            }
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // The cast throws ClassCastException unless the view implements Callback.
            OkHttpUtils.asyncExecute(request,(Callback) mCompanyMsgView);
        }
    }
}
