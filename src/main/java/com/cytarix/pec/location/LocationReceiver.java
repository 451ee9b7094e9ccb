/*
 * Starts and stops the application-wide Baidu client kept in GlobalApplication in response to two
 * broadcast actions. GPS_START registers this receiver's listener and starts the client if it is
 * not running, and GPS_TIMEOUT unregisters the listener and stops the client if it is running. The
 * listener saves a result to Global.lastBDLocation only while a user code is set, only when the
 * position differs from the last one saved, and only if its time string reduces to 14 digits.
 */
package com.cytarix.pec.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.cytarix.pec.GlobalApplication;

/**
 * 接收定时定位广播
 * 
 * GPS_START：启动百度定位并记录最新位置
 * 
 * GPS_TIMEOUT：停止百度定位
 * 
 */
public class LocationReceiver extends BroadcastReceiver {

	private GlobalApplication Global;
	private String action = "";
	public static final String GPS_START = "gps_start";
	public static final String GPS_TIMEOUT = "gps_timeout";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in a field so the listener can ignore results arriving after this instance handled
		// a GPS_TIMEOUT.
		this.action = intent.getAction();
		Global = (GlobalApplication) context.getApplicationContext();
		if (GPS_START.equals(action)) {
			if (Global.bdClient != null && !Global.bdClient.isStarted()) {
				Global.bdClient.registerLocationListener(bdListener);
				Global.bdClient.start();
			}
		} else if (GPS_TIMEOUT.equals(action)) {
			if (Global.bdClient != null && Global.bdClient.isStarted()) {
				Global.bdClient.unRegisterLocationListener(bdListener);
				Global.bdClient.stop();
			}
		}
	}

	private final BDLocationListener bdListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A result whose latitude and longitude both equal the stored ones is skipped, so only
			// moves replace the saved location.
			if (!GPS_TIMEOUT.equals(action)
					&& Global.userInfoEntity != null
					&& Global.userInfoEntity.getUserCode() != null
					&& (Global.lastBDLocation == null
							|| Global.lastBDLocation.getLongitude() != location
									.getLongitude() || Global.lastBDLocation
							.getLatitude() != location.getLatitude())) {
				Log.i(">>>> 半径", new StringBuilder(
						String.valueOf(location.getRadius())).toString());
				Log.i(">>>> 类型", new StringBuilder(
						String.valueOf(location.getLocType())).toString());
				// Stripping dashes, spaces and colons turns a "yyyy-MM-dd HH:mm:ss" time into 14
				// digits; any other shape fails the length check.
				String time = location.getTime().replaceAll("-", "")
						.replaceAll(" ", "").replaceAll(":", "");
				if (time.length() == 14) {
					Global.lastBDLocation = location;
				}
			}
		}
	};

}
