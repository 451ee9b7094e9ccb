// Stand-in for the Baidu map SDK, written for this project (not the SDK itself).
package com.baidu.mapapi.map;

public class MKOLSearchRecord {
	public int cityID;
}
