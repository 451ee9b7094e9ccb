// Stand-in for the Baidu map SDK, written for this project (not the SDK itself).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Markers on the map. A tap is hit-tested against each item's marker, drawn with its bottom centre
 * on the item's point, and the hit item's index goes to onTap(int).
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private static final int DEFAULT_MARKER_SIZE = 32;
	private final List<Item> items = new CopyOnWriteArrayList<Item>();
	private final Drawable defaultMarker;

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public void addItem(List<Item> list) {
		items.addAll(list);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		int[] tap = mapView.offsetOf(point);
		int hit = -1;
		long best = Long.MAX_VALUE;
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			Drawable marker = item.getMarker() != null ? item.getMarker() : defaultMarker;
			int w = marker != null && marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : DEFAULT_MARKER_SIZE;
			int h = marker != null && marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : DEFAULT_MARKER_SIZE;
			int[] at = mapView.offsetOf(item.getPoint());
			long dx = tap[0] - at[0], dy = tap[1] - at[1];
			if (Math.abs(dx) <= w / 2 && dy <= 0 && dy >= -h) {
				long d = dx * dx + (dy + h / 2) * (dy + h / 2);
				if (d < best) {
					best = d;
					hit = i;
				}
			}
		}
		return hit >= 0 && onTap(hit);
	}

	protected boolean onTap(int index) {
		return false;
	}
}
