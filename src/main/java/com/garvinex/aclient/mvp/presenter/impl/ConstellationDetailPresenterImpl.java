/*
 * Requests the detail entry for a named constellation and lets the view, cast to an OkHttp
 * Callback, parse the reply and close the progress dialog it opens.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import com.garvinex.aclient.mvp.presenter.ConstellationDetailPresenter;
import com.garvinex.aclient.mvp.view.ConstellationDetailView;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;

public class ConstellationDetailPresenterImpl implements ConstellationDetailPresenter {
    private ConstellationDetailView mConstellationDetailView;

    public ConstellationDetailPresenterImpl(ConstellationDetailView constellationDetailView) {
        this.mConstellationDetailView = constellationDetailView;
    }

    @Override
    public void doGetConstellationDetailItem(String name) {
        mConstellationDetailView.showProgressDialog();
        // The name goes straight into the URL builder; any encoding is left to
        // genConstellationDetailURl.
        String url = DataUtils.UrlGenUtils.genConstellationDetailURl(name);
        Request request = new Request.Builder().url(url).build();
        OkHttpUtils.asyncExecute(request, (Callback) mConstellationDetailView);
    }
}
