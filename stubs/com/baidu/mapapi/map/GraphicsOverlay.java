// Stand-in for the Baidu map SDK, written for this project (not the SDK itself).
package com.baidu.mapapi.map;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds the shapes (circles) drawn on the map. */
public class GraphicsOverlay extends Overlay {
	private final List<Graphic> graphics = new CopyOnWriteArrayList<Graphic>();
	private long nextId = 1;

	public GraphicsOverlay(MapView mapView) {
	}

	public synchronized long setData(Graphic graphic) {
		graphics.add(graphic);
		return nextId++;
	}

	public void removeAll() {
		graphics.clear();
	}
}
