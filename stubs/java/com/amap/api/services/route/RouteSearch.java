// Stand-in for the AMap search SDK: route planning. No routing service is rebuilt: each query is answered with one
// straight-line path from start to target, or with an error code when a point (or, by bus, the city) is missing.
// Exactly one callback per query, on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteSearch {
	/** Error code of a query that lacks its start, its target or (by bus) its city. */
	public static final int ERROR_INVALID_PARAMETER = 24;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int errorCode);

		void onDriveRouteSearched(DriveRouteResult result, int errorCode);

		void onWalkRouteSearched(WalkRouteResult result, int errorCode);
	}

	public static class FromAndTo {
		final LatLonPoint from, to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		boolean complete() {
			return from != null && to != null;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy, List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class BusRouteQuery {
		final FromAndTo fromAndTo;
		final String city;

		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
			this.city = city;
		}
	}

	public static class WalkRouteQuery {
		final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener mListener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		mListener = listener;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		final FromAndTo ft = query.fromAndTo;
		final boolean ok = ft != null && ft.complete();
		post(() -> mListener.onDriveRouteSearched(ok ? new DriveRouteResult(ft.from, ft.to) : null, code(ok)));
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		final FromAndTo ft = query.fromAndTo;
		final boolean ok = ft != null && ft.complete() && !TextUtils.isEmpty(query.city);
		post(() -> mListener.onBusRouteSearched(ok ? new BusRouteResult(ft.from, ft.to) : null, code(ok)));
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		final FromAndTo ft = query.fromAndTo;
		final boolean ok = ft != null && ft.complete();
		post(() -> mListener.onWalkRouteSearched(ok ? new WalkRouteResult(ft.from, ft.to) : null, code(ok)));
	}

	private static int code(boolean ok) {
		return ok ? 0 : ERROR_INVALID_PARAMETER;
	}

	private void post(Runnable callback) {
		mHandler.post(() -> {
			if (mListener != null) {
				callback.run();
			}
		});
	}
}
