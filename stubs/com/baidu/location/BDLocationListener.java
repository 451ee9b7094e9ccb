// Stand-in for the Baidu location SDK, written for this project (not the SDK itself).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
