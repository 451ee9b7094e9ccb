/*
 * Application object that holds process-wide state and wires up shared services. onCreate builds
 * storage paths and media URLs from resources, starts file logging and crash handling, copies
 * server addresses and database settings into ConfigSync's static fields, and configures a Baidu
 * location client without starting it. Callers reach it through getInstance and get lazily created
 * RemoteLogicManager, SparePartsManager and BMapManager instances from it. updateLocalTask reports
 * locally received tasks to the server on a background thread. exit and onTerminate call dealloc,
 * which stops services, drops the cached managers and finishes the tracked activities.
 */
package com.cytarix.pec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.framework.sync.config.StringResource;
import com.cytarix.pec.common.GetDate;
import com.cytarix.pec.common.Settings;
import com.cytarix.pec.entity.UserInfoEntity;
import com.cytarix.pec.exception.CrashHandler;
import com.cytarix.pec.logic.RemoteLogicManager;
import com.cytarix.pec.logic.SparePartsManager;
import com.cytarix.pec.spread.R;
import com.cytarix.pec.utils.MemeryCollector;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class GlobalApplication extends Application {
	public UserInfoEntity userInfoEntity = null;
	/**
	 * dealloc finishes each activity in this list and, when the list was non-empty, sets the field
	 * to null.
	 */
	public List<Activity> activityManager = new ArrayList<Activity>();
	public Activity currentActivity = null;
	public static final int visitTask_Done_OK = 1;
	public LocationClient bdClient;
	public BDLocation lastBDLocation = null;

	public static BMapManager mBMapManager = null;
	private BMapManager bMapManager = null;
	/**
	 * Written by MyGeneralListener.onGetPermissionState: true for permission code 0, false for any
	 * other code.
	 */
	public boolean m_bKeyRight = true;

	/**
	 * These static paths stay null until initSetting runs in onCreate; the *_CHILDREN values are
	 * fixed relative forms that do not depend on ANDROID_DATA_PATH.
	 */
	public static String ANDROID_DATA_PATH;
	public static String USER_UNSPECIFIED;
	public static String USER_UNSPECIFIED_CHILDREN;
	public static String IMAGE_UNSPECIFIED;
	public static String IMAGE_UNSPECIFIED_CHILDREN;
	public static String TEMP_IMAGE_UNSPECIFIED;
	public static String TEMP_IMAGE_UNSPECIFIED_CHILDREN;
	public static String ws_MediaDownloadURL = "";

	public String database_current_name;

	protected SharedPreferences settings;
	/**
	 * Cache of the last value returned by getIpAddressHost.
	 */
	private String wsIpAddressHost = null;
	/**
	 * These are relative service paths; configSync passes the two sync paths to ConfigSync.
	 */
	public String ws_NormalInterface = "/PEC_Service/services/MobileService?wsdl";
	public String ws_SyncServiceURL = "/Spread_SyncService/services/AxisService?wsdl";
	public String ws_TransputServiceURL = "/Spread_SyncService/services/AxisService?wsdl";
	public String ws_MediaTransputServiceURL = "";
	public String ws_MediaNameSpace = "http://service.ws.zeroglobal.com";
	public String ws_MediaMethodName = "";
	public boolean db_saved_in_sdcard = true;
	public boolean db_saving_log = true;

	public byte[] currentBitmap = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// mInstance is set before the init steps so getInstance already works while they run.
		// initSetting must come first, because initLog reads ANDROID_DATA_PATH and configSync
		// reads the settings preferences through getAllIpAddress.
		mInstance = this;
		initSetting();
		initLog();
		initCrash();
		configSync();
		initLocation();
	}

	// 定位客户端（LocationReceiver 的 gps_start / gps_timeout 启停）
	private void initLocation() {
		bdClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// While the client is started, a scan span of 1000 ms asks for a location fix about once a
		// second, in the bd09ll coordinate type.
		option.setScanSpan(1000);
		option.setProdName("PEC_SPRED");
		bdClient.setLocOption(option);
	}

	private void initCrash() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
	}

	private void initLog() {
		Log log = new Log(this);
		String logFileName = "/Cytarix/daily/daily.txt";
		// The log file goes under the app's external files directory only when external storage is
		// mounted; otherwise the fixed relative path is kept.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			logFileName = ANDROID_DATA_PATH + "/daily/daily.txt";
		}
		log.setArgument(logFileName, true, true);
	}

	private void initSetting() {
		db_saved_in_sdcard = true;
		db_saving_log = true;
		ws_MediaNameSpace = "http://service.ws.zeroglobal.com";
		ws_MediaMethodName = "WS_UplodFile";
		// Both media URLs use the host from the ws_ip_media_upload string resource; the download
		// URL is static so it can be read without the instance.
		ws_MediaTransputServiceURL ="http://"+getString(R.string.ws_ip_media_upload) + "/PEC_Service/services/MobileService?wsdl";
		ws_MediaDownloadURL = "http://"+getString(R.string.ws_ip_media_upload) + "/OnDemand/vstcllct/qurymng/qeruyworkTimeSuppAction.action?imageName=/OnDemand/pda/upload";

		// getExternalFilesDir("Cytarix") gives the app-specific external directory named Cytarix,
		// and every absolute media and user path below is built on it.
		ANDROID_DATA_PATH = this.getApplicationContext().getExternalFilesDir("Cytarix").getPath();
		TEMP_IMAGE_UNSPECIFIED = ANDROID_DATA_PATH+ "/unif/.media_deputy/";
		TEMP_IMAGE_UNSPECIFIED_CHILDREN = "/Cytarix/unif/.media_deputy/";

		IMAGE_UNSPECIFIED = ANDROID_DATA_PATH+"/unif/.media/";
		IMAGE_UNSPECIFIED_CHILDREN = "/Cytarix/unif/.media/";

		USER_UNSPECIFIED = ANDROID_DATA_PATH + "/";
		USER_UNSPECIFIED_CHILDREN = "/Cytarix/";
		
		
		// The preferences file is named after the package. It is opened here, before configSync,
		// because getAllIpAddress reads LOGIN_SUCCESS from it.
		settings = getSharedPreferences(getPackageName(), MODE_PRIVATE);
	}

	private void configSync() {
		ConfigSync.getIPs = getAllIpAddress();
		ConfigSync.getIpDefault = getIpAddressHost();
		ConfigSync.ws_SyncServiceURL = ws_SyncServiceURL;
		ConfigSync.ws_TransputServiceURL = ws_TransputServiceURL;
		// The local database is not built from the server: ConfigSync is told to use unif.sqlite
		// as the working database and ondemand.sqlite as its source, with MD5 for passwords.
		ConfigSync.db_create_from_server = false;
		ConfigSync.database_current_name = "unif.sqlite";
		ConfigSync.db_save_sdcard = db_saved_in_sdcard;
		ConfigSync.database_source_name = "ondemand.sqlite";
		ConfigSync.db_saving_log = db_saving_log;
		ConfigSync.encryptPasswordMethod = ConfigSync.EncryptPasswordMethod.md5;
	}

	/**
	 * Starts from the ws_ip_sync resource array. Only after a login has succeeded does it replace
	 * that list with the non-empty saved addresses IP1, IP2 and IP3, in that order. Example:
	 * resources A and B, with saved IP1 X, IP2 empty and IP3 Z, gives [X, Z]. If all three saved
	 * values are empty, [A, B] is kept.
	 */
	private List<String> getAllIpAddress() {
		List<String> ipList = new ArrayList<String>();
		String[] syncIPs = getResources().getStringArray(R.array.ws_ip_sync);
		for (String ip : syncIPs) {
			ipList.add(ip);
		}

		boolean isPreSuccess = settings.getBoolean("LOGIN_SUCCESS",
				false);
		if (isPreSuccess) {
			// preference
			SharedPreferences sp = getSharedPreferences(getPackageName()
					+ ".syncCofig", MODE_PRIVATE);
			List<String> getIpList = new ArrayList<String>();
			String ip_1 = sp.getString(Settings.SETTING_WS_ADDRESS_IP1, "");
			if (TextUtils.isEmpty(ip_1) == false) {
				getIpList.add(ip_1);
			}
			String ip_2 = sp.getString(Settings.SETTING_WS_ADDRESS_IP2, "");
			if (TextUtils.isEmpty(ip_2) == false) {
				getIpList.add(ip_2);
			}
			String ip_3 = sp.getString(Settings.SETTING_WS_ADDRESS_IP3, "");
			if (TextUtils.isEmpty(ip_3) == false) {
				getIpList.add(ip_3);
			}
			if (!getIpList.isEmpty()) {
				ipList.clear();
				ipList.addAll(getIpList);
			}
		}

		return ipList;
	}
	
	/**
	 * Returns the address saved under settings_key_ws_address in the .syncCofig preferences, or
	 * else the first ws_ip_sync resource entry, and stores the result in wsIpAddressHost.
	 */
	public String getIpAddressHost() {
		SharedPreferences sp = getSharedPreferences(getPackageName()
				+ ".syncCofig", MODE_PRIVATE);
		String xmlDefaultIP = getResources().getStringArray(R.array.ws_ip_sync)[0];
		wsIpAddressHost = sp.getString(
				StringResource.settings_key_ws_address, xmlDefaultIP);
		return wsIpAddressHost;
	}

	public void updateLocalTask() {
		updateLocalTask(null);
	}

	/**
	 * The work runs on a new thread, so the method returns at once. The IDs of tasks not yet
	 * marked received are sent to the server. They are marked received locally only when the reply
	 * is longer than 10 characters, but LAST_SYNC is updated either way. The handler, when given,
	 * gets message 1109 only if no step threw.
	 */
	public void updateLocalTask(final Handler senderHandler) {
		new Thread(){
			@Override
			public void run() {
				try {
					String tasksString = SparePartsManager()
							.getTaskStatusNotReceivedID();
					String retVal = RemoteLogicManger().setNewTasksReceived(
							tasksString);
					if (retVal.length() > 10) {
						SparePartsManager().setTaskStatus2Received(
								tasksString, retVal);
					}

					SharedPreferences.Editor editor = settings.edit();
					editor.putString("LAST_SYNC",
							GetDate.getSelectsDate());
					editor.commit();
					String loginName = settings.getString("USER_LOGINID",
							"");
					if (senderHandler != null) {
						android.os.Message message = new android.os.Message();
						message.what = 1109;
						senderHandler.sendMessage(message);
					}
				} catch (Exception ex) {
					Log.e("IOException", ex);
				}

			}}.start();
	}

	public void setNotification(String senderTitle, String senderBody,
			String senderActivityName) {
		long time = System.currentTimeMillis();
		NotificationManager mNotificationManager;

		mNotificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification mNotification = new Notification(R.drawable.ic_launcher,
				senderTitle, time);

		Intent intent = new Intent();
		// A class name longer than two characters is loaded by reflection and its activity is
		// started right away. The same intent then backs the notification; otherwise the
		// notification gets an empty intent.
		if (senderActivityName != null && senderActivityName.length() > 2) {

			try {
				Class<?> c;
				c = Class.forName(senderActivityName);
				intent = new Intent(getApplicationContext(), c);
				getApplicationContext().startActivity(intent);
			} catch (Exception e) {
				Log.e(Exception.class.getSimpleName(), e);
			}

		}

		PendingIntent pendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intent, 0);

		/*
		 * FLAG_AUTO_CANCEL 该通知能被状态栏的清除按钮给清除掉
		 * FLAG_NO_CLEAR 该通知不能被状态栏的清除按钮给清除掉
		 * FLAG_ONGOING_EVENT 通知放置在正在运行
		 * FLAG_INSISTENT 是否一直进行，比如音乐一直播放，知道用户响应
		 */
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

		// DEFAULT_ALL 使用所有默认值，比如声音，震动，闪屏等等
		// DEFAULT_LIGHTS 使用默认闪光提示
		// DEFAULT_SOUNDS 使用默认提示声音
		// DEFAULT_VIBRATE 使用默认手机震动
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.defaults |= Notification.DEFAULT_VIBRATE;

		mNotification.setLatestEventInfo(getApplicationContext(),
				senderTitle, senderBody, pendingIntent);

		// The notification ID is the millisecond timestamp cut to its low 32 bits, so calls made
		// in different milliseconds post separate notifications instead of replacing each other.
		mNotificationManager.notify((int) time, mNotification);

	}

	public String getDeviceID() {
		TelephonyManager tm = (TelephonyManager) getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID = tm.getDeviceId();
		return deviceID;
	}

	// 远程后台操作
	private RemoteLogicManager remoteLogicManger = null;

	/**
	 * Created on the first call and reused after that; dealloc clears the field, so a later call
	 * builds a new instance. SparePartsManager below works the same way.
	 */
	public RemoteLogicManager RemoteLogicManger() {

		if (remoteLogicManger == null) {
			remoteLogicManger = new RemoteLogicManager(this);
		}
		return remoteLogicManger;
	}

	// 本地业务数据库操作
	private SparePartsManager sparePartsManager = null;

	public SparePartsManager SparePartsManager() {
		if (sparePartsManager == null) {
			sparePartsManager = new SparePartsManager(this);
		}
		return sparePartsManager;
	}
	
	/**
	 * The first call creates the map manager and registers MyGeneralListener. Every call also
	 * copies the instance into the static mBMapManager.
	 */
	public BMapManager BMapManager() {
		if (bMapManager == null) {
			bMapManager = new BMapManager(this);
			bMapManager.init(new MyGeneralListener());
		}
		mBMapManager = bMapManager;
		return bMapManager;
	}

	// 本次实例的获取任务ID
	public String tasksID = "";
	// 任务同步线程是否在运行（TaskReceiver）
	public boolean inThread = false;

	@Override
	public void onTerminate() {
		dealloc();
		super.onTerminate();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// 10 is ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW, so this runs at that level and at
		// every more severe one. The collectors are called from last to first, each in its own try
		// block, so one failure does not skip the rest.
		if (level >= 10) {
			try {
				int num = MemeryCollector.mMemeryInfoList.size() - 1;
				for (; num >= 0; num--) {
					try {
						MemeryCollector.mMemeryInfoList.get(num)
								.goodTimeToReleaseMemory();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLowMemory() {
		Toast.makeText(getApplicationContext(), "警告:系统内存极低,即将关闭 !",
				Toast.LENGTH_LONG).show();
		// 输出内存消息
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// getLargeMemoryClass reports, in megabytes, the heap limit available to an app that
		// requests a large heap; here it is only logged.
		int MemeryClass = manager.getLargeMemoryClass();
		Log.i(String.format("手机堆大小为%dMB/n警告:系统内存极低,即将关闭 !", MemeryClass)
				.toString());
		// 对内存进行回收
		System.gc();
		super.onLowMemory();
	}

	public void exit() {
		// dealloc runs before System.exit so the location client and map manager are stopped and
		// open activities are finished first.
		dealloc();
		System.exit(0);
	}

	private void dealloc() {
		// The location client is stopped and released only when it is running; a client that was
		// never started keeps its reference.
		if (bdClient != null && bdClient.isStarted()) {
			bdClient.stop();
			bdClient = null;
		}

		if (bMapManager != null) {
			bMapManager.destroy();
			bMapManager = null;
		}

		userInfoEntity = null;
		currentActivity = null;
		sparePartsManager = null;
		remoteLogicManger = null;
		lastBDLocation = null;
		// Activities that are already finishing are skipped, so finish is not called twice on
		// them.
		if (activityManager != null && !activityManager.isEmpty()) {
			for (Activity ac : activityManager) {
				if (ac != null && !ac.isFinishing()) {
					ac.finish();
				}
			}
			activityManager.clear();
			activityManager = null;
		}
	}

	public static boolean hasSDCard() {
		String status = Environment.getExternalStorageState();

		// Only MEDIA_MOUNTED counts; a read-only mount or any other state returns false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	private static GlobalApplication mInstance = null;

	/**
	 * Returns null until onCreate has run.
	 */
	public static GlobalApplication getInstance() {
		return mInstance;
	}

	/**
	 * Static nested class with no link to an outer instance, so it reaches the application through
	 * getInstance. Map-manager callbacks therefore need onCreate to have run first.
	 */
	static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			// 2: network error, 3: invalid search arguments
			if (iError == 2) {
				Toast.makeText(
						GlobalApplication.getInstance()
								.getApplicationContext(), "您的网络出错啦！",
						Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Log.e("GlobalApplication:/输入正确的检索条件！");
			}
		}

		@Override
		public void onGetPermissionState(int iError) {

			// Any nonzero permission code is treated as an authorization failure and clears
			// m_bKeyRight.
			if (iError != 0) {
				GlobalApplication.getInstance().m_bKeyRight = false;
				Log.e("GlobalApplication:/请在 PEC_SPREAD Mainfest文件输入正确的授权Key,并检查您的网络连接是否正常！");
			} else {
				GlobalApplication.getInstance().m_bKeyRight = true;
				Log.e("GlobalApplication:/授权Key认证成功！");
			}
		}

	}

}
