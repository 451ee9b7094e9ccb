/*
 * Runs recognition on an image file through a caller-supplied TRECAPI, either as an ID card or as
 * a bank card. Both methods configure the shared instance first, then load, recognize, free the
 * image and read results, and they return null if configuration or loading fails. decodeByPath
 * returns the raw OCR text and may write the head image as a JPEG to headPath on a background
 * thread. decodeByPathBank builds its own labelled text from separate fields.
 */
package com.syrirex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileOutputStream;

public class OcrForPath {
	private static final String TAG = OcrForPath.class.getSimpleName();
	public static String decodeByPath(String imgPath,final TRECAPI mTRecAPI,final String headPath){
		String retInfo = null;
		TStatus status = TStatus.TR_FAIL;
		int mRecMode = 0;//0:读取证件有效信息模式，1:读取板上全部信息模式
		mTRecAPI.TR_SetSupportEngine(TengineID.TIDCARD2);
		mTRecAPI.TR_SetParam(TParam.T_SET_RECMODE,mRecMode);//设置识别模式
		status = mTRecAPI.TR_SetParam(TParam.T_SET_HEADIMG,1);//读取证件头像图片
		if (status != TStatus.TR_OK) {
			Log.i(TAG, "引擎不支持");
		}else{
			status = mTRecAPI.TR_LoadImage(imgPath);
			if (status != TStatus.TR_OK) {
				Log.i(TAG, "图片加载失败");
			}else{
				mTRecAPI.TR_RECOCR();
				mTRecAPI.TR_FreeImage();
				retInfo = mTRecAPI.TR_GetOCRStringBuf();
				String iname = mTRecAPI.TR_GetOCRFieldStringBuf(TFieldID.NAME);//取得姓名字段内容
				byte[] imgBuff = mTRecAPI.TR_GetHeadImgBuf();
				int imgSize = mTRecAPI.TR_GetHeadImgBufSize();
				if(imgSize > 0 && imgBuff != null && imgBuff.length > 0){
					final Bitmap headImgBitmap = BitmapFactory.decodeByteArray(imgBuff,0,imgSize);
					
					// retInfo is copied into a final local so the anonymous Runnable can read it.
					final String s1=retInfo;
					// The file is written off the caller's thread, so decodeByPath returns before
					// the file exists, and a failed write is only printed.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// 第六行字段非空时保存头像
							String[] lines = s1 == null ? new String[0] : s1.split("\\n");
							// Example: with the sixth line "ID:123\r", the split gives
							// ["ID","123\r"], so field[1] is "123\r" and the image is saved. With
							// fewer than six lines, or no text after the colon, field is too short
							// and nothing is saved.
							String[] field = lines.length > 5 ? lines[5].split(":") : new String[0];
							if (field.length < 2) {
								return;
							}
							String cardNum = field[1];
							// Only a value of exactly "\r" is skipped, which is what an otherwise
							// empty value leaves when lines end in "\r\n", since the split is on
							// "\n" alone.
							if(! "\r".equals(cardNum) ){
								try {
									FileOutputStream fos = new FileOutputStream(headPath);
									headImgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
									fos.flush();
									fos.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
				}
			}
		}
		return retInfo;
	}
	
	/**
	 * 银行卡识别
	 */
	public static String decodeByPathBank(String imgPath,final TRECAPI mTRecAPI){
		String retInfo = null;
		TStatus status = TStatus.TR_FAIL;
		// Uses mode 1 with the TIDBANK engine, where the ID-card paths use mode 0 with TIDCARD2.
		int mRecMode = 1;//设置银行卡识别
		mTRecAPI.TR_SetSupportEngine(TengineID.TIDBANK);
		mTRecAPI.TR_SetParam(TParam.T_SET_RECMODE,mRecMode);
		status = mTRecAPI.TR_SetParam(TParam.T_SET_HEADIMG,1);
		if (status != TStatus.TR_OK) {
			Log.i(TAG, "引擎不支持");
		}else{
			status = mTRecAPI.TR_LoadImage(imgPath);
			if (status != TStatus.TR_OK) {
				Log.i(TAG, "图片加载失败");
			}else{
				mTRecAPI.TR_RECOCR();
				mTRecAPI.TR_FreeImage();
				String cardNum = mTRecAPI.TR_GetOCRFieldStringBuf(TFieldID.TBANK_NUM);//卡号
				String bankName = mTRecAPI.TR_GetOCRFieldStringBuf(TFieldID.TBANK_NAME);//发卡行
				String bankOrganizationCode = mTRecAPI.TR_GetOCRFieldStringBuf(TFieldID.TBANK_ORGCODE);//机构代码
				String bankCardClass = mTRecAPI.TR_GetOCRFieldStringBuf(TFieldID.TBANK_CLASS);//卡种
				String cardName = mTRecAPI.TR_GetOCRFieldStringBuf(TFieldID.TBANK_CARD_NAME);//卡名
				String cardArea = mTRecAPI.TR_GetOCRFieldStringBuf(TFieldID.TBANK_NUM_REGION);//卡号行区域
	            // Each field gets a label and a trailing "\n", and a null field appears as "null"
	            // through string concatenation.
	            retInfo = "银行卡号: "+cardNum+"\n"
						+ "发卡行: "+bankName+"\n"
						+ "机构代码: "+bankOrganizationCode+"\n"
						+ "卡种: "+bankCardClass+"\n"
						+ "卡名: "+cardName+"\n"
						+ "卡号行区域: "+cardArea+"\n";
	            byte[] imgBuff = mTRecAPI.TR_GetHeadImgBuf();
				int imgSize = mTRecAPI.TR_GetHeadImgBufSize();
				if(imgSize > 0 && imgBuff != null && imgBuff.length > 0){
					Bitmap headImgBitmap = BitmapFactory.decodeByteArray(imgBuff,0,imgSize);
				}
			}
		}
		return retInfo;
	}
	
}
