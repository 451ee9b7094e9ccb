package com.cytarix.pec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.cytarix.pec.spread.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeyboardNumberDialogTest {

	/** The pad's confirm refuses a value with a decimal point instead of handing it on. */
	@Test
	public void refusesAValueWithADecimalPoint() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		KeyboardNumberDialog pad = new KeyboardNumberDialog(screen,
				screen.getLayoutInflater().inflate(R.layout.help_keyboard_number_dialog, null));
		final String[] handedOn = new String[1];
		pad.BuilderUpdate("数字键盘", (view, value) -> handedOn[0] = value, "2.5", KeyboardNumberDialog.KeyboardInputType.number);
		pad.show();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(handedOn[0]);
		assertEquals("输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
	}
}
