/*
 * Shows a map screen that either marks a company point passed in the intent, with mapx as latitude
 * and mapy as longitude, or centers on the device's own location found through a one-shot network
 * fix. A title-bar button toggles a popup of route modes. Picking one stores its position in
 * mOption and, once a fix exists, onLocationFinished starts an asynchronous drive, bus or walk
 * search from the fix to the company point. The route callbacks hide the progress dialog, clear
 * the map and draw the first returned path. mCurrentLatLonPoint, mCompanyLatLonPoint, mOption and
 * the city code are shared between these steps, and the MapView lifecycle is forwarded from the
 * activity.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.util.DensityUtils;

public class MapActivity extends BaseActivity {

	/**
	 * Intent extra keys; both are read as strings in onCreate.
	 */
	private static final String EXTRA_MAP_X = "mapx";
	private static final String EXTRA_MAP_Y = "mapy";

	private MapView mMapView;
	private AMap mAMap;

	/**
	 * Holds the raw extras: mMapX becomes the latitude and mMapY the longitude of the company
	 * point.
	 */
	private String mMapX;
	private String mMapY;

	/**
	 * Stays null unless the intent gave usable coordinates; onLocationFinished refuses to navigate
	 * while it is null.
	 */
	private LatLonPoint mCompanyLatLonPoint;

	private ListPopupWindow mListPopupWindow;

	private static final int DEFAULT_MAP_LEVEL = 17;

	/**
	 * Set only by a successful location callback and never reset, so later route requests reuse
	 * the first fix.
	 */
	private LatLonPoint mCurrentLatLonPoint; // 定位信息 lat lng

	private RouteSearch mRouteSearch;

	/**
	 * -1 means no route mode chosen; otherwise it is the popup position, where 0 is drive, 1 is
	 * bus and 2 is walk.
	 */
	private static final int DEFAULT_OPTION = -1;
	private int mOption = DEFAULT_OPTION;

	private LocationManagerProxy mLocationManagerProxy;
	private AMapLocationListenerImpl mAMapLocationListenerImpl;

	/**
	 * City code of the last successful fix, passed as the city of the bus query.
	 */
	private String mGaoDeLocationCityCode;

	/**
	 * Passing null coordinates makes onCreate take the device-location branch.
	 */
	public static final void actionMap(Activity activity) {
		actionMap(activity, null, null);
	}

	public static final void actionMap(Activity activity, String mapX, String mapY) {
		Intent intent = new Intent(activity, MapActivity.class);
		intent.putExtra(EXTRA_MAP_X, mapX);
		intent.putExtra(EXTRA_MAP_Y, mapY);
		activity.startActivity(intent);
	}

	@Override
	public CharSequence getActivityTitle() {
		return getString(R.string.tv_activity_map);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		mMapX = getIntent().getStringExtra(EXTRA_MAP_X);
		mMapY = getIntent().getStringExtra(EXTRA_MAP_Y);
		System.out.println("mMapX = " + mMapX + " mMapY = " + mMapY);

		initView();
		initListPopupWindow();

		// initView has already filled mMapView here; the saved state is handed to the map before
		// mAMap is used below.
		mMapView.onCreate(savedInstanceState);

		// Both extras must be non-empty for a company point; otherwise the device is located and
		// centered on.
		if (TextUtils.isEmpty(mMapX) || TextUtils.isEmpty(mMapY)) {
			// 定位
			startLocation();
		} else {
			// Only the first value is range-checked as a latitude: "91.0" shows the toast and adds
			// no marker, so mCompanyLatLonPoint stays null.
			if (Double.parseDouble(mMapX) < -90 || Double.parseDouble(mMapX) > 90) {
				mActivity.showToast("获取企业位置信息失败");
			} else {
			// 定位点
				LatLng companyLatLng = new LatLng(Double.parseDouble(mMapX), Double.parseDouble(mMapY));
				mCompanyLatLonPoint = new LatLonPoint(companyLatLng.latitude, companyLatLng.longitude);
				mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(companyLatLng, DEFAULT_MAP_LEVEL));
				mAMap.addMarker(new MarkerOptions().position(companyLatLng).icon(
						BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
				// Returning true marks the click as handled after showing the info window.
				mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						marker.showInfoWindow();
						return true;
					}
				});
			}
		}

		setRightTitleText("导航");
		onRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap on the same button closes the popup; any other case anchors it to
				// the button and shows it.
				if (mListPopupWindow.getAnchorView() == v && mListPopupWindow.isShowing()) {
					mListPopupWindow.dismiss();
				} else {
					mListPopupWindow.setAnchorView(v);
					mListPopupWindow.show();
				}
			}
		});

		// Created last; its results arrive in OnRouteSearchListenerImpl, and onLocationFinished
		// uses it only after a popup choice.
		mRouteSearch = new RouteSearch(mActivity);
		mRouteSearch.setRouteSearchListener(new OnRouteSearchListenerImpl());
	}

	/**
	 * Reuses an existing listener or makes a new one, disables GPS and requests network ("lbs")
	 * data; the callback unregisters after its first call, so each call yields one fix.
	 */
	public void startLocation() {
		// 定位本地
		if (mAMapLocationListenerImpl == null) {
			mAMapLocationListenerImpl = new AMapLocationListenerImpl();
		}
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, mAMapLocationListenerImpl);
	}

	private class AMapLocationListenerImpl implements AMapLocationListener {

		/**
		 * The android.location overloads do nothing; only the AMapLocation overload acts.
		 */
		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		/**
		 * Runs once per request: success stores the fix and city code; in every case it
		 * unregisters, destroys the proxy and nulls the listener so the next startLocation starts
		 * fresh, then continues in onLocationFinished.
		 */
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {

			// A null location or nonzero error code leaves mCurrentLatLonPoint as before, null on
			// a first attempt, so a pending route request then reports 定位失败.
			if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
				mCurrentLatLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());

				StringBuffer stringbuffer = new StringBuffer();
				stringbuffer.append("address = " + aMapLocation.getAddress());
				stringbuffer.append(" city = " + aMapLocation.getCity());
				stringbuffer.append(" cityCode  = " + aMapLocation.getCityCode());
				stringbuffer.append(" latitude = " + aMapLocation.getLatitude());
				stringbuffer.append(" longitude = " + aMapLocation.getLongitude());

				System.out.println("定位信息【" + stringbuffer.toString() + "】");

				mGaoDeLocationCityCode = aMapLocation.getCityCode();
			}

			mLocationManagerProxy.removeUpdates(mAMapLocationListenerImpl);
			mLocationManagerProxy.destroy();
			mAMapLocationListenerImpl = null;

			onLocationFinished();
		}

	}

	/**
	 * The popup is 120dp wide and 10dp below its anchor, and lists R.array.array_map, whose
	 * positions become mOption.
	 */
	private void initListPopupWindow() {
		mListPopupWindow = new ListPopupWindow(mActivity);
		mListPopupWindow.setWidth(DensityUtils.dpToPx(mActivity, 120));
		mListPopupWindow.setVerticalOffset(DensityUtils.dpToPx(mActivity, 10));
		mListPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// With outside touches ignored, the popup is dismissed by a second tap on the title button
		// or by an item click.
		mListPopupWindow.setForceIgnoreOutsideTouch(true);
		mListPopupWindow.setBackgroundDrawable(new ColorDrawable(0xfff2f2f2));
		mListPopupWindow.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.list_map_item, R.id.tv_text, getResources().getStringArray(R.array.array_map)));
		mListPopupWindow.setOnItemClickListener(new OnListItemClickListenerImpl());
	}

	private class OnListItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mListPopupWindow.dismiss();
			// Without a fix yet, the dialog is shown and a location is requested, whose callback
			// reaches onLocationFinished; otherwise that runs at once.
			mOption = position;
			if (mCurrentLatLonPoint == null) {
				mActivity.showProgressDialoghint("请稍等，正在定位中……");
				startLocation();
			} else {
				onLocationFinished();
			}
		}

	}

	/**
	 * Each lifecycle callback is forwarded to mMapView, as the map SDK's MapView expects.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * Must run before mMapView.onCreate and before any use of mAMap in onCreate.
	 */
	private void initView() {
		mMapView = (MapView) findViewById(R.id.map_mapview);

		mAMap = mMapView.getMap();
	}

	/**
	 * With no option chosen, centers on the device fix. With an option, starts the route search;
	 * the progress dialog is then hidden by the route callbacks or by the no-location branches.
	 */
	private void onLocationFinished() {
		// Centering on the device happens only while no route mode is chosen, the case where
		// onCreate started locating.
		if (mCurrentLatLonPoint != null && mOption == DEFAULT_OPTION) {
			LatLng latLng = new LatLng(mCurrentLatLonPoint.getLatitude(), mCurrentLatLonPoint.getLongitude());
			mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_MAP_LEVEL));
			Marker marker = mAMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
			marker.showInfoWindow();
		}

		// A chosen mode needs both points: a missing company point is reported first, then a
		// missing fix.
		if (mOption > DEFAULT_OPTION) {
			if (mCompanyLatLonPoint == null) {
				hideProgressDialogHint();
				mActivity.showToast("企业没有位置信息，无法导航！");
			} else if (mCurrentLatLonPoint == null) {
				hideProgressDialogHint();
				mActivity.showToast("定位失败！");
			} else {
				// The route always runs from the device fix to the company point.
				RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mCurrentLatLonPoint, mCompanyLatLonPoint);

				showProgressDialoghint();
				if (mOption == 0) {
					// 驾车路径规划 :
					// fromAndTo 起终点信息 不可null
					// mode 行车方式 0
					// passedByPoints 途经点 可null
					// avoidpolygons 避让区域 可null
					// avoidRoad 避让道路
					RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
					mRouteSearch.calculateDriveRouteAsyn(query); // 异步路径规划驾车模式查询
				} else if (mOption == 1) {
					// 公交路径规划 :
					// fromAndTo 起终点信息 不可null
					// mode 公交换乘方式 0
					// city 所在城市代码
					// nightFlag 是否计算夜班车 0
					RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 0, mGaoDeLocationCityCode, 0);
					mRouteSearch.calculateBusRouteAsyn(query); // 异步路径规划公交模式查询
				} else if (mOption == 2) {
					// 步行路径规划 :
					// fromAndTo 起终点信息 不可null
					// mode 步行方式 0
					RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
					mRouteSearch.calculateWalkRouteAsyn(query); // 异步路径规划步行模式查询
				}
			}
		}
	}

	private class OnRouteSearchListenerImpl implements RouteSearch.OnRouteSearchListener {

		/**
		 * The dialog is hidden first so each outcome clears it; code 0 draws the first path, 27
		 * shows a network message and any other code a failure message.
		 */
		@Override
		public void onBusRouteSearched(BusRouteResult result, int errorCode) {
			hideProgressDialogHint();
			if (errorCode == 0) {
				if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
					BusPath busPath = result.getPaths().get(0);

					// Clears all markers and overlays, including the company marker, before the
					// overlay adds the route with its own start and end markers.
					mAMap.clear();
					BusRouteOverlay busRouteOverlay = new BusRouteOverlay(mActivity, mAMap, busPath, result.getStartPos(), result.getTargetPos());

					busRouteOverlay.removeFromMap();
					busRouteOverlay.addToMap();
					// Moves the camera so the whole route fits on screen.
					busRouteOverlay.zoomToSpan();

				} else {
					mActivity.showToast("无相关路线");
				}
			} else if (errorCode == 27) {
				mActivity.showToast("当前网络不可用");
			} else {
				mActivity.showToast("路径规划失败");
			}
		}

		@Override
		public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
			hideProgressDialogHint();
			if (errorCode == 0) {
				if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
					DrivePath drivePath = result.getPaths().get(0);

					mAMap.clear();

					DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(mActivity, mAMap, drivePath, result.getStartPos(), result.getTargetPos());

					drivingRouteOverlay.removeFromMap();
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();

				} else {
					mActivity.showToast("无相关路线");
				}
			} else if (errorCode == 27) {
				mActivity.showToast("当前网络不可用");
			} else {
				mActivity.showToast("路径规划失败");
			}
		}

		@Override
		public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
			hideProgressDialogHint();
			if (errorCode == 0) {
				if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
					WalkPath walkPath = result.getPaths().get(0);

					mAMap.clear();
					WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(mActivity, mAMap, walkPath, result.getStartPos(), result.getTargetPos());

					walkRouteOverlay.removeFromMap();
					walkRouteOverlay.addToMap();
					walkRouteOverlay.zoomToSpan();

				} else {
					mActivity.showToast("无相关路线");
				}
			} else if (errorCode == 27) {
				mActivity.showToast("当前网络不可用");
			} else {
				mActivity.showToast("路径规划失败");
			}
		}

	}
}
