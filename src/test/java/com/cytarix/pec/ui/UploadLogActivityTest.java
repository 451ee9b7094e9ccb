/*
 * Opens UploadLogActivity against TestServer, clicks its first preference, and expects the dialog
 * saying the log upload succeeded.
 */
package com.cytarix.pec.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceScreen;

import com.cytarix.pec.Idle;
import com.cytarix.pec.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UploadLogActivityTest {

	/** On a phone that reports no device ID. */
	@Test
	public void uploadsTheLogToTheServer() {
		UploadLogActivity settings = Robolectric.buildActivity(UploadLogActivity.class).setup().get();
		TestServer.pointApp(settings);
		PreferenceScreen screen = settings.getPreferenceScreen();
		// Calling onPreferenceTreeClick directly takes the place of a tap on the first preference,
		// which starts the upload.
		settings.onPreferenceTreeClick(screen, screen.getPreference(0));
		Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("日志上传成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
