// Stand-in for the Baidu map SDK, written for this project (not the SDK itself).
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
