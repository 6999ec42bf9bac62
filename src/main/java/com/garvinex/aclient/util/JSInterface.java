/*
 * Exposes methods that JavaScript in a WebView can call. Each method hands the work to the hosting
 * WebViewActivity's action handler on a new thread and at once returns a JSON status string.
 * Results reach the page through the callback name passed in, not through the return value.
 */
package com.garvinex.aclient.util;

import android.webkit.JavascriptInterface;

import com.garvinex.aclient.WebViewActivity;

/**
 * Javascript调用Java接口类
 */
public class JSInterface {
    private WebViewActivity context;

    public JSInterface(WebViewActivity context) {
        this.context = context;
    }

    /**
     * Status 1 comes back as soon as the thread starts, before checklogin runs, so it only means
     * the call was dispatched; the failure reply also carries loginstatus 0.
     */
    @JavascriptInterface
    public String checkLogin(final int requireLogin,
                             final String callBack) {
        String json = null;
        if (context != null && context.getJSInterfaceAction() != null) {
//            执行函数操作，由APP方实现
            new Thread() {
                @Override
                public void run() {
                    context.getJSInterfaceAction().checklogin(requireLogin,
                            callBack);
                }
            }.start();
            json = "{\"status\":\"1\",\"message\":\"接口调用成功\"}";
        } else {
            json = "{\"status\":\"0\",\"message\":\"接口调用失败\",\"loginstatus\":0}";
        }
        return json;
    }

    /**
     * Web获取APP的位置
     *
     * @param callback 调用Web端的JS函数，由Web实现
     */
    @JavascriptInterface
    public String getUserLocation(final String method, final String coortype,
                                  final String callback) {
        String json = null;
        if (context != null && context.getJSInterfaceAction() != null) {
//            执行函数操作，由APP方实现
            if (callback != null && context.getJSInterfaceAction() != null) {
                new Thread() {
                    @Override
                    public void run() {
                        context.getJSInterfaceAction().getUserLocation(method,
                                coortype, callback);
                    }
                }.start();
            }
            json = "{\"status\":\"1\",\"message\":\"接口调用成功\"}";
        } else {
            json = "{\"status\":\"0\",\"message\":\"接口调用失败\"}";
        }
        return json;
    }
}
