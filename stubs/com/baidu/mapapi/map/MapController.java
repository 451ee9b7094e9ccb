// Stand-in for the Baidu map SDK, written for this project (not the SDK itself).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Moves the centre of its MapView at once (no animation). */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float zoom) {
		mapView.setZoomLevel(zoom);
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point);
	}

	public void animateTo(GeoPoint point) {
		mapView.moveTo(point);
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		mapView.scrollEnabled = enabled;
	}
}
