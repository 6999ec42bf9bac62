/*
 * Lists past search terms and starts a search for a tapped term. onCreateView builds the ListView
 * and asks HistorySearchPresenterImpl for the history, with this fragment as its view. The view
 * callbacks show and hide the host's progress dialog, and onGetHistorySearchFinished hides it and
 * installs the adapter. Because the load starts in onCreateView, the list is read again each time
 * the view is rebuilt.
 */
package com.garvinex.aclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvinex.aclient.SearchResultActivity;
import com.garvinex.aclient.adapter.search.HistorySearchListAdapter;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.mvp.model.HistoryItem;
import com.garvinex.aclient.mvp.presenter.impl.HistorySearchPresenterImpl;
import com.garvinex.aclient.mvp.view.HistorySearchView;

import java.util.List;

/**
 * 历史搜索词列表（最新的在前），点击后按该词搜索。每次切到该标签重建视图时重新读取。
 */
public class HistoryFragment extends BaseFragment implements HistorySearchView {
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(mActivity);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter at the tapped position, so the list order
                // decides which term is searched.
                HistoryItem item = (HistoryItem) parent.getAdapter().getItem(position);
                SearchResultActivity.actionSearch(mActivity, item.getName());
            }
        });
        // Loading starts before the ListView is returned, so the result callback may arrive before
        // the list is attached to the screen.
        new HistorySearchPresenterImpl(mActivity, this).doGetHistorySearch();
        return mListView;
    }

    @Override
    public String getFragmentTitle() {
        return "历史搜索";
    }

    @Override
    public void showProgressDialog() {
        mActivity.showProgressDialoghint();
    }

    @Override
    public void hideProgressDialog() {
        mActivity.hideProgressDialogHint();
    }

    @Override
    public void onGetHistorySearchFinished(List<HistoryItem> historyItems) {
        // The finish callback closes the dialog itself, so the list appears with no dialog over
        // it.
        hideProgressDialog();
        mListView.setAdapter(new HistorySearchListAdapter(mActivity, historyItems));
    }
}
