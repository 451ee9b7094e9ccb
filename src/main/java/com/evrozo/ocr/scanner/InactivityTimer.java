package com.evrozo.ocr.scanner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner after five minutes without a result while it is in front, so an idle camera
 * does not run down the battery.
 */
final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    InactivityTimer(final Activity activity) {
        finisher = new Runnable() {
            public void run() {
                activity.finish();
            }
        };
    }

    /**
     * Call on each result or user action: the countdown restarts from five minutes and never
     * stacks.
     */
    void onActivity() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    void onResume() {
        onActivity();
    }

    /**
     * While paused, the activity is left alone; onResume starts a new full countdown.
     */
    void onPause() {
        handler.removeCallbacks(finisher);
    }

    void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
