// Stand-in for the Baidu map SDK, written for this project (not the SDK itself).
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * WGS84 to BD-09 through GCJ-02, with the public approximation formulas.
 */
public class CoordinateConvert {
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	public static GeoPoint fromWgs84ToBaidu(GeoPoint wgs) {
		double[] bd = wgs84ToBd09(wgs.getLatitudeE6() / 1E6, wgs.getLongitudeE6() / 1E6);
		return new GeoPoint((int) Math.round(bd[0] * 1E6), (int) Math.round(bd[1] * 1E6));
	}

	/** {lat, lon} in BD-09 for a WGS84 point. */
	public static double[] wgs84ToBd09(double lat, double lon) {
		double gLat = lat, gLon = lon;
		if (lon >= 72.004 && lon <= 137.8347 && lat >= 0.8293 && lat <= 55.8271) {
			double x = lon - 105.0, y = lat - 35.0;
			double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
					+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
					+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
					+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
			double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
					+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
					+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
					+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
			double radLat = lat / 180.0 * Math.PI;
			double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
			double sqrtMagic = Math.sqrt(magic);
			gLat = lat + (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
			gLon = lon + (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		}
		double z = Math.sqrt(gLon * gLon + gLat * gLat) + 0.00002 * Math.sin(gLat * X_PI);
		double theta = Math.atan2(gLat, gLon) + 0.000003 * Math.cos(gLon * X_PI);
		return new double[] { z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065 };
	}

	/** {lat, lon} in WGS84 for a BD-09 point (inverse by two correction steps, within a metre). */
	public static double[] bd09ToWgs84(double lat, double lon) {
		double wLat = lat, wLon = lon;
		for (int i = 0; i < 3; i++) {
			double[] bd = wgs84ToBd09(wLat, wLon);
			wLat -= bd[0] - lat;
			wLon -= bd[1] - lon;
		}
		return new double[] { wLat, wLon };
	}
}
