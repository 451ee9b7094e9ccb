package com.cytarix.pec.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceScreen;
import android.telephony.TelephonyManager;

import com.cytarix.pec.Idle;
import com.cytarix.pec.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UploadLogActivityTest {

	@Test
	public void uploadsTheLogToTheServer() {
		UploadLogActivity settings = Robolectric.buildActivity(UploadLogActivity.class).setup().get();
		TestServer.pointApp(settings);
		shadowOf((TelephonyManager) settings.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		PreferenceScreen screen = settings.getPreferenceScreen();
		settings.onPreferenceTreeClick(screen, screen.getPreference(0));
		Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("日志上传成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
