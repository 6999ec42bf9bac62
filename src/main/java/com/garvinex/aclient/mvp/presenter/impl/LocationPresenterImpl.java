/*
 * Obtains one network-based position from the AMap location SDK and reports it to the view.
 * executeLocation creates the LocationManagerProxy and registers the inner listener. The first
 * AMap callback passes the location, or null on error, to LocationView.finishLocation and then
 * calls stopLocation, which unregisters the listener, destroys the proxy and drops the listener.
 * initLocation recreates a dropped listener, so executeLocation can be called again after a
 * report.
 */
package com.garvinex.aclient.mvp.presenter.impl;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.presenter.LocationPresenter;
import com.garvinex.aclient.mvp.view.LocationView;
import com.garvinex.aclient.util.DebugUtils;

public class LocationPresenterImpl implements LocationPresenter {

    private static final String LOCATION_TYPE = "gcj02";
    private LocationManagerProxy mLocationManagerProxy;
    private AMapLocationListenerImpl mAMapLocationListenerImpl;
    private LocationView mLocationView;
    private BaseActivity mActivity;

    public LocationPresenterImpl(LocationView locationView, BaseActivity mActivity) {
        mLocationView = locationView;
        this.mActivity = mActivity;
        mAMapLocationListenerImpl = new AMapLocationListenerImpl();
    }

    @Override
    public void executeLocation() {
        initLocation();
    }

    /**
     * Needs a prior executeLocation, because mLocationManagerProxy is only assigned in
     * initLocation.
     */
    @Override
    public void stopLocation() {
        mLocationManagerProxy.removeUpdates(mAMapLocationListenerImpl);
        mLocationManagerProxy.destroy();
        mAMapLocationListenerImpl = null;
    }

    private void initLocation() {
        // stopLocation sets the listener to null, so a repeated executeLocation needs a new one
        // here.
        if (mAMapLocationListenerImpl == null) {
            mAMapLocationListenerImpl = new AMapLocationListenerImpl();
        }
        mLocationManagerProxy = LocationManagerProxy.getInstance(mActivity);
        mLocationManagerProxy.setGpsEnable(false); // false表示纯网络定位
        // Requests updates from the "lbs" provider; the listener stops location on its first
        // callback.
        mLocationManagerProxy
                .requestLocationData("lbs", -1, 15,
                        mAMapLocationListenerImpl);
    }

    private class AMapLocationListenerImpl implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Short-circuiting keeps getAMapException from being called on a null location; an
            // error code of 0 counts as success, and any other code is reported to the view as
            // null.
            if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
                if (DebugUtils.isShowDebug(mActivity)) {
                    StringBuffer stringbuffer = new StringBuffer();
                    stringbuffer.append("address = " + aMapLocation.getAddress());
                    stringbuffer.append(" city = " + aMapLocation.getCity());
                    stringbuffer.append(" cityCode  = " + aMapLocation.getCityCode());
                    stringbuffer.append(" latitude = " + aMapLocation.getLatitude());
                    stringbuffer.append(" longitude = " + aMapLocation.getLongitude());
                    System.out.println("高德 定位信息【" + stringbuffer.toString() + "】");
                }
                mLocationView.finishLocation(aMapLocation);
            } else {
                mLocationView.finishLocation(null);
            }
            // Runs after every callback, successful or not, so each executeLocation yields a
            // single report.
            stopLocation();
        }

        /**
         * Only the AMap overload is used; the plain android.location callbacks the interface
         * requires are left empty.
         */
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }

}
