/*
 * Keeps at most one MediaPlayer for the beep. updatePrefs creates or releases it according to the
 * ringer mode, and each recognition plays it, when present, together with a 200 ms vibration.
 * Every method that touches the player is synchronized on the instance, so a refresh, a play and a
 * close cannot interleave.
 */
package com.evrozo.ocr.scanner;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.cytarix.pec.spread.R;

/**
 * Beeps and vibrates when a card is recognised. The beep is left out when the ringer is silent.
 */
final class BeepManager {

    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private MediaPlayer mediaPlayer;

    BeepManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * A player is built only when the ringer is normal and none exists yet, so repeated calls
     * reuse it; any other ringer mode releases it, after which a recognition only vibrates.
     */
    synchronized void updatePrefs() {
        AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        boolean playBeep = audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (playBeep && mediaPlayer == null) {
            mediaPlayer = buildMediaPlayer();
        } else if (!playBeep) {
            close();
        }
    }

    synchronized void playBeepSoundAndVibrate() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_DURATION);
    }

    private MediaPlayer buildMediaPlayer() {
        try {
            // MediaPlayer.create returns null when the sound cannot be prepared; that null is
            // returned as is, and the beep is then skipped.
            MediaPlayer player = MediaPlayer.create(activity, R.raw.beep);
            if (player != null) {
                player.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            }
            return player;
        } catch (RuntimeException e) {
            DebugLog.w("The beep cannot be played", e);
            return null;
        }
    }

    synchronized void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
