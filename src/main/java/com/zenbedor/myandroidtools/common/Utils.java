package com.zenbedor.myandroidtools.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/** The current time in the pattern, or yyyyMMddHHmmss when it is null. */
	public static String nowDate2String(String pattern) {
		// A new formatter on each call, so threads share none; a bad pattern throws
		// IllegalArgumentException.
		return new SimpleDateFormat(pattern == null ? "yyyyMMddHHmmss" : pattern).format(new Date());
	}
}
