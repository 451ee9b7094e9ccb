package com.cytarix.pec;

import android.content.Context;
import android.database.Cursor;

import com.cytarix.framework.db.DBManager;
import com.cytarix.framework.sync.SyncOperationBlock;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.framework.sync.config.StringResource;
import com.cytarix.framework.sync.entity.ReturnEntity;
import com.cytarix.framework.sync.entity.SyncInfo;
import com.cytarix.pec.logic.LoginManager;
import com.cytarix.pec.spread.R;

/**
 * The server stand-in (stubs/server) for tests: started once per test run on a free port of
 * 127.0.0.1. Each test starts on the rows of stubs/server/data.sql: the first pointApp (or
 * syncedUser) of a test, that is of a new application, puts the server's data back to them.
 */
public class TestServer {

	/**
	 * The application last pointed at the server; a different one means a new test.
	 */
	private static Context pointed;

	/** The stand-in's default user (张伟, EMP_CODE E00000001, company 0001, department 000100030001). */
	public static final String LOGIN_ID = "sales01";
	public static final String PASSWORD = "pec123";

	/**
	 * Starts the server once and returns its port. It is loaded by the system class loader, outside
	 * Robolectric's sandbox, so every test class shares it and the SQLite driver's native library
	 * is loaded once.
	 */
	public static int start() {
		return (Integer) server("startOnce");
	}

	private static Object server(String method) {
		try {
			// Loaded through the system class loader and called as a static no-argument method, so
			// all test classes reach the same instance.
			return ClassLoader.getSystemClassLoader().loadClass("server.StandInServer").getMethod(method).invoke(null);
		} catch (Exception e) {
			// Any reflection or server failure ends up here, wrapped with the method name.
			throw new IllegalStateException("server stand-in: " + method + " failed", e);
		}
	}

	/** Points the app's own server settings (the .syncCofig host, the media upload URL) at the server. */
	public static void pointApp(Context context) {
		String host = "127.0.0.1:" + start();
		GlobalApplication app = (GlobalApplication) context.getApplicationContext();
		// The data is reset only on the first call for each new application, so later calls in the
		// same test keep what the test wrote.
		if (app != pointed)
			server("reload");
		pointed = app;
		app.getSharedPreferences(app.getPackageName() + ".syncCofig", Context.MODE_PRIVATE).edit()
				.putString(StringResource.settings_key_ws_address, host).commit();
		// The default is refreshed from the app after the address changes.
		ConfigSync.getIpDefault = app.getIpAddressHost();
		// Only the configured media host part of the URL is swapped for the server's host.
		app.ws_MediaTransputServiceURL = app.ws_MediaTransputServiceURL.replace(app.getString(R.string.ws_ip_media_upload), host);
	}

	/**
	 * Runs the app's full init sync for the default user, then its local login: the test starts on
	 * the user's synced data, with Global.userInfoEntity and the login preferences set.
	 */
	public static void syncedUser(Context context) {
		pointApp(context);
		ReturnEntity result = new SyncOperationBlock(context, true, info(PASSWORD)).execute();
		// The connection must be closed between the sync and the login.
		closeDatabase(context);
		// A failed sync or a failed local login both end the test here, with the server's message.
		if (!result.isSuccessFlag() || !new LoginManager(context).loginLocal(LOGIN_ID, PASSWORD))
			throw new IllegalStateException("init sync failed: " + result.getReturnMessage());
	}

	/** The default user's sign-in for a sync or a file transfer, with this password. */
	public static SyncInfo info(String password) {
		SyncInfo info = new SyncInfo();
		info.setCompanyName("pec");
		info.setEmpId(LOGIN_ID);
		info.setPwd(password);
		info.setEmpCode(LOGIN_ID);
		return info;
	}

	/**
	 * Closes the app's shared database connection (SQLiteFile's singleton), which a sync leaves
	 * open (DatabaseDump never closes its DBManager), so the login after it opens the database anew.
	 */
	private static void closeDatabase(Context context) {
		DBManager db = new DBManager(context);
		for (int i = 0; i < 20; i++)
			db.close();
	}

	/** The first column of the first row a query of the app's database gives (null for no row). */
	public static String query(Context context, String sql, String... args) {
		DBManager db = new DBManager(context);
		try {
			Cursor c = db.rawQuery(sql, args);
			// Only the first column of the first row is read; no row gives null.
			String value = c.moveToFirst() ? c.getString(0) : null;
			c.close();
			return value;
		} finally {
			db.close();
		}
	}
}
