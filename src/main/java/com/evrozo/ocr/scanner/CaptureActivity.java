/*
 * Hosts the camera preview for an OCR scan: each onResume builds a new CameraManager, hands it to
 * the subclass's ScanBoxView and opens the camera once the subclass's SurfaceView has a surface.
 * The camera opens at once if the surface survived a pause, or later from surfaceCreated. Opening
 * the camera creates a CaptureActivityHandler, the message target used to restart preview and
 * decoding; onPause quits it and closes the camera, so the handler stays null until the next open.
 * Decoded results come back through handleDecode and go to the subclass's resultCallBack, while
 * setScanMode and setTakeMode switch the mode and reconfigure the engine.
 */
package com.evrozo.ocr.scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.syrirex.TParam;
import com.syrirex.TRECAPI;
import com.syrirex.TengineID;
import com.evrozo.ocr.scanner.camera.CameraManager;
import com.evrozo.ocr.scanner.common.WztUtils;
import com.evrozo.ocr.scanner.decode.CaptureActivityHandler;
import com.evrozo.ocr.scanner.engine.InfoCollection;
import com.evrozo.ocr.scanner.view.ScanBoxView;
import com.cytarix.pec.spread.R;

import java.io.IOException;

/**
 * 重要：此二维码/条码扫描界面与 ScanBoxView 紧紧耦合在一起了，当布局时，记得把CaptureActivity的surfaceView与ScanBoxView 同一层叠到一块
 */

