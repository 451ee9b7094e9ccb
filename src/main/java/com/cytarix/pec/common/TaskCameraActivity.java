/*
 * Takes one photo through the device's camera app and hands its file name back to the caller.
 * onCreate starts the capture and points the camera at a content URI that PhotoProvider maps to
 * picture.jpg. onActivityResult gives a non-empty result its MD5 name, copies it with
 * getTempImagePath, sets camera_done with that name and finishes.
 */
package com.cytarix.pec.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.Toast;

import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.GlobalApplication;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 拍照：请手机的相机应用拍一张照片，写入媒体文件夹，按其 MD5 命名并拷贝到同步文件夹，
 * 以 camera_done 返回文件名（photoName）。其他画面也以此返回码判断结果有效（如地图取点 GetMapLocationActivity 返回的 1）
 */
public class TaskCameraActivity extends AbstractBaseActivity {
	public static final int camera_done = 1;
	/**
	 * This is only the request code; camera_done is the separate result code sent back to the
	 * caller.
	 */
	private static final int REQUEST_CAPTURE = 1;
	/** 相机应用写入的临时文件（媒体文件夹中） */
	private static final String PICTURE = "picture.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the camera has already been launched, so it is not started twice; its
		// result still reaches onActivityResult.
		if (savedInstanceState != null) {
			return;
		}
		try {
			// 存储文件夹（初始化同步会删掉照片文件夹）
			Utils.createDirs();
			// Deleting any earlier picture.jpg makes the later length check pass only for a file
			// written by this capture.
			new File(getImagePath(PICTURE)).delete();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("content://" + getPackageName() + ".photo/" + PICTURE));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intent, REQUEST_CAPTURE);
		} catch (Exception e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			Log.e("无法打开相机", e);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This must name the same file PhotoProvider opens, IMAGE_UNSPECIFIED plus picture.jpg.
		File file = new File(getImagePath(PICTURE));
		// If any of these checks fails, or if saving throws, setResult is never called, so the
		// caller gets RESULT_CANCELED.
		if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && file.length() > 0) {
			try {
				//	获取md5编码，生成md5编码的文件
				String md5PhotoName = ImageProcessingTools.getMD5Name(file) + ".jpg";
				file.renameTo(new File(getImagePath(md5PhotoName)));
				//	拷贝到同步文件夹
				copyFile(getImagePath(md5PhotoName), getTempImagePath(md5PhotoName));
				setResult(camera_done, new Intent().putExtra("photoName", md5PhotoName));
			} catch (Exception e) {
				Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
				Log.e("保存图片失败", e);
			}
		}
		finish();
	}

	/**
	 * 相机应用写照片的地址 content://包名.photo/picture.jpg：媒体文件夹中的临时文件
	 */
	public static class PhotoProvider extends ContentProvider {
		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The URI's path is not read, so every request opens the same file; parseMode turns
			// the mode string, for example "w", into open flags.
			return ParcelFileDescriptor.open(new File(GlobalApplication.IMAGE_UNSPECIFIED + PICTURE),
					ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
