// Stand-in for the Baidu map SDK, written for this project (not the SDK itself).
package com.baidu.mapapi.map;

public interface MKOfflineMapListener {
	/** type TYPE_DOWNLOAD_UPDATE: state is the id of the city whose download progressed. */
	void onGetOfflineMapState(int type, int state);
}
