/*
 * Runs the OCR engine over a camera frame or an encoded picture and, when a cardnum or name is
 * read, packs the TFieldID.TIC_* fields into an InfoCollection. Both methods build an RGB_565
 * Bitmap, rotate it by WztUtils.currentOri, load it with TR_LoadMemBitMap, run TR_RECOCR and then
 * read the fields. The frame path also gates on TR_BankJudgeExist4Margin and TR_GetCardNumState,
 * while the picture path can crop to the framing rect instead. Both cast the context to
 * CaptureActivity and hand it the Bitmap on success.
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

public class TicketDecode implements IEngineDecodeType {
    private static final String TAG = TicketDecode.class.getSimpleName();

    /**
     * Result of the latest decode, shared by both methods of one instance. Each method resets it
     * to null first, so every early return yields null.
     */
    InfoCollection info = null;

    /**
     * Treats rawResult as an NV21 preview frame of width by height pixels. Returns null when
     * loading fails, when the margin code is not accepted, when the card number state is TR_FAIL,
     * when recognition is not TR_OK, or when both cardnum and name are null.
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
        // The whole frame is re-encoded as a JPEG at quality 100 so that BitmapFactory can decode
        // it; no cropping happens here.
        yuvimage.compressToJpeg(new Rect(0, 0, width, height), 100, outputSteam);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel, so a 1280x720 frame needs about 1.8 MB instead of about
        // 3.7 MB as ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap takeBitmap = BitmapFactory.decodeByteArray(
                outputSteam.toByteArray(), 0, outputSteam.toByteArray().length, options);

        try {
            outputSteam.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This path passes the rect to the margin check and copies it into the result; it never
        // crops with it.
        Rect rect = CameraManager.getFramingRectInPreview();

        int ori = WztUtils.currentOri;
        takeBitmap = WztUtils.adjustPhotoRotation(takeBitmap,ori);

        TStatus loadResult = engine.TR_LoadMemBitMap(takeBitmap);
        if (loadResult == TStatus.TR_FAIL) {
            DebugLog.i("engine load bitmap faild");
            return info;
        }

        // The returned code is pushed to the scan box alignment line before it is tested, so
        // rejected frames still update the overlay.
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

        // This runs before recStatus is tested, so a TR_FAIL state ends the call whatever
        // recognition returned.
        TStatus status = engine.TR_GetCardNumState();
        if (status == TStatus.TR_FAIL) {
            DebugLog.i("status check faild");
            engine.TR_FreeImage();
            return info;
        }

        // If recognition is not TR_OK, the block is skipped and the image is still freed below,
        // returning null.
        if (recStatus != null && recStatus == TStatus.TR_OK) {

            String start = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_START);
            String num = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_NUM);
            String end = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_END);
            String time = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_TIME);
            String seat = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_SEAT);
            String name = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_NAME);
            String price = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_PRICE);
            String seatClass = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_SEATCLASS);
            String cardnum = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_CARDNUM);
            String allinfo = engine.TR_GetOCRStringBuf();

            // At least one of cardnum or name must be non-null. The other fields may be null and
            // are passed on as read.
            if (cardnum == null && name == null) {
                engine.TR_FreeImage();
                return info;
            }

            long nowmillins = System.currentTimeMillis();

            info = new InfoCollection();
            info.setFramingRectIntArr(new int[]{rect.left, rect.top, rect.right, rect.bottom});
            info.setFieldString(TFieldID.TIC_START, start);
            info.setFieldString(TFieldID.TIC_NUM, num);
            info.setFieldString(TFieldID.TIC_END, end);
            info.setFieldString(TFieldID.TIC_TIME, time);
            info.setFieldString(TFieldID.TIC_SEAT, seat);
            info.setFieldString(TFieldID.TIC_NAME, name);
            info.setFieldString(TFieldID.TIC_PRICE, price);
            info.setFieldString(TFieldID.TIC_SEATCLASS, seatClass);
            info.setFieldString(TFieldID.TIC_CARDNUM, cardnum);
            info.setAllinfo(allinfo);

            // When the activity's isSaveToData flag is set, the rotated frame is written as a PNG
            // named sourceBitmap.
            if (((CaptureActivity) context).isSaveToData)
                WztUtils.saveBitmapToData(context, takeBitmap, "sourceBitmap", WztUtils.Extension.png, 100);

            ((CaptureActivity) context).takeBitmap = takeBitmap;
        }

        engine.TR_FreeImage();

        return info;
    }

    /**
     * Treats rawResult as encoded image bytes that BitmapFactory can decode; width and height are
     * not used. There is no margin or card-number-state check, and the framing rect is not
     * recorded.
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

        // When isDecodeInRect is set and a rect exists, the rotated bitmap is cropped to it. For
        // example, a rect of (100, 200, 500, 450) gives 400x250 pixels starting at x 100, y 200.
        // Bitmap.createBitmap throws IllegalArgumentException if the rect reaches past the bitmap.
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

        if (recStatus != null && recStatus == TStatus.TR_OK) {

            String start = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_START);
            String num = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_NUM);
            String end = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_END);
            String time = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_TIME);
            String seat = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_SEAT);
            String name = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_NAME);
            String price = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_PRICE);
            String seatClass = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_SEATCLASS);
            String cardnum = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_CARDNUM);
            String allinfo = engine.TR_GetOCRStringBuf();

            // Uses the same acceptance rule as the frame path: a null cardnum together with a null
            // name yields null.
            if (cardnum == null && name == null) {
                engine.TR_FreeImage();
                return info;
            }

            long nowmillins = System.currentTimeMillis();

            info = new InfoCollection();
            info.setFieldString(TFieldID.TIC_START, start);
            info.setFieldString(TFieldID.TIC_NUM, num);
            info.setFieldString(TFieldID.TIC_END, end);
            info.setFieldString(TFieldID.TIC_TIME, time);
            info.setFieldString(TFieldID.TIC_SEAT, seat);
            info.setFieldString(TFieldID.TIC_NAME, name);
            info.setFieldString(TFieldID.TIC_PRICE, price);
            info.setFieldString(TFieldID.TIC_SEATCLASS, seatClass);
            info.setFieldString(TFieldID.TIC_CARDNUM, cardnum);
            info.setAllinfo(allinfo);

            if (((CaptureActivity) context).isSaveToData)
                WztUtils.saveBitmapToData(context, takeBitmap, "sourceBitmap", WztUtils.Extension.png, 100);

            ((CaptureActivity) context).takeBitmap = takeBitmap;
        }

        engine.TR_FreeImage();

        return info;
    }

}
