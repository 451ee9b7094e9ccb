// Stand-in for the Baidu location SDK, written for this project (not the SDK itself).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.utils.CoordinateConvert;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fixes from Android's LocationManager, delivered to the listeners on the main thread: a GPS
 * update received since start (type 61, only with setOpenGps(true)), else the network provider's
 * update or last known location (161, with its accuracy as radius), else none (62).
 */
public class LocationClient {
	private static final int TYPE_GPS = 61;
	private static final int TYPE_NONE = 62;
	private static final int TYPE_NETWORK = 161;

	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private final Map<String, Location> latest = new HashMap<String, Location>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			latest.put(location.getProvider(), location);
		}
	};

	private final Runnable scan = new Runnable() {
		public void run() {
			deliver();
			if (started && option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	private final Runnable once = new Runnable() {
		public void run() {
			deliver();
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (started)
			return;
		started = true;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (provider.equals(LocationManager.GPS_PROVIDER) && !option.openGps)
				continue;
			try {
				if (manager.isProviderEnabled(provider))
					manager.requestLocationUpdates(provider, 1000, 0, updates, Looper.getMainLooper());
			} catch (RuntimeException e) {
				// no such provider or no permission: it gives no fixes
			}
		}
		handler.postDelayed(scan, option.scanSpan >= 1000 ? option.scanSpan : 0);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
		handler.removeCallbacks(once);
		manager.removeUpdates(updates);
		latest.clear();
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for one fix now; 0 when asked, 1 when the client is not started. */
	public int requestLocation() {
		if (!started)
			return 1;
		handler.post(once);
		return 0;
	}

	private void deliver() {
		if (!started)
			return;
		Location fix = latest.get(LocationManager.GPS_PROVIDER);
		int type = TYPE_GPS;
		if (fix == null) {
			type = TYPE_NETWORK;
			fix = latest.get(LocationManager.NETWORK_PROVIDER);
			if (fix == null) {
				try {
					fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				} catch (RuntimeException e) {
					fix = null;
				}
			}
		}
		BDLocation location = new BDLocation();
		location.locType = fix != null ? type : TYPE_NONE;
		long time = System.currentTimeMillis();
		if (fix != null) {
			double lat = fix.getLatitude(), lon = fix.getLongitude();
			if ("bd09ll".equals(option.coorType)) {
				double[] bd = CoordinateConvert.wgs84ToBd09(lat, lon);
				lat = bd[0];
				lon = bd[1];
			}
			location.setLatitude(lat);
			location.setLongitude(lon);
			location.hasRadius = fix.hasAccuracy();
			location.radius = fix.getAccuracy();
			if (fix.getTime() > 0)
				time = fix.getTime();
		}
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
		for (BDLocationListener listener : listeners)
			listener.onReceiveLocation(location);
	}
}
