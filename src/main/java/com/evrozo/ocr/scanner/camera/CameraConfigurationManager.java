/*
 * Configures an opened camera once, in setDesiredCameraParameters, and keeps the resulting sizes
 * for the getters, which return null until that call. It also writes the chosen display rotation
 * into the shared WztUtils.currentOri.
 */
package com.evrozo.ocr.scanner.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.Camera;

import com.evrozo.ocr.scanner.common.WztUtils;

import java.util.List;

/**
 * Reads the camera's preview size, asks for photos of the same size (so the framing rect fits both)
 * and turns the preview to the screen's orientation.
 */
final class CameraConfigurationManager {

	private final Context context;
	private Point previewResolution;
	private Point pictureResolution;

	CameraConfigurationManager(Context context) {
		this.context = context;
	}

	void setDesiredCameraParameters(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size preview = parameters.getPreviewSize();
		List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
		// The picture size changes only when a supported size equals the preview size; otherwise
		// the camera's own picture size stays and is recorded.
		if (pictureSizes != null && pictureSizes.contains(preview)) {
			parameters.setPictureSize(preview.width, preview.height);
		}
		camera.setParameters(parameters);
		// Read back after setParameters, so pictureResolution holds the size the camera actually
		// uses.
		Camera.Size picture = camera.getParameters().getPictureSize();
		previewResolution = new Point(preview.width, preview.height);
		pictureResolution = new Point(picture.width, picture.height);

		int degrees = WztUtils.getScreenOrientation((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 90 : 0;
		camera.setDisplayOrientation(degrees);
		WztUtils.currentOri = degrees;
	}

	Point getPreviewResolution() {
		return previewResolution;
	}

	Point getPictureResolution() {
		return pictureResolution;
	}

	Context getContext() {
		return context;
	}
}
