package com.evrozo.ocr.scanner.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.evrozo.ocr.scanner.DebugLog;

import java.io.FileOutputStream;

public class WztUtils {

    /**
     * Degrees the camera image is turned for the screen (CameraConfigurationManager sets it); the
     * decoders turn each frame and photo the same way.
     */
    public static int currentOri = 0;

    /**
     * Names must match Bitmap.CompressFormat constants once upper-cased (png to PNG).
     */
    public enum Extension {
        png
    }

    /** SCREEN_ORIENTATION_LANDSCAPE or SCREEN_ORIENTATION_PORTRAIT, from the current configuration. */
    public static int getScreenOrientation(Activity activity) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static Bitmap adjustPhotoRotation(Bitmap bitmap, int degrees) {
        // A null bitmap or a whole number of turns gives back the same bitmap, with no copy.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // For 90 or 270 degrees width and height swap: a 1280x720 photo becomes 720x1280.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap to the app's files folder as name.extension (Context.getFileStreamPath finds
     * it); a null bitmap writes nothing.
     */
    public static void saveBitmapToData(Context context, Bitmap bitmap, String name, Extension extension, int quality) {
        if (bitmap == null) {
            return;
        }
        try {
            // MODE_PRIVATE replaces an existing file of the same name.
            FileOutputStream out = context.openFileOutput(name + "." + extension.name(), Context.MODE_PRIVATE);
            // PNG is lossless, so quality has no effect for it.
            bitmap.compress(Bitmap.CompressFormat.valueOf(extension.name().toUpperCase()), quality, out);
            out.close();
        } catch (Exception e) {
            // The error is only logged, so the caller cannot tell the file was not written.
            DebugLog.w("Cannot save " + name, e);
        }
    }
}
