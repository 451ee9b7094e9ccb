/*
 * Static helpers: a debounce for rapid repeat clicks, creation of the two image folders, GUID
 * generation through GetGuid, and the MD5 of a UTF-8 string as lowercase hex.
 */
package com.cytarix.pec.common;

import android.os.SystemClock;

import com.cytarix.pec.GlobalApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	/**
	 * 两次点击间隔小于此毫秒数视为重复点击
	 */
	private static final long DOUBLE_CLICK_INTERVAL = 500;
	private static long lastClickTime = 0;

	/**
	 * 是否为快速重复点击；不是时记下本次点击时间
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = SystemClock.elapsedRealtime();
		// Times come from elapsedRealtime, which changes to the wall clock do not move. A rejected
		// click leaves lastClickTime alone: clicks at 1000, 1300 and 1600 ms give false, true,
		// then false, because 1600 − 1000 = 600.
		if (lastClickTime != 0 && time - lastClickTime < DOUBLE_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 创建照片存储文件夹
	 */
	public static void createDirs() throws IOException {
		String[] dirs = { GlobalApplication.IMAGE_UNSPECIFIED, GlobalApplication.TEMP_IMAGE_UNSPECIFIED };
		for (String dir : dirs) {
			File file = new File(dir);
			// A path that exists but is not a directory also fails here, because mkdirs returns
			// false for it.
			if (!file.isDirectory() && !file.mkdirs()) {
				throw new IOException("cannot create " + dir);
			}
		}
	}

	public static String GenerateGUID() {
		return GetGuid.GenerateGUID();
	}

	/**
	 * 字符串（UTF-8）的 MD5，32 位小写十六进制
	 */
	public static String getMD5Str(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
