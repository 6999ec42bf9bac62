/*
 * Checks for an app update by sending a GET to the publish checkversion endpoint, with the query
 * string built by UpdateUtils from the activity. The response goes to the view, which is cast to
 * an OkHttp Callback.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.presenter.UpdatePresenter;
import com.garvinex.aclient.mvp.view.UpdateView;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.garvinex.aclient.util.UpdateUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;

public class UpdatePresenterImpl implements UpdatePresenter {

    private BaseActivity mActivity;
    private UpdateView mUpdateView;

    public UpdatePresenterImpl(BaseActivity activity, UpdateView updateView) {
        this.mActivity = activity;
        this.mUpdateView = updateView;
    }

    @Override
    public void doCheckUpdate() {
        // The parameters are appended directly after '?', so genUpdateParamsString must return an
        // already encoded key=value string.
        String updateUrl = "https://app.update.example/publish/checkversion?" + UpdateUtils.genUpdateParamsString(mActivity);
        System.out.println("updateUrl = " + updateUrl);
        if (DebugUtils.isShowDebug(mActivity)) {
            System.out.println("updateUrl = " + updateUrl);
        }
        Request request = new Request.Builder().url(updateUrl).build();
        OkHttpUtils.asyncExecute(request, (Callback) mUpdateView);
    }

}
