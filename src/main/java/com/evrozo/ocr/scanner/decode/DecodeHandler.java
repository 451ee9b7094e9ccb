/*
 * Decodes on the looper of the thread that created this handler, reacting to three message ids:
 * preview frames go to decode, taken photos go to picDecode, and quit stops the looper. Both
 * decode paths first recycle the static takeBitmap and smallBitmap on CaptureActivity. They then
 * build a decoder from DecodeFactory for the activity's engine ID and post the InfoCollection to
 * the activity's handler. Once quit is handled, running stays false and later messages are
 * dropped.
 */
package com.evrozo.ocr.scanner.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrozo.ocr.scanner.CaptureActivity;
import com.evrozo.ocr.scanner.DebugLog;
import com.evrozo.ocr.scanner.engine.DecodeFactory;
import com.evrozo.ocr.scanner.engine.IEngineDecodeType;
import com.evrozo.ocr.scanner.engine.InfoCollection;
import com.cytarix.pec.spread.R;

import java.io.ByteArrayOutputStream;

final class DecodeHandler extends Handler {

    private static final String TAG = DecodeHandler.class.getSimpleName();

    private final CaptureActivity activity;

    /**
     * Cleared by quit and never set back, so one handler serves one decode loop.
     */
    private boolean running = true;

    DecodeHandler(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }

        if (message.what == R.id.decode) {
            // arg1 and arg2 carry the frame width and height, and obj carries the raw bytes.
            decode((byte[]) message.obj, message.arg1, message.arg2);

        } else if (message.what == R.id.quit) {
            running = false;
            // Quitting the looper ends its loop, and messages still queued are discarded.
            Looper.myLooper().quit();

        } else if (message.what == R.id.take_picture) {
            picDecode((byte[]) message.obj, message.arg1, message.arg2);
        }
    }

    /**
     * Decode the preview frame and send the result to the main thread.
     *
     * @param data   The YUV preview frame.
     * @param width  The width of the preview frame.
     * @param height The height of the preview frame.
     */
    private void decode(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();

        // Advances the scan box's point counter once per frame, before decoding, whether or not
        // the decode succeeds.
        activity.getScanBoxView().addCurrentPointCount();

        // Bitmaps from an earlier decode are recycled and nulled here, so other code must not keep
        // using them once a new frame arrives.
        if (CaptureActivity.takeBitmap != null) {
            CaptureActivity.takeBitmap.recycle();
            CaptureActivity.takeBitmap = null;
        }
        if (CaptureActivity.smallBitmap != null) {
            CaptureActivity.smallBitmap.recycle();
            CaptureActivity.smallBitmap = null;
        }

        // A new decoder is made for every frame from the current engine ID, so a change of ID
        // takes effect on the next frame.
        DecodeFactory dfactory = new DecodeFactory();
        IEngineDecodeType decode = dfactory.create(activity.getTengineID());
        InfoCollection info = null;

        try {
            // Any exception is swallowed and leaves info null, which is then reported as
            // decode_failed.
            info = decode.decodeByBitmap(data, width, height, activity, activity.getEngine());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Handler handler = activity.getHandler();
        // When the activity has no handler, the result is dropped without notice.
        if (info != null) {
            long end = System.currentTimeMillis();
            DebugLog.d("Found in " + (end - start) + " ms");
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, info);
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.sendToTarget();
            }
        } else {
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_failed);
                message.sendToTarget();
            }
        }


    }

    /**
     * Turns an NV21 frame into a full-frame JPEG at quality 100, decodes it as RGB_565 and
     * re-encodes it, storing the bytes under "barcode_bitmap" with a scale factor of 1. For a
     * 1280×720 frame the crop rect is (0,0,1280,720), so nothing is cut.
     */
    private static void bundleThumbnail(byte[] source, Bundle bundle, int width, int height) {
        long start = System.currentTimeMillis();
        YuvImage yuvimage = new YuvImage(source, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream outputSteam = new ByteArrayOutputStream();
        yuvimage.compressToJpeg(new Rect(0, 0, width, height), 100, outputSteam);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeByteArray(outputSteam.toByteArray(), 0,
                outputSteam.toByteArray().length, options);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        bundle.putByteArray("barcode_bitmap", out.toByteArray());
        bundle.putFloat("barcode_scaled_factor", 1f);
        long end = System.currentTimeMillis();
        DebugLog.i("bundleThumbnail time:" + (end - start) + "ms");
    }

    /**
     * Decode a taken picture and send the result to the main thread. A failed decode
     * is also reported as decode_succeeded, with a null result.
     *
     * @param data   The picture data.
     * @param width  The width of the picture.
     * @param height The height of the picture.
     */
    private void picDecode(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        if (CaptureActivity.takeBitmap != null) {
            CaptureActivity.takeBitmap.recycle();
            CaptureActivity.takeBitmap = null;
        }
        if (CaptureActivity.smallBitmap != null) {
            CaptureActivity.smallBitmap.recycle();
            CaptureActivity.smallBitmap = null;
        }
        DecodeFactory dfactory = new DecodeFactory();
        IEngineDecodeType decode = dfactory.create(activity.getTengineID());
        InfoCollection info = null;

        try {
            // Same flow as decode, but it goes through decodeByPicture and does not advance the
            // scan box counter; a thrown exception also leaves info null.
            info = decode.decodeByPicture(data, width, height, activity, activity.getEngine());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Handler handler = activity.getHandler();

        if (info != null) {
            long end = System.currentTimeMillis();
            DebugLog.d("Found in " + (end - start) + " ms");
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, info);
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.sendToTarget();
            }
        } else {
            // The null case is still sent as decode_succeeded whenever a handler exists, so the
            // receiver must handle a null obj.
            if (handler != null) {
                long end = System.currentTimeMillis();
                DebugLog.d("Found in " + (end - start) + " ms");
                Message message = Message.obtain(handler, R.id.decode_succeeded, info);
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.sendToTarget();
            }
        }
    }

    /**
     * Unlike bundleThumbnail, source must already be an image that BitmapFactory can decode; it is
     * read as RGB_565 and re-encoded as a quality-100 JPEG under the same keys.
     */
    private static void bundleThumbnail2(byte[] source, Bundle bundle, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeByteArray(source, 0, source.length, options);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        bundle.putByteArray("barcode_bitmap", out.toByteArray());
        bundle.putFloat("barcode_scaled_factor", 1f);
    }
}
