// Stand-in for the AMap search SDK: the answer to a bus route query.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class BusRouteResult extends RouteResult {
	private final List<BusPath> paths;

	BusRouteResult(LatLonPoint from, LatLonPoint to) {
		super(from, to);
		paths = Collections.singletonList(new BusPath(from, to));
	}

	public List<BusPath> getPaths() {
		return paths;
	}
}
