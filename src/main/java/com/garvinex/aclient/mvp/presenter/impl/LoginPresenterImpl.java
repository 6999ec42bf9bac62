/*
 * Signs a user in and then fetches the user's company. doLogin shows the progress dialog and posts
 * the credentials, wrapped by AccountUtils in a "subgson" form field, to the login endpoint.
 * getMyCompany parses an accepted reply into an Account and saves it as JSON under the "session"
 * preference that other presenters read. It then uses that Account to post a company request whose
 * response goes to the view through OkHttp's Callback. Login failures reach the same view callback
 * as IOExceptions carrying a message for the user.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.ResponseResult;
import com.garvinex.aclient.mvp.presenter.LoginPresenter;
import com.garvinex.aclient.mvp.view.LoginView;
import com.garvinex.aclient.util.AccountUtils;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.GsonUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenterImpl implements LoginPresenter {

    private BaseActivity mActivity;
    private LoginView loginView;

    public LoginPresenterImpl(BaseActivity mActivity, LoginView loginView) {
        this.mActivity = mActivity;
        this.loginView = loginView;
    }

    @Override
    public void doLogin(final String username, final String password) {
        loginView.showProgressDialog();
        testNewLogin(username, password);
    }

    /**
     * Posts the credentials to the newer login action; the reply leads either to getMyCompany or
     * to a failure reported to the view.
     */
    private void testNewLogin(final String username, final String password) {
        String urlMemberLogin = "https://api.directory.example/v2/membernew.action?act=login";
        Account account = new Account();
        account.setLoginname(username);
        account.setPassword(password);
        String subgson = AccountUtils.genSubGson(account);
        RequestBody body = new FormEncodingBuilder()
                .add("subgson", subgson)
                .build();
        if (DebugUtils.isShowDebug(mActivity)) {
            System.out.println("subgson = " + subgson);
            System.out.println("url = " + urlMemberLogin + " ");
        }
        final Request request = new Request.Builder()
                .url(urlMemberLogin)
                .post(body)
                .build();
        OkHttpUtils.asyncExecute(request, new Callback() {
            // Any transport failure is replaced by a fixed timeout message the view can show
            // directly; the original exception is dropped.
            @Override
            public void onFailure(Request request, IOException e) {
                ((Callback) loginView).onFailure(request, new IOException("登录超时"));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    // A response body can be read only once, so the string is kept for both the
                    // key check and the parsing below.
                    String json = response.body().string();
                    if (DebugUtils.isShowDebug(mActivity)) {
                        System.out.println("json = " + json);
                    }
                    // A reply is accepted only if its text contains all three keys uaid, session
                    // and companyid. An empty body, or one missing any of them, is treated as a
                    // rejected login. This is a substring test, not a parse.
                    if (TextUtils.isEmpty(json) || !json.contains("uaid") || !json.contains("session") || !json.contains("companyid")) {
                        // When GsonUtils yields a ResponseResult, its message is shown instead of
                        // the default wrong-credentials text.
                        ResponseResult responseResult = GsonUtils.jsonToClass(json, ResponseResult.class);
                        String errorMsg = "用户名或者密码错误";
                        if (responseResult != null) {
                            errorMsg = responseResult.message;
                        }
                        ((Callback) loginView).onFailure(request, new IOException(errorMsg));
                    } else {
                        getMyCompany(username, json);
                    }
                } else {
                    // The unread body is closed to release the connection before the timeout
                    // failure is reported.
                    response.body().close();
                    ((Callback) loginView).onFailure(request, new IOException("登录超时"));
                }
            }
        });
    }

    /**
     * Follows the same flow as testNewLogin against the older login action, except that the
     * payload comes from DataUtils and every rejected reply gets the fixed wrong-credentials
     * message.
     */
    private void testOldLogin(final String username, final String password) {
        String urlMemberLogin = "https://api.directory.example/v2/member.action?act=login";
        Account account = new Account();
        account.setLoginname(username);
        account.setPassword(password);
        String subgson = DataUtils.genGetMyCompanySubGson(account);
        RequestBody body = new FormEncodingBuilder()
                .add("subgson", subgson)
                .build();
        if (DebugUtils.isShowDebug(mActivity)) {
            System.out.println("subgson = " + subgson);
            System.out.println("url = " + urlMemberLogin + " " + body);
        }
        final Request request = new Request.Builder()
                .url(urlMemberLogin)
                .post(body)
                .build();
        OkHttpUtils.asyncExecute(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ((Callback) loginView).onFailure(request, new IOException("登录超时"));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (DebugUtils.isShowDebug(mActivity)) {
                        System.out.println("json = " + json);
                    }
                    if (TextUtils.isEmpty(json) || !json.contains("uaid") || !json.contains("session") || !json.contains("companyid")) {
                        ((Callback) loginView).onFailure(request, new IOException("用户名或者密码错误"));
                    } else {
                        getMyCompany(username, json);
                    }
                } else {
                    response.body().close();
                    ((Callback) loginView).onFailure(request, new IOException("登录超时"));
                }
            }
        });
    }

    /**
     * Builds the session Account from the login reply, persists it and starts the company request;
     * the view receives that second response, not the login reply.
     */
    private void getMyCompany(String username, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String uaid = jsonObject.optString("uaid");
            String session = jsonObject.optString("session");
            String companid = jsonObject.optString("companyid");
            Account account = new Account();
            // The empty check is needed because isDigitsOnly returns true for an empty string; a
            // non-numeric uaid such as "12a" leaves uaid unset.
            if (!TextUtils.isEmpty(uaid) && TextUtils.isDigitsOnly(uaid)) {
                account.setUaid(Long.parseLong(uaid));
            }
            account.setSession(session);
            account.setLoginname(username);
            if (!TextUtils.isEmpty(companid) && TextUtils.isDigitsOnly(companid)) {
                account.setCompanyid(Long.parseLong(companid));
            }
            String sessionJson = new Gson().toJson(account);
            // commit writes synchronously, so the session is stored before the company request is
            // sent.
            mActivity.getPreferences().edit()
                    .putString("session", sessionJson)
                    .commit();
            // The Account built here holds no password, so none is stored in preferences.
            String myCompanySubGson = DataUtils.genGetMyCompanySubGson(account);
            if (DebugUtils.isShowDebug(mActivity)) {
                System.out.println("myCompanySubGson = " + myCompanySubGson);
            }
            String urlGetCompanyManager = "https://api.directory.example/v2/manage.action?module=company&act=getmodel";
            RequestBody bodyGetCompanyManager = new FormEncodingBuilder()
                    .add("subgson", myCompanySubGson)
                    .build();
            if (DebugUtils.isShowDebug(mActivity)) {
                System.out.println("url = " + urlGetCompanyManager + " " + bodyGetCompanyManager);
            }
            Request myCompanyRequest = new Request.Builder()
                    .url(urlGetCompanyManager)
                    .post(bodyGetCompanyManager)
                    .build();
            // The view's own Callback handles the company response, so the view sees a successful
            // login as this reply.
            OkHttpUtils.asyncExecute(myCompanyRequest, (Callback) loginView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a fixed subgson payload to the login action on a new thread using the Apache HTTP
     * client. It only prints the outcome when debug output is on, and nothing is passed to the
     * view.
     */
    private void validateLogin() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String subgson = "{\"account\":{\"loginname\":\"10000000000\",\"password\":\"PASSWORD_PLACEHOLDER\",\"uaid\":0,\"code\":0},\"model\":\"\",\"verify\":{\"permit\":\"PERMIT_PLACEHOLDER\",\"time\":\"\"}}";
                    String url = "https://api.directory.example/v2/membernew.action?act=login";
                    HttpPost httpPost = new HttpPost(url);
                    List<NameValuePair> parameters= new LinkedList<NameValuePair>();
                    NameValuePair subgsonPair = new BasicNameValuePair("subgson",subgson);
                    parameters.add(subgsonPair);
                    HttpEntity httpEntity = new UrlEncodedFormEntity(parameters);
                    httpPost.setEntity(httpEntity);
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    if (DebugUtils.isShowDebug(mActivity)) {
                        System.out.println("httpResponse = " + httpResponse);
                        System.out.println("result = " + result);
                    }
                } catch (final Exception e) {
                    if (DebugUtils.isShowDebug(mActivity)) {
                        System.out.println("e = " + e.toString());
                    }
                }
            }
        };
        thread.start();
    }
}
