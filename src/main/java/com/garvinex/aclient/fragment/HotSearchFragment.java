/*
 * Shows a list of hot search terms and opens a search for whichever term is tapped. onCreateView
 * builds the ListView, sets up the click handler, then starts HotSearchPresenterImpl with this
 * fragment as its view, so every view creation issues a fresh load. The OkHttp callback methods
 * hide the progress hint. On a successful response, onResponse parses the body with DataUtils and
 * hands the list to onGetHotSearchFinished, which posts the adapter update to the UI thread.
 * Toasts, the progress hint and navigation all go through mActivity from BaseFragment.
 */
package com.garvinex.aclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvinex.aclient.SearchResultActivity;
import com.garvinex.aclient.adapter.search.HotSearchListAdapter;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.mvp.model.HotSearchItem;
import com.garvinex.aclient.mvp.presenter.impl.HotSearchPresenterImpl;
import com.garvinex.aclient.mvp.view.HotSearchView;
import com.garvinex.aclient.util.DataUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

/**
 * 热门搜索词列表，点击后按该词搜索。搜索页的标签页自己创建实例，所以初始化都在视图创建时进行。
 */
public class HotSearchFragment extends BaseFragment implements HotSearchView, Callback {
    /**
     * Created in onCreateView and left without an adapter until a non-null list arrives, so the
     * screen stays empty while loading or after a failure.
     */
    private ListView mListView;

    public static HotSearchFragment newInstance() {
        return new HotSearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(mActivity);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter supplies the item, so this cast holds only while
                // HotSearchListAdapter returns HotSearchItem objects from getItem.
                HotSearchItem item = (HotSearchItem) parent.getAdapter().getItem(position);
                SearchResultActivity.actionSearch(mActivity, item.name);
            }
        });
        // Runs after the list and its click handler exist, so results that arrive early still have
        // a ListView to fill.
        new HotSearchPresenterImpl(mActivity, this).doGetHotSearch();
        return mListView;
    }

    @Override
    public String getFragmentTitle() {
        return "热门搜索";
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
    public void onFailure(Request request, IOException e) {
        // The hint is hidden on failure as well as on success, so it never stays up after a
        // network error.
        hideProgressDialog();
        mActivity.showToast("获取热门搜索失败");
    }

    @Override
    public void onResponse(Response response) throws IOException {
        hideProgressDialog();
        // A non-2xx response only hides the hint: no toast is shown and the list stays as it was.
        if (response.isSuccessful()) {
            onGetHotSearchFinished(DataUtils.getHotSearchItems(response.body().string()));
        }
    }

    @Override
    public void onGetHotSearchFinished(final List<HotSearchItem> hotSearchItemsList) {
        // OkHttp callbacks can run on a background thread, and a ListView may only be changed on
        // the main thread, so the update is posted there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list, for example from a body that failed to parse, leaves the current
                // adapter in place.
                if (hotSearchItemsList != null) {
                    mListView.setAdapter(new HotSearchListAdapter(mActivity, hotSearchItemsList));
                }
            }
        });
    }
}
