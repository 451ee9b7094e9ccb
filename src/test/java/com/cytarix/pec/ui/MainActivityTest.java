/*
 * Checks MainActivity, the hub, under Robolectric. The first test clicks each navigation button
 * and the settings menu item, reading the class of the next started activity after each click. It
 * then points the app at TestServer and expects the update button to show a dialog announcing
 * version 1.1. The second test turns GPS on through Device, sets a user with code E1, starts GPS
 * and feeds a fix, which must land in GlobalApplication.lastBDLocation. After stopping, a later
 * fix must leave that field untouched.
 */
package com.cytarix.pec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.BDLocation;
import com.cytarix.pec.Device;
import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.Idle;
import com.cytarix.pec.TestServer;
import com.cytarix.pec.entity.UserInfoEntity;
import com.cytarix.pec.spread.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void eachButtonReachesItsScreenOrService() {
		MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(hub);
		hub.findViewById(R.id.btn_route_map).performClick();
		assertEquals("com.cytarix.pec.ui.RouteMapActivity", shadow.getNextStartedActivity().getComponent().getClassName());
		hub.findViewById(R.id.btn_scan).performClick();
		assertEquals("com.cytarix.pec.ui.PersonListUpdateActivity", shadow.getNextStartedActivity().getComponent().getClassName());
		hub.findViewById(R.id.btn_log).performClick();
		assertEquals(UploadLogActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// The settings menu item leads to UploadLogActivity, the same screen the log button opens.
		shadow.clickMenuItem(R.id.action_settings);
		assertEquals(UploadLogActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// the server has release 1.1 and its notes
		TestServer.pointApp(hub);
		hub.findViewById(R.id.btn_update).performClick();
		// The update check answers through an alert dialog, so the wait ends once any dialog
		// exists.
		Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		String answer = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(answer, answer.startsWith("发现新版本：1.1\n") && answer.contains("客户下载按区县进行"));
	}

	@Test
	public void gpsStartRecordsAFixAndStopEndsIt() {
		GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
		Device.gpsOn();
		app.userInfoEntity = new UserInfoEntity();
		app.userInfoEntity.setUserCode("E1");
		MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();

		hub.findViewById(R.id.btn_start_gps).performClick();
		// Runs the main looper's tasks that are due now, so work posted by the start click runs
		// before the fix is fed.
		shadowOf(Looper.getMainLooper()).idle();
		Device.fix(31.2, 121.4);
		// Advances the looper's clock by two seconds, so delayed work such as a periodic location
		// delivery gets to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		BDLocation recorded = app.lastBDLocation;
		assertNotNull(recorded);
		// The 0.02 tolerance lets the recorded latitude differ from the 31.2 that was fed, as a
		// coordinate conversion would make it.
		assertEquals(31.2, recorded.getLatitude(), 0.02);

		hub.findViewById(R.id.btn_close_gps).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(app.bdClient.isStarted());
		Device.fix(30.0, 120.0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// assertSame, not assertEquals: the field must still hold the very object recorded before
		// stop, proving that no later fix reached the listener.
		assertSame(recorded, app.lastBDLocation);
	}
}
