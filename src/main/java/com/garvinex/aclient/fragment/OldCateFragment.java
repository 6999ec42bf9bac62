/*
 * Shows a category list, either the top level or the children of the category passed in, drawing
 * in turn on a local cache, a bundled asset and the network. fillData first shows the cached JSON
 * stored under the fragment title. For the top level with nothing cached, it shows the asset copy
 * instead. It then has a new presenter request the list by category id. onResponse parses the
 * reply, falls back to the asset when the reply is unsuccessful or empty, stores any non-empty
 * result under the title, and shows it through onCateDataFinished. A pull from the top of the list
 * reruns fillData. A tap either posts the choice on EventBus and closes the activity, or opens a
 * module screen.
 */
package com.garvinex.aclient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvinex.aclient.CateActivity;
import com.garvinex.aclient.ModuleActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.adapter.cate.OldCateListAdapter;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.eventbus.OnCateChangedEvent;
import com.garvinex.aclient.mvp.model.BaseItem;
import com.garvinex.aclient.mvp.model.ChildCateDetailItem;
import com.garvinex.aclient.mvp.presenter.CatePresenter;
import com.garvinex.aclient.mvp.presenter.impl.CatePresenterImpl;
import com.garvinex.aclient.mvp.view.CateView;
import com.garvinex.aclient.util.ACache;
import com.garvinex.aclient.util.AssetUtils;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.GsonUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.util.List;

public class OldCateFragment extends BaseFragment implements CateView, Callback {
    private static final String EXTRA_CATE_ITEM = "cate_item";
    private PtrClassicFrameLayout mPtrContainer;
    private ListView mListView;
    private ChildCateDetailItem mCateItem;
    private CatePresenter mCatePresenter;

    /**
     * With no arguments mCateItem stays null, which gives the top-level list: the default title,
     * the asset fallback and a null id in the request.
     */
    public static OldCateFragment newInstance() {
        return new OldCateFragment();
    }

