// Stand-in for the Baidu map SDK, written for this project (not the SDK itself).
package com.baidu.mapapi.search;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Nearby place search and reverse geocoding through Android's Geocoder (points in BD-09, the
 * Geocoder's in WGS84). Results reach the listener on the main thread; where the Geocoder is
 * missing, fails or finds nothing, the listener gets a null result and ERROR_NO_RESULT.
 */
public class MKSearch {
	private static final int ERROR_NO_RESULT = 100;
	private static final int MAX_RESULTS = 10;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private BMapManager manager;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return true;
	}

	public int poiSearchNearBy(final String key, final GeoPoint center, final int radius) {
		Geocoder geocoder = geocoder();
		if (geocoder == null || key == null || key.trim().length() == 0) {
			deliverPoi(null);
			return 0;
		}
		try {
			// At most ten places matching key are asked for, with no regard to where they are, and
			// any farther than radius metres from center are then dropped. A nearer place can
			// therefore be missed, whereas the SDK's nearby search looks within the area around
			// center.
			geocoder.getFromLocationName(key, MAX_RESULTS, new Geocoder.GeocodeListener() {
				public void onGeocode(List<Address> addresses) {
					ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
					for (Address a : addresses) {
						if (!a.hasLatitude() || !a.hasLongitude())
							continue;
						MKPoiInfo poi = new MKPoiInfo();
						poi.pt = toBaidu(a.getLatitude(), a.getLongitude());
						float[] distance = new float[1];
						if (center != null) {
							Location.distanceBetween(center.getLatitudeE6() / 1E6, center.getLongitudeE6() / 1E6,
									poi.pt.getLatitudeE6() / 1E6, poi.pt.getLongitudeE6() / 1E6, distance);
							if (distance[0] > radius)
								continue;
						}
						poi.name = a.getFeatureName() != null ? a.getFeatureName() : key;
						poi.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
						pois.add(poi);
					}
					deliverPoi(pois.isEmpty() ? null : new MKPoiResult(pois));
				}

				public void onError(String message) {
					deliverPoi(null);
				}
			});
		} catch (RuntimeException e) {
			deliverPoi(null);
		}
		return 0;
	}

	public int reverseGeocode(final GeoPoint point) {
		Geocoder geocoder = geocoder();
		if (geocoder == null || point == null) {
			deliverAddr(null);
			return 0;
		}
		double[] wgs = CoordinateConvert.bd09ToWgs84(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
		try {
			geocoder.getFromLocation(wgs[0], wgs[1], 1, new Geocoder.GeocodeListener() {
				public void onGeocode(List<Address> addresses) {
					if (addresses.isEmpty()) {
						deliverAddr(null);
						return;
					}
					Address a = addresses.get(0);
					MKAddrInfo info = new MKAddrInfo();
					info.type = MKAddrInfo.TYPE_REVERSE_GEOCODE;
					info.geoPt = point;
					info.addressComponents = new MKGeocoderAddressComponent();
					info.addressComponents.province = orEmpty(a.getAdminArea());
					info.addressComponents.city = orEmpty(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
					info.addressComponents.district = orEmpty(a.getSubLocality());
					deliverAddr(info);
				}

				public void onError(String message) {
					deliverAddr(null);
				}
			});
		} catch (RuntimeException e) {
			deliverAddr(null);
		}
		return 0;
	}

	private Geocoder geocoder() {
		return manager != null && Geocoder.isPresent() ? manager.getGeocoder() : null;
	}

	private static GeoPoint toBaidu(double lat, double lon) {
		double[] bd = CoordinateConvert.wgs84ToBd09(lat, lon);
		return new GeoPoint((int) Math.round(bd[0] * 1E6), (int) Math.round(bd[1] * 1E6));
	}

	private static String orEmpty(String s) {
		return s != null ? s : "";
	}

	private void deliverPoi(final MKPoiResult result) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetPoiResult(result, 0, result != null ? 0 : ERROR_NO_RESULT);
			}
		});
	}

	private void deliverAddr(final MKAddrInfo info) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetAddrResult(info, info != null ? 0 : ERROR_NO_RESULT);
			}
		});
	}
}
