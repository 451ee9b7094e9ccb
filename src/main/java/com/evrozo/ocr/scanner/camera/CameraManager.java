package com.evrozo.ocr.scanner.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.evrozo.ocr.scanner.CaptureActivity;
import com.evrozo.ocr.scanner.common.WztUtils;
import com.evrozo.ocr.scanner.view.ScanBoxView;

import java.io.IOException;
import java.util.List;

/**
 * Opens the camera, runs its preview, hands single preview frames and photos to the decode thread,
 * and keeps the scan box in frame coordinates for the decoders.
 */
public final class CameraManager {

	/** The scan box in the coordinates of a turned frame; computed when first asked for. */
	private static Rect framingRectInPreview;
	/** The manager of the screen in front, whose box the decoders read. */
	private static CameraManager current;

	private final Context context;
	private final CameraConfigurationManager configManager;
	private final PictureCallback pictureCallback;
	private Camera camera;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// Read once, then cleared below: a frame with no pending request goes nowhere.
			Handler handler = previewHandler;
			Point resolution = configManager.getPreviewResolution();
			// One frame per request.
			previewHandler = null;
			// With no preview size yet, the frame is dropped and the decoder is not told.
			if (handler != null && resolution != null) {
				// The size travels with the frame as arg1 and arg2, so the decoder need not ask
				// the camera.
				handler.obtainMessage(previewMessage, resolution.x, resolution.y, data).sendToTarget();
			}
		}
	};

	public CameraManager(Context context) {
		this.context = context;
		this.configManager = new CameraConfigurationManager(context);
		this.pictureCallback = new PictureCallback(configManager);
		// The newest manager owns the static box; the box is cleared so it is computed again from
		// this screen's view.
		synchronized (CameraManager.class) {
			current = this;
			framingRectInPreview = null;
		}
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		// Camera.open() opens the first back-facing camera and returns null on a device with none.
		Camera theCamera = Camera.open();
		if (theCamera == null) {
			throw new IOException("No camera");
		}
		camera = theCamera;
		// The preview surface is set before the parameters; CaptureActivityHandler starts the
		// preview later.
		camera.setPreviewDisplay(holder);
		configManager.setDesiredCameraParameters(camera);
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// Releasing ends the preview, so the flag is reset with it.
			previewing = false;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			previewing = false;
		}
	}

	/** The next preview frame goes to handler as message (arg1 width, arg2 height, obj the NV21 bytes). */
	public synchronized void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			// One-shot: each decode round must ask again for the next frame, as
			// restartPreviewAndDecode does.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/** The next photo goes to handler as message (arg1 width, arg2 height, obj the JPEG bytes). */
	public void requestPicture(Handler handler, int message) {
		// Only PictureCallback's target is set; no photo is taken until startTakePicture.
		pictureCallback.setHandler(handler, message);
	}

	public synchronized void startTakePicture() {
		if (camera != null && previewing) {
			// Only the JPEG callback is given: no shutter or raw callback.
			camera.takePicture(null, null, pictureCallback);
		}
	}

	public synchronized void setTorch(boolean on) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			// A mode the camera does not list is skipped, so a device without a torch ignores the
			// call.
			String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
			List<String> modes = parameters.getSupportedFlashModes();
			if (modes != null && modes.contains(mode)) {
				parameters.setFlashMode(mode);
				camera.setParameters(parameters);
			}
		}
	}

	public synchronized void zoomIn() {
		zoom(1);
	}

	public synchronized void zoomOut() {
		zoom(-1);
	}

	private void zoom(int step) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.isZoomSupported()) {
				// Clamped to 0..getMaxZoom(); with a maximum of 30, zoomIn at 30 stays at 30.
				parameters.setZoom(Math.max(0, Math.min(parameters.getMaxZoom(), parameters.getZoom() + step)));
				camera.setParameters(parameters);
			}
		}
	}

	/** The box is computed again when next asked for (after a mode change or a new box size). */
	public void setFramingRectInPreviewNull() {
		synchronized (CameraManager.class) {
			framingRectInPreview = null;
		}
	}

	/**
	 * Synchronized on the class, like the writers of the static box, so decoders and the UI thread
	 * see one value.
	 */
	public static synchronized Rect getFramingRectInPreview() {
		// Stays null while there is no manager, preview size or view; callers must check.
		if (framingRectInPreview == null && current != null) {
			framingRectInPreview = current.computeFramingRectInPreview();
		}
		return framingRectInPreview;
	}

	/** The scan box scaled from the view onto a frame turned by WztUtils.currentOri. */
	private Rect computeFramingRectInPreview() {
		Point resolution = configManager.getPreviewResolution();
		ScanBoxView view = ((CaptureActivity) context).getScanBoxView();
		if (resolution == null || view == null) {
			return null;
		}
		// At 90 degrees the frame's width is the preview's height: a 1280x720 preview gives a
		// 720x1280 frame.
		boolean turned = WztUtils.currentOri % 180 != 0;
		int frameWidth = turned ? resolution.y : resolution.x;
		int frameHeight = turned ? resolution.x : resolution.y;
		// Before layout the view has no size, so the frame's size stands in and the box keeps its
		// proportions of the frame.
		int width = view.getWidth() > 0 ? view.getWidth() : frameWidth;
		int height = view.getHeight() > 0 ? view.getHeight() : frameHeight;
		Rect box = view.getBoxRect(width, height);
		// Scaled per axis: a box left of 108 in a 1080-wide view over a 720-wide frame gives 72.
		return new Rect(box.left * frameWidth / width, box.top * frameHeight / height,
				box.right * frameWidth / width, box.bottom * frameHeight / height);
	}
}
