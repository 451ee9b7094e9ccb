/*
 * Gets one location for a caller while a progress dialog is shown, trying the device GPS first and
 * the Baidu location client second. When GPSLocationCallBack reports onEnable(false), message 291
 * goes to the handler, which runs initBDLocation on the handler's thread. The Baidu listener then
 * filters the repeated one-second results by type and by try count. sendLocation hands the caller
 * a fresh BDLocation holding only latitude and longitude, closes the dialog and, for Baidu
 * results, stops the client. If the Baidu scan ends with a failure type, the caller receives null
 * instead.
 */
package com.cytarix.pec.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.pec.view.progress.CustomProgress;

/**
 * 获取地理位置实现类
 * 
 */
public class LocationGetGPSImplement {
	
	/**
	 * Counts Baidu callbacks that are not type 61; initBDLocation resets it to zero.
	 */
	private int mLocationTrying;
	private int maxTryingCount;
	
	private final Context mContext;
	private LocationClient mBDLocationClient;
	private MyLocationListenner mBDLocListenner;
	/**
	 * Opened in the constructor and dismissed once a result or a final failure is delivered.
	 */
	private CustomProgress mProgressDialog;

	public interface OnGPSReceived {
		public void onGPSReceived(BDLocation receiveLocation);
	}

	public OnGPSReceived mGPSReceived;

	/**
	 * The handler field is set up before this body runs, so a synchronous onEnable(false) from the
	 * GPS check can already post message 291.
	 */
	public LocationGetGPSImplement(Context context, String senderMSG,
			OnGPSReceived senderEvent) {
		mContext = context;
		mGPSReceived = senderEvent;
		openProgressDialog(senderMSG);
		startDeviceGPS();
		// 使用设备GPS定位
	}

	private void startDeviceGPS() {
		// GPSLocationCallBack does all its work from its own constructor and callbacks, so the
		// reference is never read.
		@SuppressWarnings("unused")
		GPSLocationCallBack cb = new GPSLocationCallBack(mContext,
				new GPSLocationCallBack.ReceiveGPSLocation() {
					@Override
					public void receiveLocation(BDLocation receiveLocation) {
						Log.i(String.format("定位模式:%s经纬度:(%f,%f)", "设备自带GPS",
								receiveLocation.getLatitude(),
								receiveLocation.getLongitude()).toString());
						sendLocation(receiveLocation, true);
						closeProgressDialog();
					}

					@Override
					public void onEnable(boolean isEnable) {
						if (!isEnable) {
							Log.i("设备自带GPS未取得定位坐标");
							// This may run on the Timer thread, so the Baidu fallback is passed
							// through the handler instead of being started here.
							handler.sendEmptyMessage(291);
						}
					}
				});
	}

	/*
	 * 获取百度位置信息
	 */
	private void initBDLocation() {
		mLocationTrying = 0;
        maxTryingCount=9;
		mBDLocationClient = new LocationClient(mContext);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Requests Baidu latitude/longitude, the same system the device-GPS path converts into.
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setScanSpan(1000);// 发起定位请求的最小时间间隔为1000ms，加快定位更新
		option.setProdName("PEC_SPRED");
		mBDLocationClient.setLocOption(option);
		mBDLocationClient.start();

        //实现位置结果回调.
		mBDLocListenner = new MyLocationListenner();
		if (mBDLocationClient != null)
			mBDLocationClient.registerLocationListener(mBDLocListenner); 
		// requestLocation is only issued if the client reports itself started; otherwise just a
		// debug line is logged.
		if (mBDLocationClient != null && mBDLocationClient.isStarted()) {
			mBDLocationClient.requestLocation();
		} else {
			Log.d("locClient is null or not started");
		}
	}

