// Stand-in for the AMap 3D map SDK: a marker image. Markers are not drawn, so it carries nothing.
package com.amap.api.maps.model;

public class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
