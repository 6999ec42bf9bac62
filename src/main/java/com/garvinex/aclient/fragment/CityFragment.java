/*
 * Lists the cities stored in Realm whose "parentline" equals a parent line value, with sticky
 * initial headers and a fast scroller on a RecyclerView. The parent line comes from the CityItem
 * passed through the arguments, or keeps its "000000" default when none was given. Loading happens
 * once: onCreateView sets mIsInit, and whichever of onResume or setUserVisibleHint first sees the
 * fragment visible clears it and calls fillData. fillData either asks CityPresenterImpl to insert
 * cities when the query finds no rows, or goes straight to onInsertSuccess, the CityView callback
 * that builds the adapter and headers. showCityChangedDialog lets the user switch to a located
 * city, saving it and posting OnCityChangedEvent.
 */
package com.garvinex.aclient.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder;
import com.eowise.recyclerview.stickyheaders.StickyHeadersItemDecoration;
import com.garvinex.aclient.CityActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.adapter.city.CityAdapter;
import com.garvinex.aclient.adapter.city.InitialHeaderAdapter;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.eventbus.OnCityChangedEvent;
import com.garvinex.aclient.mvp.model.CityItem;
import com.garvinex.aclient.mvp.presenter.CityPresenter;
import com.garvinex.aclient.mvp.presenter.impl.CityPresenterImpl;
import com.garvinex.aclient.mvp.view.CityView;
import com.garvinex.aclient.util.CityUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.view.FastScrollerLinearLayout;
import com.garvinex.aclient.view.common.ScrollingLinearLayoutManager;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.realm.Realm;
import io.realm.RealmResults;

public class CityFragment extends BaseFragment implements CityView {
    /**
     * Key under which newInstance(CityItem) stores the city in the arguments bundle; onCreateView
     * reads it back with the same key.
     */
    private static final String EXTRA_CITY_ITEM = "city_item";
    private PtrClassicFrameLayout mPtrContainer;
    private LinearLayout mLinearHomeContainer;
    private RecyclerView mRecyclerView;
    private FastScrollerLinearLayout mFastScroller;
    private CityAdapter mCityAdapter;
    /**
     * Parent city whose children are listed; null for the top-level list, which also gives the
     * fixed title and a null city name for the headers.
     */
    private CityItem mCityItem;
    /**
     * Filter value for the Realm "parentline" query when no CityItem argument is given;
     * onCreateView replaces it with the item's line.
     */
    private String mParentLine = "000000";

    public static CityFragment newInstance() {
        return new CityFragment();
    }

