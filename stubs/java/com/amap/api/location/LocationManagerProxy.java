// Stand-in for the AMap location SDK (V1): network positioning. There is no positioning service here, so the
// device's position comes from a setting: the system properties location.latitude, location.longitude,
// location.city, location.citycode and location.address; without a latitude and longitude every request fails.
// Each one-shot request gets exactly one callback, on the main thread, unless it is removed first.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	public static final String NETWORK = "lbs";
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> mPending = new HashMap<AMapLocationListener, Runnable>();

	/** Where the device is, from the location.* system properties; null when they give no position. */
	private static AMapLocation current() {
		String latitude = System.getProperty("location.latitude"), longitude = System.getProperty("location.longitude");
		if (latitude == null || longitude == null) {
			return null;
		}
		return new AMapLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), System.getProperty("location.city"),
				System.getProperty("location.citycode"), System.getProperty("location.address"));
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void setGpsEnable(boolean enable) {
		// GPS is not available either way; the fix comes from the location.* settings.
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable deliver = new Runnable() {
			@Override
			public void run() {
				mPending.remove(listener);
				AMapLocation fix = current();
				listener.onLocationChanged(fix != null ? fix : new AMapLocation(AMapLocation.ERROR_NO_FIX, null, null, null));
			}
		};
		mPending.put(listener, deliver);
		mHandler.post(deliver);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable r = mPending.remove(listener);
		if (r != null) {
			mHandler.removeCallbacks(r);
		}
	}

	public void destroy() {
		for (Runnable r : mPending.values()) {
			mHandler.removeCallbacks(r);
		}
		mPending.clear();
	}
}
