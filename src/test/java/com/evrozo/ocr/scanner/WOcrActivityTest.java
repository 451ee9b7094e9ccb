/*
 * Tests WOcrActivity, the camera card scanner, with the Device.CardInView engine. The first test
 * rotates to landscape and recreates the activity, opens the camera by calling surfaceCreated, and
 * turns the torch on. Next it takes a photo that yields nothing, then returns to frame scanning. A
 * frame fed before the engine has a card path leaves the activity open. One fed after ends it with
 * result code 601 and an InfoCollection of the card's fields. The second test closes the screen,
 * which must leave no result.
 */
package com.evrozo.ocr.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.cytarix.pec.Device;
import com.cytarix.pec.Idle;
import com.cytarix.pec.spread.R;
import com.evrozo.ocr.scanner.engine.InfoCollection;
import com.rennolix.wcapture.scanner.setting.OcrEngine;
import com.syrirex.TFieldID;
import com.syrirex.TengineID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WOcrActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void scansUntilACardIsRecognised() throws Exception {
		File card = Device.card(tmp, "card.jpg", "NAME:张三\nNUM:110101199001011234\n");
		Device.CardInView engine = new Device.CardInView();
		engine.TR_SetSupportEngine(TengineID.TIDCARD2);
		ActivityController<WOcrActivity> controller = Robolectric.buildActivity(WOcrActivity.class, intent(engine)).setup();

		controller.get().findViewById(R.id.capture_screen_rotation).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
		// The requested orientation alone leaves Robolectric's configuration as it was, so +land
		// is set before recreate to give the new activity a landscape configuration.
		RuntimeEnvironment.setQualifiers("+land");
		WOcrActivity a = controller.recreate().get();
		a.surfaceCreated(((SurfaceView) a.findViewById(R.id.capture_preview_view)).getHolder());
		Camera camera = ReflectionHelpers.getField(a.getCameraManager(), "camera");
		// The flash modes Robolectric's camera reports are set here; with torch listed, the
		// flashlight button can select it.
		shadowOf(camera.getParameters()).setSupportedFlashModes("torch", "off");
		a.findViewById(R.id.capture_flashlight).performClick();
		assertEquals("torch", camera.getParameters().getFlashMode());

		// A photo (Robolectric's camera gives an empty one) gives no result: the screen is ready for another.
		a.findViewById(R.id.capture_mode_change).performClick();
		a.findViewById(R.id.capture_takepic).performClick();
		Idle.settle();
		// The enabled shutter and the running preview show that the photo without a card returned
		// the screen to a ready state.
		assertTrue(a.findViewById(R.id.capture_takepic).isEnabled());
		assertTrue(shadowOf(camera).isPreviewing());

		// A second mode change returns from photo capture to reading preview frames.
		a.findViewById(R.id.capture_mode_change).performClick();
		Idle.settle();
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// The first frame arrives while engine.card is unset, so nothing is recognised and the
		// activity stays open.
		shadowOf(camera).invokePreviewCallback(frame);
		Idle.settle();
		assertFalse(a.isFinishing());
		engine.card = card.getPath();
		shadowOf(camera).invokePreviewCallback(frame);
		Idle.settle();
		// Expects result code 601 and an info extra holding NUM and NAME exactly as they were
		// written into card.jpg.
		assertEquals(601, shadowOf(a).getResultCode());
		InfoCollection info = (InfoCollection) shadowOf(a).getResultIntent().getSerializableExtra("info");
		assertEquals("110101199001011234", info.getFieldString(TFieldID.NUM));
		assertEquals("张三", info.getFieldString(TFieldID.NAME));
	}

	@Test
	public void closeLeavesWithoutResult() {
		WOcrActivity a = Robolectric.buildActivity(WOcrActivity.class, intent(new OcrEngine())).setup().get();
		a.findViewById(R.id.capture_close).performClick();
		assertTrue(a.isFinishing());
		// Close finishes with no result Intent, unlike a recognised card.
		assertNull(shadowOf(a).getResultIntent());
	}

	private static Intent intent(OcrEngine engine) {
		// Every launch carries the engine under TRECAPI, plus TengineID.TIDCARD2 and MODE 1.
		return new Intent(RuntimeEnvironment.getApplication(), WOcrActivity.class).putExtra("TRECAPI", engine)
				.putExtra("TengineID", TengineID.TIDCARD2).putExtra("MODE", 1);
	}
}
