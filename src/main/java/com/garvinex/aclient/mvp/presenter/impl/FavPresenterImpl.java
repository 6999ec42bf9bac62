/*
 * Loads the signed-in user's favourites ten at a time with a form POST carrying the stored account
 * as the subgson field. The view is cast to an OkHttp Callback and receives the raw response.
 * Without stored session JSON no request is sent and the progress dialog is closed at once.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.presenter.FavPresenter;
import com.garvinex.aclient.mvp.view.FavView;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

public class FavPresenterImpl implements FavPresenter {
    private FavView mFavView;
    private BaseActivity mActivity;

    public FavPresenterImpl(BaseActivity baseActivity, FavView mFavView) {
        this.mFavView = mFavView;
        this.mActivity=baseActivity;
    }

    @Override
    public void doGetFav(int pagefirst) {
        mFavView.showProgressDialog();
        String url = DataUtils.UrlGenUtils.genGetFAVManagerUrl(pagefirst, 10);
        // There is no GET fallback here; a request is built only when the stored account parses
        // and has a session.
        Request request=null;
        String accountJson=mActivity.getPreferences().getString("session",null);
        if(!TextUtils.isEmpty(accountJson)){
            Account account=new Gson().fromJson(accountJson,Account.class);
            if(account!=null&&account.getSession()!=null){
                String subgson=DataUtils.genGetMyCompanySubGson(account,"");
                if(DebugUtils.isShowDebug(mActivity))System.out.println("subgson = " + subgson);
                RequestBody body=new FormEncodingBuilder().add("subgson",subgson).build();
                request =  new Request.Builder().url(url).post(body).build();
            }
            if(DebugUtils.isShowDebug(mActivity)) System.out.println("url = " + url);
            OkHttpUtils.asyncExecute(request, (Callback) mFavView);
        }else {
            // Closes the dialog opened at the start, because no callback will arrive to close it.
            mFavView.hideProgressDialog();
        }
    }
}
