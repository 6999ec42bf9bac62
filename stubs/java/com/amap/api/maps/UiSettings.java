// Stand-in for the AMap 3D map SDK: the map's on-screen controls. Nothing is drawn, so settings have no effect.
package com.amap.api.maps;

public class UiSettings {
	public void setZoomPosition(int position) {
	}
}