	/**
	 * 位置监听函数，位置发生改变时，就会调用此函数
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				Log.i(String.format("locationTrying:%d定位模式:%d精度:%f经纬度:(%f,%f)",
						mLocationTrying, location.getLocType(),
						location.getRadius(), location.getLatitude(),
						location.getLongitude()).toString());
				// Type 61 is the GPS result in showLocationReturn and is accepted at once. Other
				// results count as tries. Because the counter increases after the checks, a 161
				// result with a radius under 150 is accepted from the 6th such callback on. Any
				// successful result is accepted from the 11th; a failed one then ends the scan and
				// reaches the caller as null.
				if (location.getLocType() == 61) {
					sendLocation(location, false);
				} else {
					if (mLocationTrying > maxTryingCount) {
						int type = location.getLocType();
						if (type == 65 || type == 66 || type == 68 || type == 161) {
							sendLocation(location, false);
						} else {
							// A failed final result ends the one-second scanning, and the caller
							// must handle the null that follows.
							mBDLocationClient.stop();
							closeProgressDialog();
							showLocationReturn(type);
							mGPSReceived.onGPSReceived(null);
						}
					} else if (mLocationTrying > 4
							&& (location.getLocType() == 161
									&& location.hasRadius() && 150.0F > location
									.getRadius())) {
						sendLocation(location, false);
					}
					// Incremented after the checks, so the first callback is checked with a count
					// of 0.
					mLocationTrying++;
				}
			}
		}

	}

	/**
	 * 输出定位结果类型对应的说明
	 * 
	 * @param results
	 *            定位结果类型
	 */
	public void showLocationReturn(int results) {
		String returnMessage = "";
		// Ranges fold into one code: any result from 162 to 167 logs the 162 message, and any from
		// 501 to 700 logs the 501 message.
		if ((161 < results) && (results < 168)) {
			results = 162;// 服务端定位失败。
		} else if ((500 < results) && (results < 701)) {
			results = 501;// key验证失败
		}
		switch (results) {
		case 61:
			returnMessage = "显示GPS定位结果";
			break;
		case 62:
			returnMessage = "整合定位失败,定位结果无效";
			break;
		case 63:
			returnMessage = "网络异常，请求服务器失败，定位结果无效";
			break;
		case 65:
			returnMessage = "显示定位缓存结果";
			break;
		case 66:
			returnMessage = "显示离线定位结果";
			break;
		case 67:
			returnMessage = "离线定位失败";
			break;
		case 68:
			returnMessage = "网络连接失败，返回本地离线定位结果";
			break;
		case 161:
			returnMessage = "显示网络定位结果";
			break;
		case 162:
			returnMessage = "服务端定位失败";
			break;
		case 501:
			returnMessage = "key验证失败";
			break;
		case 601:
			returnMessage = "key服务被开发者自己禁用";
			break;
		case 602:
			returnMessage = "key mcode不匹配";
			break;
		default:
			break;
		}

		// Codes with no case leave the message empty, so nothing is logged for them.
		if (!TextUtils.isEmpty(returnMessage)) {
			Log.i(returnMessage);
		}
	}

	/**
	 * 将定位结果回传给调用方
	 * 
	 * @param myLocation
	 * @param isDeviceLocation
	 *            true:使用设备自带GPS定位
	 */
	public void sendLocation(BDLocation myLocation, boolean isDeviceLocation) {
		// Only the coordinates are copied, so the caller's location has no type, radius or time.
		BDLocation location = new BDLocation();
		location.setLongitude(myLocation.getLongitude());
		location.setLatitude(myLocation.getLatitude());
		mGPSReceived.onGPSReceived(location);
		closeProgressDialog();
		if (isDeviceLocation) {
			Log.i("设备自带GPS定位");
		} else {
			// Only Baidu results reach this branch, so the client exists here, while the
			// device-GPS path never touches it.
			mBDLocationClient.stop();// 取消定位相关
			// 显示获取地理定位相关代码反馈
			showLocationReturn(myLocation.getLocType());
		}
	}

	/**
	 * start progress dialog.
	 * 
	 * @param msg
	 */
	private void openProgressDialog(String msg) {
		mProgressDialog = CustomProgress.createProgress(mContext, msg, false,
				null);
		mProgressDialog.show();
	}

	/**
	 * 进度条隐藏
	 */
	private void closeProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	/**
	 * 获取地理位置,异常反馈进行初始化操作
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 291 is the code sent by the device-GPS onEnable(false) callback.
			case 291:// 设备自带GPSClass中返回未获取到位置反馈，对百度GPS进行初始化
				initBDLocation();
				break;
			}
		}
	};
}
