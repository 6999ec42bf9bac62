// Stand-in for the AMap search SDK: the answer to a walk route query.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class WalkRouteResult extends RouteResult {
	private final List<WalkPath> paths;

	WalkRouteResult(LatLonPoint from, LatLonPoint to) {
		super(from, to);
		paths = Collections.singletonList(new WalkPath(from, to));
	}

	public List<WalkPath> getPaths() {
		return paths;
	}
}