    public static OldCateFragment newInstance(ChildCateDetailItem cateItem) {
        OldCateFragment oldCateFragment = new OldCateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_CATE_ITEM, cateItem);
        oldCateFragment.setArguments(bundle);
        return oldCateFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_old_cate, null);
        initView(v);
        mIsInit = true;
        // Read here, before any load, so the title and id are known when fillData first runs. It
        // is null when the fragment has no arguments.
        mCateItem = getArguments() != null ? (ChildCateDetailItem) getArguments().getSerializable(EXTRA_CATE_ITEM) : null;
        return v;
    }

    public ChildCateDetailItem getCurrentCateItem() {
        return mCateItem;
    }

    private void initView(View v) {
        mPtrContainer = (PtrClassicFrameLayout) v.findViewById(R.id.ptr_container);
        mListView = (ListView) v.findViewById(R.id.lv_listview);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPtrContainer.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // A pull is allowed only when the first row is at position 0 and the shared flag
                // mCanPullToRefresh is set.
                boolean isAtTopOfList = (mListView.getFirstVisiblePosition() == 0);
                return isAtTopOfList && mCanPullToRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A refresh reruns the whole load: cached data first, then the network.
                fillData();
            }
        });
    }

    /**
     * Ends the pull animation 2000 ms after data is shown. Only done when pulling is enabled,
     * since otherwise no refresh is running.
     */
    private void completeRefresh() {
        if (mCanPullToRefresh) {
            mPtrContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrContainer.refreshComplete();
                }
            }, 2000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs fillData once per created view, whichever of this and setUserVisibleHint first sees
        // the fragment visible.
        if (getUserVisibleHint() && mIsInit) {
            mIsInit = false;
            fillData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mIsInit) {
            mIsInit = false;
            fillData();
        }
    }

    @Override
    public String getFragmentTitle() {
        // The title is also the cache key, so the top level uses one entry and each child category
        // uses its own name; two categories with the same name share an entry.
        String cateTitle = "行业选择";
        if (mCateItem != null) {
            cateTitle = mCateItem.name;
        }
        return cateTitle;
    }

    private void fillData() {
        String cacheAllCateData = ACache.get(mActivity).getAsString(getFragmentTitle());
        // Only the top level falls back to the asset before the network; a child list stays empty
        // until its reply arrives.
        if (TextUtils.isEmpty(cacheAllCateData) && mCateItem == null) {
            cacheAllCateData = AssetUtils.getAllCate(mActivity);
        }
        if (!TextUtils.isEmpty(cacheAllCateData)) {
            List<ChildCateDetailItem> childCateDetailItems = DataUtils.getChildCateDetailItems(cacheAllCateData);
            // Only a non-empty parse is shown; otherwise the screen waits for the network reply.
            if (childCateDetailItems != null && !childCateDetailItems.isEmpty()) {
                onCateDataFinished(childCateDetailItems);
            }
        }

        mCatePresenter = new CatePresenterImpl(mActivity, this);

        String cateId = null;
        if (mCateItem != null) {
            // The numeric id is turned into a string; the top level sends null.
            cateId = mCateItem.id + "";
        }
        mCatePresenter.doGetCate(cateId);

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
    public void onCateDataFinished(final List<ChildCateDetailItem> cateItems) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Called even for a null or empty list, so a refresh always finishes.
                completeRefresh();
                if (cateItems != null && !cateItems.isEmpty()) {
                    // A new adapter replaces whatever the cache step showed.
                    OldCateListAdapter cateAdapter = new OldCateListAdapter(mActivity, cateItems);
                    mListView.setAdapter(cateAdapter);
                    mListView.setOnItemClickListener(new OnItemClickListenerImpl());
                }
            }
        });
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // A failure leaves any cached list on screen; unlike onResponse, it makes no asset
        // fallback.
        mActivity.hideProgressDialogHint();
    }

    @Override
    public void onResponse(Response response) throws IOException {
        mActivity.hideProgressDialogHint();
        List<ChildCateDetailItem> childCateDetailItems = null;
        if (response.isSuccessful()) {
            String json = response.body().string();
            if (DebugUtils.isShowDebug(mActivity)) {
                System.out.println("json = " + json);
            }
            childCateDetailItems = DataUtils.getChildCateDetailItems(json);
        }

        // An unsuccessful or empty reply falls back to the bundled asset, for child categories
        // too.
        if (childCateDetailItems == null || childCateDetailItems.isEmpty()) {
            childCateDetailItems = DataUtils.getChildCateDetailItems(AssetUtils.getAllCate(mActivity));
        }

        if (childCateDetailItems != null && !childCateDetailItems.isEmpty()) {
            // Stored under the title, so the next fillData shows this list before its network
            // reply.
            ACache.get(mActivity).put(getFragmentTitle(), GsonUtils.toJson(childCateDetailItems));
        }

        // The list may still be null if the asset parse also fails; onCateDataFinished then only
        // ends the refresh.
        onCateDataFinished(childCateDetailItems);
    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            ChildCateDetailItem childCateDetailItem = (ChildCateDetailItem) adapterView.getAdapter().getItem(i);
            // Inside CateActivity, a tap acts only when that activity reports isFromMyCompany. It
            // posts the chosen category for any EventBus subscriber and closes the screen;
            // otherwise the tap does nothing.
            if (mActivity instanceof CateActivity) {
                CateActivity cateActivity = (CateActivity) mActivity;
                boolean isFromMyCompany = cateActivity.isFromMyCompany();
                if (isFromMyCompany) {
                    EventBus.getDefault().post(new OnCateChangedEvent(childCateDetailItem));
                    mActivity.finish();
                }
            } else {
                // In any other activity, the tapped category is passed on as a BaseItem with its
                // id as a string, and the module screen opens.
                BaseItem baseItem = new BaseItem();
                baseItem.paramId = childCateDetailItem.id + "";
                baseItem.name = childCateDetailItem.name;
                ModuleActivity.actionModule(mActivity, baseItem);
            }
        }
    }
}
