/*
 * Hosts a WebView that loads a URL passed in the launching intent, with an optional title and an
 * optional JavaScript bridge. The static launchers pack url, title and a bridge flag into extras.
 * onCreate reads them, enables JavaScript and DOM storage, and registers a JSInterface object
 * under the name "JSInterface" only when the flag is set. JSInterfaceAction holds the app-side
 * actions reached through getJSInterfaceAction, and each one returns its result to the page
 * through callJs, which loads a javascript: URL on the UI thread.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amap.api.location.AMapLocation;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.presenter.impl.LocationPresenterImpl;
import com.garvinex.aclient.mvp.view.LocationView;
import com.garvinex.aclient.util.JSInterface;

/**
 * 网页浏览，可向网页提供登录状态和定位的JS接口
 */
public class WebViewActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_JS_INTERFACE = "js_interface";

    private WebView mWebView;
    private String mTitle;
    private JSInterfaceAction mJSInterfaceAction;

    /**
     * With no title, the title bar later shows the page's own title, and no bridge is added.
     */
    public static void actionWebView(Activity activity, String url) {
        actionWebView(activity, url, null, false);
    }

    /**
     * @param jsInterface 是否向网页提供JS接口（打车等网页应用要用）
     */
    public static void actionWebView(Activity activity, String url, boolean jsInterface) {
        actionWebView(activity, url, null, jsInterface);
    }

    public static void actionWebView(Activity activity, String url, String title, boolean jsInterface) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_JS_INTERFACE, jsInterface);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // The title is read before the client is set so that onPageFinished can tell whether the
        // caller gave one. A null or empty title lets the page title replace it.
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        mWebView = (WebView) findViewById(R.id.wv_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // 没有传标题时显示网页标题
                if (TextUtils.isEmpty(mTitle)) {
                    setTitleText(view.getTitle());
                }
            }
        });
        // mJSInterfaceAction stays null unless the flag is true, so getJSInterfaceAction returns
        // null for plain pages.
        if (getIntent().getBooleanExtra(EXTRA_JS_INTERFACE, false)) {
            mJSInterfaceAction = new JSInterfaceAction();
            mWebView.addJavascriptInterface(new JSInterface(this), "JSInterface");
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing or empty URL leaves the WebView blank instead of loading anything.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and only leaves the screen once no earlier page
        // remains.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public CharSequence getActivityTitle() {
        // Null becomes empty, so the bar shows nothing until onPageFinished supplies the page
        // title.
        return mTitle == null ? "" : mTitle;
    }

    public JSInterfaceAction getJSInterfaceAction() {
        return mJSInterfaceAction;
    }

    /** 把结果交给网页的JS回调函数 */
    private void callJs(final String function, final String json) {
        // Bridge actions run on a worker thread, and the WebView is driven from the UI thread,
        // hence the hop. For example, function "cb" with json {"status":"0"} loads
        // javascript:cb({"status":"0"}).
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:" + function + "(" + json + ")");
            }
        });
    }

    /**
     * JSInterface在工作线程中调用的APP功能，结果通过网页给出的回调函数返回
     */
    public class JSInterfaceAction {

        public void checklogin(int requireLogin, String callBack) {
            // A non-empty "session" value in the default shared preferences counts as logged in. A
            // logged-in user gives {"status":"1","loginstatus":1}.
            boolean login = !TextUtils.isEmpty(mPreferences.getString("session", null));
            callJs(callBack, "{\"status\":\"1\",\"loginstatus\":" + (login ? 1 : 0) + "}");
        }

        public void getUserLocation(String method, final String coortype, final String callback) {
            final LocationView locationView = new LocationView() {
                @Override
                public void startLocation() {
                }

                @Override
                public void finishLocation(AMapLocation location) {
                    // A null location reports status "0", so the page can tell a failed lookup
                    // from a success.
                    if (location == null) {
                        callJs(callback, "{\"status\":\"0\"}");
                        return;
                    }
                    // The reply labels its coordinates gcj02, writes latitude and longitude as
                    // bare JSON numbers, and puts the city in quotes.
                    callJs(callback, "{\"status\":\"1\",\"coortype\":\"gcj02\",\"latitude\":" + location.getLatitude()
                            + ",\"longitude\":" + location.getLongitude() + ",\"city\":\"" + location.getCity() + "\"}");
                }
            };
            // The presenter is created and run on the UI thread because this method is entered
            // from the bridge's worker thread. Its result comes back through
            // locationView.finishLocation.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new LocationPresenterImpl(locationView, mActivity).executeLocation();
                }
            });
        }
    }
}
