/*
 * Builds KeyboardNumberDialog on a bare Activity with the inflated pad layout. Each test loads a
 * starting value through BuilderUpdate with a title, a callback and an input type, shows the pad
 * and presses its positive button. A one-element array holds what the callback received, so null
 * there means nothing was handed on. The main looper is idled before each assertion, so posted
 * work and toasts have run.
 */
package com.cytarix.pec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.cytarix.pec.spread.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeyboardNumberDialogTest {

	/** In integer mode the pad's confirm refuses a value with a decimal point; in decimal mode it hands it on. */
	@Test
	public void refusesADecimalPointOnlyInIntegerMode() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		KeyboardNumberDialog pad = new KeyboardNumberDialog(screen,
				screen.getLayoutInflater().inflate(R.layout.help_keyboard_number_dialog, null));
		final String[] handedOn = new String[1];
		// In number mode the starting 2.5 is refused with an error toast, and the callback is not
		// run.
		pad.BuilderUpdate("数字键盘", (view, value) -> handedOn[0] = value, "2.5", KeyboardNumberDialog.KeyboardInputType.number);
		pad.show();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(handedOn[0]);
		assertEquals("输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
		// The same dialog is loaded again in numberDecimal mode, and 2.5 passes through unchanged.
		pad.BuilderUpdate("数字键盘", (view, value) -> handedOn[0] = value, "2.5", KeyboardNumberDialog.KeyboardInputType.numberDecimal);
		pad.show();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2.5", handedOn[0]);
	}

	/** A number past the int range is held at the largest int, so a sum or difference with it still gives a value. */
	@Test
	public void holdsANumberPastTheIntRangeAtTheLargestInt() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		View keys = screen.getLayoutInflater().inflate(R.layout.help_keyboard_number_dialog, null);
		KeyboardNumberDialog pad = new KeyboardNumberDialog(screen, keys);
		final String[] handedOn = new String[1];
		// 12345678901 is past the int maximum of 2147483647.
		pad.BuilderUpdate("数字键盘", (view, value) -> handedOn[0] = value, "12345678901", KeyboardNumberDialog.KeyboardInputType.number);
		pad.show();
		keys.findViewById(R.id.btn_minus).performClick();
		keys.findViewById(R.id.btn_key_one).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Minus and then 1 take 1 off the held 2147483647, giving 2147483646, a result that could
		// not come from the typed number itself.
		assertEquals("2147483646", handedOn[0]);
	}
}
