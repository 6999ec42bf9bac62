/*
 * Lets the user pick and save a company's map position, launched through actionMap with a
 * MyCompanyItem extra. onCreate reads the stored mapx/mapy as latitude/longitude, and when they
 * pass the check it centres the map and drops a draggable marker there. The chosen point lives in
 * mCurrentLatLonPoint, which is updated by that initial load, by the end of a marker drag, or by a
 * one-shot location fix started from the locate button. Save writes the point back into the item
 * and posts it to the server. On a successful reply the updated item is broadcast on EventBus and
 * the screen closes.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.eventbus.OnCompanyXYChanagedEvent;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.MyCompanyItem;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * 我的企业-企业地址信息
 */
public class MyCompanyMapActivity extends BaseActivity{
    /**
     * Intent extra key, shared by actionMap, which writes it, and onCreate, which reads it back as
     * a Serializable.
     */
    private static final String EXTRA_MY_COMPANY_ITEM = "my_company_item";
    private static final int DEFAULT_MAP_LEVEL = 17;    //放大级别
    /**
     * Raw coordinate strings from the company item; mapx is used as latitude and mapy as longitude
     * throughout.
     */
    private String mMapX, mMapY;
    private AMap mAMap;
    private LocationManagerProxy mLocationManagerProxy;
    private AMapLocationListenerImpl mAMapLocationListenerImpl;
    private MapView mMapView;
    private ImageView mIvAutoLocation;  //定位按钮
    private BitmapDescriptor mBitmapDescriptor; //标记资源
    /**
     * The only state Save reads. Every path that picks a position (stored coordinates, drag end,
     * location fix) replaces this object instead of editing it.
     */
    private LatLonPoint mCurrentLatLonPoint;    //当前位置-锚点
    private MyCompanyItem mMyCompanyItem;
    /**
     * Starts this screen for one company. The item must be Serializable to travel in the Intent.
     */
    public static final void actionMap(Activity activity, MyCompanyItem myCompanyItem) {
        Intent intent = new Intent(activity, MyCompanyMapActivity.class);
        intent.putExtra(EXTRA_MY_COMPANY_ITEM, myCompanyItem);
        activity.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycompany_map);
        initView();
        // Must run after initView, because mAMap is only assigned there.
        initMapSettings();
        // A missing extra leaves mMyCompanyItem null, so no marker is placed and Save only shows
        // the prompt toast.
        mMyCompanyItem = (MyCompanyItem) getIntent().getSerializableExtra(EXTRA_MY_COMPANY_ITEM);
        mMapView.onCreate(savedInstanceState);
        if (null != mMyCompanyItem) {
            mMapX = mMyCompanyItem.getMapx();
            mMapY = mMyCompanyItem.getMapy();
            System.out.println("mMapX = " + mMapX + " mMapY = " + mMapY);

            // Only mapx, the latitude, is range-checked against -90..90. For example, mapx "31.23"
            // and mapy "121.47" pass and give LatLng(31.23, 121.47), while mapx "120" fails, so no
            // marker is drawn and Save keeps prompting until a point is chosen.
            if (!TextUtils.isEmpty(mMapX) && !TextUtils.isEmpty(mMapY)
                    && !(Double.parseDouble(mMapX) < -90) && !(Double.parseDouble(mMapX) > 90)) {   //纬度 范围-90~90
                LatLng latLng = new LatLng(Double.parseDouble(mMapX), Double.parseDouble(mMapY));
                mCurrentLatLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_MAP_LEVEL));
                // The snippet shows the raw stored pair, e.g. "31.23,121.47". Markers added later
                // by onLocationFinished carry no snippet.
                mAMap.addMarker(new MarkerOptions().position(latLng)
                        .snippet(mMapX + "," + mMapY).icon(mBitmapDescriptor)
                        .draggable(true));
            }
        }
        setRightTitleText("保存");
        setListener();
    }
    private void setListener() {
        mIvAutoLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocation();
            }
        });
        onRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set only from the stored coordinates, the end of a marker drag, or a location
                // fix. Null means nothing has been chosen yet; without the company item there is
                // nothing to save it to.
                if (mCurrentLatLonPoint != null && mMyCompanyItem != null) {
                    saveCompanyLocation();
                } else {
                    mActivity.showToast("请选择企业位置信息后再保存");
                }
            }
        });
        // Dragging the marker is one of the three ways mCurrentLatLonPoint gets set, through
        // onMarkerDragEnd.
        mAMap.setOnMarkerDragListener(new OnMarkerDragClickListenerImpl());
    }
    private void initMapSettings() {
        UiSettings uiSettings = mAMap.getUiSettings();
        uiSettings.setZoomPosition(0);
    }
    public void startLocation() {   //定位，高德api
        if (mAMapLocationListenerImpl == null) {
            mAMapLocationListenerImpl = new AMapLocationListenerImpl();
        }
        // GPS is turned off and the listener unregisters itself after its first callback, so each
        // button press yields at most one fix. A fresh listener is created when the previous one
        // was cleared after its callback.
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.setGpsEnable(false);
        //动态定位时最短时间间隔(单位:毫秒)
        //动态定位时每次定位的最小距离(单位:米)
        mLocationManagerProxy.requestLocationData("lbs", -1, 15, mAMapLocationListenerImpl);
    }

    /**
     * The MapView has to be sent the activity's resume, pause, save-state and destroy calls, which
     * these overrides forward after the super call.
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
    private void initView() {
        mMapView = (MapView) findViewById(R.id.map_mapview);
        mIvAutoLocation = (ImageView) findViewById(R.id.iv_auto_location);
        mAMap = mMapView.getMap();
        mBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_pinfloating);
    }
    /**
     * 保存企业位置
     */
    private void saveCompanyLocation() {
        // The progress dialog is hidden again in onFailure or onResponse once the request
        // completes.
        mActivity.showProgressDialoghint();
        String url = "https://api.company-service.example/v2/manage?module=company&act=save&companyid="+mMyCompanyItem.getCompanyid();
        System.out.println("url = "+url);
        // The "session" preference holds an Account as JSON. Its session field must be non-null
        // before the item is changed or sent.
        String session = mActivity.getPreferences().getString("session", null);
        if (!TextUtils.isEmpty(session)) {
            Gson gson = new Gson();
            Account account = gson.fromJson(session, Account.class);
            if ((account != null) && (account.getSession() != null)) {
                // The latitude goes into mapx and the longitude into mapy, matching how onCreate
                // reads them. The same pair is also passed to setMapXY.
                mMyCompanyItem.setMapx(""+mCurrentLatLonPoint.getLatitude());
                mMyCompanyItem.setMapy(""+mCurrentLatLonPoint.getLongitude());
                mMyCompanyItem.setMapXY("" + mCurrentLatLonPoint.getLatitude(), "" + mCurrentLatLonPoint.getLongitude());
                String myCompanyItemGson = gson.toJson(mMyCompanyItem);
                // The updated item is serialised to JSON and combined with the account by
                // DataUtils. The result is sent as the single form field "subgson".
                String subgson = DataUtils.genGetMyCompanySubGson(account,myCompanyItemGson);
                System.out.println("subgson = "+subgson);
                RequestBody requestBody = new FormEncodingBuilder().add("subgson",subgson).build();
                Request request = new Request.Builder().url(url).post(requestBody).build();
                // The activity itself is passed as the callback, so the result arrives in
                // onFailure or onResponse below.
                OkHttpUtils.asyncExecute(request,this);
            }
        }
    }
    @Override
    public void onFailure(Request request, IOException e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.hideProgressDialogHint();
                mActivity.showToast("保存企业位置信息失败");
            }
        });
    }
    @Override
    public void onResponse(Response response) throws IOException {
        mActivity.hideProgressDialogHint();
        // Only a successful HTTP status leads to the success toast, the event and closing the
        // screen. The body is read but only printed.
        if (response.isSuccessful()) {
            String json = response.body().string();
            System.out.println("json = "+json);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.showToast("保存企业位置信息成功");
                    // Listeners receive the same item object whose mapx/mapy were just overwritten
                    // in saveCompanyLocation.
                    EventBus.getDefault().post(new OnCompanyXYChanagedEvent(mMyCompanyItem));
                    mActivity.finish();
                }
            });
        }
    }
    //定位结束
    private void onLocationFinished() {
        // When the fix fails and no earlier point exists, the map is left unchanged. If a stored
        // or dragged point exists, the map re-centres on that point instead.
        if (mCurrentLatLonPoint == null) {
            return;
        }
        LatLng latLng = new LatLng(mCurrentLatLonPoint.getLatitude(), mCurrentLatLonPoint.getLongitude());
        // Clearing removes the previous marker, including the one from the stored coordinates, so
        // only one marker is left after a fix.
        mAMap.clear();
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_MAP_LEVEL));
        Marker marker = mAMap.addMarker(new MarkerOptions().position(latLng).icon(mBitmapDescriptor).draggable(true));
        marker.showInfoWindow();
    }

    @Override
    public CharSequence getActivityTitle() {
        return getString(R.string.tv_activity_my_company_map);
    }

    private class OnMarkerDragClickListenerImpl implements AMap.OnMarkerDragListener, AMap.OnMarkerClickListener {
        @Override
        public void onMarkerDragStart(Marker marker) {

        }
        @Override
        public void onMarkerDrag(Marker marker) {

        }
        @Override
        public void onMarkerDragEnd(Marker marker) {
            // Only the final drag position is kept. The empty start and drag callbacks leave the
            // point unchanged mid-drag.
            mCurrentLatLonPoint = new LatLonPoint(marker.getPosition().latitude,marker.getPosition().longitude);
        }
        @Override
        public boolean onMarkerClick(Marker marker) {
            marker.showInfoWindow();
            return false;
        }
    }

    private class AMapLocationListenerImpl implements AMapLocationListener  {   //高德定位监听
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // The point is taken only when the error code is 0. Otherwise the previous point stays
            // in place.
            if ((aMapLocation != null) && (aMapLocation.getAMapException().getErrorCode() == 0)) {
                mCurrentLatLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                StringBuffer stringbuffer = new StringBuffer();
                stringbuffer.append("address = " + aMapLocation.getAddress());
                stringbuffer.append(" city = " + aMapLocation.getCity());
                stringbuffer.append(" cityCode  = " + aMapLocation.getCityCode());
                stringbuffer.append(" latitude = " + aMapLocation.getLatitude());
                stringbuffer.append(" longitude = " + aMapLocation.getLongitude());
                System.out.println("定位信息【"+stringbuffer.toString()+"】");
            }
            // This cleanup runs whether or not the fix succeeded. Nulling the listener makes
            // startLocation build a new one and a new proxy on the next button press.
            mLocationManagerProxy.removeUpdates(mAMapLocationListenerImpl);
            mLocationManagerProxy.destroy();
            mAMapLocationListenerImpl = null;
            onLocationFinished();   //图层显示及标记点
        }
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
    }
}
