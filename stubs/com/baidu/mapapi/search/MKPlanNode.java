// Stand-in for the Baidu map SDK, written for this project (not the SDK itself).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public GeoPoint pt;
}
