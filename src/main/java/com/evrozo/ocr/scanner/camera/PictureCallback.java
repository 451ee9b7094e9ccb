/*
 * Hands the bytes of a taken photo to the handler registered with setHandler, with the picture
 * resolution from configManager as arg1 and arg2, but only while the owning CaptureActivity is in
 * take mode. The handler is cleared after one send, so setHandler must be called again before each
 * photo; the preview then stops and the scan box is hidden.
 */
package com.evrozo.ocr.scanner.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrozo.ocr.scanner.CaptureActivity;
import com.evrozo.ocr.scanner.DebugLog;

final class PictureCallback implements Camera.PictureCallback {
    
	private static final String TAG = PictureCallback.class.getSimpleName();

	private final CameraConfigurationManager configManager;
	private Handler pictureHandler;
	private int pictureMessage;

	PictureCallback(CameraConfigurationManager configManager) {
			this.configManager = configManager;
	}

	void setHandler(Handler pictureHandler, int pictureMessage) {
			this.pictureHandler = pictureHandler;
			this.pictureMessage = pictureMessage;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
			Point cameraResolution = configManager.getPictureResolution();
			Handler thePictureHandler = pictureHandler;
			// The configManager context must be a CaptureActivity, or the cast throws.
			if (cameraResolution != null && thePictureHandler != null && 
					CaptureActivity.TAKE_MODE == ((CaptureActivity)configManager.getContext()).mode) {
					Message message = thePictureHandler.obtainMessage(pictureMessage, cameraResolution.x,
									cameraResolution.y, data);
					message.sendToTarget();
					pictureHandler = null;
					((CaptureActivity)configManager.getContext()).getCameraManager().stopPreview();
					((CaptureActivity)configManager.getContext()).getScanBoxView().setVisibility(View.GONE);
			} else {
					DebugLog.i("Enter picture callback onPictureTaken(),but handler is null or picResolution is null or no takeMode");
			}
	}
}
