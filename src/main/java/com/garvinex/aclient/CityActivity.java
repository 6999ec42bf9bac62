/*
 * Runs a drill-down city browser built the same way as the category one. CityFragment levels stack
 * in frame_city_container, nextCity pushes deeper levels, a back-stack listener keeps the title on
 * the top level, and back or home pops one level at a time. The menu button starts an AMap
 * location through LocationPresenterImpl, which reports back through finishLocation. A located
 * city name is saved to preferences. If it differs from the current city, the fragment shows a
 * change dialog and an HTTP lookup stores that city's JSON record. Location is stopped in onStop.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.fragment.CityFragment;
import com.garvinex.aclient.mvp.model.CityItem;
import com.garvinex.aclient.mvp.presenter.LocationPresenter;
import com.garvinex.aclient.mvp.presenter.impl.LocationPresenterImpl;
import com.garvinex.aclient.mvp.view.LocationView;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class CityActivity extends BaseActivity implements LocationView {
	private static final String EXTRA_FROM_WEATHER = "from_weather";
	private CityFragment mCityFragment;
	private LocationPresenter mLocationPresenter;

	/**
	 * The one-argument form passes fromWeather as false.
	 */
	public static void actionCity(Activity activity) {
		actionCity(activity, false);
	}
	
	public static void actionCity(Activity activity, boolean fromWeather) {
		Intent intent = new Intent(activity, CityActivity.class);
		intent.putExtra(EXTRA_FROM_WEATHER, fromWeather);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		// The menu icon and its click listener are installed before any fragment, so tapping the
		// icon starts location.
		setMenuResId(R.drawable.location_selector);
		onMenuClickListener(new OnMenuClickListener());
		// Only a fresh start adds the root fragment; on recreation the restored top fragment is
		// looked up instead, so no duplicate is stacked.
		if (savedInstanceState == null) {
			mCityFragment = CityFragment.newInstance();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frame_city_container, mCityFragment).commit();
		} else {
			// recreated: the fragment manager has put back the levels, the top one is current
			mCityFragment = (CityFragment) getSupportFragmentManager().findFragmentById(R.id.frame_city_container);
		}
	}

	@Override
	public void startLocation() {
		// Each request builds a new presenter, and the field keeps the latest one so that onStop
		// can stop it.
		mLocationPresenter = new LocationPresenterImpl(this, mActivity);
		mLocationPresenter.executeLocation();
	}

	public boolean isFromWeather() {
		// Read from the intent on every call, defaulting to false when the extra is absent.
		return getIntent().getBooleanExtra(EXTRA_FROM_WEATHER, false);
	}

	@Override
	public void finishLocation(AMapLocation aMapLocation) {
		// A null location only produces a failure toast; toasts are posted through runOnUiThread.
		if (aMapLocation != null) {
			final String address = aMapLocation.getAddress();
			final String locationCity = aMapLocation.getCity();
			if (DebugUtils.isShowDebug(mActivity)) {
				System.out.println("city = " + locationCity + " address = "
						+ address);
			}
			// An empty city name does nothing, not even a toast.
			if (!TextUtils.isEmpty(locationCity)) {
				// The located name is saved before the comparison, so the key is updated even when
				// it matches the current city.
				mPreferences.edit().putString("location_city", locationCity)
						.commit();

				final CityItem currentCity = getCurrentCity();
				// Names are compared with exact equals, so any spelling difference from
				// getCurrentCity counts as a change.
				if (!currentCity.getName().equals(locationCity)) {
					mCityFragment.showCityChangedDialog(locationCity,
							currentCity);

					String url = "http://api.directory.example/v2/city.action?act=get_city_id&name="
							+ locationCity;
					Request request = new Request.Builder().url(url).build();
					OkHttpUtils.asyncExecute(request, new Callback() {

						// A network failure is ignored, and the stored city info keeps its old
						// value.
						@Override
						public void onFailure(Request request, IOException e) {
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							if (response.isSuccessful()) {
								String json = response.body().string();
								if (DebugUtils.isShowDebug(mActivity)) {
									System.out.println("json = " + json);
								}
								// The "parentline" substring check skips parsing for replies that
								// lack it, and the Gson instance fills only fields marked with
								// @Expose.
								if (!TextUtils.isEmpty(json)
										&& json.contains("parentline")) {
									Gson gson = new GsonBuilder()
											.excludeFieldsWithoutExposeAnnotation()
											.create();
									CityItem cityItem = gson.fromJson(json,
											CityItem.class);
									if (cityItem != null
											&& !TextUtils.isEmpty(cityItem
													.getLine())
											&& !TextUtils.isEmpty(cityItem
													.getParentline())) {
										// The raw JSON string is stored, not the parsed object,
										// and only when both line and parentline are non-empty.
										mPreferences
												.edit()
												.putString("location_city_info",
														json).commit();
									}
								}
							}
						}
					});
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mActivity.showToast("当前城市已经是 " + locationCity);
						}
					});
				}
			}
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mActivity.showToast("定位失败！");
				}
			});
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Null when location was never started, so there is nothing to stop.
		if (mLocationPresenter != null) {
			mLocationPresenter.stopLocation();
		}
	}
	
	/**
	 * Mirrors nextCate: sets the title at once and adds the new level on top with a back-stack
	 * entry, so one pop returns to the previous level.
	 */
	public void nextCity(CityItem cityItem) {
		setTitleText(cityItem.getName());
		mCityFragment = CityFragment.newInstance(cityItem);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.frame_city_container, mCityFragment)
				.addToBackStack(null).commit();

		getSupportFragmentManager().addOnBackStackChangedListener(
				new FragmentManager.OnBackStackChangedListener() {

					@Override
					public void onBackStackChanged() {
						// After each push or pop, the title follows the top fragment's current
						// city, falling back to the default city title at the root level.
						mCityFragment = (CityFragment) getSupportFragmentManager()
								.findFragmentById(R.id.frame_city_container);
						if (mCityFragment != null) {
							CityItem currentItem = mCityFragment
									.getCurrentCityItem();
							String cityName = getString(R.string.tv_activity_city);
							if (currentItem != null) {
								cityName = currentItem.getName();
							}
							setTitleText(cityName);
						}
					}
				});
	}

	@Override
	public CharSequence getActivityTitle() {
		return getString(R.string.tv_activity_city);
	}
	
	@Override
	public void onBackPressed() {
		// With nested levels present, back takes the title from the current fragment and pops one
		// level; otherwise it leaves the screen.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			setTitleText(mCityFragment.getFragmentTitle());
			getSupportFragmentManager().popBackStack();
		} else {
			super.onBackPressed();	
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The up arrow pops one level through onBackPressed, the same as the back key.
		case android.R.id.home:
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Tapping the menu icon starts a new location request.
	 */
	private class OnMenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			startLocation();
		}

	}
}
