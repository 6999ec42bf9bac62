/*
 * Requests one page of 10 gallery entries for a company, as a GET or, in my-company mode, as a
 * POST to a manager URL. The POST carries a "subgson" form field built from the stored session.
 * The mode is fixed at construction, and the progress dialog is shown before any request is built.
 * The view is cast to OkHttp's Callback and receives the response, so it must implement that
 * interface.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.presenter.CompanyGalleryPresenter;
import com.garvinex.aclient.mvp.view.CompanyGalleryView;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

public class CompanyGalleryPresenterImpl  implements CompanyGalleryPresenter {

    private CompanyGalleryView mCompanyGalleryView;
    /**
     * Chosen once at construction; when true, the session-backed manager POST is attempted on
     * every call.
     */
    private boolean isFromMyCompany;
    private BaseActivity mActivity;

    public CompanyGalleryPresenterImpl(BaseActivity pActivity, CompanyGalleryView companyGalleryView,boolean isFromMyCompany) {
        mCompanyGalleryView = companyGalleryView;
        mActivity=pActivity;
        this.isFromMyCompany = isFromMyCompany;
    }

    @Override
    public void doGetGallery(long companyId, int index) {
        mCompanyGalleryView.showProgressDialog();
        // This GET is built first and is what gets sent whenever my-company mode finds no usable
        // session.
        String url = DataUtils.UrlGenUtils.genCompanyGalleryUrl(companyId, index, 10);
        Request request = new Request.Builder().url(url).build();

        // The request is replaced only when the stored Account parses non-null and has a session;
        // otherwise the GET above stands.
        if (isFromMyCompany) {
            url = DataUtils.UrlGenUtils.genCompanyGalleryManagerUrl(index, 10);
            String accountJson = mActivity.getPreferences().getString("session",null);
            if(!TextUtils.isEmpty(accountJson)){
                Account account = new Gson().fromJson(accountJson,Account.class);
                if(account!=null&&account.getSession()!=null){
                    // The account is passed with an empty model string to build the form payload.
                    String subgson = DataUtils.genGetMyCompanySubGson(account,"");
                    if(DebugUtils.isShowDebug(mActivity)){
                        System.out.println("subgson = " + subgson);
                    }
                    RequestBody requestBody= new FormEncodingBuilder().add("subgson", subgson).build();
                    url = DataUtils.UrlGenUtils.genCompanyGalleryManagerUrl(index, 10);
                    request= new Request.Builder().url(url).post(requestBody).build();
                }
            }
            if(DebugUtils.isShowDebug(mActivity)){
                System.out.println("url = " + url);
            }
        }
        System.out.println("misl:get gallery url = " + url );
        // The cast throws ClassCastException if the view does not implement Callback.
        OkHttpUtils.asyncExecute(request, (Callback) mCompanyGalleryView);
    }
}
