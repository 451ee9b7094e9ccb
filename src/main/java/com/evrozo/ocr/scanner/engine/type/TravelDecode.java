/*
 * Runs the OCR engine over a camera frame or an encoded picture and, when a plate number is read,
 * packs the TFieldID.DP_* fields into an InfoCollection. Both methods build an RGB_565 Bitmap,
 * rotate it by WztUtils.currentOri, load it, run TR_RECOCR and read the fields, returning null at
 * any rejected step. The frame path is stricter than the picture path: it also gates on
 * TR_BankJudgeExist4Margin and on TR_GetCardNumState returning TR_OK, and it rejects an empty
 * plate number. Both cast the context to CaptureActivity and hand it the Bitmap on success.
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

public class TravelDecode implements IEngineDecodeType {
    private static final String TAG = TravelDecode.class.getSimpleName();

    /**
     * Result of the latest decode, shared by both methods of one instance. It is reset to null at
     * the start of each call, so every early return yields null.
     */
    InfoCollection info = null;

    /**
     * rawResult is an NV21 preview frame of width by height pixels. It is compressed to a JPEG at
     * quality 100 and decoded, so the engine gets the whole frame. The framing rect only feeds the
     * margin check and the result.
     */
    @Override
    public InfoCollection decodeByBitmap(byte[] rawResult, int width, int height, Context context, TRECAPI engine) throws RuntimeException {

        info = null;
        YuvImage yuvimage = new YuvImage(
                rawResult,
                ImageFormat.NV21,
                width,
                height,
                null);
        ByteArrayOutputStream outputSteam = new ByteArrayOutputStream();
        // JPEG is used as the intermediate format because BitmapFactory cannot decode raw NV21
        // bytes.
        yuvimage.compressToJpeg(new Rect(0, 0, width, height), 100, outputSteam);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 halves the memory of ARGB_8888. A 1280x720 frame takes about 1.8 MB instead of
        // about 3.7 MB.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap takeBitmap = BitmapFactory.decodeByteArray(
                outputSteam.toByteArray(), 0, outputSteam.toByteArray().length, options);

        try {
            outputSteam.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Rect rect = CameraManager.getFramingRectInPreview();

        int ori = WztUtils.currentOri;
        // Rotation comes before loading, so the engine reads the frame in the orientation held in
        // WztUtils.currentOri.
        takeBitmap = WztUtils.adjustPhotoRotation(takeBitmap,ori);

        TStatus loadResult = engine.TR_LoadMemBitMap(takeBitmap);
        if (loadResult == TStatus.TR_FAIL) {
            DebugLog.i("engine load bitmap faild");
            return info;
        }

        // The framing rect corners go in as left, top, right, bottom. The returned code reaches
        // the scan box alignment line before it is tested, so rejected frames still update the
        // overlay.
        int ret = engine.TR_BankJudgeExist4Margin(rect.left, rect.top, rect.right, rect.bottom);

        ((CaptureActivity) context).getScanBoxView().setAlignmentLine(ret);

        DebugLog.i("finded ret:" + ret);

        // only these margin detection results allow recognition to proceed
        if (ret != 15 && ret != 7 && ret != 11 && ret != 13) {
            engine.TR_FreeImage();
            return info;
        }

        TStatus recStatus = engine.TR_RECOCR();

        DebugLog.i("recStatus:"+recStatus);

        // Any recognition status other than TR_OK, including null, frees the image and returns
        // null.
        if (recStatus == null||recStatus != TStatus.TR_OK) {
            engine.TR_FreeImage();
            return info;
        }

        TStatus status = engine.TR_GetCardNumState();
        // The card number state must be exactly TR_OK. A null or any other status rejects the
        // frame, not only TR_FAIL.
        if (status == null||status != TStatus.TR_OK) {
            engine.TR_FreeImage();
            return info;
        }

        String dpPlateno = engine.TR_GetOCRFieldStringBuf(TFieldID.DP_PLATENO);
        String dpType = engine.TR_GetOCRFieldStringBuf(TFieldID.DP_TYPE);
        String dpOwenr = engine.TR_GetOCRFieldStringBuf(TFieldID.DP_OWNER);
        String dpAddress = engine.TR_GetOCRFieldStringBuf(TFieldID.DP_ADDRESS);
        String dpUseCharacter = engine.TR_GetOCRFieldStringBuf(TFieldID.DP_USECHARACTER);
        String dpModel = engine.TR_GetOCRFieldStringBuf(TFieldID.DP_MODEL);
        String dpVin = engine.TR_GetOCRFieldStringBuf(TFieldID.DP_VIN);
        String dpEngineno = engine.TR_GetOCRFieldStringBuf(TFieldID.DP_ENGINENO);
        String dpRegisterDate = engine.TR_GetOCRFieldStringBuf(TFieldID.DP_REGISTER_DATE);
        String dpIssueDate = engine.TR_GetOCRFieldStringBuf(TFieldID.DP_ISSUE_DATE);

        String allinfo = engine.TR_GetOCRStringBuf();

        // The plate number is the only required field: null or empty rejects. The other nine
        // fields may be null and are passed on as read.
        if (dpPlateno == null || "".equals(dpPlateno)) {
            engine.TR_FreeImage();
            return info;
        }

        long nowmillins = System.currentTimeMillis();

        info = new InfoCollection();
        // The frame path stores the framing rect as a four-element array of left, top, right,
        // bottom.
        info.setFramingRectIntArr(new int[]{rect.left, rect.top, rect.right, rect.bottom});

        info.setFieldString(TFieldID.DP_PLATENO, dpPlateno);
        info.setFieldString(TFieldID.DP_TYPE, dpType);
        info.setFieldString(TFieldID.DP_OWNER, dpOwenr);
        info.setFieldString(TFieldID.DP_ADDRESS, dpAddress);
        info.setFieldString(TFieldID.DP_USECHARACTER, dpUseCharacter);
        info.setFieldString(TFieldID.DP_MODEL, dpModel);
        info.setFieldString(TFieldID.DP_VIN, dpVin);
        info.setFieldString(TFieldID.DP_ENGINENO, dpEngineno);
        info.setFieldString(TFieldID.DP_REGISTER_DATE, dpRegisterDate);
        info.setFieldString(TFieldID.DP_ISSUE_DATE, dpIssueDate);

        info.setAllinfo(allinfo);

        // When the activity's isSaveToData flag is set, the rotated frame is written as a PNG
        // named sourceBitmap.
        if (((CaptureActivity) context).isSaveToData)
            WztUtils.saveBitmapToData(context, takeBitmap, "sourceBitmap", WztUtils.Extension.png, 100);

        ((CaptureActivity) context).takeBitmap = takeBitmap;

        // Only the success path reaches this line. Each failing step after loading frees the image
        // itself before returning.
        engine.TR_FreeImage();

        return info;
    }

    /**
     * rawResult holds encoded image bytes that BitmapFactory can decode; width and height are not
     * used. This path skips the margin and card-number-state checks and does not record the
     * framing rect.
     */
    @Override
    public InfoCollection decodeByPicture(byte[] rawResult, int width, int height, Context context, TRECAPI engine) throws RuntimeException {

        info = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap takeBitmap = BitmapFactory.decodeByteArray(
                rawResult, 0, rawResult.length, options);

        int ori = WztUtils.currentOri;

        takeBitmap = WztUtils.adjustPhotoRotation(takeBitmap,ori);

        // With isDecodeInRect set and a rect present, the rotated bitmap is cropped to it. For
        // example, (100, 200, 500, 450) yields 400x250 pixels from x 100, y 200.
        // Bitmap.createBitmap throws IllegalArgumentException if the rect exceeds the bitmap.
        if (((CaptureActivity) context).isDecodeInRect) {
            Rect rect = CameraManager.getFramingRectInPreview();
            if (rect != null)
                takeBitmap = Bitmap.createBitmap(takeBitmap, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
        }

        TStatus loadResult = engine.TR_LoadMemBitMap(takeBitmap);
        if (loadResult == TStatus.TR_FAIL) {
            DebugLog.i("engine load bitmap faild");
            return info;
        }

        TStatus recStatus = engine.TR_RECOCR();

        // A null or non-TR_OK recognition status frees the image and returns null. No card number
        // state check follows on this path.
        if (recStatus == null||recStatus != TStatus.TR_OK) {
            engine.TR_FreeImage();
            return info;
        }

        String dpPlateno = engine.TR_GetOCRFieldStringBuf(TFieldID.DP_PLATENO);
        String dpType = engine.TR_GetOCRFieldStringBuf(TFieldID.DP_TYPE);
        String dpOwenr = engine.TR_GetOCRFieldStringBuf(TFieldID.DP_OWNER);
        String dpAddress = engine.TR_GetOCRFieldStringBuf(TFieldID.DP_ADDRESS);
        String dpUseCharacter = engine.TR_GetOCRFieldStringBuf(TFieldID.DP_USECHARACTER);
        String dpModel = engine.TR_GetOCRFieldStringBuf(TFieldID.DP_MODEL);
        String dpVin = engine.TR_GetOCRFieldStringBuf(TFieldID.DP_VIN);
        String dpEngineno = engine.TR_GetOCRFieldStringBuf(TFieldID.DP_ENGINENO);
        String dpRegisterDate = engine.TR_GetOCRFieldStringBuf(TFieldID.DP_REGISTER_DATE);
        String dpIssueDate = engine.TR_GetOCRFieldStringBuf(TFieldID.DP_ISSUE_DATE);


        String allinfo = engine.TR_GetOCRStringBuf();

        // Only a null plate number rejects here; an empty string still produces a result.
        if (dpPlateno == null) {
            engine.TR_FreeImage();
            return info;
        }

        long nowmillins = System.currentTimeMillis();

        info = new InfoCollection();
        info.setFieldString(TFieldID.DP_PLATENO, dpPlateno);
        info.setFieldString(TFieldID.DP_TYPE, dpType);
        info.setFieldString(TFieldID.DP_OWNER, dpOwenr);
        info.setFieldString(TFieldID.DP_ADDRESS, dpAddress);
        info.setFieldString(TFieldID.DP_USECHARACTER, dpUseCharacter);
        info.setFieldString(TFieldID.DP_MODEL, dpModel);
        info.setFieldString(TFieldID.DP_VIN, dpVin);
        info.setFieldString(TFieldID.DP_ENGINENO, dpEngineno);
        info.setFieldString(TFieldID.DP_REGISTER_DATE, dpRegisterDate);
        info.setFieldString(TFieldID.DP_ISSUE_DATE, dpIssueDate);

        info.setAllinfo(allinfo);

        if (((CaptureActivity) context).isSaveToData)
            WztUtils.saveBitmapToData(context, takeBitmap, "sourceBitmap", WztUtils.Extension.png, 100);

        ((CaptureActivity) context).takeBitmap = takeBitmap;

        engine.TR_FreeImage();

        return info;
    }


}
