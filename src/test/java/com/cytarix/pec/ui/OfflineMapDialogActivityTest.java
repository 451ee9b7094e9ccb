/*
 * Walks OfflineMapDialogActivity through one city's offline map. Searching a city name shows the
 * download buttons. Start disables itself and moves the progress, stop freezes it, and removal
 * after the confirm dialog resets it and empties the local list. The wait helper advances the main
 * looper's clock, so each 1600 ms pause is simulated time, not real time.
 */
package com.cytarix.pec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytarix.pec.spread.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapDialogActivityTest {

	@Test
	public void aCitysMapDownloadsPausesAndIsRemoved() {
		OfflineMapDialogActivity a = Robolectric.buildActivity(OfflineMapDialogActivity.class).setup().get();
		((TextView) a.findViewById(R.id.searchCityName)).setText("上海");
		a.findViewById(R.id.searchCityCode).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.loadButtonView).getVisibility());

		a.findViewById(R.id.startLoadMap).performClick();
		assertFalse(a.findViewById(R.id.startLoadMap).isEnabled());
		// After 1600 simulated milliseconds the progress must read 30 and show as "30%". Changing
		// this wait changes those expected numbers.
		wait(1600);
		ProgressBar progress = a.findViewById(R.id.loadProgress);
		assertEquals(30, progress.getProgress());
		assertEquals("30%", ((TextView) a.findViewById(R.id.progressText)).getText().toString());

		a.findViewById(R.id.stopLoadMap).performClick();
		wait(1600);
		// Still 30 after another 1600 ms, which shows that stopping halted the progress.
		assertEquals(30, progress.getProgress());
		assertTrue(a.findViewById(R.id.startLoadMap).isEnabled());

		a.findViewById(R.id.removeLoapMap).performClick();
		// Removal asks first; clicking the positive button of the newest dialog confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		wait(1600);
		assertEquals(0, progress.getProgress());
		assertEquals(View.GONE, a.findViewById(R.id.loadButtonView).getVisibility());
		assertEquals(0, ((ListView) a.findViewById(R.id.localmaplist)).getCount());
	}

	private static void wait(int millis) {
		// idleFor moves the looper clock forward and runs the tasks that fall due on the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
