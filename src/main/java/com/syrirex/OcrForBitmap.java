/*
 * Runs one recognition pass over an in-memory bitmap through a caller-supplied TRECAPI and returns
 * its full OCR text, or null when setting the head-image parameter or loading the bitmap fails.
 */
package com.syrirex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class OcrForBitmap {
	private static final String TAG = OcrForBitmap.class.getSimpleName();
	public static String decodeByBitmap(Bitmap bitmap,final TRECAPI mTRecAPI){
		String retInfo = null;
		TStatus status = TStatus.TR_FAIL;
		int mRecMode = 0;//0:读取证件有效信息模式，1:读取板上全部信息模式
		// The settings go onto the shared instance before the bitmap is loaded, and only the
		// head-image call's status is checked, so a failure there skips loading and leaves the
		// result null.
		mTRecAPI.TR_SetSupportEngine(TengineID.TIDCARD2);
		mTRecAPI.TR_SetParam(TParam.T_SET_RECMODE,mRecMode);//设置识别模式
		status = mTRecAPI.TR_SetParam(TParam.T_SET_HEADIMG,1);//读取证件头像图片
		if (status != TStatus.TR_OK) {
			Log.i(TAG, "引擎不支持");
		}else{
			status = mTRecAPI.TR_LoadMemBitMap(bitmap);
			if (status != TStatus.TR_OK) {
				Log.i(TAG, "图片加载失败");
			}else{
				mTRecAPI.TR_RECOCR();
				mTRecAPI.TR_FreeImage();
				retInfo = mTRecAPI.TR_GetOCRStringBuf();
				String iname = mTRecAPI.TR_GetOCRFieldStringBuf(TFieldID.NAME);//取得姓名字段内容
				byte[] imgBuff = mTRecAPI.TR_GetHeadImgBuf();
				int imgSize = mTRecAPI.TR_GetHeadImgBufSize();
				// Decoding runs only for a non-empty buffer, and imgSize, not the array length,
				// bounds how many bytes are decoded.
				if(imgSize > 0 && imgBuff != null && imgBuff.length > 0){
					Bitmap headImgBitmap = BitmapFactory.decodeByteArray(imgBuff,0,imgSize);
				}
			}
		}
		return retInfo;
	}
}
