/*
 * Reads driving-licence fields (DL_*) from either a camera preview frame or an encoded photo by
 * passing a rotated RGB_565 bitmap through the TRECAPI engine. Both paths call the engine in the
 * same order: TR_LoadMemBitMap, then TR_RECOCR, then the field reads, then TR_FreeImage. The
 * preview path needs a framing rectangle, asks the engine to locate the card within it, and
 * recognizes only on an accepted code. It then also requires a TR_OK card-number state and a
 * non-empty number. The picture path skips those checks and only requires a non-null number. Any
 * built result is returned through the shared info field, and its bitmap is stored on the
 * CaptureActivity context.
 */
package com.evrozo.ocr.scanner.engine.type;

import android.content.Context;
import android.graphics.Bitmap;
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

/**
 * 驾驶证识别类	
 */
public class DriveDecode implements IEngineDecodeType {
	private static final String TAG = DriveDecode.class.getSimpleName();
	/**
	 * Cleared at the start of each decode call, so a null return always means this image produced
	 * no result.
	 */
	InfoCollection info = null;

	/**
	 * The NV21 frame is round-tripped through a quality-100 JPEG because BitmapFactory only
	 * decodes encoded formats, and the result is decoded as RGB_565.
	 */
	@Override
	public InfoCollection decodeByBitmap(byte[] data, int width, int height, Context context, TRECAPI engine) throws RuntimeException {
		info = null;
		//初始化获取bitmap
		YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, width,height, null);
		ByteArrayOutputStream outputSteam = new ByteArrayOutputStream();
		yuvimage.compressToJpeg(new Rect(0, 0, width, height), 100, outputSteam);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap takeBitmap=BitmapFactory.decodeByteArray(outputSteam.toByteArray(),0, outputSteam.toByteArray().length,options);
		try {
			outputSteam.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Without a framing rectangle yet, no alignment is possible, so this frame yields nothing.
		Rect rect = CameraManager.getFramingRectInPreview();
		if (rect == null) {
			return info;
		}
		int ori = WztUtils.currentOri;
		// The bitmap is rotated by the current orientation before loading, so the engine's margin
		// check and any saved image both use the rotated bitmap.
		takeBitmap=WztUtils.adjustPhotoRotation(takeBitmap,ori);
		// 初始化里面，加载大图
		TStatus loadBitmapStatus = engine.TR_LoadMemBitMap(takeBitmap);
		// A failed load returns null immediately, with nothing for TR_FreeImage to release.
		if (loadBitmapStatus == TStatus.TR_FAIL) {
			DebugLog.i("engine load bitmap faild");
			return info;
		}else {
			//先进行定位，相机预览定位
			int ret = engine.TR_BankJudgeExist4Margin(rect.left, rect.top,rect.right, rect.bottom);
			((CaptureActivity)context).getScanBoxView().setAlignmentLine(ret);//画定位界面
			// The alignment overlay is updated with every code, including the ones rejected below.
			DebugLog.i("finded ret:" + ret);
			
			// Recognition runs only for codes 15, 7, 11 and 13; any other code goes to
			// TR_FreeImage and yields null.
			if (ret == 15 || ret == 7 || ret == 11 || ret == 13) {
				TStatus recStatus = engine.TR_RECOCR();
				DebugLog.i("recStatus:" + recStatus);
				// 识别成功
				if (recStatus != null && recStatus == TStatus.TR_OK) {
					//识别id号检验结果
					TStatus checkNumStatus=engine.TR_GetCardNumState();
					// Unlike the business-licence decoder, the card-number state is read only
					// after recognition succeeds. It must be exactly TR_OK, so a null state or any
					// other status leaves info null.
					if(checkNumStatus != null && checkNumStatus == TStatus.TR_OK){
						String dlNum = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_NUM);
						String dlName = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_NAME);
						String dlSex = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_SEX);
						String dlCountry = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_COUNTRY);
						String dlAdderss = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_ADDRESS);
						String dlBirthday = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_BIRTHDAY);
						String dlIssueDate = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_ISSUE_DATE);
						String dlClass = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_CLASS);
						String dlValidfrom = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_VALIDFROM);
						String dlValidfor = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_VALIDFOR);
						String allinfo = engine.TR_GetOCRStringBuf();
						// The number must be both non-null and non-empty; the other fields are
						// stored exactly as read, nulls included.
						if (dlNum != null && !"".equals(dlNum)) {
							long time0 = System.currentTimeMillis();
							info = new InfoCollection();
							// The framing rectangle is kept as {left, top, right, bottom} only on
							// this preview path.
							info.setFramingRectIntArr(new int[] { rect.left, rect.top, rect.right, rect.bottom });// 将裁剪区域保存
							info.setFieldString(TFieldID.DL_NUM, dlNum);
							info.setFieldString(TFieldID.DL_NAME, dlName);
							info.setFieldString(TFieldID.DL_SEX, dlSex);
							info.setFieldString(TFieldID.DL_COUNTRY, dlCountry);
							info.setFieldString(TFieldID.DL_ADDRESS, dlAdderss);
							info.setFieldString(TFieldID.DL_BIRTHDAY, dlBirthday);
							info.setFieldString(TFieldID.DL_ISSUE_DATE, dlIssueDate);
							info.setFieldString(TFieldID.DL_CLASS, dlClass);
							info.setFieldString(TFieldID.DL_VALIDFROM, dlValidfrom);
							info.setFieldString(TFieldID.DL_VALIDFOR, dlValidfor);
							info.setAllinfo(allinfo);
							// Writes a PNG named sourceBitmap only when isSaveToData is set; the
							// bitmap is handed to the activity in either case.
							if (((CaptureActivity) context).isSaveToData) {
								WztUtils.saveBitmapToData(context, takeBitmap,
										"sourceBitmap", WztUtils.Extension.png, 100);
							}
							((CaptureActivity)context).takeBitmap = takeBitmap;
						}
					}
				}
			}
			// Every path past a successful load reaches this call, so the engine image is released
			// whether or not a result was built.
			engine.TR_FreeImage();
		}

		return info;
	}

	/**
	 * The data is decoded as an already-encoded image, so width and height are not used, and the
	 * framing-rectangle alignment check does not run.
	 */
	@Override
	public InfoCollection decodeByPicture(byte[] data, int width, int height, Context context, TRECAPI engine) throws RuntimeException {
		info = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap takeBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int ori = WztUtils.currentOri;
		takeBitmap=WztUtils.adjustPhotoRotation(takeBitmap,ori);
		// Crops only when isDecodeInRect is set and a rectangle exists. For example,
		// (50,80)-(650,480) yields a 600x400 bitmap from (50,80). The rectangle must fit inside
		// the rotated bitmap, or createBitmap throws IllegalArgumentException.
		if(((CaptureActivity)context).isDecodeInRect) {
			Rect rect = CameraManager.getFramingRectInPreview();
			if (rect != null) {
				 takeBitmap = Bitmap.createBitmap(takeBitmap, rect.left, rect.top, rect.right-rect.left, rect.bottom-rect.top);
			}
		}
		// 初始化里面，加载大图
		TStatus loadBitmapStatus = engine.TR_LoadMemBitMap(takeBitmap);
		// A load failure does not return early here; it skips recognition and falls through to the
		// final return with info still null.
		if (loadBitmapStatus == TStatus.TR_FAIL) {
			DebugLog.i("engine load bitmap faild");
		}else {
			TStatus recStatus = engine.TR_RECOCR();
			if (recStatus != null && recStatus == TStatus.TR_OK) {
				String dlNum = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_NUM);
				String dlName = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_NAME);
				String dlSex = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_SEX);
				String dlCountry = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_COUNTRY);
				String dlAdderss = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_ADDRESS);
				String dlBirthday = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_BIRTHDAY);
				String dlIssueDate = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_ISSUE_DATE);
				String dlClass = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_CLASS);
				String dlValidfrom = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_VALIDFROM);
				String dlValidfor = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_VALIDFOR);
				String allinfo = engine.TR_GetOCRStringBuf();
				// Only a null number is rejected on this path, so an empty string still produces a
				// result.
				if (dlNum != null ) {
					long time0 = System.currentTimeMillis();
					info = new InfoCollection();
					info.setFieldString(TFieldID.DL_NUM, dlNum);
					info.setFieldString(TFieldID.DL_NAME, dlName);
					info.setFieldString(TFieldID.DL_SEX, dlSex);
					info.setFieldString(TFieldID.DL_COUNTRY, dlCountry);
					info.setFieldString(TFieldID.DL_ADDRESS, dlAdderss);
					info.setFieldString(TFieldID.DL_BIRTHDAY, dlBirthday);
					info.setFieldString(TFieldID.DL_ISSUE_DATE, dlIssueDate);
					info.setFieldString(TFieldID.DL_CLASS, dlClass);
					info.setFieldString(TFieldID.DL_VALIDFROM, dlValidfrom);
					info.setFieldString(TFieldID.DL_VALIDFOR, dlValidfor);
					info.setAllinfo(allinfo);
					// 添加保存图片
					if (((CaptureActivity) context).isSaveToData) {
						WztUtils.saveBitmapToData(context, takeBitmap, "sourceBitmap",WztUtils.Extension.png, 100);
					}
					((CaptureActivity)context).takeBitmap = takeBitmap;
				}
			}
			// Runs after any successful load, whether or not recognition produced a result.
			engine.TR_FreeImage();
		}
		return info;
	}

}
