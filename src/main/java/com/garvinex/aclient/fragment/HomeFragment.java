/*
 * Builds the home screen as a vertical stack of sections inside a pull-to-refresh scroll
 * container. getHomeData first shows the home JSON cached in preferences, then loads fresh data on
 * a background thread, or from a bundled asset when offline. Every load path ends in
 * onHomeDataFinished, which moves to the UI thread and calls handleHomeData to rebuild the
 * sections. handleHomeData clears the container, puts the top ad carousel at index 0 and the
 * company list at the bottom; each is drawn from local data first and redrawn when its own OkHttp
 * request answers. The first load waits until the view exists and the fragment is visible, and a
 * change in the current city's line triggers a reload.
 */
package com.garvinex.aclient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.GsonBuilder;
import com.garvinex.aclient.Application;
import com.garvinex.aclient.CompanyDetailActivity;
import com.garvinex.aclient.CooperationActivity;
import com.garvinex.aclient.MainActivity;
import com.garvinex.aclient.ModuleActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.adapter.home.AdPagerAdapter;
import com.garvinex.aclient.adapter.home.GridView1100Adapter;
import com.garvinex.aclient.adapter.home.GridView1200Adapter;
import com.garvinex.aclient.adapter.home.GridView1400Adapter;
import com.garvinex.aclient.adapter.home.ViewPager1300Adapter;
import com.garvinex.aclient.adapter.moudle.ModuleListAdapter;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.mvp.model.AdItem;
import com.garvinex.aclient.mvp.model.BaseItem;
import com.garvinex.aclient.mvp.model.CityItem;
import com.garvinex.aclient.mvp.model.CompanyItem;
import com.garvinex.aclient.mvp.model.Data1100Item;
import com.garvinex.aclient.mvp.model.Data1200Item;
import com.garvinex.aclient.mvp.model.HomeDataItem;
import com.garvinex.aclient.mvp.view.HomeView;
import com.garvinex.aclient.util.AssetUtils;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.DensityUtils;
import com.garvinex.aclient.util.GsonUtils;
import com.garvinex.aclient.util.NetWorkUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.garvinex.aclient.util.ParamsUtils;
import com.garvinex.aclient.view.CirclePageIndicator;
import com.garvinex.aclient.view.InfiniteViewPagerIndicatorView;
import com.garvinex.aclient.view.ObservableScrollView;
import com.garvinex.aclient.view.common.CustomGridView;
import com.garvinex.aclient.view.common.CustomListView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

/**
 * 首页
 * 
 */
public class HomeFragment extends BaseFragment implements HomeView, Callback {
	/**
	 * Pull-to-refresh wrapper. Its handler calls getHomeData, and completeRefresh closes the
	 * header once a load finishes.
	 */
	private PtrClassicFrameLayout mPtrContainer;
	/**
	 * Cleared and refilled by every handleHomeData call. Sections appear in the order they are
	 * added, except the ad view, which is always inserted at index 0.
	 */
	private LinearLayout mLinearHomeContainer;// 模块数据
	/**
	 * Set only by this fragment's own onResponse. Because it keeps the last parsed value, a later
	 * unsuccessful response passes the previous item on again.
	 */
	private HomeDataItem mHomeDataItem;
	/**
	 * One set of params shared by every section: full width, height wrapping the content.
	 */
	private LinearLayout.LayoutParams mLinearLayoutParams;
	/**
	 * Its vertical offset decides whether a pull gesture may start a refresh.
	 */
	private ObservableScrollView mScrollView;
	/**
	 * City snapshot taken in onActivityCreated and replaced by cityChanged. onResume compares the
	 * current city against it.
	 */
	private CityItem mCityItem;

	/**
	 * Inflated once in initView and reused across rebuilds. addTopAdItem detaches it before
	 * re-adding it, so it never has two parents.
	 */
	private View viewAd;// 顶部轮播广告

	/**
	 * Plain factory with no arguments.
	 */
	public static HomeFragment newInstance() {
		return new HomeFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent. mIsInit marks that the view exists and the first load is
		// still pending; onResume or setUserVisibleHint consumes the flag.
		View view = inflater.inflate(R.layout.fragment_home, null);
		initView(view);
		mIsInit = true;
		return view;
	}

	/**
	 * Bottom company section. Like viewAd, it is inflated once and moved back to the end of the
	 * container on every redraw.
	 */
	private View viewBottom = null;

