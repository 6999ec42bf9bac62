/*
 * Lists past searches stored locally in Realm, newest first, and gives them to the view; no
 * network request is made and the query runs on the calling thread.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import android.content.Context;

import com.garvinex.aclient.mvp.model.HistoryItem;
import com.garvinex.aclient.mvp.presenter.HistorySearchPresenter;
import com.garvinex.aclient.mvp.view.HistorySearchView;

import io.realm.Realm;

import java.util.List;

public class HistorySearchPresenterImpl implements HistorySearchPresenter {

    private Context mContext;
    private HistorySearchView mHistorySearchView;

    public HistorySearchPresenterImpl(Context context, HistorySearchView historySearchView) {
        this.mContext = context;
        mHistorySearchView = historySearchView;
    }

    @Override
    public void doGetHistorySearch() {
        mHistorySearchView.showProgressDialog();
        Realm realm = Realm.getInstance(mContext);
        // Passing false sorts by "time" descending, so the most recent entry comes first; an empty
        // table gives an empty result.
        List<HistoryItem> history = realm.where(HistoryItem.class).findAllSorted("time", false);
        mHistorySearchView.onGetHistorySearchFinished(history);
    }
}
