/*
 * Drives the signature screen. The settings dialog picks the pen colour and width, and a touch
 * stroke on the pad is checked through the activity's private canvas. Saving returns result code 2
 * with the file name. The name is the saved image's MD5 plus ".jpg", and a copy with the same name
 * sits in the temporary image folder. click() finds toolbar buttons by their label among the
 * children of node_bt's parent.
 */
package com.cytarix.pec.VisitTask.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.TestServer;
import com.cytarix.pec.common.ImageProcessingTools;
import com.cytarix.pec.spread.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;
import java.lang.reflect.Field;

/** A customer's signature, as the sign-in KPI screen opens it for a visit that has none yet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SignatureDrawerActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();


	@Test
	public void drawWithChosenPenAndSaveReturnsTheFileName() throws Exception {
		// after the init sync the photo folders do not exist yet
		TestServer.syncedUser(ctx);
		Intent intent = new Intent(ctx, SignatureDrawerActivity.class);
		// An empty signName opens the pad with no earlier signature.
		intent.putExtra("signName", "");
		SignatureDrawerActivity sign = Robolectric.buildActivity(SignatureDrawerActivity.class, intent).setup().get();

		click(sign, "设置");
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) settings.findViewById(R.id.red_radio)).setChecked(true);
		((SeekBar) settings.findViewById(R.id.sise_seekBar)).setProgress(12);
		// Once the dialog is closed with its negative button, the stroke drawn below uses red at
		// width 12.
		settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View pad = sign.findViewById(R.id.iv);
		// ACTION_DOWN at (10,10) followed by ACTION_MOVE to (90,40) draws one line, whose stop x
		// is 90.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 90, 40, 0));
		// canvas is a private field, so it is read by reflection; in LEGACY graphics mode
		// ShadowCanvas records the lines drawn on it.
		Field f = SignatureDrawerActivity.class.getDeclaredField("canvas");
		f.setAccessible(true);
		ShadowCanvas.LinePaintHistoryEvent line = shadowOf((Canvas) f.get(sign)).getDrawnLine(0);
		assertEquals(90f, line.stopX, 0);
		assertEquals(Color.RED, line.paint.getColor());
		assertEquals(12f, line.paint.getStrokeWidth(), 0);

		click(sign, "保存");
		assertEquals(2, shadowOf(sign).getResultCode());
		String name = shadowOf(sign).getResultIntent().getStringExtra("signFileName");
		// The returned name is relative to IMAGE_UNSPECIFIED.
		File saved = new File(GlobalApplication.IMAGE_UNSPECIFIED + name);
		// The name must equal the MD5 of the saved file's content with ".jpg" appended.
		assertEquals(ImageProcessingTools.getMD5Name(saved) + ".jpg", name);
		assertTrue(new File(GlobalApplication.TEMP_IMAGE_UNSPECIFIED + name).exists());
		assertTrue(sign.isFinishing());
	}

	/**
	 * The buttons are matched on their text, so any button in the bar can be pressed by its label.
	 */
	private static void click(SignatureDrawerActivity a, String text) {
		ViewGroup bar = (ViewGroup) a.findViewById(R.id.node_bt).getParent();
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (text.equals(((Button) bar.getChildAt(i)).getText().toString())) {
				bar.getChildAt(i).performClick();
				return;
			}
		}
		// Thrown when no child of the bar carries the label.
		throw new AssertionError("no button " + text);
	}
}
