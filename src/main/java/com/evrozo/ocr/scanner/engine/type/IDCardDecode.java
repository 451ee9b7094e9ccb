/*
 * Runs the engine's ID card recognition on a camera preview frame or an encoded still image and
 * collects the text fields plus an optional head image into an InfoCollection. decodeByBitmap
 * re-encodes the NV21 frame through JPEG into a rotated RGB_565 bitmap and uses the engine's
 * margin bit flags to decide whether to recognize. decodeByPicture decodes the bytes directly, may
 * crop to the framing rectangle, and recognizes unconditionally. Both share the info field, hand
 * takeBitmap and smallBitmap to the calling CaptureActivity, and free the engine image after any
 * successful load. The context must be a CaptureActivity, otherwise the casts throw
 * ClassCastException.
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

public class IDCardDecode implements IEngineDecodeType {

	private static final String TAG = IDCardDecode.class.getSimpleName();
	/**
	 * Holds the latest result; it is cleared at the start of each decode so that any failed step
	 * yields null.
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
		// The full frame is compressed at quality 100, the top of the 0 to 100 range, before
		// BitmapFactory decodes it.
		yuvimage.compressToJpeg(new Rect(0, 0, width, height), 100, baos);// JPG图片的质量[0-100],100最高
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片
		newOpts.inPreferredConfig = Config.RGB_565;
		// At 2 bytes per pixel in RGB_565, a 1920x1080 frame needs 4,147,200 bytes.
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
		// Rotation uses the orientation shared in WztUtils.currentOri. The framing rectangle read
		// just before is not rotated with the bitmap.
		takeBitmap = WztUtils.adjustPhotoRotation(takeBitmap, ori);
		TStatus status = engine.TR_LoadMemBitMap(takeBitmap);
		// When loading fails, the method skips recognition and TR_FreeImage and returns null.
		if(status == TStatus.TR_FAIL){
			DebugLog.i("engine load bitmap faild");
		}else{
			/*
			 * 1:上无倾斜 2：左无倾斜 4：右无倾斜 8：下无倾斜
			 */
			int ret = engine.TR_BankJudgeExist4Margin(rect.left,rect.top,rect.right,rect.bottom);
			
			((CaptureActivity)context).getScanBoxView().setAlignmentLine(ret);
			
			DebugLog.i("finded ret:" + ret);
			
			// Using the flag values above, 15 = 1+2+4+8 sets every flag, 7 = 1+2+4 lacks bottom,
			// 11 = 1+2+8 lacks right and 13 = 1+4+8 lacks left. The top flag is therefore always
			// required, and at most one other flag may be missing. For example, 14 = 2+4+8 is
			// rejected.
			if (ret == 15 || ret == 7 || ret == 11 || ret == 13) {

				 TStatus recStatus = engine.TR_RECOCR();
				 DebugLog.i("recStatus:" + recStatus);
				 TStatus status1 = engine.TR_GetCardNumState();

				 // A TR_FAIL card number state returns early, so the image must be freed here,
				 // before the return.
				 if (status1 == TStatus.TR_FAIL) {
					 DebugLog.i("status check faild");
					 engine.TR_FreeImage();
					 return info;
				 }

				// The text fields are read only when TR_RECOCR reported TR_OK.
				if (recStatus != null && recStatus == TStatus.TR_OK) {

						String num = engine.TR_GetOCRFieldStringBuf(TFieldID.NUM);
						String name = engine.TR_GetOCRFieldStringBuf(TFieldID.NAME);
						String bir = engine.TR_GetOCRFieldStringBuf(TFieldID.BIRTHDAY);
						String address = engine.TR_GetOCRFieldStringBuf(TFieldID.ADDRESS);
						String folk = engine.TR_GetOCRFieldStringBuf(TFieldID.FOLK);
						String sex = engine.TR_GetOCRFieldStringBuf(TFieldID.SEX);
						String period = engine.TR_GetOCRFieldStringBuf(TFieldID.PERIOD);
						String issue = engine.TR_GetOCRFieldStringBuf(TFieldID.ISSUE);
						String allinfo = engine.TR_GetOCRStringBuf();

						// A missing number means no result, even if the other fields were read.
						if (num != null) {
							System.currentTimeMillis();
							Bitmap smallBitmap = null;
							byte[] hdata = engine.TR_GetHeadImgBuf();
							int size = engine.TR_GetHeadImgBufSize();
							// The head image is decoded only when the reported size is positive
							// and the buffer is non-empty, and only its first size bytes are used.
							// Otherwise smallBitmap stays null, and null is what gets saved and
							// stored on the activity.
							if (size > 0 && hdata != null && hdata.length > 0) {
								smallBitmap = BitmapFactory.decodeByteArray(hdata, 0, size);
							}

							info = new InfoCollection();
							// The framing rectangle is recorded as left, top, right, bottom for
							// the result's consumer.
							info.setFramingRectIntArr(new int[] { rect.left,
									rect.top, rect.right, rect.bottom });
							info.setFieldString(TFieldID.NAME, name);
							info.setFieldString(TFieldID.SEX, sex);
							info.setFieldString(TFieldID.FOLK, folk);
							info.setFieldString(TFieldID.BIRTHDAY, bir);
							info.setFieldString(TFieldID.ADDRESS, address);
							info.setFieldString(TFieldID.NUM, num);
							info.setFieldString(TFieldID.PERIOD, period);
							info.setFieldString(TFieldID.ISSUE, issue);
							info.setAllinfo(allinfo);

							// With isSaveToData set, both the rotated source frame and the head
							// image are written as PNG files at quality 100.
							if (((CaptureActivity) context).isSaveToData) {

								WztUtils.saveBitmapToData(context,
										takeBitmap, "sourceBitmap",
										WztUtils.Extension.png, 100);

								WztUtils.saveBitmapToData(context,
										smallBitmap, "smallBitmap",
										WztUtils.Extension.png, 100);

							}

								((CaptureActivity) context).takeBitmap = takeBitmap;
								((CaptureActivity) context).smallBitmap = smallBitmap;
							
						}
				}
			}
			
			// The image is freed after both accepted and rejected margin values.
			engine.TR_FreeImage();
			
		}
		
		return info;
	}

	/**
	 * Takes already encoded bytes, so width and height are unused. There is no margin gate and no
	 * card number state check, and the result carries no framing rectangle.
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
		// The crop is applied after rotation, so the rect is read in rotated-bitmap pixels. For
		// example, (50, 80, 650, 480) keeps 600x400 pixels. A rect reaching past the bitmap makes
		// createBitmap throw.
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

			String num = engine.TR_GetOCRFieldStringBuf(TFieldID.NUM);
			String name = engine.TR_GetOCRFieldStringBuf(TFieldID.NAME);
			String bir = engine.TR_GetOCRFieldStringBuf(TFieldID.BIRTHDAY);
			String address = engine.TR_GetOCRFieldStringBuf(TFieldID.ADDRESS);
			String folk = engine.TR_GetOCRFieldStringBuf(TFieldID.FOLK);
			String sex = engine.TR_GetOCRFieldStringBuf(TFieldID.SEX);
			String period = engine.TR_GetOCRFieldStringBuf(TFieldID.PERIOD);
			String issue = engine.TR_GetOCRFieldStringBuf(TFieldID.ISSUE);
			String allinfo = engine.TR_GetOCRStringBuf();

				// A head image is fetched only once a number was recognized, exactly as in the
				// preview path.
				if (num != null) {
					System.currentTimeMillis();
					Bitmap smallBitmap = null;
					byte[] hdata = engine.TR_GetHeadImgBuf();
					int size = engine.TR_GetHeadImgBufSize();
					if (size > 0 && hdata != null && hdata.length > 0) {
						smallBitmap = BitmapFactory.decodeByteArray(hdata, 0, size);
					}

					info = new InfoCollection();
					info.setFieldString(TFieldID.NAME, name);
					info.setFieldString(TFieldID.SEX, sex);
					info.setFieldString(TFieldID.FOLK, folk);
					info.setFieldString(TFieldID.BIRTHDAY, bir);
					info.setFieldString(TFieldID.ADDRESS, address);
					info.setFieldString(TFieldID.NUM, num);
					info.setFieldString(TFieldID.PERIOD, period);
					info.setFieldString(TFieldID.ISSUE, issue);
					info.setAllinfo(allinfo);
		
					// Saving is optional, but takeBitmap and smallBitmap are always handed to the
					// activity once a result exists.
					if (((CaptureActivity)context).isSaveToData) {
		
						WztUtils.saveBitmapToData(context,
								takeBitmap, "sourceBitmap",
								WztUtils.Extension.png, 100);
		
						WztUtils.saveBitmapToData(context,
								smallBitmap, "smallBitmap",
								WztUtils.Extension.png, 100);
		
					}
						
					((CaptureActivity)context).takeBitmap = takeBitmap;
					((CaptureActivity)context).smallBitmap = smallBitmap;
		
				}
			}
			// Frees the loaded image whether recognition succeeded or not.
			engine.TR_FreeImage(); 
		}
		return info;
	}

}
