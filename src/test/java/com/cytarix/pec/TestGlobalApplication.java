package com.cytarix.pec;

import android.os.Environment;

import com.cytarix.framework.db.SQLiteFile;
import com.cytarix.pec.common.Utils;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric starts this in place of the manifest's GlobalApplication (its "Test" name), once per
 * test: external storage is mounted first, so the log and the app's files go under its data path;
 * each test is a new install (the database singleton a previous test left open is forgotten); and
 * the double-click guard forgets the last click of a previous test, whose clock ran ahead.
 */
public class TestGlobalApplication extends GlobalApplication {
	@Override
	public void onCreate() {
		// Must come before super.onCreate, which derives the log and file paths from external
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The singleton is dropped rather than closed; the next use opens this test's database.
		ReflectionHelpers.setStaticField(SQLiteFile.class, "mSQLiteFile", null);
		// 0 makes the first click of this test pass the guard.
		ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
		super.onCreate();
	}
}
