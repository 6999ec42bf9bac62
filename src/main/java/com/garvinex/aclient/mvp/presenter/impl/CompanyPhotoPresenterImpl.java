/*
 * Loads one page of a company's photos for a category and hands the raw HTTP result to the view.
 * The view must itself implement the OkHttp Callback, because it is cast to one and receives the
 * response directly. By default a GET to the public photo listing is sent, ten items per page.
 * When the presenter was built for the user's own company and a stored session exists, that
 * request is replaced by a form POST to the manager endpoint, thirty items per page, carrying the
 * account as the subgson field.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.presenter.CompanyPhotoPresenter;
import com.garvinex.aclient.mvp.view.CompanyPhotoView;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

public class CompanyPhotoPresenterImpl implements CompanyPhotoPresenter {
    private  BaseActivity mActivity;
    private CompanyPhotoView mPhotoView;
    /**
     * Fixed at construction; it alone decides whether the manager POST with session data is tried
     * instead of the public GET.
     */
    boolean isFromMyCompany;

    public CompanyPhotoPresenterImpl(BaseActivity activity,CompanyPhotoView photoView,boolean isFromMyCompany) {
        mActivity=activity;
        this.mPhotoView=photoView;
        this.isFromMyCompany=isFromMyCompany;
    }

    @Override
    public void doGetPhoto(long companyId,long cateid, int index) {
        String url = DataUtils.UrlGenUtils.genCompanyPhotoUrl(companyId, index, 10,cateid);
        System.out.println("misl:get photo = " + url);
        mPhotoView.showProgressDialog();
        Request request = new Request.Builder().url(url).build();
        // The GET built above is kept when no session JSON is stored, when it parses to null, or
        // when its session is null, so the public listing is requested in those cases.
        if(isFromMyCompany){
            url=DataUtils.UrlGenUtils.genCompanyPhotoManagerUrl(cateid,index,30);
            String accountJson=mActivity.getPreferences().getString("session",null);
            if(!TextUtils.isEmpty(accountJson)){
                Account account=new Gson().fromJson(accountJson,Account.class);
                if(account!=null&&account.getSession()!=null){
                    String subgson=DataUtils.genGetMyCompanySubGson(account,"");
                    if(DebugUtils.isShowDebug(mActivity))System.out.println("subgson = " + subgson);
                    RequestBody body=new FormEncodingBuilder().add("subgson",subgson).build();
                    request= new Request.Builder().url(url).post(body).build();
                }
            }
        }
        if(DebugUtils.isShowDebug(mActivity))System.out.println("misl:get photo url = " + url);
        OkHttpUtils.asyncExecute(request, (Callback) mPhotoView);
    }
}
