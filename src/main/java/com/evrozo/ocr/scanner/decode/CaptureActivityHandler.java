/*
 * Constructing the handler starts a decode thread with its own looper, starts the preview and arms
 * the first request. After that, each failure or restart message arriving on the main thread
 * re-arms the requests. Results come back as decode_succeeded, where a null obj means a photo
 * yielded nothing. quitSynchronously stops the preview, asks the decode thread to quit and drops
 * pending results.
 */
package com.evrozo.ocr.scanner.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrozo.ocr.scanner.CaptureActivity;
import com.evrozo.ocr.scanner.camera.CameraManager;
import com.evrozo.ocr.scanner.engine.InfoCollection;
import com.cytarix.pec.spread.R;

import java.util.concurrent.CountDownLatch;

/**
 * Runs the scanner on the main thread: starts the preview, hands frames (scan mode) and photos
 * (take mode) to the decode thread, and takes its results.
 */
public final class CaptureActivityHandler extends Handler {

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;

    public CaptureActivityHandler(CaptureActivity activity, String characterSet, CameraManager cameraManager) {
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(activity);
        decodeThread.start();
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode_succeeded && message.obj != null) {
            activity.handleDecode((InfoCollection) message.obj, null, 1f);
        } else if (message.what == R.id.decode_succeeded) {
            // A photo that gave no result: tell the user, and start the preview again for another one.
            activity.showTip();
            activity.restartPictureAfterDelay(0L);
        } else if (message.what == R.id.decode_failed || message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        }
    }

    private void restartPreviewAndDecode() {
        Handler decodeHandler = decodeThread.getHandler();
        // Preview frames are requested only outside TAKE_MODE. The picture request is armed in
        // every mode, so a photo taken later still goes to the decode thread.
        if (activity.mode != CaptureActivity.TAKE_MODE) {
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
        }
        cameraManager.requestPicture(decodeHandler, R.id.take_picture);
        activity.drawViewfinder();
    }

    public void quitSynchronously() {
        cameraManager.stopPreview();
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            // Waits at most 500 ms for the thread to end, so a slow decode cannot hold up the main
            // thread longer than that.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Results posted before the decode thread stopped are removed, so handleMessage does not
        // act on them after shutdown.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /** The thread whose looper runs DecodeHandler. */
    private static final class DecodeThread extends Thread {

        private final CaptureActivity activity;
        private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
        private Handler handler;

        DecodeThread(CaptureActivity activity) {
            this.activity = activity;
        }

        Handler getHandler() {
            try {
                // Blocks until run has created the handler, so callers on other threads never get
                // it as null.
                handlerInitLatch.await();
            } catch (InterruptedException e) {
                // continue
            }
            return handler;
        }

        @Override
        public void run() {
            Looper.prepare();
            handler = new DecodeHandler(activity);
            handlerInitLatch.countDown();
            Looper.loop();
        }
    }
}
