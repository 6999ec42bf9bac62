/*
 * Registers a new account over HTTP. doRegister shows the view's progress dialog, then
 * testNewRegister wraps the username and password in an Account, serializes it with AccountUtils
 * and posts it as the "subgson" form field, with the view receiving the response as an OkHttp
 * Callback. A second path, testOldRegister, posts an AccountModel stamped with today's date to the
 * older member endpoint; on a successful reply, getMyCompany parses uaid, session and companyid,
 * saves them as the "session" preference, and requests the company model.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.AccountModel;
import com.garvinex.aclient.mvp.presenter.RegisterPresenter;
import com.garvinex.aclient.mvp.view.RegisterView;
import com.garvinex.aclient.util.AccountUtils;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenterImpl implements RegisterPresenter {

    private BaseActivity mActivity;
    private RegisterView registerView;

    public RegisterPresenterImpl(BaseActivity baseActivity, RegisterView registerView) {
        this.mActivity = baseActivity;
        this.registerView = registerView;
    }

    @Override
    public void doRegister(String username, String password) {
        registerView.showProgressDialog();
        testNewRegister(username, password);
    }

    private void testNewRegister(String username, String password) {
        String url = "https://api.portal.example/v2/membernew.action?act=register";
        Account account = new Account();
        account.setLoginname(username);
        account.setPassword(password);

        String subgson = AccountUtils.genSubGson(account);

        Request request = null;

        // isPost selects a form POST with subgson in the body; the other branch appends subgson to
        // the URL query after '&' and sends a GET instead.
        boolean isPost = true;
        if (isPost) {
            RequestBody body = new FormEncodingBuilder().add("subgson", subgson).build();
            request = new Request.Builder().url(url).post(body).build();
        } else {
            url = url + "&" + subgson;
            request = new Request.Builder().url(url).build();
        }

        if (DebugUtils.isShowDebug(mActivity)) {
            System.out.println("subgson = " + subgson);
            System.out.println("url = " + url + " ");
        }
        // registerView must implement Callback, or this cast throws ClassCastException.
        OkHttpUtils.asyncExecute(request, (Callback) registerView);
    }

    @SuppressWarnings("unused")
    private void testOldRegister(String username, String password) {
        String url = "https://api.portal.example/v2/member.action?act=register";
        AccountModel accountModel = new AccountModel();
        accountModel.getAccount().setLoginname(username);
        accountModel.getAccount().setPassword(password);
        // After applyPattern, the current time is formatted as a four-digit year, two-digit month
        // and two-digit day joined by hyphens, and that string becomes the verify block's time.
        SimpleDateFormat sdf = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
        sdf.applyPattern("yyyy-MM-dd");
        String timeStr = sdf.format(System.currentTimeMillis());
        accountModel.getVerify().setTime(timeStr);
        String subgson = new Gson().toJson(accountModel);
        RequestBody body = new FormEncodingBuilder().add("subgson", subgson).build();
        if (DebugUtils.isShowDebug(mActivity)) {
            System.out.println("subgson = " + subgson);
            System.out.println("url = " + url + " " + body);
        }
        Request request = new Request.Builder().url(url).post(body).build();
        OkHttpUtils.asyncExecute(request, new Callback() {

            // Network failures are forwarded unchanged to the view's own Callback, so the view
            // handles them the same way on both registration paths.
            @Override
            public void onFailure(Request request, IOException e) {
                ((Callback) registerView).onFailure(request, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (DebugUtils.isShowDebug(mActivity)) {
                        System.out.println("注册 json  = " + json);
                    }
                    // Success is judged by the body containing the text "true" anywhere; non-2xx
                    // responses and any other body end here without a further request.
                    if (!TextUtils.isEmpty(json) && json.contains("true")) {
                        getMyCompany(json);
                    }
                }
            }
        });
    }

    /**
     * Reads uaid, session and companyid from the registration reply with optString, which yields
     * an empty string for a missing key. It stores them in a fresh Account and saves that
     * Account's JSON under the "session" preference, the same key PwdPresenterImpl later reads
     * back.
     */
    private void getMyCompany(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String uaid = jsonObject.optString("uaid");
            String session = jsonObject.optString("session");
            String companid = jsonObject.optString("companyid");
            Account account = new Account();
            // uaid is set only when it is non-empty and all digits; for example "1024" becomes
            // 1024L, and anything else leaves the Account's default.
            if (!TextUtils.isEmpty(uaid) && TextUtils.isDigitsOnly(uaid)) {
                account.setUaid(Long.parseLong(uaid));
            }

            account.setSession(session);
            account.setCompanyid(Long.parseLong(companid));

            Gson gson = new Gson();
            String accountJson = gson.toJson(account);

            // commit() writes synchronously, so the saved session is in place before the company
            // request is even built.
            mActivity.getPreferences().edit().putString("session", accountJson).commit();

            String myCompanySubGson = DataUtils.genGetMyCompanySubGson(account);
            String url = "https://api.portal.example/v2/manage.action?module=company&act=getmodel";
            RequestBody body = new FormEncodingBuilder().add("subgson", myCompanySubGson).build();
            if (DebugUtils.isShowDebug(mActivity)) {
                System.out.println("myCompanySubGson = " + myCompanySubGson);
                System.out.println("url = " + url + " " + body);
            }
            Request request = new Request.Builder().url(url).post(body).build();
            OkHttpUtils.asyncExecute(request, (Callback) registerView);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
