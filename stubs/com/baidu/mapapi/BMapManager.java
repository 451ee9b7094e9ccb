// Stand-in for the Baidu map SDK, written for this project (not the SDK itself).
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the application context for the map and search stand-ins. The SDK's key check is a
 * licence check: this stand-in has no key service and always reports a refusal.
 */
public class BMapManager {
	/** Error reported to onGetPermissionState: the key was not accepted. */
	private static final int PERMISSION_REFUSED = 300;

	private final Context context;
	private Geocoder geocoder;

	public BMapManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public boolean init(final MKGeneralListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onGetPermissionState(PERMISSION_REFUSED);
				}
			});
		}
		return true;
	}

	/**
	 * Does nothing here; the SDK's manager releases its engine in destroy.
	 */
	public void destroy() {
	}

	/** The one Geocoder the search stand-in asks (tests may feed it through Robolectric's shadow). */
	public synchronized Geocoder getGeocoder() {
		if (geocoder == null)
			geocoder = new Geocoder(context);
		return geocoder;
	}
}
