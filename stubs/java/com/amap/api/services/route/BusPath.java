// Stand-in for the AMap search SDK: a bus route (a straight line, see Path).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class BusPath extends Path {
	BusPath(LatLonPoint from, LatLonPoint to) {
		super(from, to);
	}
}
