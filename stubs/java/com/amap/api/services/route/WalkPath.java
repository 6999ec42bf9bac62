// Stand-in for the AMap search SDK: a walk route (a straight line, see Path).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class WalkPath extends Path {
	WalkPath(LatLonPoint from, LatLonPoint to) {
		super(from, to);
	}
}
