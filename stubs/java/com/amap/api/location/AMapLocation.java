// Stand-in for the AMap location SDK (V1): a network fix with the city it lies in, or a failure (non-zero error code).
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	/** Error code of the failure answer given while no fix is set (no positioning service here). */
	public static final int ERROR_NO_FIX = 30;
	private final String city, cityCode, address;
	private final AMapLocException exception;

	/** A successful fix, made from the location.* settings. */
	public AMapLocation(double latitude, double longitude, String city, String cityCode, String address) {
		this(0, city, cityCode, address);
		setLatitude(latitude);
		setLongitude(longitude);
	}

	AMapLocation(int errorCode, String city, String cityCode, String address) {
		super(LocationManagerProxy.NETWORK);
		this.exception = new AMapLocException(errorCode);
		this.city = city;
		this.cityCode = cityCode;
		this.address = address;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAddress() {
		return address;
	}
}
