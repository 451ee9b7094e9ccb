/*
 * Turns a camera preview frame or an encoded still image into recognized EEP_ fields by driving
 * the engine through a fixed order: load the bitmap, recognize, read the fields, then free the
 * image. decodeByBitmap converts a raw NV21 frame into a rotated RGB_565 bitmap. It runs
 * recognition only when the engine's margin check against the framing rectangle returns an
 * accepted value. decodeByPicture decodes encoded bytes, optionally crops to the framing
 * rectangle, and recognizes without that check. Both reset the shared info field and fill it only
 * when a number field comes back. Every path that loads an image successfully frees it before
 * returning.
 */
package com.evrozo.ocr.scanner.engine.type;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.syrirex.TFieldID;
import com.syrirex.TRECAPI;
import com.syrirex.TStatus;
import com.evrozo.ocr.scanner.CaptureActivity;
import com.evrozo.ocr.scanner.DebugLog;
import com.evrozo.ocr.scanner.camera.CameraManager;
import com.evrozo.ocr.scanner.common.WztUtils;
import com.evrozo.ocr.scanner.engine.IEngineDecodeType;
import com.evrozo.ocr.scanner.engine.InfoCollection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class EEPHKDecode implements IEngineDecodeType {

	private static final String TAG = EEPHKDecode.class.getSimpleName();
	/**
	 * Holds the result of the latest call on this instance; each decode method sets it to null
	 * first, so any failed step returns null rather than an earlier result.
	 */
	InfoCollection info = null;
	
	@Override
	public InfoCollection decodeByBitmap(byte[] data, int width, int height,
			Context context, TRECAPI engine) throws RuntimeException {
		
		info = null;
		
		// The preview buffer is NV21, so it is wrapped here to be re-encoded as JPEG, which
		// BitmapFactory can then decode.
		YuvImage yuvimage = new YuvImage(
		        data,
		        ImageFormat.NV21,
		        width,
		        height,
		        null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The whole frame, Rect(0, 0, width, height), is compressed at the highest quality so
		// recognition gets as little extra loss as possible.
		yuvimage.compressToJpeg(new Rect(0, 0, width, height), 100, baos);// JPG图片的质量[0-100],100最高
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片
		newOpts.inPreferredConfig = Config.RGB_565;
		// RGB_565 uses 2 bytes per pixel, so a 1280x720 frame decodes to 1,843,200 bytes, half of
		// what ARGB_8888 would take.
		Bitmap takeBitmap = BitmapFactory
				.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length,
						newOpts);
		try {
			baos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The same rectangle goes both to the margin check and into the result; it is not adjusted
		// for the rotation applied next.
		Rect rect = CameraManager.getFramingRectInPreview();
		int ori = WztUtils.currentOri;
		// The rotated bitmap replaces the decoded one, so it is what gets loaded, saved and handed
		// to the activity.
		takeBitmap = WztUtils.adjustPhotoRotation(takeBitmap, ori);
		TStatus status = engine.TR_LoadMemBitMap(takeBitmap);
		// A failed load skips recognition and freeing, and the null info is returned.
		if(status == TStatus.TR_FAIL){
			DebugLog.i("engine load bitmap faild");
		}else{
			
			// ret 为边框对齐结果的位标志
			int ret = engine.TR_BankJudgeExist4Margin(rect.left,rect.top,rect.right,rect.bottom);
			
			((CaptureActivity)context).getScanBoxView().setAlignmentLine(ret);
			
			DebugLog.i("finded ret:" + ret);
			
			// Recognition runs only for 15, with all four low bits set, or for 7, 11 or 13, each
			// with exactly one of bits 8, 4 or 2 cleared. The value 14, where only bit 1 is clear,
			// and any value with two or more bits clear skip recognition, though the image is
			// still freed below.
			if (ret == 15 || ret == 7 || ret == 11 || ret == 13) {

				 TStatus recStatus = engine.TR_RECOCR();
				 DebugLog.i("recStatus:" + recStatus);
				 TStatus status1 = engine.TR_GetCardNumState();

				 // A failing card number state ends the call early, so the image is freed here
				 // because the free at the end of the method is not reached.
				 if (status1 == TStatus.TR_FAIL) {
					 DebugLog.i("status check faild");
					 engine.TR_FreeImage();
					 return info;
				 }

				// Fields are read only when recognition itself reported TR_OK; otherwise info
				// stays null.
				if (recStatus != null && recStatus == TStatus.TR_OK) {

						String num = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_NUM);
						String name = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_NAME);
						String bir = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_BIRTH);
						String sex = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_SEX);
						String period = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_PERIOD);
						String issue = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_PLACE_ISSUE);
						String recode = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_MACHINE_RCODE);
						String allinfo = engine.TR_GetOCRStringBuf();

						// Only the number field decides whether a result is built; the other
						// fields are stored as returned, even if null.
						if (num != null) {
							System.currentTimeMillis();
							info = new InfoCollection();
							// The framing rectangle is stored as left, top, right, bottom.
							info.setFramingRectIntArr(new int[] { rect.left,
									rect.top, rect.right, rect.bottom });
							info.setFieldString(TFieldID.EEP_NUM, num);
							info.setFieldString(TFieldID.EEP_NAME, name);
							info.setFieldString(TFieldID.EEP_BIRTH, bir);
							info.setFieldString(TFieldID.EEP_SEX, sex);
							info.setFieldString(TFieldID.EEP_PERIOD, period);
							info.setFieldString(TFieldID.EEP_PLACE_ISSUE, issue);
							info.setFieldString(TFieldID.EEP_MACHINE_RCODE, recode);
							info.setAllinfo(allinfo);

							// The activity's isSaveToData flag decides whether the rotated bitmap
							// is also written as a PNG named sourceBitmap. The bitmap is stored on
							// the activity either way.
							if (((CaptureActivity) context).isSaveToData) {

								WztUtils.saveBitmapToData(context,
										takeBitmap, "sourceBitmap",
										WztUtils.Extension.png, 100);

							}

								((CaptureActivity) context).takeBitmap = takeBitmap;

						}
				}
			}
			
			// Reached after both accepted and rejected margin values, so the loaded image is freed
			// on every path past a successful load.
			engine.TR_FreeImage();
			
		}
		
		return info;
	
	}

	/**
	 * Decodes data directly as an encoded image, ignoring width and height. Unlike decodeByBitmap,
	 * it has no margin check and no card number state check, and it records no framing rectangle.
	 */
	@Override
	public InfoCollection decodeByPicture(byte[] data, int width, int height,
			Context context, TRECAPI engine) throws RuntimeException {
		
		info = null;
		
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片
		newOpts.inPreferredConfig = Config.RGB_565;
		Bitmap takeBitmap = BitmapFactory
				.decodeByteArray(data, 0, data.length,
						newOpts);
		int ori = WztUtils.currentOri;
		takeBitmap = WztUtils.adjustPhotoRotation(takeBitmap, ori);
		// With isDecodeInRect set and a framing rectangle available, the bitmap is cropped after
		// rotation. A rect of (100, 200, 700, 600) keeps a 600x400 region starting at (100, 200).
		// The rect must fit inside the rotated bitmap, or createBitmap throws
		// IllegalArgumentException.
		if(((CaptureActivity)context).isDecodeInRect){
			// 将方框外边的图片裁掉
				Rect rect = CameraManager.getFramingRectInPreview();
				if (rect != null) {
					takeBitmap = Bitmap.createBitmap(takeBitmap, rect.left, rect.top,
							rect.right - rect.left, rect.bottom - rect.top);
				}
		}
		
		TStatus status = engine.TR_LoadMemBitMap(takeBitmap);
		if(status == TStatus.TR_FAIL){
			DebugLog.i("engine load bitmap faild");
		}else{
		TStatus recStatus = engine.TR_RECOCR();
		if (recStatus != null && recStatus == TStatus.TR_OK) {

			String num = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_NUM);
			String name = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_NAME);
			String bir = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_BIRTH);
			String sex = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_SEX);
			String period = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_PERIOD);
			String issue = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_PLACE_ISSUE);
			String recode = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_MACHINE_RCODE);
			String allinfo = engine.TR_GetOCRStringBuf();

				// As in decodeByBitmap, a result exists only when the number field is non-null.
				if (num != null) {
					System.currentTimeMillis();
					info = new InfoCollection();
					info.setFieldString(TFieldID.EEP_NUM, num);
					info.setFieldString(TFieldID.EEP_NAME, name);
					info.setFieldString(TFieldID.EEP_BIRTH, bir);
					info.setFieldString(TFieldID.EEP_SEX, sex);
					info.setFieldString(TFieldID.EEP_PERIOD, period);
					info.setFieldString(TFieldID.EEP_PLACE_ISSUE, issue);
					info.setFieldString(TFieldID.EEP_MACHINE_RCODE, recode);
					info.setAllinfo(allinfo);
		
					if (((CaptureActivity)context).isSaveToData) {
						WztUtils.saveBitmapToData(context, takeBitmap, "sourceBitmap", WztUtils.Extension.png, 100);
					}
						
					((CaptureActivity)context).takeBitmap = takeBitmap;
					
				}
			}
			// Freed whether or not recognition succeeded, but only after a successful load.
			engine.TR_FreeImage(); 
		}
		return info;
	}

}
