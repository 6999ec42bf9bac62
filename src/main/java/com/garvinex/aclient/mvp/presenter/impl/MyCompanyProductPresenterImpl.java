/*
 * Fetches one page of a company's products, either publicly by company id or, for the signed-in
 * user's own company, through the manager endpoint with the stored session. The request goes
 * through OkHttpUtils with the view cast to OkHttp's Callback, and the view receives the reply.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.presenter.MyCompanyProductPresenter;
import com.garvinex.aclient.mvp.view.CompanyProductView;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

public class MyCompanyProductPresenterImpl implements MyCompanyProductPresenter {

    private CompanyProductView mProductView;
    private BaseActivity mActivity;

    public MyCompanyProductPresenterImpl(BaseActivity mActivity, CompanyProductView productView) {
        mProductView = productView;
        this.mActivity = mActivity;
    }

    @Override
    public void doGetProduct(long companyId, int pagefirst, boolean isFromMyCompany) {
        mProductView.showProgressDialog();
        // The public URL takes a 1-based page number derived from the offset: pagefirst 0 gives
        // page 1 and pagefirst 20 gives page 3, with 10 items per page.
        String productListUrl = DataUtils.UrlGenUtils.genCompanyProductUrl(companyId, pagefirst / 10 + 1, 10);
        Request request = new Request.Builder()
                .url(productListUrl)
                .build();
        // The own-company path sends the raw offset instead of a page number and posts the session
        // as subgson. Without a stored session that holds a session token, the public GET request
        // built above is sent unchanged.
        if (isFromMyCompany) {
            productListUrl = DataUtils.UrlGenUtils.genCompanyProductManagerUrl(pagefirst, 10);
            String accountJson = mActivity.getPreferences().getString("session", null);
            if (!TextUtils.isEmpty(accountJson)) {
                Account account = new Gson().fromJson(accountJson, Account.class);
                if (account != null && account.getSession() != null) {
                    String productListSubGson = DataUtils.genGetMyCompanySubGson(account, "");
                    if (DebugUtils.isShowDebug(mActivity)) {
                        System.out.println("subgson = " + productListSubGson);
                    }
                    RequestBody productListBody = new FormEncodingBuilder()
                            .add("subgson", productListSubGson)
                            .build();
                    request = new Request.Builder()
                            .url(productListUrl)
                            .post(productListBody)
                            .build();
                }
            }
        }
        if (DebugUtils.isShowDebug(mActivity)) {
            System.out.println("url = " + productListUrl);
        }
        OkHttpUtils.asyncExecute(request, (Callback) mProductView);
    }

}
