package com.cytarix.pec;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric starts this in place of the manifest's GlobalApplication (its "Test" name): external
 * storage is mounted first, so the log and the app's files go under its data path.
 */
public class TestGlobalApplication extends GlobalApplication {
	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}
}