public abstract class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    private static final int REQUEST_CODE = 100;
    private static final int PARSE_BARCODE_SUC = 200;
    private static final int PARSE_BARCODE_FAIL = 300;
    private static final String TAG = CaptureActivity.class.getSimpleName();
    /**
     * Created in initCamera after the driver opens and set to null in onResume and onPause, so
     * every caller must check it for null.
     */
    private CaptureActivityHandler handler;
    /**
     * True while the SurfaceView's surface exists; it decides whether onResume opens the camera
     * directly or waits for surfaceCreated, and whether onPause removes the callback.
     */
    private boolean hasSurface;
    /**
     * Reset to null on each resume and by resetStatusView; onKeyDown reads it to decide whether
     * Back restarts the preview.
     */
    private InfoCollection lastResult;

    private BeepManager beepManager;
    private InactivityTimer inactivityTimer;
    private IntentSource source;
    private CameraManager cameraManager;
    private ScanBoxView scanBoxView;
    private AmbientLightManager ambientLightManager;

    /**
     * Passed to the CaptureActivityHandler constructor; onResume resets it to null before the
     * camera opens.
     */
    private String characterSet;

    private TRECAPI engine = null;
    private TengineID tengineID = TengineID.TIDBANK;
    /**
     * Static, so these bitmaps are shared by every instance and outlive the activity that set
     * them.
     */
    public static Bitmap takeBitmap = null;
    public static Bitmap smallBitmap = null;

    /**
     * Values for mode; onCreate reads the starting value from the MODE extra, and setScanMode and
     * setTakeMode change it later.
     */
    public static final int SCAN_MODE = 1;
    public static final int TAKE_MODE = 2;
    public static final int SCAN_AND_TAKE_MODE = 3;
    public int mode = SCAN_MODE;

    /**
     * 拍照是否进行矩形区域的图像裁剪
     */
    public boolean isDecodeInRect = false;

    /**
     * 拍照是否将裁剪的图片数据放到字段のCamera的bytes中
     */
    public boolean isSaveToData = false;

    /**
     * Empty by default; subclasses may override it.
     */
    public void showTip(){}

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Keeps the screen on while this window is visible, so the display does not time out
        // during a scan.
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Picks the portrait or landscape layout from the current orientation; any value other
        // than portrait gets the landscape layout.
        int orientation = WztUtils.getScreenOrientation(CaptureActivity.this);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setContentView(getPortraitContentViewIDByCustom());
        } else {
            setContentView(getLandscapeContentViewIDByCustom());
        }
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        ambientLightManager = new AmbientLightManager(this);

        // Engine, engine id and mode arrive as serializable Intent extras keyed by the class
        // simple names and MODE; the TIDBANK default above is replaced by whatever the extra
        // holds.
        engine = (TRECAPI) getIntent().getSerializableExtra(TRECAPI.class.getSimpleName());
        tengineID = (TengineID) getIntent().getSerializableExtra(TengineID.class.getSimpleName());
        mode = (Integer) getIntent().getSerializableExtra("MODE");
        // isDecodeInRect is read only in TAKE_MODE; in any other mode it keeps its false default.
        if (mode == TAKE_MODE) {
            isDecodeInRect = getIntent().getBooleanExtra("IS_DECODE_IN_RECT", false);
        }
       // When IS_SAVE_TO_DATA is absent the default depends on mode: MODE 2 gives true, MODE 1 or
       // 3 gives false.
       if (mode == TAKE_MODE) {
            isSaveToData = getIntent().getBooleanExtra("IS_SAVE_TO_DATA", true);
        } else {
            isSaveToData = getIntent().getBooleanExtra("IS_SAVE_TO_DATA", false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh CameraManager on each resume, since onPause closed the previous driver; the scan
        // box gets the same instance so both refer to one camera.
        cameraManager = new CameraManager(this);

        scanBoxView = getScanBoxViewByCustom();
        scanBoxView.setCameraManager(cameraManager);

        // Cleared before the camera opens so initCamera builds a new handler for this
        // CameraManager.
        handler = null;
        lastResult = null;

        SurfaceView surfaceView = getSurfaceViewByCustom();
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            //设置surfaceholder不维护它自己的缓冲
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // Registered only while waiting for a surface; surfaceCreated then runs initCamera,
            // and onPause removes the callback if no surface arrived.
            surfaceHolder.addCallback(this);
        }

        beepManager.updatePrefs();
        // Started after the new CameraManager exists and stopped again in onPause.
        ambientLightManager.start(cameraManager);

        inactivityTimer.onResume();

        // Reset on each resume; with NONE plus a non-null lastResult, Back restarts the preview
        // instead of leaving.
        source = IntentSource.NONE;

        characterSet = null;
    }

    @Override
    protected void onPause() {
        // The handler is stopped and dropped before the camera closes; initCamera makes a new one
        // on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        ambientLightManager.stop();
        beepManager.close();
        cameraManager.closeDriver();
        // If no surface arrived, the callback added in onResume is still installed and is removed
        // here; with a surface it stays, and surfaceDestroyed later clears hasSurface.
        if (!hasSurface) {
            SurfaceView surfaceView = getSurfaceViewByCustom();
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The timer is shut down only here, while onPause only pauses it, so it spans the whole
        // activity life.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Volume keys zoom the camera and are consumed, so they do not change the volume.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cameraManager.zoomOut();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraManager.zoomIn();
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed only with source NONE and a stored result, restarting preview
                // with no delay; otherwise it passes to the default Activity handling.
                if (source == IntentSource.NONE && lastResult != null) {
                    restartPreviewAfterDelay(0L);
                    return true;
                }
                break;
            // Handle these events so they don't launch the Camera app
            case KeyEvent.KEYCODE_FOCUS:
                return true;
            case KeyEvent.KEYCODE_CAMERA:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; initCamera then throws IllegalStateException for it.
        if (holder == null) {
            DebugLog.e("*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The flag keeps a repeated callback from opening the camera twice, and initCamera also
        // returns early if the camera is already open.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated instead of opening the
        // camera directly.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * A valid barcode has been found, so give an indication of success and show
     * the results.
     *
     * @param infoCollection The contents of the barcode.
     * @param barcode        A greyscale bitmap of the camera data which was decoded.
     */

    public void handleDecode(InfoCollection infoCollection, Bitmap barcode, float scaleFactor) {
        // Marks user activity for the timer and beeps before handing the result to the subclass.
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        resultCallBack(infoCollection, barcode);
    }

    /**
     * 识别结果回调
     *
     */

    protected abstract void resultCallBack(InfoCollection infoCollection, Bitmap barcode);

    /**
     * Sends restart_preview to the handler after delayMS, but resets the scan box and lastResult
     * at once; with no handler only the reset happens.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
        resetStatusView();
    }

    public void restartPictureAfterDelay(long delayMS) {
        // new Handler() binds to the calling thread's looper, so after delayMS the runnable
        // restarts the preview there, posts decode_failed to the capture handler if one exists and
        // shows the scan box again.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getCameraManager().startPreview();
                if (handler != null) {
                    Message message = Message
                            .obtain(handler, R.id.decode_failed);
                    message.sendToTarget();
                }
                scanBoxView.setVisibility(View.VISIBLE);
            }
        }, delayMS);
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public TRECAPI getEngine() {
        return engine;
    }

    public TengineID getTengineID() {
        return tengineID;
    }

    /**
     * Null before the camera opens and after onPause.
     */
    public Handler getHandler() {
        return handler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    private void resetStatusView() {
        scanBoxView.setVisibility(View.VISIBLE);
        lastResult = null;
    }

    public void drawViewfinder() {
        scanBoxView.drawViewfinder();
    }

    /**
     * Opens the camera on the given surface and creates the message handler; an IOException,
     * runtime error or any other exception shows the error dialog instead of propagating.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A second call while open, for example surfaceCreated arriving after onResume already
        // opened the camera, returns without change.
        if (cameraManager.isOpen()) {
            DebugLog.w("initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // onResume nulled the handler, so one is created per resume; an existing handler is
            // reused.
            if (handler == null) {
                handler = new CaptureActivityHandler(this, characterSet, cameraManager);
            }
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            DebugLog.w("Unexpected error initializing camera", e);
            displayFrameworkBugMessageAndExit();
        } catch (Exception e) {
            displayFrameworkBugMessageAndExit();
        }
    }

    private void decodeOrStoreSavedBitmap(Bitmap bitmap) {
        Message message = Message.obtain(handler, R.id.decode_succeeded, null);
        handler.sendMessage(message);
    }

    /**
     * Both the OK button and cancelling the dialog go to a FinishListener on this activity; the
     * message is indented by eight leading spaces.
     */
    public void displayFrameworkBugMessageAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.msg_title));
        builder.setMessage("        " + getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.button_ok, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    /**
     * cameraManager is null until the first onResume, hence the null checks in these flash and
     * picture helpers.
     */
    protected void openFlashLight() {
        if (cameraManager != null) {
            cameraManager.setTorch(true);
        }
    }

    protected void closeFlashLight() {
        if (cameraManager != null) {
            cameraManager.setTorch(false);
        }
    }

    protected void setScreenOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }

    /**
     * Toggles the orientation: portrait requests landscape, and every other reported orientation
     * requests portrait.
     */
    protected void changeScreenOrientation() {
        int orientation = WztUtils.getScreenOrientation(CaptureActivity.this);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void takePicture() {
        if (cameraManager != null) {
            cameraManager.startTakePicture();
        }
    }

    /**
     * Double-checked switch: the outer test skips the lock when already in scan mode, and the
     * inner test under the activity's monitor keeps two callers from reconfiguring the engine
     * twice.
     */
    protected void setScanMode() {
        if (mode != SCAN_MODE) {
            synchronized (CaptureActivity.this) {
                if (mode != SCAN_MODE) {
                    mode = SCAN_MODE;
                    // Recognition mode depends on both engine id and target mode: TIDBANK gets 0
                    // in scan mode and 1 in take mode, every other id the reverse, so a
                    // non-TIDBANK engine switching here gets 1.
                    engine.TR_SetSupportEngine(tengineID);
                    if (CaptureActivity.this.getTengineID() == TengineID.TIDBANK) {
                        engine.TR_SetParam(TParam.T_SET_RECMODE, 0);
                    } else {
                        engine.TR_SetParam(TParam.T_SET_RECMODE, 1);
                    }
                    CaptureActivity.this.getCameraManager().setFramingRectInPreviewNull();

                    // This local shadows the field; decode_failed is the same message
                    // restartPictureAfterDelay sends after restarting the preview.
                    Handler handler = CaptureActivity.this.getHandler();
                    if (handler != null) {
                        Message message = Message.obtain(handler, R.id.decode_failed);
                        message.sendToTarget();
                    }
                }
            }
        }
    }

    protected void setTakeMode() {
        if (mode != TAKE_MODE) {
            synchronized (CaptureActivity.this) {
                if (mode != TAKE_MODE) {
                    mode = TAKE_MODE;
                    engine.TR_SetSupportEngine(tengineID);
                    if (CaptureActivity.this.getTengineID() == TengineID.TIDBANK) {
                        engine.TR_SetParam(TParam.T_SET_RECMODE, 1);
                    } else {
                        engine.TR_SetParam(TParam.T_SET_RECMODE, 0);
                    }
                    CaptureActivity.this.getCameraManager().setFramingRectInPreviewNull();

                    // After 300 ms on the calling thread's looper, the scan box's alignment line
                    // and point progress are cleared for picture taking.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scanBoxView.setAlignmentLine(0);
                            scanBoxView.clearPointProgress();
                        }
                    }, 300);
                }
            }
        }
    }

    /**
     * onCreate passes one of these ids to setContentView, chosen by the current orientation.
     */
    protected abstract int getPortraitContentViewIDByCustom();

    protected abstract int getLandscapeContentViewIDByCustom();

    /**
     * Called on every onResume and handed that resume's new CameraManager.
     */
    protected abstract ScanBoxView getScanBoxViewByCustom();

    /**
     * Called in both onResume and onPause; it should return the same view each time so
     * removeCallback in onPause undoes the addCallback from onResume.
     */
    protected abstract SurfaceView getSurfaceViewByCustom();

}
