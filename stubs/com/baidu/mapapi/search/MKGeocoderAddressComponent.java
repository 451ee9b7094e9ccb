// Stand-in for the Baidu map SDK, written for this project (not the SDK itself).
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {
	public String province;
	public String city;
	public String district;
}
