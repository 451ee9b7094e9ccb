/*
 * Converts a camera preview frame or an encoded photo into a rotated RGB_565 bitmap, loads it into
 * the TRECAPI engine, runs recognition and packs the BLIC_* fields into an InfoCollection. Both
 * paths call the engine in the same order: TR_LoadMemBitMap, then TR_RECOCR, then the field reads,
 * then TR_FreeImage. The preview path first asks the engine to locate the card inside the preview
 * framing rectangle, and it recognizes only when that check returns an accepted code. The picture
 * path recognizes directly, optionally cropping to that rectangle. The context must be a
 * CaptureActivity, which receives the bitmap when a result is built.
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

public class BlicDecode implements IEngineDecodeType{
	private static final String TAG = BlicDecode.class.getSimpleName();
	/**
	 * Reset to null at the start of each decode call and returned at the end, so a null return
	 * means no usable result for that image.
	 */
	InfoCollection info = null;
	/**
	 * NV21 preview data cannot be read by BitmapFactory directly, so the frame is first compressed
	 * to JPEG at quality 100 over its full width x height and then decoded back to an RGB_565
	 * bitmap.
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
		Rect rect = CameraManager.getFramingRectInPreview();
		int ori = WztUtils.currentOri;
		// Rotation happens before loading, so both the engine's margin check against the framing
		// rectangle and the saved bitmap work on the rotated image.
		takeBitmap=WztUtils.adjustPhotoRotation(takeBitmap,ori);
		// 初始化里面，加载大图
		TStatus loadBitmapStatus = engine.TR_LoadMemBitMap(takeBitmap);
		// If the engine cannot load the bitmap, the method returns null with no location or
		// recognition attempted.
		if (loadBitmapStatus == TStatus.TR_FAIL) {
			DebugLog.i("engine load bitmap faild");
			return info;
		}else {
			//先进行定位，相机预览定位
			int ret = engine.TR_BankJudgeExist4Margin(rect.left, rect.top,rect.right, rect.bottom);
			((CaptureActivity)context).getScanBoxView().setAlignmentLine(ret);//画定位界面
			// The scan box alignment lines are updated with every code, including the ones
			// rejected below.
			DebugLog.i("finded ret:" + ret);
			
			// Only the four codes 15, 7, 11 and 13 lead to recognition; any other code skips
			// straight to TR_FreeImage and returns null.
			if (ret == 15 || ret == 7 || ret == 11 || ret == 13) {
				TStatus recStatus = engine.TR_RECOCR();
				DebugLog.i("recStatus:" + recStatus);
				//识别id号检验结果
				TStatus checkNumStatus=engine.TR_GetCardNumState();
				// The card-number state is checked before the recognition status is examined, so
				// TR_FAIL here frees the image and returns null even when TR_RECOCR returned
				// TR_OK.
				if (checkNumStatus == TStatus.TR_FAIL) {
					DebugLog.i("status check faild");
					engine.TR_FreeImage();
					return info;
				}
				
				// 识别成功
				if (recStatus != null && recStatus == TStatus.TR_OK) {
					String code=engine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_CODE);//注册号
					String name=engine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_NAME);//名称
					String type=engine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_TYPE);//类型
					String addr=engine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_ADDR);//经营场所
					String person=engine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_PERSON);//法定代表人
					String captial=engine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_CAPTIAL);//注册资本
					String date=engine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_DATE);//成立日期
					String period=engine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_PERIOD);//营业期限
					String issue=engine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_ISSUE);//登记机关
					String allinfo=engine.TR_GetOCRStringBuf();//所有信息
					// At least one of code and name must be non-null; the remaining fields are
					// stored exactly as read, including nulls.
					if (code != null || name != null) {
						long time0 = System.currentTimeMillis();
						info =new InfoCollection();
						// Only the preview path records the framing rectangle, stored as {left,
						// top, right, bottom}.
						info.setFramingRectIntArr(new int[] {rect.left, rect.top,rect.right, rect.bottom});// 将裁剪区域保存
						info.setFieldString(TFieldID.BLIC_CODE, code);
						info.setFieldString(TFieldID.BLIC_NAME, name);
						info.setFieldString(TFieldID.BLIC_TYPE, type);
						info.setFieldString(TFieldID.BLIC_ADDR, addr);
						info.setFieldString(TFieldID.BLIC_PERSON, person);
						info.setFieldString(TFieldID.BLIC_CAPTIAL, captial);
						info.setFieldString(TFieldID.BLIC_DATE, date);
						info.setFieldString(TFieldID.BLIC_PERIOD, period);
						info.setFieldString(TFieldID.BLIC_ISSUE, issue);
						info.setAllinfo(allinfo);								
						//添加保存图片
						if(((CaptureActivity)context).isSaveToData){
							// Saved as a PNG named sourceBitmap only when the activity's
							// isSaveToData flag is set; the bitmap is handed to the activity
							// either way.
							WztUtils.saveBitmapToData(context, takeBitmap, "sourceBitmap", WztUtils.Extension.png,100);
						}
						((CaptureActivity)context).takeBitmap = takeBitmap;
					}
				}

			}
			// Frees the loaded image on every path that got past a successful load, apart from the
			// card-number failure, which frees it itself.
			engine.TR_FreeImage();
		}
		return info;
	}

	/**
	 * The data must already be an encoded image, since it goes straight to BitmapFactory; width
	 * and height are not read here.
	 */
	@Override
	public InfoCollection decodeByPicture(byte[] data, int width, int height, Context context, TRECAPI engine) throws RuntimeException {
		info = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap takeBitmap=BitmapFactory.decodeByteArray(data, 0, data.length,options);
		int ori = WztUtils.currentOri;
		takeBitmap=WztUtils.adjustPhotoRotation(takeBitmap,ori);
		// With isDecodeInRect set and a rectangle present, the rotated bitmap is cropped to it.
		// For example, a rect of (100,200)-(500,450) gives a 400x250 bitmap taken from (100,200).
		// createBitmap throws IllegalArgumentException if the rectangle reaches outside the
		// bitmap.
		if(((CaptureActivity)context).isDecodeInRect){
			Rect rect = CameraManager.getFramingRectInPreview();
			if (rect != null) {
				takeBitmap = Bitmap.createBitmap(takeBitmap, rect.left, rect.top, rect.right-rect.left, rect.bottom-rect.top);
			}
		}
		// 初始化里面，加载大图
		TStatus loadBitmapStatus = engine.TR_LoadMemBitMap(takeBitmap);
		if (loadBitmapStatus == TStatus.TR_FAIL) {
			DebugLog.i("engine load bitmap faild");
			return info;
		}else{
			// There is no location step or card-number check on this path; recognition runs on the
			// whole image or the cropped one.
			TStatus recStatus = engine.TR_RECOCR();
			if (recStatus != null && recStatus == TStatus.TR_OK) {
				String code=engine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_CODE);//注册号
				String name=engine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_NAME);//名称
				String type=engine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_TYPE);//类型
				String addr=engine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_ADDR);//经营场所
				String person=engine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_PERSON);//法定代表人
				String captial=engine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_CAPTIAL);//注册资本
				String date=engine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_DATE);//成立日期
				String period=engine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_PERIOD);//营业期限
				String issue=engine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_ISSUE);//登记机关
				String allinfo=engine.TR_GetOCRStringBuf();//所有信息
				// Same acceptance rule as the preview path, but no framing rectangle is stored in
				// the result.
				if (code != null || name!= null) {
					long time0 = System.currentTimeMillis();
					info =new InfoCollection();
					info.setFieldString(TFieldID.BLIC_CODE, code);
					info.setFieldString(TFieldID.BLIC_NAME, name);
					info.setFieldString(TFieldID.BLIC_TYPE, type);
					info.setFieldString(TFieldID.BLIC_ADDR, addr);
					info.setFieldString(TFieldID.BLIC_PERSON, person);
					info.setFieldString(TFieldID.BLIC_CAPTIAL, captial);
					info.setFieldString(TFieldID.BLIC_DATE, date);
					info.setFieldString(TFieldID.BLIC_PERIOD, period);
					info.setFieldString(TFieldID.BLIC_ISSUE, issue);
					info.setAllinfo(allinfo);
					// 添加保存图片
					if (((CaptureActivity) context).isSaveToData) {
						WztUtils.saveBitmapToData(context, takeBitmap, "sourceBitmap",WztUtils.Extension.png, 100);
					}
					((CaptureActivity)context).takeBitmap = takeBitmap;
				}
			}
			// Reached after every successful load, so the image is freed whether or not a result
			// was built.
			engine.TR_FreeImage();
		}
		return info;
	}

}
