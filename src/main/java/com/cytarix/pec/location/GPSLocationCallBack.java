/*
 * Gets one position fix from the device's own GPS provider and reports it to a ReceiveGPSLocation,
 * converted from WGS84 to Baidu coordinates. The constructor starts everything: if GPS is enabled
 * it requests updates and arms a six-second timer, otherwise it calls onEnable(false) before
 * returning. The first listener callback cancels the timer, sets isCatchGPS and removes the
 * updates. If the timer fires first, it removes the updates and reports onEnable(false) on the
 * Timer's own thread. isCatchGPS is the flag shared by the listener and the timer task.
 */
package com.cytarix.pec.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zenbedor.myandroidtools.log.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 使用设备自带GPS定位类
 * 
 * 定位结果通过ReceiveGPSLocation回调返回，6秒内未取得定位时回调onEnable(false)
 * 
 */
public class GPSLocationCallBack {
	private final Context mContext;
	private final ReceiveGPSLocation mReceiver;
	private final LocationManager mLocationManager;
	private String mProvider;

	// 是否已经获取数据
	private boolean isCatchGPS;

	/**
	 * Created anew for each start; it is cancelled either by the first fix or by its own task
	 * after it fires.
	 */
	private Timer mLimitTimer;

	public GPSLocationCallBack(Context context, ReceiveGPSLocation receiver) {
		this.mContext = context;
		this.mReceiver = receiver;
		// 获取LocationManager对象
		mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Only enabled providers are returned, so a disabled GPS goes straight to onEnable(false),
		// inside this constructor.
		List<String> queryProviders = mLocationManager.getProviders(true);
		if (queryProviders.contains(LocationManager.GPS_PROVIDER)) {
			this.mProvider = LocationManager.GPS_PROVIDER;
			startGPSLocation();// 开始定位
		} else {
			mReceiver.onEnable(false);
		}
	}

	private void startGPSLocation() {
		isCatchGPS = false;
		// Asks for updates at most every 1000 ms with no minimum distance, but only the first
		// callback is used.
		mLocationManager.requestLocationUpdates(mProvider, 1000, 0,
				locationListener);
		setLimitTime();
	}

	private void stopGPSLocation() {
		// After a fix has arrived the flag is true, so a late timeout neither unregisters again
		// nor reports failure.
		if (!isCatchGPS) {
			removeUpdates();
			mReceiver.onEnable(false);
		}
	}

	private void removeUpdates() {
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(locationListener);
		}
	}

	/**
	 * 听取GPS定位反馈
	 */
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				mReceiver.receiveLocation(coordinateConverter(location));
			} else {
				mReceiver.onEnable(false);
			}
			// Cancelling here stops the pending six-second task from also calling onEnable(false)
			// after a fix has been delivered.
			mLimitTimer.cancel();
			isCatchGPS = true;
			removeUpdates();
		}

		/** Provider中断时发生 **/
		@Override
		public void onProviderDisabled(String provider) {

		}

		// Provider启用时发生
		@Override
		public void onProviderEnabled(String provider) {

		}

		// 返回状态
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	};

	/**
	 * 启动定时器去控制超时时间
	 */
	private void setLimitTime() {
		mLimitTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				stopGPSLocation();
				mLimitTimer.cancel();
			}
		};

		// Fires once, after 6 * 1000 = 6000 ms.
		mLimitTimer.schedule(timerTask, 6 * 1000);
	}

	/**
	 * 将设备GPS的WGS84坐标转换为百度坐标
	 * 
	 * @param sourceLocation
	 *            设备GPS定位结果
	 * @return 百度坐标下的位置
	 */
	protected BDLocation coordinateConverter(Location sourceLocation) {
		BDLocation resultLocation = new BDLocation();
		// GeoPoint takes integer micro-degrees, so degrees are scaled and truncated, e.g.
		// 39.9151237 becomes 39915123.
		GeoPoint desPoint = new GeoPoint(
				(int) (sourceLocation.getLatitude() * 1E6),
				(int) (sourceLocation.getLongitude() * 1E6));
		desPoint = CoordinateConvert.fromWgs84ToBaidu(desPoint);
		// Dividing by 1E6 turns micro-degrees back into degrees for BDLocation.
		resultLocation.setLatitude(desPoint.getLatitudeE6() / 1E6);
		resultLocation.setLongitude(desPoint.getLongitudeE6() / 1E6);
		Log.i("lat:" + desPoint.getLatitudeE6() + " long:"
				+ desPoint.getLongitudeE6());
		return resultLocation;
	}

	public interface ReceiveGPSLocation {
		public void receiveLocation(BDLocation Location);

		public void onEnable(boolean isEnable);
	}

}
