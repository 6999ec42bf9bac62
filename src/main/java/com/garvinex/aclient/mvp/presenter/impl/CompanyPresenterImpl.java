/*
 * Fetches everything a company detail screen shows and reports each result to the view through its
 * own callback method. Each call builds a URL, sends it asynchronously and parses the JSON with
 * DataUtils before calling the matching view method. doGetCompanyItem shows the progress dialog
 * and starts three requests at once: the company model, its counters and a popularity hit. Only
 * the company-model callbacks close that dialog. The sub-list fetchers (news, photos, messages,
 * jobs) stay silent on failure. The product and statistic fetchers pass null to the view on an IO
 * failure.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import android.text.TextUtils;

import com.garvinex.aclient.Application;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.CompanyDetailItem;
import com.garvinex.aclient.mvp.model.CompanyItem;
import com.garvinex.aclient.mvp.model.CompanyProductItem;
import com.garvinex.aclient.mvp.model.StatisticItem;
import com.garvinex.aclient.mvp.presenter.CompanyPresenter;
import com.garvinex.aclient.mvp.view.CompanyView;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class CompanyPresenterImpl implements CompanyPresenter {
    private BaseActivity mActivity;
    private CompanyView mCompanyView;
    /**
     * Holds whichever of the popularity or statistic requests was built last, since doAddRenQi and
     * getCompanyStatistic both assign it.
     */
    private Request mStatisticRequest;
    /**
     * Shared by the three-item product preview and the paged product list, so it keeps the most
     * recent of the two.
     */
    private Request mProductRequest;

    public CompanyPresenterImpl(BaseActivity activity, CompanyView companyView) {
        this.mCompanyView = companyView;
        this.mActivity = activity;
    }

    @Override
    public void doGetCompanyItem(long companyId) {
        // The dialog opened here is closed only in getCompany's callbacks; the statistic and
        // popularity replies do not touch it.
        mCompanyView.showProgressDialog();
        getCompany(companyId);
        doGetCompanyStatistic(companyId);
        doAddRenQi(companyId);
    }

    /**
     * Sends a GET to the flow service tagged for Android with the company id. The reply body is
     * only printed in debug mode and never reaches the view.
     */
    public void doAddRenQi(long companyId) {
        String url = "http://flow.service.example/flow?act=site&en=n&se=android&companyId=" + companyId;
        if(DebugUtils.isShowDebug(mActivity)) System.out.println("url = " + url);
        mStatisticRequest = new Request.Builder().url(url).build();
        OkHttpUtils.asyncExecute(mStatisticRequest, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read only to log it; a failure or a non-success status is ignored.
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if(DebugUtils.isShowDebug(mActivity)) System.out.println("人气加1  json = " + json);
                }
            }
        });
    }

    @Override
    public void doGetCompanyStatistic(long companyId) {
        getCompanyStatistic(companyId);
    }

    @Override
    public void doGetCompanyProduct(long companyId) {
        getCompanyProduct(companyId);
    }

    @Override
    public void doGetCompanySubProduct(long companyId, int currentIndex, int size) {
        getCompanySubProduct(companyId, currentIndex, size);
    }

    @Override
    public void doGetSubPhotos(long companyId, int currentIndex, int size) {
        getSubPhotos(companyId, currentIndex, size);
    }
    @Override
    public void doGetSubNews(long companyId, int currentIndex, int size){
        getSubNews(companyId,currentIndex,size);
    }
    @Override
    public void doGetSubMessage(long companyId, int currentIndex, int size){
        getSubMessage(companyId,currentIndex,size);
    }

    @Override
    public void doGetSubJobs(long companyId, int currentIndex, int size) {
        getSubJobs(companyId,currentIndex,size);
    }

    /**
     * Requests one page of company news and passes the parsed list to onCompanySubNewsFinished.
     */
    private void getSubNews(long companyId, int currentIndex, int size) {
        String url = DataUtils.UrlGenUtils.genCompanyNewsUrl(companyId, currentIndex, size);
        Request request = new Request.Builder().url(url).build();
        OkHttpUtils.asyncExecute(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    // Delivery needs a success status, a non-empty body and a non-null view;
                    // otherwise nothing is reported, and onFailure is empty too.
                    if (!TextUtils.isEmpty(json)&&mCompanyView!=null) {
                        mCompanyView.onCompanySubNewsFinished(DataUtils.getCompanyNewsItems(json));
                    }
                }
            }
        });
    }

    /**
     * Same flow as getSubNews, but for the company's photo page, parsed by getCompanyPhotoItems
     * and sent to onCompanySubPhotoFinished.
     */
    private void getSubPhotos(long companyId, int currentIndex, int size) {
        String url = DataUtils.UrlGenUtils.genCompanySubPhotoUrl(companyId, currentIndex, size);
        Request request = new Request.Builder().url(url).build();
        OkHttpUtils.asyncExecute(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (!TextUtils.isEmpty(json)&&mCompanyView!=null) {
                        mCompanyView.onCompanySubPhotoFinished(DataUtils.getCompanyPhotoItems(json));
                    }
                }
            }
        });
    }

    /**
     * Same flow for the company's message page. The URL and the returned JSON are always printed
     * to standard out, not only in debug mode.
     */
    private void getSubMessage(long companyId, int currentIndex, int size){
        String url=DataUtils.UrlGenUtils.genCompanyMsgUrl(companyId,currentIndex,size);
        Request request=new Request.Builder().url(url).build();
        System.out.println("misl:sub message url = " + url);
        OkHttpUtils.asyncExecute(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if(response.isSuccessful()){
                    String json=response.body().string();
                    if(!TextUtils.isEmpty(json)&&mCompanyView!=null){
                        System.out.println("misl: sub message json = " + json);
                        mCompanyView.onCompanySubMessageFinished(DataUtils.getCompanyMsgItems(json));
                    }
                }
            }
        });
    }

    /**
     * Builds the jobs URL from the company id alone, then delivers the parsed jobs item under the
     * same success, non-empty and non-null-view checks as the other sub-lists.
     */
    private void getSubJobs(long companyId,int currentIndex,int size) {
        String url=DataUtils.UrlGenUtils.genCompanySubJobsUrl(companyId);
        Request request=new Request.Builder().url(url).build();
        System.out.println("misl: get sub jobs="+url);
        OkHttpUtils.asyncExecute(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if(response.isSuccessful()){
                    String json=response.body().string();
                    System.out.println("misl: get sub jobs value = " + json);
                    if(!TextUtils.isEmpty(json)&&mCompanyView!=null){
                        mCompanyView.onCompanySubJobsFinished(DataUtils.getCompanyJobsItem(json));
                    }
                }
            }
        });
    }

    /**
     * Requests the company model. For example, with id 42 and a signed-in account whose uaid is 7,
     * the query ends with id=42&userid=7&usertype=1; without an account it ends at id=42.
     */
    private void getCompany(long companyId) {
        String url = "http://api.service.example/v2/company?act=getmodel&type=company&id=" + companyId;
        Account account = Application.getAccount();
        if (account != null) {
            url += "&userid=" + account.getUaid() + "&usertype=1";
        }
        if(DebugUtils.isShowDebug(mActivity)) System.out.println("url = " + url);
        Request request = new Request.Builder().url(url).build();
        OkHttpUtils.asyncExecute(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On an IO failure the view gets null, so it can tell a failed load apart from a
                // pending one.
                mCompanyView.hideProgressDialog();
                mCompanyView.onCompanyFinished(null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The dialog is closed before the status check. A non-success status therefore
                // hides it without calling onCompanyFinished.
                mCompanyView.hideProgressDialog();
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if(DebugUtils.isShowDebug(mActivity))System.out.println("company json = " + json);
                    CompanyItem companyItem = DataUtils.getCompanyItem(json);
                    // The parsed item is passed on as returned by DataUtils.getCompanyItem, which
                    // may include null.
                    mCompanyView.onCompanyFinished(companyItem);
                }
            }
        });
    }

    /**
     * Fetches the company's counters through the getcount action. It is called both by
     * doGetCompanyItem and directly by doGetCompanyStatistic.
     */
    private void getCompanyStatistic(long companyId) {
        String url = "http://api.service.example/v2/company.action?act=getcount&type=company&id=" + companyId;
        if(DebugUtils.isShowDebug(mActivity)) System.out.println("url = " + url);
        mStatisticRequest = new Request.Builder().url(url).build();
        OkHttpUtils.asyncExecute(mStatisticRequest, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Null tells the view that the counters could not be loaded.
                mCompanyView.onCompanyStatisticFinished(null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if(DebugUtils.isShowDebug(mActivity)) System.out.println("companystatistic json = " + json);
                    StatisticItem companyStatisticItem = DataUtils.getCompanyStatisticItem(json);
                    mCompanyView.onCompanyStatisticFinished(companyStatisticItem);
                }
            }
        });
    }

    /**
     * Pages the product list with the caller's index and size, using the same URL builder as the
     * preview below.
     */
    private void getCompanySubProduct(long companyId, int currentIndex, int size) {
        String url = DataUtils.UrlGenUtils.genCompanyProductUrl(companyId, currentIndex, size);
        if(DebugUtils.isShowDebug(mActivity)) System.out.println("url = " + url);
        mProductRequest = new Request.Builder().url(url).build();
        OkHttpUtils.asyncExecute(mProductRequest, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Null is passed on an IO failure; a non-success status reports nothing.
                mCompanyView.onCompanySubProductFinished(null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if(DebugUtils.isShowDebug(mActivity)) System.out.println("companyproduct  json = " + json);
                    List<CompanyProductItem> companyProductItems = DataUtils.getCompanyProductItems(json);
                    mCompanyView.onCompanySubProductFinished(companyProductItems);
                }
            }
        });
    }

    /**
     * Preview request fixed to page 1 with size 3, reported through onCompanyProductFinished
     * instead of the paged callback.
     */
    private void getCompanyProduct(long companyId) {
        String url = DataUtils.UrlGenUtils.genCompanyProductUrl(companyId, 1, 3);
        if(DebugUtils.isShowDebug(mActivity)) System.out.println("url = " + url);
        mProductRequest = new Request.Builder().url(url).build();
        OkHttpUtils.asyncExecute(mProductRequest, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mCompanyView.onCompanyProductFinished(null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if(DebugUtils.isShowDebug(mActivity)) System.out.println("companyproduct  json = " + json);
                    List<CompanyProductItem> companyProductItems = DataUtils.getCompanyProductItems(json);
                    mCompanyView.onCompanyProductFinished(companyProductItems);
                }
            }
        });
    }

    /**
     * Callback that switches on a type constant instead of using one anonymous class per request.
     * Only TYPE_GET_COMPANY has a branch; the other types read no body.
     */
    private class CallBackImpl implements Callback {
        public static final int TYPE_GET_COMPANY = 1;
        public static final int TYPE_GET_COMPANY_STATISTIC = 2;
        public static final int TYPE_GET_COMPANY_PRODUCT = 3;
        public static final int TYPE_GET_COMPANY_TOTALVIEWS = 4;
        private int type;

        public CallBackImpl(int type) {
            this.type = type;
        }

        /**
         * Target that receives the parsed company; it is written only when parsing returns a
         * non-null item.
         */
        private CompanyDetailItem companyDetailItem;

        @Override
        public void onFailure(Request request, IOException e) {

        }

        @Override
        public void onResponse(Response response) throws IOException {
            if (response.isSuccessful()) {
                if (type == TYPE_GET_COMPANY) {
                    String json = response.body().string();
                    if(DebugUtils.isShowDebug(mActivity)) System.out.println("company json = " + json);
                    CompanyItem companyItem = DataUtils.getCompanyItem(json);
                    if (companyItem != null) {
                        companyDetailItem.companyItem = companyItem;
                    }
                }
            }
        }
    }
}
