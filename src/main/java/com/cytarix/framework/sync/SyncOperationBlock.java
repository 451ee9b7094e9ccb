/*
 * Runs the same sync as the AsyncTask version, but on the calling thread, and returns the outcome
 * as a ReturnEntity. It has no Handler, so null is passed wherever a progress handler is taken,
 * and it has no custom-download or package-name branch. The constructor sets GlobalSync.loginInfo
 * and hashes the caller's password in place. execute uploads pending logs, runs a full or
 * incremental sync, saves a log row and builds the result.
 */
package com.cytarix.framework.sync;

import android.content.Context;
import android.util.Log;

import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.framework.sync.config.GlobalSync;
import com.cytarix.framework.sync.config.StringResource;
import com.cytarix.framework.sync.entity.ReturnEntity;
import com.cytarix.framework.sync.entity.SyncInfo;
import com.cytarix.framework.sync.xml.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * 同步操作类, 同步执行并直接返回结果
 *
 */
public class SyncOperationBlock {
    private Context context;
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private boolean isInit = false;
    private boolean needDownload = false;
    private SyncInfo loginInfo = null;

    /**
     * Always enables the download step; there is no constructor that takes needDownload.
     */
    public SyncOperationBlock(Context context, boolean isInit, SyncInfo loginInfo) {
        this.context = context;
        this.isInit = isInit;
        this.needDownload = true;
        GlobalSync.loginInfo = loginInfo;
        this.loginInfo = loginInfo;
        if(ConfigSync.encryptPasswordMethod == ConfigSync.EncryptPasswordMethod.md5){
            this.loginInfo.setPwd(GlobalSync.getMD5Str(loginInfo.getPwd()));
        }
        if(ConfigSync.encryptPasswordMethod == ConfigSync.EncryptPasswordMethod.sha1){
            this.loginInfo.setPwd(GlobalSync.getSHA1(loginInfo.getPwd()));
        }
        if(ConfigSync.encryptPasswordMethod == ConfigSync.EncryptPasswordMethod.nothing){
            this.loginInfo.setPwd(loginInfo.getPwd());
        }
    }

    /**
     * Blocks until the SyncManager calls and the log writes finish.
     */
    public ReturnEntity execute() {
        SyncLog2DB myLog = new SyncLog2DB(context, isInit, loginInfo);
        myLog.uploadLogWithWebService();

        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String syncBeginDT = sDateFormat.format(new java.util.Date());

        // Captured once and reused for the debug log lines and the returned date-time, so both
        // show the start of the run.
        java.util.Date nowtime = new java.util.Date();

        boolean syncResult = false;
        String msg = "同步失败！";
        SyncManager syncManager = SyncFromSqlite.newInstance(context, loginInfo.getEmpCode());

        try {
            if (this.isInit) {
                ConfigSync.returnList.clear();
                String dirPath = FileUtils.pathDir(context, StringResource.sync_media_dir);
                File mediaPath = new File(dirPath);
                FileUtils.deleteFile(mediaPath);
                // With null there is nowhere to send progress messages; a full sync still deletes
                // the media directory first.
                syncResult = syncManager.initSync(null);
            } else {
                ConfigSync.returnList.clear();
                syncResult = syncManager.incrementSyncUpload();
                if(syncResult && this.needDownload){	//上传成功且需要下载
                    syncResult = syncManager.incrementSyncDownload(null);
                }
            }
            if(syncResult){
                msg = "同步完成";
            }
        } catch (IOException e) {
            e.printStackTrace();
            syncResult = false;
            msg = "网络异常";
            GlobalSync.setReturnEntity(syncResult, msg, e + "");
        } catch (Exception e) {
            e.printStackTrace();
            syncResult = false;
            msg = "未知异常";
            GlobalSync.setReturnEntity(syncResult, msg, e + "");
        } finally {
            // This array is filled and changed by the loop, but the ReturnEntity below is built
            // from syncResult and msg, so returnList entries only add to the logged text.
            Object[] result = new Object[2];
            result[0] = syncResult;
            result[1] = msg;
            String syncMessage = msg;

            for (int i = 0; i < ConfigSync.returnList.size(); i++) {
                boolean successFlag = ConfigSync.returnList.get(i).isSuccessFlag();
                String returnMessage = ConfigSync.returnList.get(i).getReturnMessage();
                String returnDetail = ConfigSync.returnList.get(i).getReturnDetail();
                syncMessage += " " + returnMessage + " " + returnDetail + " \r\n";
                if(ConfigSync.openDebugMode){
                    Log.i("ZWDBSync", "nowtime:  " + myLogSdf.format(nowtime));
                    Log.i("ZWDBSync", "successFlag:  " +successFlag);
                    Log.i("ZWDBSync", "returnMessage:  " + returnMessage);
                    Log.i("ZWDBSync", "returnDetail:  " + returnDetail);
                }
                if (successFlag) {
                    result[0] = false;
                    result[1] = returnDetail;
                    break;
                }
            }

            myLog.savingLog2DBWithSuccess(syncResult, syncMessage, syncBeginDT);
        }

        // For example, a successful incremental run returns successFlag true with the completion
        // message and the start time in yyyy-MM-dd HH:mm:ss form.
        ReturnEntity retVal = new ReturnEntity();
        retVal.setSuccessFlag(syncResult);
        retVal.setReturnMessage(msg);
        retVal.setDateTime(myLogSdf.format(nowtime));
        return retVal;
    }

}
