package com.cytarix.pec;

import android.os.Environment;

import com.cytarix.framework.db.SQLiteFile;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric starts this in place of the manifest's GlobalApplication (its "Test" name), once per
 * test: external storage is mounted first, so the log and the app's files go under its data path;
 * and each test is a new install (the database singleton a previous test left open is forgotten).
 */
public class TestGlobalApplication extends GlobalApplication {
	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ReflectionHelpers.setStaticField(SQLiteFile.class, "mSQLiteFile", null);
		super.onCreate();
	}
}
