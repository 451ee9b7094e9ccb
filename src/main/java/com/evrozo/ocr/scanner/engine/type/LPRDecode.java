/*
 * Recognizes license plates from a camera preview frame or an encoded still image and returns the
 * plate number, plate colour and full text in an InfoCollection. decodeByBitmap re-encodes the
 * NV21 frame through JPEG into a rotated RGB_565 bitmap. It reports the margin result to the scan
 * box, and unlike the card decoders it does not use that result to gate recognition.
 * decodeByPicture decodes the bytes directly, optionally crops to the framing rectangle, and skips
 * the card number state check. Both clear the shared info field first and free the engine image
 * after any successful load.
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

public class LPRDecode implements IEngineDecodeType {
	
	private static final String TAG = LPRDecode.class.getSimpleName();
	/**
	 * Holds the latest result, which is reset to null by each decode before any work.
	 */
	InfoCollection info = null;

	@Override
	public InfoCollection decodeByBitmap(byte[] data, int width, int height,
			Context context, TRECAPI engine) throws RuntimeException {
		info = null;
		YuvImage yuvimage = new YuvImage(
		        data,
		        ImageFormat.NV21,
		        width,
		        height,
		        null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The entire frame is compressed at quality 100 so that BitmapFactory can decode it into a
		// bitmap.
		yuvimage.compressToJpeg(new Rect(0, 0, width, height), 100, baos);// JPG图片的质量[0-100],100最高
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片
		newOpts.inPreferredConfig = Config.RGB_565;
		Bitmap takeBitmap = BitmapFactory
				.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length,
						newOpts);
		try {
			baos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Rect rect = CameraManager.getFramingRectInPreview();
		int ori = WztUtils.currentOri;
		// The bitmap is rotated by the shared WztUtils.currentOri value, while the framing
		// rectangle stays as read.
		takeBitmap = WztUtils.adjustPhotoRotation(takeBitmap, ori);
		TStatus status = engine.TR_LoadMemBitMap(takeBitmap);
		if(status == TStatus.TR_FAIL){
			DebugLog.i("engine load bitmap faild");
		}else{
			// Here ret only drives the scan box alignment lines; recognition runs whatever value
			// comes back.
			int ret = engine.TR_BankJudgeExist4Margin(rect.left,rect.top,rect.right,rect.bottom);
			((CaptureActivity)context).getScanBoxView().setAlignmentLine(ret);
			DebugLog.i("finded ret:"+ret);
			TStatus recStatus = engine.TR_RECOCR();
			 DebugLog.i("recStatus:"+recStatus);
			if (recStatus != null && recStatus == TStatus.TR_OK) {
				
				// The card number state is queried only after recognition succeeded, and it must
				// be TR_OK, not merely different from TR_FAIL.
				TStatus statusOK = engine.TR_GetCardNumState();
				
				if (statusOK != null && statusOK == TStatus.TR_OK) {
		
						String cardNum = engine.TR_GetOCRFieldStringBuf(TFieldID.LPR_NUM);
						String cardColor = engine.TR_GetOCRFieldStringBuf(TFieldID.LPR_PLATECOLOR);
						String allinfo = engine.TR_GetOCRStringBuf();
						
						
						// An empty plate number is rejected as well as null; "" yields no result
						// here.
						if (cardNum != null && !"".equals(cardNum)) {
							
							System.currentTimeMillis();
							info = new InfoCollection();
							// The framing rectangle is stored as left, top, right, bottom.
							info.setFramingRectIntArr(new int[] { rect.left,
									rect.top, rect.right, rect.bottom });
							info.setFieldString(TFieldID.LPR_NUM, cardNum);
							info.setFieldString(TFieldID.LPR_PLATECOLOR, cardColor);
							info.setAllinfo(allinfo);
								 
								// The PNG is written only when the activity's isSaveToData flag is
								// set, but takeBitmap is always handed over.
								if (((CaptureActivity)context).isSaveToData) {

									WztUtils.saveBitmapToData(context,
											takeBitmap, "sourceBitmap",
											WztUtils.Extension.png, 100);

								}
								
								((CaptureActivity)context).takeBitmap = takeBitmap;
		
							}
					}
			
			}
			
			// Freed after every recognition outcome once loading has succeeded.
			engine.TR_FreeImage();
		}
		
		return info;
	}

	/**
	 * Decodes data as an encoded image, ignoring width and height. It has no margin reporting and
	 * no card number state check.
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
		// The crop is applied after rotation. For example, (0, 100, 800, 500) keeps an 800x400
		// strip, and a rect outside the bitmap makes createBitmap throw.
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

				String cardNum = engine.TR_GetOCRFieldStringBuf(TFieldID.LPR_NUM);
				String cardColor = engine.TR_GetOCRFieldStringBuf(TFieldID.LPR_PLATECOLOR);
				String allinfo = engine.TR_GetOCRStringBuf();
				// Only null is rejected here, so an empty plate number still produces a result.
				if (cardNum != null) {
					System.currentTimeMillis();
					info = new InfoCollection();
					info.setFieldString(TFieldID.LPR_NUM, cardNum);
					info.setFieldString(TFieldID.LPR_PLATECOLOR, cardColor);
					info.setAllinfo(allinfo);

					if (((CaptureActivity)context).isSaveToData) {

						WztUtils.saveBitmapToData(context, takeBitmap, "sourceBitmap", WztUtils.Extension.png, 100);

					}
						
						((CaptureActivity)context).takeBitmap = takeBitmap;
					
				}
			}
			// Frees the loaded image whether or not recognition succeeded.
			engine.TR_FreeImage(); 
		}
		return info;
	}

}
