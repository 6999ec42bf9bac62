// Stand-in for the AMap location SDK (V1): the error carried by each AMapLocation; 0 means the fix succeeded.
package com.amap.api.location.core;

public class AMapLocException {
	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
