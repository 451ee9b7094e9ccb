// Stand-in for the Baidu map SDK, written for this project (not the SDK itself).
package com.baidu.mapapi.map;

/** A city map on the device (downloaded or downloading): ratio is the percentage downloaded. */
public class MKOLUpdateElement {
	public int cityID;
	public String cityName;
	public int ratio;
	public boolean update;
}
