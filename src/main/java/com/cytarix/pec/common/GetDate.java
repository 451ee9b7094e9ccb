package com.cytarix.pec.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：库中时间为 yyyyMMddHHmmss 的数字串
 */
public class GetDate {

	private static final String DB_FORMAT = "yyyyMMddHHmmss";
	private static final String SHOW_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 当前时间，yyyyMMddHHmmss
	 */
	public static String GenerateDate() {
		return format(DB_FORMAT, new Date());
	}

	/**
	 * 当前时间往前（负数）或往后 day 天，yyyyMMddHHmmss
	 */
	public static String getSpecvDay(int day) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, day);
		return format(DB_FORMAT, c.getTime());
	}

	/**
	 * 七天前，yyyyMMddHHmmss（只含数字，可直接拼进 SQL 比较）
	 */
	public static String SevenBeforeNow() {
		return getSpecvDay(-7);
	}

	/**
	 * 三天前的毫秒时间
	 */
	public static long ThreeBeforeNow() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -3);
		return c.getTimeInMillis();
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 今天 18:00 的毫秒时间
	 */
	public static long getEighteenTime() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 18);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * 当前时间，yyyy-MM-dd HH:mm:ss
	 */
	public static String getSelectsDate() {
		return format(SHOW_FORMAT, new Date());
	}

	/**
	 * 库中时间 yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss；不是该格式的原样返回
	 */
	public static String getSelectsDate1(String date) {
		try {
			return format(SHOW_FORMAT, new SimpleDateFormat(DB_FORMAT, Locale.CHINA).parse(date));
		} catch (Exception e) {
			return date == null ? "" : date;
		}
	}

	/**
	 * 年月（month 从 1 起），yyyy-MM
	 */
	public static String getEditTextDate(int year, int month) {
		return String.format(Locale.CHINA, "%04d-%02d", year, month);
	}
}
