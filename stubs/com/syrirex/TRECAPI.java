// Stand-in for the OCR engine's interface (not the real library): only the calls the app makes.
package com.syrirex;

import android.graphics.Bitmap;

public interface TRECAPI {
	TStatus TR_SetSupportEngine(TengineID engine);
	TStatus TR_SetParam(TParam param, int value);
	TStatus TR_LoadImage(String path);
	TStatus TR_LoadMemBitMap(Bitmap bitmap);
	TStatus TR_FreeImage();
	TStatus TR_RECOCR();
	TStatus TR_GetCardNumState();
	int TR_BankJudgeExist4Margin(int left, int top, int right, int bottom);
	int TR_GetLineRect(int index);
	String TR_GetOCRFieldStringBuf(TFieldID field);
	String TR_GetOCRStringBuf();
	byte[] TR_GetHeadImgBuf();
	int TR_GetHeadImgBufSize();
}
