/*
 * Guards the target grid adapter's click on a target whose mark is "5": the click must return and
 * start no activity. A daemon Timer interrupts the test thread after 30 s, so a click that blocks
 * on a wait ends through the interrupt instead of hanging the run. The elapsed time then shows
 * whether the watchdog was needed.
 */
package com.cytarix.pec.common;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.entity.TargetEntity;
import com.cytarix.pec.entity.TargetTypeEntity;
import com.cytarix.pec.entity.TaskDetailEntity;
import com.cytarix.pec.spread.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class TargetGridViewAdapterTest {

	/** A target whose mark names no screen starts nothing, and the screen goes on instead of hanging. */
	@Test
	public void aTargetWithAnUnknownMarkStartsNothingAndDoesNotHang() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		TargetEntity target = new TargetEntity();
		target.setM_targetName("?");
		target.setMark("5");
		TargetGridViewAdapter adapter = new TargetGridViewAdapter(screen, new ArrayList<>(),
				new ArrayList<>(Arrays.asList(target)), new CustomerEntity(), null, new TaskDetailEntity(), 3,
				new TargetTypeEntity(), true);
		// a hang ends only when the watchdog interrupts the wait
		final Thread main = Thread.currentThread();
		// The timer is a daemon, so it never keeps the JVM alive.
		Timer watchdog = new Timer(true);
		watchdog.schedule(new TimerTask() {
			@Override
			public void run() {
				main.interrupt();
			}
		}, 30000);
		long start = System.currentTimeMillis();
		adapter.getView(0, null, new GridView(screen)).findViewById(R.id.gv_target).performClick();
		// Cancelling the timer and then clearing the interrupt flag keeps a stray interrupt from
		// reaching later code on this thread.
		watchdog.cancel();
		Thread.interrupted();
		// Under 30 s means the click returned by itself, not through the watchdog.
		assertTrue(System.currentTimeMillis() - start < 30000);
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
