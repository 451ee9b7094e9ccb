/*
 * Tests whether the server can be reached over HTTP. sendHttpRequest fetches a URL on a new
 * background thread and reports either the body, decoded as UTF-8, or a failure through
 * HttpCallbackListener.
 */
package com.cytarix.pec.common;

import android.content.Context;

import com.cytarix.framework.sync.config.ConfigSync;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络测试：向服务器发送HTTP请求
 */
public class NetUtils {
	/** 服务器网络测试地址 */
	public static final String NET_TEST_URL = "/PEC_Service/netTest";
	/** 网络测试成功时服务器的应答 */
	public static final String FLAG_NET_WORK = "NET_WORK_OK";

	public interface HttpCallbackListener {
		void onFinish(String response);

		void onError(boolean error);
	}

	/**
	 * 当前使用的服务器地址
	 */
	public static String getCurrentIP(Context context) {
		return ConfigSync.getIpDefault;
	}

	/**
	 * Returns at once. The callbacks run on the worker thread, so listeners must post any UI
	 * change to the main thread.
	 */
	public static void sendHttpRequest(final String address, final HttpCallbackListener listener) {
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(address).openConnection();
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(8000);
					connection.setReadTimeout(8000);
					// Connect and read each time out after 8000 ms, and getInputStream throws for
					// HTTP error statuses, which sends control to the catch.
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					listener.onFinish(out.toString("UTF-8"));
				} catch (Exception e) {
					listener.onError(true);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}.start();
	}
}
