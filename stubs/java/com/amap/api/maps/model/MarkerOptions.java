// Stand-in for the AMap 3D map SDK: where a new marker stands and whether it can be dragged; its look
// (icon, info-window snippet) is not drawn here.
package com.amap.api.maps.model;

public class MarkerOptions {
	LatLng position;
	boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