	private void initView(View v) {
		mPtrContainer = (PtrClassicFrameLayout) v
				.findViewById(R.id.ptr_container);
		mLinearHomeContainer = (LinearLayout) v
				.findViewById(R.id.linear_home_container);
		mLinearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		viewBottom = LayoutInflater.from(mActivity).inflate(
				R.layout.layout_bottom_company, null);
		viewAd = LayoutInflater.from(mActivity).inflate(R.layout.layout_1000,
				null);
		mScrollView = (ObservableScrollView) v
				.findViewById(R.id.sv_scrollview);
	}

	/**
	 * Sets up the Material pull header here rather than in onCreateView, because it needs the
	 * activity for density conversion and the current city.
	 */
	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		MaterialHeader header = new MaterialHeader(mActivity);
		mCityItem = mActivity.getCurrentCity();
		header.setColorSchemeColors(new int[] { 0xffc93437, 0xff375bf1,
				0xfff7d23e, 0xff34a350, 0xffff0000 });
		PtrFrameLayout.LayoutParams lp = new PtrFrameLayout.LayoutParams(
				PtrFrameLayout.LayoutParams.MATCH_PARENT,
				PtrFrameLayout.LayoutParams.WRAP_CONTENT);
		header.setLayoutParams(lp);
		// Pads the header by 15dp above and 10dp below, converted to pixels for the device
		// density.
		header.setPadding(0, DensityUtils.dpToPx(mActivity, 15), 0,
				DensityUtils.dpToPx(mActivity, 10));
		// The header needs a reference to its frame and must be registered as a UI handler so it
		// animates with the pull progress.
		header.setPtrFrameLayout(mPtrContainer);
		mPtrContainer.setHeaderView(header);
		mPtrContainer.addPtrUIHandler(header);
		mPtrContainer.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				getHomeData();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout,
					View content, View header) {
				// A pull starts a refresh only when the scroll view is at the very top and
				// mCanPullToRefresh is set. For example, at scrollY 120 this returns false, so the
				// gesture scrolls the content instead.
				boolean isTop = mScrollView.getScrollY() == 0;
				return isTop && mCanPullToRefresh;
			}
		});
	}

	/**
	 * Closes the refresh header 2000 ms later, and only when pull-to-refresh is enabled. It runs
	 * after every finished load, not only after pulls.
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

		// Whichever of onResume and setUserVisibleHint first sees the fragment visible with
		// mIsInit set does the load and clears the flag, so the other one does not repeat it.
		if (getUserVisibleHint() && mIsInit) {// fragment完全可见是才进行网络请求
			mIsInit = false;
			getHomeData();
		}

		// mCityItem is taken in onActivityCreated. A different line on return means the city was
		// switched elsewhere, so the data is reloaded for the new city. The located-city row has no
		// line of its own.
		if (mCityItem != null) {
			if (!TextUtils.equals(mCityItem.getLine(), mActivity.getCurrentCity().getLine())) {
				cityChanged();
			}
		}
	}

	/**
	 * Updates the snapshot before reloading, so the next onResume comparison uses the new city and
	 * does not reload again.
	 */
	public void cityChanged() {
		mCityItem = mActivity.getCurrentCity();
		if (DebugUtils.isShowDebug(mActivity)) {
			System.out.println("城市发生变化了");
		}
		getHomeData();
	}

	/** 进行模块显示 */
	private void handleHomeData(HomeDataItem homeDataItem) {
		// A null item leaves the sections already on screen untouched.
		if (homeDataItem != null) {
			mLinearHomeContainer.removeAllViews();

			List<BaseItem> data1000 = homeDataItem.data1000;
			List<Data1100Item> data1100Item = homeDataItem.data1100;
			List<Data1200Item> data1200Item = homeDataItem.data1200;
			List<BaseItem> data1300 = homeDataItem.data1300;
			List<BaseItem> data1400 = homeDataItem.data1400;

			// Passes no JSON, so addTopAdItem falls back to the bundled ad asset and the carousel
			// appears at once; getTopAdItems then redraws it when the network answers.
			addTopAdItem(null);
			getTopAdItems();

			if (data1100Item != null && !data1100Item.isEmpty()) {
				addData1100Item(data1100Item);
			}
			if (data1200Item != null && !data1200Item.isEmpty()) {
				addData1200Item(data1200Item);
			}
			// addData1300Item itself turns a null list into a one-item placeholder list, so this
			// section is always added.
			if (data1300 != null && !data1300.isEmpty()) {
				addData1300Item(data1300);
			} else {
				addData1300Item(data1300);
			}

			// The bottom list is first drawn from the company JSON that addBottomCompanyItem saved
			// last time, then refreshed by the request below.
			String lastBottomJson = mActivity.getPreferences().getString(
					"home_bottom_company", null);
			addBottomCompanyItem(lastBottomJson);
			getBottomCompanyItems();
		}

	}

	/** 顶部轮播广告数据 */
	private void getTopAdItems() {
		// Uses the current city's line by default. When is_location_city is true and the stored
		// location JSON parses to a city with a non-empty line, that line is used instead. Gson
		// reads only @Expose fields here.
		String cityId = mActivity.getCurrentCity().getLine();
		if (mActivity.getPreferences().getBoolean("is_location_city", false)) {// 定位城市优先
			String json = mActivity.getPreferences().getString(
					"location_city_info", null);
			if (DebugUtils.isShowDebug(mActivity)) {
				System.out.println("json = " + json);
			}
			if (!TextUtils.isEmpty(json)) {
				CityItem locationCityInfo = new GsonBuilder()
						.excludeFieldsWithoutExposeAnnotation().create()
						.fromJson(json, CityItem.class);
				if (locationCityInfo != null
						&& !TextUtils.isEmpty(locationCityInfo.getLine())) {
					cityId = locationCityInfo.getLine();
				}
			}
		}
		String url = "http://api.localsearch.example/v2/ad.action?as=2&advertid=42&cityno="
				+ cityId;
		if (DebugUtils.isShowDebug(mActivity)) {
			System.out.println("顶部广告URL = " + url);
		}
		Request request = new Request.Builder().url(url).build();

		// OkHttp callbacks run off the UI thread, so all view work is posted through
		// runOnUiThread.
		OkHttpUtils.asyncExecute(request, new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				// An unsuccessful status changes nothing, and the carousel built from local data
				// stays on screen.
				if (response.isSuccessful()) {
					final String json = response.body().string();
					if (DebugUtils.isShowDebug(mActivity)) {
						System.out.println("顶部广告json = " + json);
					}
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							addTopAdItem(json);
						}
					});

				}
			}

			@Override
			public void onFailure(Request request, final IOException e) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (DebugUtils.isShowDebug(mActivity)) {
							System.out.println("HomeFragment e = "
									+ e.toString());
						}
						// On a network failure the carousel is rebuilt from the bundled ad asset.
						addTopAdItem(AssetUtils.getHomeAdTopJson(mActivity));
					}
				});
			}
		});
	}

	/**
	 * Parses the JSON and falls back to the bundled asset when that yields null or an empty list.
	 * The view is placed only when the result is non-null.
	 */
	private void addTopAdItem(String json) {
		List<AdItem> adItems = DataUtils.getAdItems(json);

		if (adItems == null || adItems.isEmpty()) {
			adItems = DataUtils.getAdItems(AssetUtils
					.getHomeAdTopJson(mActivity));
		}
		if (adItems != null) {
			// A View can have only one parent, so it is detached first. Index 0 keeps the ads
			// above the other sections, even when the response arrives after they were added.
			if (viewAd.getParent() != null) {
				mLinearHomeContainer.removeView(viewAd);
			}
			mLinearHomeContainer.addView(viewAd, 0, mLinearLayoutParams);

			InfiniteViewPagerIndicatorView infiniteViewPagerIndicatorView = (InfiniteViewPagerIndicatorView) viewAd
					.findViewById(R.id.infinite_ad_viewpager);

			infiniteViewPagerIndicatorView.setViewPagerAdapter(new AdPagerAdapter(
					mActivity, adItems));

			CirclePageIndicator indicator = infiniteViewPagerIndicatorView
					.getCicleIndicator();
			indicator.setFillColor(0xffffffff);
			indicator.setPageColor(0xff000000);
			// Indicator dots are 4dp in radius, white for the current page and black for the
			// others.
			indicator.setRadius(DensityUtils.dpToPx(mActivity, 4));

			// Stop, reset and restart, so the new ad set cycles from its first page.
			infiniteViewPagerIndicatorView.stopAutoCycle();
			infiniteViewPagerIndicatorView.setCurrentPosition(0);
			infiniteViewPagerIndicatorView.startAutoCycle();
		}
	}

	/** 底部合作商家数据 */
	private void getBottomCompanyItems() {
		// City choice follows the same rule as getTopAdItems: the stored location city's line wins
		// when it is set and non-empty.
		String cityId = mActivity.getCurrentCity().getLine();
		if (mActivity.getPreferences().getBoolean("is_location_city", false)) {// 定位城市优先
			String json = mActivity.getPreferences().getString(
					"location_city_info", null);
			if (DebugUtils.isShowDebug(mActivity)) {
				System.out.println("json = " + json);
			}
			if (!TextUtils.isEmpty(json)) {
				CityItem locationCityInfo = new GsonBuilder()
						.excludeFieldsWithoutExposeAnnotation().create()
						.fromJson(json, CityItem.class);
				if (locationCityInfo != null
						&& !TextUtils.isEmpty(locationCityInfo.getLine())) {
					cityId = locationCityInfo.getLine();
				}
			}
		}
		// The request asks for one page of 9 companies, the same number addBottomCompanyItem keeps
		// at most.
		final String url = "http://api.localsearch.example/v2/company.action?act=getlist&type=homepage&pagesize=9&pageindex=1&cityid="
				+ cityId;
		if (DebugUtils.isShowDebug(mActivity)) {
			System.out.println("合作商家URL = " + url);
		}

		Request request = new Request.Builder().url(url).build();

		OkHttpUtils.asyncExecute(request, new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				// An unsuccessful status is ignored, and the list drawn from preferences stays.
				if (response.isSuccessful()) {
					final String json = response.body().string();
					if (DebugUtils.isShowDebug(mActivity)) {
						System.out.println("合作商家json = " + json);
					}
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							addBottomCompanyItem(json);
						}
					});

				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				// Prints the error even when debug output is off, then shows the bundled company
				// asset.
				System.out.println("HomeFragment e = " + e.toString());
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						addBottomCompanyItem(AssetUtils
								.getHomeAdBottomJson(mActivity));
					}
				});
			}
		});

	}

	/**
	 * Runs in two steps. If a cached copy exists it is shown at once; then the network result, or
	 * the bundled asset when offline, is shown over it. For example, offline with a cache,
	 * handleHomeData runs twice and the asset data stays on screen.
	 */
	private void getHomeData() {
		if (mActivity.getPreferences().contains("home_data")) {// 有数据的进行本地展示
			String json = mActivity.getPreferences().getString("home_data",
					AssetUtils.getAllHomeDataJson(mActivity));
			HomeDataItem homeDataItem = DataUtils.getHomeDataItem(json);
			onHomeDataFinished(homeDataItem);
		}

		if (NetWorkUtils.isNetworkAvailable(mActivity)) {
			getCenterData();
		} else {
			HomeDataItem item = DataUtils.getHomeDataItem(AssetUtils
					.getAllHomeDataJson(mActivity));
			onHomeDataFinished(item);
		}
	}

	/**
	 * Builds the query from the current city's name through ParamsUtils and fetches it with
	 * HttpURLConnection on a new thread, not through OkHttp.
	 */
	private void getCenterData() {
		try {
			final String cityName = mActivity.getCurrentCity().getName();
			String internalRequestUrl = "http://10.99.1.66:8380/cms-api/resource/resource-getResources.action?"
					+ ParamsUtils.genHomeDataRequestParams(
							mActivity, cityName);
			final String requestUrl = "http://www.localsearch.example/cms-api/resource/resource-getResources.serch?"
					+ ParamsUtils.genHomeDataRequestParams(
							mActivity, cityName);
			if (DebugUtils.isShowDebug(mActivity)) {
				System.out.println("home requesturl = " + requestUrl);
			}
			new Thread() {
				public void run() {
					HomeDataItem   homeDataItem = null;
					try {
						URL url = new URL(requestUrl);
						HttpURLConnection connection = (HttpURLConnection) url
								.openConnection();
						// Waits up to 20 seconds to connect; only a 200 response is read.
						connection.setConnectTimeout(20000);
						if (connection.getResponseCode() == 200) {
							Reader reader = new InputStreamReader(connection
									.getInputStream(), "UTF-8");
							// Reads the body as UTF-8 in 1024-char chunks until read returns -1.
							char[] buffer = new char[1024];
							int len = 0;
							StringBuffer stringBuffer = new StringBuffer();
							while ((len = reader.read(buffer)) != -1) {
								stringBuffer.append(buffer, 0, len);
							}
							if (DebugUtils.isShowDebug(mActivity)) {
								System.out.println("stringBuffer = "
										+ stringBuffer);
							}

							homeDataItem = DataUtils
									.getHomeDataItem(stringBuffer.toString());

							// The body is cached only if it parses to a non-null item, so an
							// unparseable reply never replaces good cached data.
							if (homeDataItem != null) {
								mActivity.getPreferences()
										.edit()
										.putString("home_data",
												stringBuffer.toString())
										.commit();
							}
						}

					} catch (Exception e) {
					}

					// A non-200 status, an exception or a failed parse all end here, and the
					// bundled asset is used instead.
					if (homeDataItem == null) {
						homeDataItem = DataUtils.getHomeDataItem(AssetUtils
								.getAllHomeDataJson(mActivity));
					}

					// Called from the background thread; onHomeDataFinished moves the work to the
					// UI thread.
					if (homeDataItem != null) {
						onHomeDataFinished(homeDataItem);
					}
				}
			}.start();
		} catch (Exception e) {
		}

	}

	/** 1100导航区 */
	private void addData1100Item(List<Data1100Item> data1100Item) {
		View view1100 = LayoutInflater.from(mActivity).inflate(
				R.layout.layout_1100, null);
		CustomGridView gvGridView1100 = (CustomGridView) view1100
				.findViewById(R.id.custom_gv_gridview_1100);
		gvGridView1100.setAdapter(new GridView1100Adapter(mActivity,
				data1100Item));
		mLinearHomeContainer.addView(view1100, mLinearLayoutParams);
		// A tapped item whose url is "yellowpage" switches to the category fragment when the host
		// is MainActivity. Any other item opens ModuleActivity with that item.
		gvGridView1100.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BaseItem item = (BaseItem) parent.getAdapter().getItem(position);
				if ("yellowpage".equals(item.url)) {
					if (mActivity instanceof MainActivity) {
						((MainActivity) mActivity).toCateFragment();
					}
				} else {
					ModuleActivity.actionModule(getActivity(), item);
				}
			}
		});
	}

	/** 1200区 */
	private void addData1200Item(List<Data1200Item> data1200Item) {
		// Grid section with an adapter and no click handling.
		View view1200 = LayoutInflater.from(mActivity).inflate(
				R.layout.layout_1200, null);
		CustomGridView gvGridView1200 = (CustomGridView) view1200
				.findViewById(R.id.custom_gv_gridview_1200);
		gvGridView1200.setAdapter(new GridView1200Adapter(mActivity,
				data1200Item));
		mLinearHomeContainer.addView(view1200, mLinearLayoutParams);
	}

	/** 1300 广告轮播，无数据时用本地图片 */
	private void addData1300Item(List<BaseItem> data1300) {
		// A null list is replaced by a one-item list whose img holds a fixed value. In both
		// branches the page indicator is hidden.
		if (data1300 != null) {
			View view1300 = LayoutInflater.from(mActivity).inflate(
					R.layout.layout_1300, null);
			InfiniteViewPagerIndicatorView infiniteViewPagerIndicatorView = (InfiniteViewPagerIndicatorView) view1300
					.findViewById(R.id.infinite_ad_viewpager);

			infiniteViewPagerIndicatorView
					.setViewPagerAdapter(new ViewPager1300Adapter(mActivity,
							data1300));

			CirclePageIndicator indicator = infiniteViewPagerIndicatorView
					.getCicleIndicator();
			indicator.setFillColor(0xffffffff);
			indicator.setPageColor(0xff000000);
			indicator.setVisibility(View.INVISIBLE);
			indicator.setRadius(DensityUtils.dpToPx(mActivity, 4));
			mLinearHomeContainer.addView(view1300, mLinearLayoutParams);
		} else {
			data1300 = new LinkedList<BaseItem>();

			BaseItem baseItem = new BaseItem();
			baseItem.img = "2130903122";
			data1300.add(baseItem);

			View view1300 = LayoutInflater.from(mActivity).inflate(
					R.layout.layout_1300, null);
			InfiniteViewPagerIndicatorView infiniteViewPagerIndicatorView = (InfiniteViewPagerIndicatorView) view1300
					.findViewById(R.id.infinite_ad_viewpager);

			infiniteViewPagerIndicatorView
					.setViewPagerAdapter(new ViewPager1300Adapter(mActivity,
							data1300));

			CirclePageIndicator indicator = infiniteViewPagerIndicatorView
					.getCicleIndicator();
			indicator.setFillColor(0xffffffff);
			indicator.setPageColor(0xff000000);
			indicator.setVisibility(View.INVISIBLE);
			indicator.setRadius(DensityUtils.dpToPx(mActivity, 4));
			mLinearHomeContainer.addView(view1300, mLinearLayoutParams);
		}
	}

	/** 1400区 */
	private void addData1400Item(List<BaseItem> data1400) {
		// Builds the 1400 grid and appends it, like the other grid sections.
		View view1400 = LayoutInflater.from(mActivity).inflate(
				R.layout.layout_1400, null);
		CustomGridView gvGridView1400 = (CustomGridView) view1400
				.findViewById(R.id.custom_gv_gridview_1400);
		gvGridView1400.setAdapter(new GridView1400Adapter(mActivity, data1400));
		mLinearHomeContainer.addView(view1400, mLinearLayoutParams);
	}

	/** 底部商家 */
	private void addBottomCompanyItem(String json) {
		// Falls back to the bundled company asset when the JSON yields null or an empty list.
		List<CompanyItem> companyItems = DataUtils.getCompanyItems(json);
		if (companyItems == null || companyItems.isEmpty()) {
			companyItems = DataUtils.getCompanyItems(AssetUtils
					.getHomeAdBottomJson(mActivity));
		}
		// Keeps at most 9 entries. For example, 12 parsed companies leave the first 9, as a
		// subList view of the parsed list.
		if (companyItems.size() > 9) {
			companyItems = companyItems.subList(0, 9);
		}
		// Saved as JSON under home_bottom_company so that the next handleHomeData can show it
		// before the network answers.
		if (companyItems != null) {
			mActivity
					.getPreferences()
					.edit()
					.putString("home_bottom_company",
							GsonUtils.toJson(companyItems)).commit();
		}
		 ModuleListAdapter adapter = new ModuleListAdapter(mActivity,
				companyItems);
		CustomListView listView = (CustomListView) viewBottom
				.findViewById(R.id.custom_lv_listview_bottom_company);
		listView.setAdapter(adapter);
		// Detached and re-added so the list always ends up as the last section.
		if (viewBottom.getParent() != null) {
			mLinearHomeContainer.removeView(viewBottom);
		}
		mLinearHomeContainer.addView(viewBottom, mLinearLayoutParams);
		// Listeners are set again on each call, replacing the previous ones. The "coo" button
		// re-requests the company list.
		viewBottom.findViewById(R.id.tv_more).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CooperationActivity.actionCooperation(mActivity);
					}
				});

		viewBottom.findViewById(R.id.tv_coo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getBottomCompanyItems();
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CompanyItem item = (CompanyItem) parent.getAdapter().getItem(
						position);
				// companyid is turned into a string, so "1024" opens the detail screen and is
				// added to history, while a null id ("null") or a non-numeric one is ignored.
				if (!TextUtils.isEmpty("" + item.companyid)
						&& TextUtils.isDigitsOnly("" + item.companyid)) {
					CompanyDetailActivity.actionCompany(getActivity(),
							Integer.parseInt("" + item.companyid));
					Application.getInstance().addHistoryItem(item);
				}
			}
		});
		// The adapter is new, so this only asks the list to draw the rows it has just been given.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Same one-time first-load rule as in onResume, for fragments whose visibility is set by a
		// pager.
		if (isVisibleToUser && mIsInit) {// fragment完全可见是才进行网络请求
			mIsInit = false;
			getHomeData();
		}
	}

	@Override
	public String getFragmentTitle() {
		// Title shown for this fragment.
		return "本地搜";
	}

	@Override
	public void onHomeDataFinished(final HomeDataItem homeDataItem) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hideProgressDialog();
				completeRefresh();
				handleHomeData(homeDataItem);
			}
		});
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
		if (DebugUtils.isShowDebug(mActivity)) {
			System.out.println("请求失败 :: " + e.toString());
		}
		HomeDataItem homeDataItem = DataUtils.getHomeDataItem(AssetUtils
				.getAllHomeDataJson(mActivity));
		onHomeDataFinished(homeDataItem);
	}

	@Override
	public void onResponse(Response response) throws IOException {
		// Parses only a successful body. Otherwise the previous mHomeDataItem is passed on, and if
		// that is null, handleHomeData leaves the screen unchanged.
		if (response.isSuccessful()) {
			String json = response.body().string();
			System.out.println("companyItems  json = " + json);
			mHomeDataItem = DataUtils.getHomeDataItem(json);
		}
		onHomeDataFinished(mHomeDataItem);
	}
}
