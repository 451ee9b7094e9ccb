// Stand-in for the Baidu map SDK, written for this project (not the SDK itself).
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A map without tiles: it holds its overlays, its centre and zoom, and places child views given a
 * GeoPoint (MapView.LayoutParams) by a plain linear projection around the centre. Children: 0 the
 * map surface, 1 the scale bar's place, 2 the built-in zoom controls once enabled, then the views
 * the caller adds. userPan and tap stand for the user's gestures (test hooks).
 */
public class MapView extends ViewGroup {
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private volatile GeoPoint center = new GeoPoint(39915000, 116404000);
	private volatile float zoom = 12;
	volatile boolean scrollEnabled = true;
	private MKMapViewListener listener;
	private ZoomControls zoomControls;

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addView(new View(getContext()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(new View(getContext()), new ViewGroup.LayoutParams(0, 0));
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		public GeoPoint point;
		public int align;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			super(width, height);
			this.point = point;
			this.align = align;
		}
	}

	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new OnClickListener() {
				public void onClick(View v) {
					setZoomLevel(zoom + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new OnClickListener() {
				public void onClick(View v) {
					setZoomLevel(zoom - 1);
				}
			});
			addView(zoomControls, 2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else if (!on && zoomControls != null) {
			removeView(zoomControls);
			zoomControls = null;
		}
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/** May be called from any thread. */
	public void refresh() {
		postInvalidate();
	}

	/**
	 * Ignored here; in the SDK this turns double-tap zooming on or off.
	 */
	public void setDoubleClickZooming(boolean enabled) {
	}

	/**
	 * The manager is ignored. Of this listener's calls, only onMapMoveFinish is ever made, and
	 * only from userPan; the SDK also reports map loading.
	 */
	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
	}

	/**
	 * The lifecycle calls do nothing here, while the SDK's MapView pauses, resumes and releases
	 * its map rendering through them.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}

	public void onSaveInstanceState(Bundle state) {
		state.putInt("mapview_lat", center.getLatitudeE6());
		state.putInt("mapview_lon", center.getLongitudeE6());
		state.putFloat("mapview_zoom", zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state != null && state.containsKey("mapview_lat")) {
			zoom = state.getFloat("mapview_zoom");
			moveTo(new GeoPoint(state.getInt("mapview_lat"), state.getInt("mapview_lon")));
		}
	}

	/** Test hook: the user drags the map until point is at the centre (nothing moves when scroll gestures are off). */
	public boolean userPan(GeoPoint point) {
		if (!scrollEnabled)
			return false;
		moveTo(point);
		if (listener != null)
			listener.onMapMoveFinish();
		return true;
	}

	/** Test hook: the user taps the map at point; ItemizedOverlays are asked from the top down until one takes it. */
	public boolean tap(GeoPoint point) {
		List<Overlay> list = new ArrayList<Overlay>(overlays);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i) instanceof ItemizedOverlay && ((ItemizedOverlay<?>) list.get(i)).onTap(point, this))
				return true;
		}
		return false;
	}

	void moveTo(GeoPoint point) {
		center = point;
		relayout();
	}

	void setZoomLevel(float level) {
		zoom = Math.max(3, Math.min(19, level));
		relayout();
	}

	private void relayout() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			requestLayout();
		} else {
			post(new Runnable() {
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/** Pixels from the centre of the view to point, {x, y} (y grows downwards). */
	int[] offsetOf(GeoPoint point) {
		double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
		GeoPoint c = center;
		return new int[] { (int) Math.round((point.getLongitudeE6() - c.getLongitudeE6()) / 1E6 * pixelsPerDegree),
				(int) Math.round((c.getLatitudeE6() - point.getLatitudeE6()) / 1E6 * pixelsPerDegree) };
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			int x = 0, y = 0;
			if (child == zoomControls) {
				x = w - cw;
				y = h - ch;
			} else if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams p = (LayoutParams) child.getLayoutParams();
				if (p.point != null) {
					int[] at = offsetOf(p.point);
					x = w / 2 + at[0];
					y = h / 2 + at[1];
				}
				if (p.align == LayoutParams.BOTTOM_CENTER) {
					x -= cw / 2;
					y -= ch;
				}
			}
			child.layout(x, y, x + cw, y + ch);
		}
	}
}
