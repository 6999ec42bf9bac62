// Stand-in for the AMap 3D map SDK: the map's state (markers, camera, listeners) without drawing it.
// dragMarker plays a user's drag gesture, since no touch screen is rebuilt. Marker clicks have no gesture here.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final UiSettings mUiSettings = new UiSettings();
	private OnMarkerClickListener mClickListener;
	private OnMarkerDragListener mDragListener;
	private CameraUpdate mCamera;

	public void animateCamera(CameraUpdate update) {
		mCamera = update;
	}

	/** Where the camera was last moved to, or null. */
	public LatLng getCameraTarget() {
		return mCamera == null ? null : mCamera.target;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	public void removeMarker(Marker marker) {
		mMarkers.remove(marker);
	}

	/** The markers now on the map (route overlays add theirs here too). */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(mMarkers);
	}

	public void clear() {
		mMarkers.clear();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		mDragListener = listener;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	/** A user's drag of a draggable marker on the map to a new position. */
	public void dragMarker(Marker marker, LatLng to) {
		if (!mMarkers.contains(marker) || !marker.isDraggable()) {
			return;
		}
		if (mDragListener != null) {
			mDragListener.onMarkerDragStart(marker);
		}
		marker.setPosition(to);
		if (mDragListener != null) {
			mDragListener.onMarkerDrag(marker);
			mDragListener.onMarkerDragEnd(marker);
		}
	}
}
