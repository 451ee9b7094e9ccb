/*
 * Recognizes passport fields either from a live camera preview frame (decodeByBitmap) or from an
 * encoded still picture (decodeByPicture). Both paths build an RGB_565 bitmap, rotate it by the
 * shared WztUtils.currentOri, load it into the passed TRECAPI engine, run recognition and copy the
 * passport fields into a new InfoCollection. The preview path first asks the engine whether the
 * card sits inside the framing rectangle and only then recognizes. On success the bitmap goes to
 * CaptureActivity.takeBitmap and may be saved; on failure the method returns null.
 */
package com.evrozo.ocr.scanner.engine.type;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
 * 护照扫描识别
 */
public class PassPortDecode implements IEngineDecodeType {

    private static final String TAG = PassPortDecode.class.getSimpleName();

    /**
     * Result of the latest call; each decode method resets it to null first, so a failed call
     * never returns an earlier result.
     */
    InfoCollection info = null;

    /**
     * Preview-frame path: the context must be a CaptureActivity, since it is cast to one for the
     * scan box and isSaveToData. Once the bitmap is loaded into the engine, every exit calls
     * TR_FreeImage, so the engine holds no image between frames.
     */
    @Override
    public InfoCollection decodeByBitmap(byte[] bytes, int width, int height, Context context, TRECAPI engine) throws RuntimeException {
        TStatus recStatus;
        TStatus status1;

        info = null;

        //实时扫描时将字节流转Bitmap
        YuvImage localYuvImage = new YuvImage(bytes, 17, width, height, null);
        // Format 17 above is ImageFormat.NV21, the camera preview format; BitmapFactory cannot
        // read raw YUV, so the frame is compressed to JPEG and decoded again.
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        localYuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, localByteArrayOutputStream);
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        // RGB_565 keeps 2 bytes per pixel and no alpha, half the memory of ARGB_8888 for every
        // frame.
        localOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap takeBitmap = BitmapFactory.decodeByteArray(localByteArrayOutputStream.toByteArray(), 0, localByteArrayOutputStream.toByteArray().length, localOptions);
        try {
            localByteArrayOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Preview-coordinate framing rectangle; it is used unchanged after the rotation below,
        // both for the margin check and in the result.
        Rect rect =  CameraManager.getFramingRectInPreview();

        int orientation = WztUtils.currentOri;
        // Rotation happens before loading, so the engine sees the bitmap in the current
        // orientation.
        takeBitmap = WztUtils.adjustPhotoRotation(takeBitmap, orientation);

        // 加载图片
        TStatus loadBitmapStatus = engine.TR_LoadMemBitMap(takeBitmap);
        // A failed load leaves no image in the engine, so this exit alone skips TR_FreeImage.
        if (loadBitmapStatus == TStatus.TR_FAIL) {
            DebugLog.i("engine load bitmap faild");
            return info;
        } else {
            //检证
            int ret = engine.TR_BankJudgeExist4Margin(rect.left, rect.top, rect.right, rect.bottom);
            ((CaptureActivity) context).getScanBoxView().setAlignmentLine(ret);
            // The margin result is also drawn as alignment lines on the scan box; recognition runs
            // only for 15, 7, 11 or 13, and any other value falls through to free the image and
            // return null, leaving the scanner to try a later frame.
            DebugLog.i("finded ret:" + ret);
            //提交至识别
            if (ret == 15 || ret == 7 || ret == 11 || ret == 13) {
                recStatus = engine.TR_RECOCR();
                DebugLog.i("recStatus:" + recStatus);
                // TR_FAIL here discards the frame even when TR_RECOCR returned TR_OK.
                status1 = engine.TR_GetCardNumState();
                if (status1 == TStatus.TR_FAIL) {
                    DebugLog.i("status check faild");
                    engine.TR_FreeImage();
                    return info;
                }
                if (recStatus != null && recStatus == TStatus.TR_OK) {
                    String code = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_PASNO);//护照号码
                    String name = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_NAME);//姓名/拼音
                    String sex = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_SEX);// 性别
                    String tradeId = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_IDCARDNUM);//反查身份证号码
                    String birth = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_BIRTH);// 出生日期
                    String birthPlace = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_PLACE_BIRTH);//出生地点
                    String effectDate = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_DATE_ISSUE);//签发日期
                    String expiryDate = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_DATE_EXPIRY);//有效期至
                    String issuePlace = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_PLACE_ISSUE);//签发地点
                    String nation = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_NATION_NAME);//国家/地区
                    String mrz = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_MACHINE_RCODE);//机器读码
                    String allInfo =  engine.TR_GetOCRStringBuf();//全部信息

                    // Passport number and name must both be present; if either is null the frame
                    // is rejected, while the other fields may be null and are stored as they are.
                    if (code == null || name == null) {
                        engine.TR_FreeImage();
                        return info;
                    }

                    System.currentTimeMillis();

                    info = new InfoCollection();

                    // Stored as {left, top, right, bottom}; only the preview path sets it.
                    info.setFramingRectIntArr(new int[]{rect.left, rect.top, rect.right, rect.bottom});

                    info.setFieldString(TFieldID.PAS_PASNO, code);
                    info.setFieldString(TFieldID.PAS_NAME, name);
                    info.setFieldString(TFieldID.PAS_SEX, sex);
                    info.setFieldString(TFieldID.PAS_IDCARDNUM, tradeId);
                    info.setFieldString(TFieldID.PAS_BIRTH, birth);
                    info.setFieldString(TFieldID.PAS_PLACE_BIRTH, birthPlace);
                    info.setFieldString(TFieldID.PAS_DATE_ISSUE, effectDate);
                    info.setFieldString(TFieldID.PAS_DATE_EXPIRY, expiryDate);
                    info.setFieldString(TFieldID.PAS_PLACE_ISSUE, issuePlace);
                    info.setFieldString(TFieldID.PAS_NATION_NAME, nation);
                    info.setFieldString(TFieldID.PAS_MACHINE_RCODE, mrz);
                    info.setAllinfo(allInfo);

                    //保存图片
                    if (((CaptureActivity) context).isSaveToData) {
                        // Saves the rotated frame as a PNG named sourceBitmap at quality 100.
                        WztUtils.saveBitmapToData(context, takeBitmap, "sourceBitmap", WztUtils.Extension.png, 100);
                    }
                    // Hands the bitmap to the activity through a static field, so it stays
                    // reachable after this call.
                    CaptureActivity.takeBitmap = takeBitmap;

                    engine.TR_FreeImage();
                    return info;
                }
            }
        }

        //释放引擎中的图片
        engine.TR_FreeImage();
        // Reached when the margin check or TR_RECOCR does not succeed; info is still null.
        return info;
    }

    /**
     * Still-picture path: bytes must be an encoded image BitmapFactory can decode, and width and
     * height are not read. It skips the margin and card-number-state checks and leaves the framing
     * rectangle unset.
     */
    @Override
    public InfoCollection decodeByPicture(byte[] bytes, int width, int height, Context context, TRECAPI engine) throws RuntimeException {
        TStatus recStatus;
        info = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap takeBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        int orientation = WztUtils.currentOri;
        takeBitmap = WztUtils.adjustPhotoRotation(takeBitmap, orientation);

        // With isDecodeInRect set, the rotated bitmap is cropped to the framing rectangle; for
        // (100, 200, 700, 600) the crop starts at x 100, y 200 and is 600 by 400 pixels.
        // createBitmap throws if the rectangle reaches past the rotated bitmap.
        if (((CaptureActivity) context).isDecodeInRect) {
            Rect rect = CameraManager.getFramingRectInPreview();
            if (rect != null) takeBitmap = Bitmap.createBitmap(takeBitmap, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
        }

        //加载图片
        TStatus loadBitmapStatus = engine.TR_LoadMemBitMap(takeBitmap);
        if (loadBitmapStatus == TStatus.TR_FAIL) {
            DebugLog.i("engine load bitmap faild");
            return info;
        } else {
            recStatus = engine.TR_RECOCR();
            // A null status is handled like a failure and reaches the shared free-and-return-null
            // exit.
            if (recStatus != null && recStatus == TStatus.TR_OK) {
                String code = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_PASNO);//护照号码
                String name = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_NAME);//姓名/拼音
                String sex = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_SEX);// 性别
                String tradeId = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_IDCARDNUM);//反查身份证号码
                String birth = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_BIRTH);// 出生日期
                String birthPlace = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_PLACE_BIRTH);//出生地点
                String effectDate = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_DATE_ISSUE);//签发日期
                String expiryDate = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_DATE_EXPIRY);//有效期至
                String issuePlace = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_PLACE_ISSUE);//签发地点
                String nation = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_NATION_NAME);//国家/地区
                String mrz = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_MACHINE_RCODE);//机器读码
                String allInfo =  engine.TR_GetOCRStringBuf();//全部信息

                if (code == null || name == null) {
                    engine.TR_FreeImage();
                    return info;
                }

                System.currentTimeMillis();

                info = new InfoCollection();

                info.setFieldString(TFieldID.PAS_PASNO, code);
                info.setFieldString(TFieldID.PAS_NAME, name);
                info.setFieldString(TFieldID.PAS_SEX, sex);
                info.setFieldString(TFieldID.PAS_IDCARDNUM, tradeId);
                info.setFieldString(TFieldID.PAS_BIRTH, birth);
                info.setFieldString(TFieldID.PAS_PLACE_BIRTH, birthPlace);
                info.setFieldString(TFieldID.PAS_DATE_ISSUE, effectDate);
                info.setFieldString(TFieldID.PAS_DATE_EXPIRY, expiryDate);
                info.setFieldString(TFieldID.PAS_PLACE_ISSUE, issuePlace);
                info.setFieldString(TFieldID.PAS_NATION_NAME, nation);
                info.setFieldString(TFieldID.PAS_MACHINE_RCODE, mrz);
                info.setAllinfo(allInfo);

                //保存图片
                if (((CaptureActivity) context).isSaveToData) {
                    WztUtils.saveBitmapToData(context, takeBitmap, "sourceBitmap", WztUtils.Extension.png, 100);
                }
                // The bitmap handed over and saved is the cropped one when isDecodeInRect applied.
                CaptureActivity.takeBitmap = takeBitmap;

                engine.TR_FreeImage();
                return info;
            }
        }
        //释放引擎中的图片
        engine.TR_FreeImage();
        return info;
    }
}
