/*
 * Static wrappers over android.util.Log that give every message the OcrScanner tag.
 */
package com.evrozo.ocr.scanner;

import android.util.Log;

/**
 * The scanner's log, under one tag.
 */
public final class DebugLog {

    private static final String TAG = "OcrScanner";

    /**
     * Private, so the class is used only through its static methods.
     */
    private DebugLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable e) {
        Log.w(TAG, msg, e);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
