/*
 * Drives LoginActivity against TestServer. launch builds the screen and points it at the test
 * server before each test. logIn types a user and password, clicks OK and polls until an activity
 * is started or a toast is shown. The started field keeps the last started intent the poll found,
 * so null after a refused login means nothing was opened. A successful login is checked on the hub
 * intent, the stored data, the application's user, the preferences and the alarm set for
 * TaskReceiver.
 */
package com.cytarix.pec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.Idle;
import com.cytarix.pec.TestServer;
import com.cytarix.pec.logic.LoginManager;
import com.cytarix.pec.receiver.TaskReceiver;
import com.cytarix.pec.spread.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity login;
	private Intent started;

	@Before
	public void launch() {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestServer.pointApp(login);
	}

	@Test
	public void firstLoginSyncsAndOpensTheHub() {
		logIn(TestServer.LOGIN_ID, TestServer.PASSWORD);
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(new LoginManager(login).isDBHasData());
		assertEquals("E00000001", ((GlobalApplication) login.getApplication()).userInfoEntity.getUserCode());
		// The password is not kept in the app's preferences after logging in.
		assertFalse(login.getSharedPreferences(login.getPackageName(), Context.MODE_PRIVATE).contains("PASSWORD"));
		AlarmManager am = (AlarmManager) login.getSystemService(Context.ALARM_SERVICE);
		// The next scheduled alarm's PendingIntent is unwrapped to its saved intent, which targets
		// TaskReceiver.
		Intent alarm = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(TaskReceiver.class.getName(), alarm.getComponent().getClassName());
	}

	@Test
	public void emptyFieldWrongPasswordAndRoleWithoutAccessAreRefused() {
		logIn("", TestServer.PASSWORD);
		assertEquals(login.getString(R.string.USERNAMENULL), ShadowToast.getTextOfLatestToast());
		logIn(TestServer.LOGIN_ID, "wrong");
		// A wrong password fails at the sync step, and no screen is started.
		assertEquals("同步失败！", ShadowToast.getTextOfLatestToast());
		assertNull(started);
		// sales02 syncs, but a sales rep's role may not use the app
		logIn("sales02", "pec456");
		assertEquals("该用户没有使用权限", ShadowToast.getTextOfLatestToast());
		assertNull(started);
		// The refused role leaves the application without a user.
		assertNull(((GlobalApplication) login.getApplication()).userInfoEntity);
	}

	private void logIn(String user, String password) {
		// Clears the toasts, so the poll below waits for this attempt's toast and not an earlier
		// one.
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.etUserName)).setText(user);
		((EditText) login.findViewById(R.id.etpassword)).setText(password);
		login.findViewById(R.id.btn_ok).performClick();
		// The lambda assigns started as it polls, so the intent found is kept for the test to
		// check.
		Idle.until(() -> (started = shadowOf(login).getNextStartedActivity()) != null || ShadowToast.shownToastCount() > 0);
	}
}
