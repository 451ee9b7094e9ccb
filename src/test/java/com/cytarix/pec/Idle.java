package com.cytarix.pec;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until work done on other threads (tasks, receivers) has posted its end. */
public class Idle {
	public static void until(BooleanSupplier done) {
		// 600 rounds of 50 ms make the 30 s limit named in the failure.
		for (int i = 0; i < 600; i++) {
			// The main looper runs before each check, so results posted from other threads are
			// seen.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("nothing happened in 30 s");
	}

	/** Lets the other loopers' threads (the OCR decode thread) and then the main thread work off what they were sent. */
	public static void settle() {
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (looper != Looper.getMainLooper() && looper.getThread().isAlive())
				shadowOf(looper).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
