// Stand-in for the AMap search SDK: the answer to a drive route query.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class DriveRouteResult extends RouteResult {
	private final List<DrivePath> paths;

	DriveRouteResult(LatLonPoint from, LatLonPoint to) {
		super(from, to);
		paths = Collections.singletonList(new DrivePath(from, to));
	}

	public List<DrivePath> getPaths() {
		return paths;
	}
}
