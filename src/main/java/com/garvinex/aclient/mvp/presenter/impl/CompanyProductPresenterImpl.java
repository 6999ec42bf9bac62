/*
 * Loads a page of a company's products and hands the raw HTTP result to the view, which is cast to
 * an OkHttp Callback and handles parsing itself. The public listing is fetched with a GET. When
 * the presenter serves the user's own company and a stored session exists, the request becomes a
 * form POST to the manager endpoint carrying the account as the subgson field.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.presenter.CompanyProductPresenter;
import com.garvinex.aclient.mvp.view.CompanyProductView;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

public class CompanyProductPresenterImpl implements CompanyProductPresenter{
    private CompanyProductView mProductView;
    private boolean mIsFromMyCompany;
    private BaseActivity mActivity;
    public CompanyProductPresenterImpl(BaseActivity baseActivity,CompanyProductView productView,boolean isFromMyCompany){
        mProductView=productView;
        mIsFromMyCompany=isFromMyCompany;
        mActivity=baseActivity;
    }
    /**
     * Short form with a page size of 10; it sends the same request as the three-argument overload
     * called with size 10.
     */
    @Override
    public void doGetProduct(long companyId, int currentIndex) {
        doHttpPost(companyId,currentIndex,10);
    }
    @Override
    public void doGetProduct(long companyId, int pageIndex, int size) {
        doHttpPost(companyId,pageIndex,size);
    }
    /**
     * The progress dialog is shown before any URL is built, so the view must close it in its
     * callback.
     */
    private void doHttpPost(long companyId,int index,int size){
        mProductView.showProgressDialog();
        String url = DataUtils.UrlGenUtils.genCompanyProductUrl(companyId, index, size);
        Request request=new Request.Builder().url(url).build();
        if(mIsFromMyCompany){
            // The manager URL takes only paging values, with no company id. If the session checks
            // below fail, the public GET built above is still sent.
            url = DataUtils.UrlGenUtils.genCompanyProductManagerUrl(index, size);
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
        if(DebugUtils.isShowDebug(mActivity))System.out.println("url = " + url);
        OkHttpUtils.asyncExecute(request, (Callback) mProductView);
    }

}
