/*
 * Base of the app's screens. onCreate loads the package-named preferences, the GlobalApplication
 * and the display metrics, and registers the activity with the application's activity manager.
 * onDestroy unregisters it. Subclasses must call super.onCreate before using these fields. It also
 * offers helpers for toasts, image paths, file copying and bitmap loading.
 */
package com.cytarix.pec;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenbedor.myandroidtools.log.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 所有画面的基类：设置、全局对象、屏幕尺寸与图片路径
 */
public abstract class AbstractBaseActivity extends Activity {
	protected SharedPreferences settings;
	protected GlobalApplication Global;
	protected DisplayMetrics dm;
	protected WindowManager wm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These preferences are named after the package, separate from the ".syncCofig" file that
		// IPConfig writes.
		settings = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		Global = (GlobalApplication) getApplication();
		wm = getWindowManager();
		dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Registers only when the manager exists; onDestroy makes the same check before removing.
		if (Global.activityManager != null) {
			Global.activityManager.add(this);
		}
	}

	@Override
	protected void onDestroy() {
		if (Global.activityManager != null) {
			Global.activityManager.remove(this);
		}
		super.onDestroy();
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void finish(Activity activity) {
		activity.finish();
	}

	protected String getImagePath(String name) {
		// Plain concatenation: the prefix must end with a separator for the name to land inside
		// the folder.
		return GlobalApplication.IMAGE_UNSPECIFIED + name;
	}

	protected String getTempImagePath(String name) {
		return GlobalApplication.TEMP_IMAGE_UNSPECIFIED + name;
	}

	protected void copyFile(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int len;
			// A read that returns 0 also ends the copy, as does -1.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			// Errors are only logged, so a partly written target file may remain.
			Log.e("IOException", e);
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				Log.e("IOException", e);
			}
		}
	}

	/**
	 * 读取图片；相机拍摄的图片旋转90度显示
	 */
	protected Bitmap loadBitmap(String path, boolean useOptions, BitmapFactory.Options options, boolean cameraFlag) {
		Bitmap bmp = BitmapFactory.decodeFile(path, useOptions ? options : null);
		if (bmp != null && cameraFlag) {
			Matrix matrix = new Matrix();
			// Rotates 90 degrees clockwise, so width and height swap: a 640x480 photo comes back
			// 480x640.
			matrix.postRotate(90);
			// createBitmap returns a new bitmap, and filter true smooths the rotated pixels.
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		}
		return bmp;
	}
}
