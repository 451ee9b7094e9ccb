/*
 * Runs the login screen under Robolectric against TestServer and prints each screen instead of
 * asserting anything. start fills in TestServer's login and password and clicks OK, then waits for
 * either a started activity or a toast. A toast ends the run with its text. A started activity's
 * Intent is used to build MainActivity and print it. The two print overloads walk a window's view
 * tree depth-first.
 */
package com.cytarix.pec.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytarix.pec.Idle;
import com.cytarix.pec.TestServer;
import com.cytarix.pec.spread.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start (not one of the tests): the launcher in Robolectric, with the server stand-in
 * up; prints what the login screen shows, logs in as the stand-in's default user and prints the hub.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreen {

	@Test
	public void start() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestServer.pointApp(login);
		print(login);
		((TextView) login.findViewById(R.id.etUserName)).setText(TestServer.LOGIN_ID);
		((TextView) login.findViewById(R.id.etpassword)).setText(TestServer.PASSWORD);
		System.out.println("-- 登录 as " + TestServer.LOGIN_ID);
		login.findViewById(R.id.btn_ok).performClick();
		// A one-element array, because the lambda below cannot assign a local variable; it carries
		// the started Intent out of the wait.
		Intent[] next = new Intent[1];
		// The wait ends on whichever comes first: a started activity means the login was accepted,
		// and a toast means it was refused.
		Idle.until(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null || ShadowToast.shownToastCount() > 0);
		if (next[0] == null) {
			System.out.println("-- refused: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		print(Robolectric.buildActivity(MainActivity.class, next[0]).setup().get());
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View v) {
		// Only TextViews that have an id and are shown get printed, so views with no id and hidden
		// views are skipped. Subclasses such as EditText and Button match as well. A matched
		// view's children are not walked.
		if (v instanceof TextView && v.getId() != View.NO_ID && v.isShown()) {
			TextView t = (TextView) v;
			String text = t.getText().toString();
			// Masks password fields one character for one, so six characters print as six
			// asterisks.
			if (t.getTransformationMethod() instanceof PasswordTransformationMethod)
				text = text.replaceAll(".", "*");
			System.out.println(String.format("  %-12s %-16s %s", v.getClass().getSimpleName(),
					v.getResources().getResourceEntryName(v.getId()), text.length() > 0 ? text : "(" + t.getHint() + ")"));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
		}
	}
}
