/*
 * Loads a list of companies for the chosen city from a remote endpoint and shows it in a list;
 * tapping a row opens that company's detail screen. getHotCompany picks the city id, shows a
 * progress dialog and sends an asynchronous request with this fragment as the callback. onResponse
 * and onFailure hide the dialog and pass the parsed list, or null, to onGetHotCompanyFinished,
 * which fills the list or shows the empty view on the UI thread. Loading starts the first time the
 * fragment is both created and visible, guarded by mIsInit, on every city-change event received
 * through EventBus, and in onResume when mCityItem's line differs from the activity's current
 * city.
 */
package com.garvinex.aclient.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvinex.aclient.CompanyDetailActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.adapter.search.HotCompanyListAdapter;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.eventbus.OnCityChangedEvent;
import com.garvinex.aclient.mvp.model.CityItem;
import com.garvinex.aclient.mvp.model.CompanyItem;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.DensityUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.IOException;
import java.util.List;

public class HotCompanyFragment extends BaseFragment implements Callback {

    private CityItem mCityItem;
    private PtrClassicFrameLayout mPtrContainer;

    private ListView mListView;

    public static HotCompanyFragment newInstance() {
        return new HotCompanyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot_company, null);
        initView(view);
        // Marks the view as ready so that whichever of onResume or setUserVisibleHint first sees
        // the fragment visible does the first load; each clears the flag, so only one of them
        // loads. setUserVisibleHint can run before this point, so onResume covers that case.
        mIsInit = true;
        return view;
    }

    private void initView(View view) {
        mPtrContainer = (PtrClassicFrameLayout) view
                .findViewById(R.id.ptr_container);
        mListView = (ListView) view.findViewById(R.id.lv_listview);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity.getCurrentCity();
        // The header is both the visible header view and a UI handler of the container, so it
        // follows the pull state as it changes.
        MaterialHeader header = new MaterialHeader(mActivity);
        int[] colors = new int[]{0xffc93437, 0xff375bf1, 0xfff7d23e, 0xff34a350, 0xffff0000};
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DensityUtils.dpToPx(mActivity, 15.0F), 0,
                DensityUtils.dpToPx(mActivity, 10.0F));
        header.setPtrFrameLayout(mPtrContainer);

        mPtrContainer.setHeaderView(header);
        mPtrContainer.addPtrUIHandler(header);

        mPtrContainer.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout,
                                             View view, View view2) {
                // Returning false stops the pull gesture from ever starting a refresh.
                // onRefreshBegin, if reached another way, loads nothing and only closes the header
                // after 4000 ms.
                return false;
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                    }
                }, 4000);
            }
        });
        // EventBus treats registering an already registered subscriber as an error, so the check
        // keeps a repeated onActivityCreated from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration above, so city events stop reaching this fragment once it
        // is destroyed.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * {@link OnCityChangedEvent} 发生变化
     */
    @Subscribe
    public void onEventMainThread(OnCityChangedEvent onCityChangedEvent) {
        // Reloads on every city change, whether or not the fragment is currently visible.
        getHotCompany();
        if (DebugUtils.isShowDebug(mActivity))
            System.out.println("热门商家：：：城市发生变化");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && mIsInit) {
            mIsInit = false;
            getHotCompany();
        }
        // The reload is skipped while mCityItem is null; otherwise it runs whenever the stored
        // line no longer matches the activity's current city.
        if (mCityItem != null
                && !mCityItem.getLine().equals(
                mActivity.getCurrentCity().getLine())) {
            getHotCompany();
        }
    }

    private void getHotCompany() {
        // The default id is the current city's line. It is replaced only if the located-city flag
        // is set and the stored JSON parses to a city with a non-empty line. For example, flag
        // true but an empty stored string leaves the default in place.
        String cityid = mActivity.getCurrentCity().getLine();
        SharedPreferences sharedPreferences = mActivity.getPreferences();
        if (sharedPreferences.getBoolean("is_location_city", false)) {
            String json = sharedPreferences.getString(
                    "location_city_info", null);
            if (DebugUtils.isShowDebug(mActivity)) {
                System.out.println("json = " + json);
            }
            CityItem cityItem = null;
            if (!TextUtils.isEmpty(json)) {
                // This Gson reads only the fields of CityItem marked with @Expose.
                Gson gson = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation().create();
                cityItem = gson.fromJson(json, CityItem.class);
                if (cityItem != null
                        && !TextUtils.isEmpty(cityItem.getLine())) {
                    cityid = cityItem.getLine();
                }
            }
        }
        // The city id is appended to the query without URL encoding.
        String url = "http://api.appvendor.example/v2/company?act=getlist&type=search&cityid="
                + cityid;
        if (DebugUtils.isShowDebug(mActivity))
            System.out.println("url = " + url);
        Request request = new Request.Builder().url(url).build();
        // The dialog is shown before the request, and both callbacks hide it, whether the request
        // succeeds or fails.
        mActivity.showProgressDialoghint();
        OkHttpUtils.asyncExecute(request, this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mIsInit) {
            mIsInit = false;
            getHotCompany();
        }
    }

    @Override
    public String getFragmentTitle() {
        return "热门商家";
    }

    @Override
    public void onFailure(Request request, IOException e) {
        mActivity.hideProgressDialogHint();
        // Passing null clears the adapter and shows the empty view, so a failed load never leaves
        // an older list on screen.
        onGetHotCompanyFinished(null);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.showToast("获取热门商家列表失败");
            }
        });
    }

    @Override
    public void onResponse(Response response) throws IOException {
        mActivity.hideProgressDialogHint();
        List<CompanyItem> companyItems = null;
        // A non-success status or an empty body leaves companyItems null, which leads to the empty
        // view. The body string can be read only once.
        if (response.isSuccessful()) {
            String json = response.body().string();
            if (!TextUtils.isEmpty(json)) {
                companyItems = DataUtils.getCompanyItems(json);
            }
        }
        onGetHotCompanyFinished(companyItems);
    }

    /**
     * Builds a new adapter on each successful call and sets the click listener again. A null or
     * empty list removes the adapter and shows the view with id android.R.id.empty, which is found
     * inside the pull container.
     */
    public void onGetHotCompanyFinished(final List<CompanyItem> companyItems) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (companyItems != null && !companyItems.isEmpty()) {
                    mListView.setAdapter(new HotCompanyListAdapter(mActivity,
                            companyItems));
                    mListView.setOnItemClickListener(new OnItemClickListenerImpl());
                } else {
                    mListView.setAdapter(null);
                    mListView.setEmptyView(mPtrContainer
                            .findViewById(android.R.id.empty));
                }
            }
        });
    }

    private class OnItemClickListenerImpl implements
            android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The item comes from the list's adapter at the tapped position; the cast relies on
            // HotCompanyListAdapter returning CompanyItem objects.
            CompanyItem companyItem = (CompanyItem) parent.getAdapter().getItem(
                    position);
            CompanyDetailActivity.actionCompany(mActivity, companyItem.companyid);
        }

    }
}
