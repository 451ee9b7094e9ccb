// Stand-in for the Baidu map SDK, written for this project (not the SDK itself).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
	/** Result of a reverse geocode (point to address). */
	public static final int TYPE_REVERSE_GEOCODE = 1;
	public int type;
	public GeoPoint geoPt;
	public MKGeocoderAddressComponent addressComponents;
}
