package com.evrozo.ocr.scanner;

import android.content.Context;

import com.evrozo.ocr.scanner.camera.CameraManager;

/**
 * The torch is switched by hand on this screen (capture_flashlight), and WOcrActivity's flag
 * follows those clicks, so the light level switches nothing here.
 */
final class AmbientLightManager {

    AmbientLightManager(Context context) {
    }

    /**
     * Kept so callers can start and stop it; it reads no sensor.
     */
    void start(CameraManager cameraManager) {
    }

    void stop() {
    }
}
