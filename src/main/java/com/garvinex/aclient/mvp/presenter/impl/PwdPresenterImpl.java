/*
 * Sends a password change for the signed-in account. doPwd shows the view's progress dialog, then
 * testOldModifyPwd reads the account JSON saved under the "session" preference, sets the old and
 * new passwords on it, and posts it as one form field to the member modify-password endpoint. The
 * response goes straight to the view, which is cast to an OkHttp Callback.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.presenter.PwdPresenter;
import com.garvinex.aclient.mvp.view.PwdView;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

public class PwdPresenterImpl implements PwdPresenter {

    private PwdView pwdView;
    private BaseActivity mActivity;

    public PwdPresenterImpl(BaseActivity baseActivity, PwdView pwdView) {
        this.mActivity = baseActivity;
        this.pwdView = pwdView;
    }

    @Override
    public void doPwd(String passwordOld, String passwordNew) {
        pwdView.showProgressDialog();
        testOldModifyPwd(passwordOld, passwordNew);
    }

    private void testOldModifyPwd(String passwordOld, String passwordNew) {
        // Loads the Account saved under "session"; when that value is null or empty the method
        // returns without sending any request.
        String accountJson = mActivity.getPreferences().getString("session", null);
        if (!TextUtils.isEmpty(accountJson)) {
            Gson gson = new Gson();
            Account account = gson.fromJson(accountJson, Account.class);
            if (account != null && account.getSession() != null) {
                if (DebugUtils.isShowDebug(mActivity)) {
                    System.out.println("loginName = " + account.getLoginname());
                }
            }

            String url = "https://api.portal.example/v2/member.action?act=modifypwd";
            account.setPassword(passwordOld);
            account.setNewPassword(passwordNew);

            // The account, now carrying both passwords, is serialized by DataUtils into the single
            // "subgson" form value that is posted.
            String subgson = DataUtils.genGetMyCompanySubGson(account, "");
            RequestBody body = new FormEncodingBuilder().add("subgson", subgson).build();
            if (DebugUtils.isShowDebug(mActivity)) {
                System.out.println("subgson = " + subgson);
                System.out.println("url = " + url + " " + body);
            }
            Request request = new Request.Builder().url(url).post(body).build();
            // pwdView must implement Callback, otherwise this cast throws ClassCastException.
            OkHttpUtils.asyncExecute(request, (Callback) pwdView);
        }

    }
}