    /**
     * Passing the city through the arguments bundle lets the framework restore it when it
     * re-creates the fragment.
     */
    public static CityFragment newInstance(CityItem cityItem) {
        CityFragment fragment = new CityFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_CITY_ITEM, cityItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_city, null);
        initView(view);
        // Marks the data as not yet loaded; the first visible onResume or setUserVisibleHint call
        // consumes this flag.
        mIsInit = true;
        // With the no-argument newInstance there is no bundle, so mCityItem stays null and
        // mParentLine keeps its default.
        mCityItem = getArguments() != null ? (CityItem) getArguments().getSerializable(EXTRA_CITY_ITEM) : null;
        if (mCityItem != null) {
            mParentLine = mCityItem.getLine();
        }
        return view;
    }

    public CityItem getCurrentCityItem() {
        return mCityItem;
    }

    private void initView(View view) {
        mPtrContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_container);
        mLinearHomeContainer = (LinearLayout) view.findViewById(R.id.linear_home_container);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_recyclerview);
        mRecyclerView.setLayoutManager(new ScrollingLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false, 1000));
        mFastScroller = (FastScrollerLinearLayout) view.findViewById(R.id.fast_scroller);
        // Binds the fast scroller to the list so dragging it scrolls the RecyclerView.
        mFastScroller.setRecyclerView(mRecyclerView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mPtrContainer.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Always returns false, so a pull gesture never starts a refresh.
                return false;
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {
                // Only ends the refresh animation after 2000 ms; no data is reloaded here.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handles a fragment that is already visible when resumed; clearing mIsInit first means
        // the later setUserVisibleHint path will not load again.
        if (getUserVisibleHint() && mIsInit) {
            mIsInit = false;
            fillData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Handles the fragment becoming visible after it was created; sharing mIsInit with
        // onResume means only the first of the two paths calls fillData.
        if (isVisibleToUser && mIsInit) {
            mIsInit = false;
            fillData();
        }
    }

    @Override
    public String getFragmentTitle() {
        // Top-level list uses a fixed title; a child list uses the parent city's name instead.
        String title = "城市选择";
        if (mCityItem != null) {
            title = mCityItem.getName();
        }
        return title;
    }

    @Override
    public void onInsertSuccess() {
        // Posted to the UI thread so this callback may be invoked from any thread; the Realm query
        // and adapter setup then both run on the main thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                Realm realm = Realm.getInstance(mActivity);
                // Same parentline query as fillData, so the list shows exactly the children of
                // mParentLine.
                RealmResults<CityItem> cityItems = realm.where(CityItem.class).equalTo("parentline", mParentLine).findAll();
                if (DebugUtils.isShowDebug(mActivity)) {
                    System.out.println("mCityItems.size = " + cityItems.size() + " mCityitem = " + mCityItem);
                }
                // On an empty result nothing is set up, leaving any earlier adapter and list
                // unchanged.
                if (!cityItems.isEmpty()) {
                    mRecyclerView.removeAllViews();
                    // Casts the host to CityActivity, so this fragment must be hosted by one; the
                    // weather flag is read from that activity.
                    mCityAdapter = new CityAdapter((CityActivity) mActivity, cityItems, mCityItem, ((CityActivity) mActivity).isFromWeather());
                    mRecyclerView.setAdapter(mCityAdapter);
                    String city = mCityItem == null ? null : mCityItem.getName();
                    // Headers are built from the same cityItems list as the adapter so header
                    // positions line up with rows; no header click handling is attached.
                    StickyHeadersItemDecoration decor = new StickyHeadersBuilder()
                            .setAdapter(mCityAdapter)
                            .setOnHeaderClickListener(null)
                            .setRecyclerView(mRecyclerView)
                            .setStickyHeadersAdapter(new InitialHeaderAdapter(cityItems, city), false)
                            .build();
                    mRecyclerView.addItemDecoration(decor);
                }
            }
        });
    }

    @Override
    public void showCityChangedDialog(final String locationCityName, CityItem currentCityItem) {
        new AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage("定位的城市和当前选择的城市不一致，是否要切换到定位的城市")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // saveSelectedCity is called with -1 and the located city name; the
                        // CityItem it returns becomes the new selection.
                        CityItem currentCity = CityUtils.saveSelectedCity(mActivity, -1, locationCityName);
                        // Records in the activity's preferences that the current city came from
                        // location.
                        mActivity.getPreferences().edit().putBoolean("is_location_city", true).commit();
                        // Refreshes the list with the new selection, then dismisses the dialog and
                        // posts OnCityChangedEvent so other subscribers learn of the change.
                        mCityAdapter.setSelectedCityItem(currentCity);
                        mCityAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                        EventBus.getDefault().post(new OnCityChangedEvent(currentCity));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * Decides whether cities must be inserted before the list can be shown. Example: if the query
     * for "000000" finds 0 rows, insertCity is called on a new presenter; once rows exist, the
     * next call goes directly to onInsertSuccess.
     */
    private void fillData() {
        CityPresenter cityPresenter = new CityPresenterImpl(mActivity, this, mCityItem);
        RealmResults<CityItem> result = Realm.getInstance(mActivity).where(CityItem.class).equalTo("parentline", mParentLine).findAll();
        if (result.size() == 0) {
            cityPresenter.insertCity();
        } else if (result.size() > 0) {
            onInsertSuccess();
        }
    }

    @Override
    public void showProgressDialog() {
        // Progress display is delegated to the host activity; onInsertSuccess hides it once the
        // list is ready.
        mActivity.showProgressDialoghint();
    }

    @Override
    public void hideProgressDialog() {
        mActivity.hideProgressDialogHint();
    }
}
