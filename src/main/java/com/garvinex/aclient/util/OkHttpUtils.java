/*
 * Holds one shared OkHttpClient with connect and read timeouts of AppConfig.TIME_OUT milliseconds.
 * Requests run in one of two ways: enqueued on OkHttp's dispatcher, or executed synchronously on a
 * new thread. In both cases the callback runs off the UI thread, so callers must post UI work
 * themselves.
 */
package com.garvinex.aclient.util;

import com.garvinex.aclient.AppConfig;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求，回调在后台线程中执行
 */
public class OkHttpUtils {
    private static final OkHttpClient sClient = new OkHttpClient();

    static {
        // Runs once when the class loads, before any request can use the client.
        sClient.setConnectTimeout(AppConfig.TIME_OUT, TimeUnit.MILLISECONDS);
        sClient.setReadTimeout(AppConfig.TIME_OUT, TimeUnit.MILLISECONDS);
    }

    public static void asyncExecute(Request request, Callback callback) {
        sClient.newCall(request).enqueue(callback);
    }

    /**
     * 在新线程中同步执行GET请求
     */
    public static void asynExecuteWithThread(String url, final Callback callback) {
        final Request request = new Request.Builder().url(url).build();
        // A new thread is started for every call; there is no pooling.
        new Thread() {
            @Override
            public void run() {
                try {
                    // An IOException thrown inside callback.onResponse, for example while reading
                    // the body, also reaches onFailure, so one callback can receive both calls.
                    callback.onResponse(sClient.newCall(request).execute());
                } catch (IOException e) {
                    callback.onFailure(request, e);
                }
            }
        }.start();
    }
}
