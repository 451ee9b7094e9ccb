/*
 * Reads a bank card with the TRECAPI engine, either from a raw NV21 camera frame or from an
 * encoded image. Both paths turn the input into an RGB_565 bitmap and rotate it by
 * WztUtils.currentOri. They then load it into the engine, run OCR, and read back five bank fields
 * and the bounds of the number line. From these they build an InfoCollection, crop the number
 * strip, and hand both bitmaps to the CaptureActivity. The preview path also asks the engine
 * whether the card edges line up with the framing rect, and it only runs OCR when enough of them
 * do. The context must be a CaptureActivity, because both methods cast it.
 */
package com.evrozo.ocr.scanner.engine.type;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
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

/**
 * The info field keeps the last result on the instance. Both decode methods reset it first, so a
 * failed call returns null.
 */
public class BankDecode implements IEngineDecodeType {
	private static final String TAG = BankDecode.class.getSimpleName();

	InfoCollection info = null;
	@Override
	public InfoCollection decodeByBitmap(byte[] data, int width, int height,

			Context context, TRECAPI engine) {
		info = null;
		
		//把相机数据格式转换成bitmap格式数据
		YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, width, height,
				null);

		// BitmapFactory cannot decode raw NV21 data, so the frame is compressed to JPEG at quality
		// 100 and then decoded back.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		yuvimage.compressToJpeg(new Rect(0, 0, width, height), 100, baos);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		
		// RGB_565 takes 2 bytes per pixel, half of ARGB_8888, which keeps each preview frame's
		// bitmap smaller.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap takeBitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
				baos.toByteArray().length, opts);
		try {
			baos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Rect rect = CameraManager.getFramingRectInPreview();
		
		int ori = WztUtils.currentOri;
		takeBitmap = WztUtils.adjustPhotoRotation(takeBitmap, ori);
		
		// Only TR_FAIL stops early. Any other status goes on to the margin check.
		TStatus recStatus = engine.TR_LoadMemBitMap(takeBitmap);
		if (recStatus == TStatus.TR_FAIL) {
			DebugLog.i("engine load bitmap faild");
			return info;
		} 

		// 识别账号区域和对齐线
		int ret = engine.TR_BankJudgeExist4Margin(rect.left, rect.top,
				rect.right, rect.bottom);
		
		((CaptureActivity) context).getScanBoxView().setAlignmentLine(ret);
		// The alignment result goes to the scan box before the gate below, so the overlay updates
		// even for frames that are not recognised.
		DebugLog.i("finded ret:" + ret);
		// 至少三条边对齐时才进行识别
		if ((ret == 15) || (ret == 7) || (ret == 11)|| (ret == 13) || (ret == 14)) {
			// The five accepted values are exactly the 4-bit numbers with three or four bits set;
			// for example, 13 is 1101. Any other value skips OCR but still reaches TR_FreeImage.
			recStatus = engine.TR_RECOCR();
			DebugLog.i("recStatus:" + recStatus);
			if (recStatus != null && recStatus == TStatus.TR_OK) {

				// Indexes 1 to 4 are used as the crop's left, top, right and bottom. For example,
				// 40, 300, 640 and 360 give a 600×60 strip at (40, 300).
				int lineRect1 = engine.TR_GetLineRect(1);
				int lineRect2 = engine.TR_GetLineRect(2);
				int lineRect3 = engine.TR_GetLineRect(3);
				int lineRect4 = engine.TR_GetLineRect(4);
				// Index 0 is read as a flag. A value of 1 sends the crop through a copy rotated by
				// 180 degrees.
				int rotate180 = engine.TR_GetLineRect(0);

				String bankNum = engine
						.TR_GetOCRFieldStringBuf(TFieldID.TBANK_NUM);
				String bankname = engine
						.TR_GetOCRFieldStringBuf(TFieldID.TBANK_NAME);
				String bankOrgCode = engine
						.TR_GetOCRFieldStringBuf(TFieldID.TBANK_ORGCODE);
				String bankCardClass = engine
						.TR_GetOCRFieldStringBuf(TFieldID.TBANK_CLASS);
				String bankCardName = engine
						.TR_GetOCRFieldStringBuf(TFieldID.TBANK_CARD_NAME);

				// A field the engine returns as null appears as the text "null" in this summary.
				String sumString_info = "银行卡号: " + bankNum + "\n" + "发卡行    : "
						+ bankname + "\n" + "机构代码: "
						+ bankOrgCode + "\n" + "卡种         : "
						+ bankCardClass + "\n" + "卡名         : "
						+ bankCardName + "\n";

				// Only a null card number suppresses the result. The other four fields are stored
				// as returned, null included.
				if (bankNum != null) {
					Bitmap smallBitmap = null;
					if (takeBitmap != null) {
						if (width != 0 && height != 0) {
							// The line coordinates are applied to the rotated copy, not to
							// takeBitmap itself.
							if (rotate180 == 1) {
								Matrix matrix = new Matrix();
								matrix.postRotate(180);
								Bitmap rtBitmap = Bitmap.createBitmap(
										takeBitmap, 0, 0,
										takeBitmap.getWidth(),
										takeBitmap.getHeight(), matrix, true);

								if (rtBitmap != null) {
									smallBitmap = Bitmap
											.createBitmap(rtBitmap,
													lineRect1, lineRect2,
													lineRect3 - lineRect1,
													lineRect4 - lineRect2);
								}
							} else {
								// Bitmap.createBitmap throws IllegalArgumentException if the line
								// rect reaches outside the bitmap or has zero or negative width or
								// height.
								smallBitmap = Bitmap.createBitmap(takeBitmap,
										lineRect1, lineRect2,
										lineRect3 - lineRect1, lineRect4
												- lineRect2);
							}
						}
					}

					info = new InfoCollection();
					// Copies the rect's edges into a new array, so the result does not hold the
					// Rect object.
					info.setFramingRectIntArr(new int[]{rect.left, rect.top, rect.right, rect.bottom});

					info.setFieldString(TFieldID.TBANK_NUM, bankNum);
					info.setFieldString(TFieldID.TBANK_NAME,bankname);
					info.setFieldString(TFieldID.TBANK_ORGCODE, bankOrgCode);
					info.setFieldString(TFieldID.TBANK_CLASS, bankCardClass);
					info.setFieldString(TFieldID.TBANK_CARD_NAME,bankCardName);
					info.setAllinfo(sumString_info);

					// smallBitmap can still be null here, when the width or height is zero or the
					// rotated copy was null. The activity then receives it as null.
					if(((CaptureActivity)context).isSaveToData){

						WztUtils.saveBitmapToData(context,takeBitmap,"sourceBitmap", WztUtils.Extension.png,100);
						WztUtils.saveBitmapToData(context,smallBitmap,"smallBitmap", WztUtils.Extension.png,100);
					}

					((CaptureActivity) context).takeBitmap = takeBitmap;
					((CaptureActivity) context).smallBitmap = smallBitmap;

				}
			}
		} 
		// Runs after every successful load, whether or not OCR ran. The early return on TR_FAIL
		// skips it.
		engine.TR_FreeImage();	
		return info;


	}



	/**
	 * Here data is an already encoded image, decoded directly. No margin check gates OCR, and the
	 * result's framing rect stays at its four zeros.
	 */
	@Override
	public InfoCollection decodeByPicture(byte[] data, int width, int height,
										  Context context, TRECAPI engine) {
		info = null;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap takeBitmap = BitmapFactory.decodeByteArray(data, 0,
				data.length, opts);

		int ori = WztUtils.currentOri;

		takeBitmap = WztUtils.adjustPhotoRotation(takeBitmap, ori);


		// The preview framing rect is applied to the rotated picture in that bitmap's own pixels.
		// The crop throws IllegalArgumentException if the rect extends past the picture.
		if(((CaptureActivity)context).isDecodeInRect) {
			Rect rect = CameraManager.getFramingRectInPreview();
			if (rect != null) {
				takeBitmap = Bitmap.createBitmap(takeBitmap, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
			}
		}

		TStatus recStatus = engine.TR_LoadMemBitMap(takeBitmap);

		if (recStatus == TStatus.TR_FAIL) {
			DebugLog.i("engine load bitmap faild");
			return info;
		}

		// Recognition runs straight away, with no alignment test, unlike the preview path.
		recStatus = engine.TR_RECOCR();
		if (recStatus != null && recStatus == TStatus.TR_OK) {

			int lineRect1 = engine.TR_GetLineRect(1);
			int lineRect2 = engine.TR_GetLineRect(2);
			int lineRect3 = engine.TR_GetLineRect(3);
			int lineRect4 = engine.TR_GetLineRect(4);
			int rotate180 = engine.TR_GetLineRect(0);

			String bankNum = engine
					.TR_GetOCRFieldStringBuf(TFieldID.TBANK_NUM);
			String bankname = engine
					.TR_GetOCRFieldStringBuf(TFieldID.TBANK_NAME);
			String bankOrgCode = engine
					.TR_GetOCRFieldStringBuf(TFieldID.TBANK_ORGCODE);
			String bankCardClass = engine
					.TR_GetOCRFieldStringBuf(TFieldID.TBANK_CLASS);
			String bankCardName = engine
					.TR_GetOCRFieldStringBuf(TFieldID.TBANK_CARD_NAME);


			String sumString_info = "银行卡号: " + bankNum + "\n" + "发卡行    : "
					+ bankname + "\n" + "机构代码: "
					+ bankOrgCode + "\n" + "卡种         : "
					+ bankCardClass + "\n" + "卡名         : "
					+ bankCardName + "\n";

			if (bankNum != null) {
				Bitmap smallBitmap = null;
				if (takeBitmap != null) {
					// These are the width and height parameters, not the bitmap's size, so passing
					// zero skips the crop even for a valid picture.
					if (width != 0 && height != 0) {
						if (rotate180 == 1) {
							Matrix matrix = new Matrix();
							matrix.postRotate(180);
							Bitmap rtBitmap = Bitmap.createBitmap(
									takeBitmap, 0, 0,
									takeBitmap.getWidth(),
									takeBitmap.getHeight(), matrix, true);

							if (rtBitmap != null) {
								smallBitmap = Bitmap
										.createBitmap(rtBitmap,
												lineRect1, lineRect2,
												lineRect3 - lineRect1,
												lineRect4 - lineRect2);
							}
						} else {
							smallBitmap = Bitmap.createBitmap(takeBitmap,
									lineRect1, lineRect2,
									lineRect3 - lineRect1, lineRect4
											- lineRect2);
						}
					}
				}

				info = new InfoCollection();

				info.setFieldString(TFieldID.TBANK_NUM, bankNum);
				info.setFieldString(TFieldID.TBANK_NAME,bankname);
				info.setFieldString(TFieldID.TBANK_ORGCODE, bankOrgCode);
				info.setFieldString(TFieldID.TBANK_CLASS, bankCardClass);
				info.setFieldString(TFieldID.TBANK_CARD_NAME,bankCardName);
				info.setAllinfo(sumString_info);

				if(((CaptureActivity)context).isSaveToData){
					WztUtils.saveBitmapToData(context,takeBitmap,"sourceBitmap", WztUtils.Extension.png,100);
					WztUtils.saveBitmapToData(context,smallBitmap,"smallBitmap", WztUtils.Extension.png,100);
				}

				((CaptureActivity) context).takeBitmap = takeBitmap;
				((CaptureActivity) context).smallBitmap = smallBitmap;

			}
		}


		// Called whenever the load succeeded, even if OCR failed or no card number was found.
		engine.TR_FreeImage();

		return info;
	}

}
