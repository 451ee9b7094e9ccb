/*
 * Configures log4j through LogConfigurator and offers static shortcuts to the root logger.
 * Constructing an instance sets defaults and applies them at once; each setArgument overload
 * rewrites some fields and reapplies the whole configuration. The static i, w, d and e methods use
 * whatever configuration was applied last, so messages logged before any instance exists do not
 * reach the configured file.
 */
package com.zenbedor.myandroidtools.log;

import android.content.Context;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Log {

	private String logFileName;

	private int maxBackupSize;

	private long maxFileSize;

	private Level logLevel;

	private boolean needSaveFile;

	private boolean showLogCat;

	private Context context;

	public Log(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		// getFileStreamPath resolves log.txt inside the app's private files directory.
		logFileName = context.getFileStreamPath("log.txt").getAbsolutePath();
		// Keeps one rolled-over backup next to the active file.
		maxBackupSize = 1;
		// 1024 * 1024 * 5 = 5,242,880 bytes before the file rolls over.
		maxFileSize = 1024 * 1024 * 5;
		// No setter changes this, so every level from debug up is recorded.
		logLevel = Level.ALL;
		needSaveFile = true;
		showLogCat = false;
		logConfig();
	}

	/**
	 * 设置日志存放的路径以及控制台及本地记录的开关
	 */
	public void setArgument(String logFileName, boolean needSaveFile, boolean showLogCat) {
		// A null path falls back to the default log.txt; the switches are applied as given.
		this.logFileName = logFileName == null ? context.getFileStreamPath("log.txt").getAbsolutePath() : logFileName;
		this.needSaveFile = needSaveFile;
		this.showLogCat = showLogCat;
		logConfig();
	}

	/**
	 * 设置日志存放的路径、备份文件的数量、文件的大小以及控制台及本地记录的开关
	 */
	public void setArgument(String logFileName, int maxBackupSize, long maxFileSize, boolean needSaveFile, boolean showLogCat) {
		this.logFileName = logFileName == null ? context.getFileStreamPath("log.txt").getAbsolutePath() : logFileName;
		this.maxBackupSize = maxBackupSize;
		this.maxFileSize = maxFileSize;
		this.needSaveFile = needSaveFile;
		this.showLogCat = showLogCat;
		logConfig();
	}

	/**
	 * Builds a new configurator from the current fields on every call and applies it to log4j
	 * globally, so the last call wins.
	 */
	public void logConfig() {
		final LogConfigurator logConfigurator = new LogConfigurator();
		logConfigurator.setFileName(logFileName);
		logConfigurator.setMaxBackupSize(maxBackupSize);
		logConfigurator.setMaxFileSize(maxFileSize);
		logConfigurator.setRootLevel(logLevel);
		// Each event is flushed as it is written, so nothing waits in a buffer.
		logConfigurator.setImmediateFlush(true);
		logConfigurator.setUseFileAppender(needSaveFile);
		logConfigurator.setUseLogCatAppender(showLogCat);
		logConfigurator.configure();
	}

	public static void i(final String msg) {
		Logger.getRootLogger().info(msg);
	}

	public static void i(final String message, final Throwable t) {
		Logger.getRootLogger().info(message, t);
	}

	public static void w(final String msg) {
		Logger.getRootLogger().warn(msg);
	}

	public static void w(final String message, final Throwable t) {
		Logger.getRootLogger().warn(message, t);
	}

	public static void d(final String msg) {
		Logger.getRootLogger().debug(msg);
	}

	public static void d(final String message, final Throwable t) {
		Logger.getRootLogger().debug(message, t);
	}

	public static void e(final String msg) {
		Logger.getRootLogger().error(msg);
	}

	public static void e(final String message, final Throwable t) {
		Logger.getRootLogger().error(message, t);
	}

}
