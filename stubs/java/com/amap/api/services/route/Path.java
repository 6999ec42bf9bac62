// Stand-in for the AMap search SDK: one route. No routing service is rebuilt, so a route is the straight line
// from start to target, and its distance is the great-circle distance in metres.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class Path {
	private final float distance;

	Path(LatLonPoint from, LatLonPoint to) {
		double la1 = Math.toRadians(from.getLatitude()), la2 = Math.toRadians(to.getLatitude());
		double dLa = la2 - la1, dLo = Math.toRadians(to.getLongitude() - from.getLongitude());
		double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
		distance = (float) (2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	public float getDistance() {
		return distance;
	}
}
