// Stand-in for the AMap 3D map SDK: a marker placed on the map.
package com.amap.api.maps.model;

public class Marker {
	private LatLng mPosition;
	private final boolean mDraggable;
	private boolean mInfoWindowShown;

	public Marker(MarkerOptions options) {
		mPosition = options.position;
		mDraggable = options.draggable;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
	}

	public boolean isDraggable() {
		return mDraggable;
	}

	public void showInfoWindow() {
		mInfoWindowShown = true;
	}

	public boolean isInfoWindowShown() {
		return mInfoWindowShown;
	}
}
