/*
 * Loads one page of the signed-in user's history by posting the stored session to a manager
 * endpoint. doGetHistory shows the progress dialog and reads the Account JSON that login saved
 * under the "session" preference. It wraps that account in a "subgson" form field and hands the
 * request to OkHttpUtils with the view as its OkHttp Callback, so the view also handles the reply.
 * With no stored session nothing is sent and the dialog is hidden at once.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.presenter.HistoryPresenter;
import com.garvinex.aclient.mvp.view.HistoryView;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

public class HistoryPresenterImpl implements HistoryPresenter{

    private BaseActivity mActivity;
    private HistoryView mHistoryView;

    public HistoryPresenterImpl(BaseActivity mActivity, HistoryView historyView) {
        mHistoryView = historyView;
        this.mActivity = mActivity;
    }

    @Override
    public void doGetHistory(int pagefirst) {
        mHistoryView.showProgressDialog();
        // pagefirst goes to the URL builder together with a fixed page size of 10.
        String historyUrl = DataUtils.UrlGenUtils.genGetHistoryManagerUrl(pagefirst, 10);
        Request request = null;
        String accountJson = mActivity.getPreferences().getString("session", null);
        if (!TextUtils.isEmpty(accountJson)) {
            Account account = new Gson().fromJson(accountJson, Account.class);
            // A POST request is built only when the stored JSON parses into an account that has a
            // session token.
            if (account != null && account.getSession() != null) {
                String historyCaseSubGson = DataUtils.genGetMyCompanySubGson(account, "");
                if (DebugUtils.isShowDebug(mActivity)) {
                    System.out.println("subgson = " + historyCaseSubGson);
                }
                RequestBody historyCaseBody = new FormEncodingBuilder()
                        .add("subgson", historyCaseSubGson)
                        .build();
                request = new Request.Builder()
                        .url(historyUrl)
                        .post(historyCaseBody)
                        .build();
            }
            if (DebugUtils.isShowDebug(mActivity)) {
                System.out.println("url = " + historyUrl);
            }
            // The cast requires the view to implement OkHttp's Callback; a view that does not
            // throws ClassCastException here.
            OkHttpUtils.asyncExecute(request, (Callback) mHistoryView);
        } else {
            mHistoryView.hideProgressDialog();

        }
    }
}
