// Stand-in for the AMap 3D map SDK's route overlays: puts a route's start and target markers on the map and
// frames the route. The line between them is not drawn (no renderer).
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
	private final AMap mMap;
	private final LatLng mStart, mTarget;
	private final List<Marker> mMarkers = new ArrayList<Marker>();

	RouteOverlay(AMap map, LatLonPoint start, LatLonPoint target) {
		mMap = map;
		mStart = new LatLng(start.getLatitude(), start.getLongitude());
		mTarget = new LatLng(target.getLatitude(), target.getLongitude());
	}

	public void addToMap() {
		mMarkers.add(mMap.addMarker(new MarkerOptions().position(mStart)));
		mMarkers.add(mMap.addMarker(new MarkerOptions().position(mTarget)));
	}

	public void removeFromMap() {
		for (Marker m : mMarkers) {
			mMap.removeMarker(m);
		}
		mMarkers.clear();
	}

	/** Centres the camera between start and target, at the zoom level whose width (360 / 2^zoom degrees) holds the span. */
	public void zoomToSpan() {
		double span = Math.max(Math.abs(mStart.latitude - mTarget.latitude), Math.abs(mStart.longitude - mTarget.longitude));
		float zoom = (float) Math.max(3, Math.min(19, Math.floor(Math.log(360 / Math.max(span, 1e-6)) / Math.log(2))));
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((mStart.latitude + mTarget.latitude) / 2,
				(mStart.longitude + mTarget.longitude) / 2), zoom));
	}
}
