/*
 * Runs a sync on a background thread and reports the outcome to an optional Handler. Each
 * constructor stores the login info and rewrites its password in place with the hash chosen by
 * ConfigSync.encryptPasswordMethod. doInBackground first uploads pending logs, then goes one of
 * two ways through a SyncManager: a full initial sync, or an incremental upload followed by an
 * optional download. It then saves a log row, reading and clearing the shared static
 * ConfigSync.returnList along the way. onPostExecute turns the Boolean and message returned by
 * doInBackground into a Bundle sent to the Handler.
 */
package com.cytarix.framework.sync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.framework.sync.config.GlobalSync;
import com.cytarix.framework.sync.config.StringResource;
import com.cytarix.framework.sync.entity.ReturnEntity;
import com.cytarix.framework.sync.entity.SyncInfo;
import com.cytarix.framework.sync.xml.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SyncOperation extends AsyncTask<Void, Void, Object[]> {

    private final Context context;
    private final Handler handler;
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private boolean isInit = false;

    private boolean needDownload = false;

    private SyncInfo loginInfo = null;

    private Bundle bundle = null;

    private boolean cust_download = false;

    /**
     * Overwritten in both catch blocks with the exception's text and message.
     */
    private String exception = "无异常";

    ArrayList<ReturnEntity> list;

    /**
     * setPwd is called on the caller's SyncInfo, so passing an object whose password is already
     * hashed would hash it again.
     */
    public SyncOperation(Context context, Handler handler, boolean isInit, SyncInfo loginInfo) {
        this.context = context;
        this.handler = handler;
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
     * The Bundle must be non-null: IS_INIT picks full or incremental sync, and CUST_DOWNLOAD is
     * read only here, so the other constructors always leave it false.
     */
    public SyncOperation(Context context, Handler handler, SyncInfo loginInfo, Bundle b) {
        this.context = context;
        this.handler = handler;
        this.bundle = b;
        GlobalSync.loginInfo = loginInfo;
        this.loginInfo = loginInfo;
        this.needDownload = true;
        this.isInit = b.getBoolean("IS_INIT");
        this.cust_download = b.getBoolean("CUST_DOWNLOAD");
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
     * Unlike the other constructors, this one leaves GlobalSync.loginInfo unchanged and lets the
     * caller turn off the download step.
     */
    public SyncOperation(Context context, Handler handler, boolean isInit, boolean needDownload, SyncInfo loginInfo) {
        this.context = context;
        this.handler = handler;
        this.isInit = isInit;
        this.needDownload = needDownload;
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

    @SuppressLint("SimpleDateFormat")
    @Override
    protected Object[] doInBackground(Void... params) {
        // Pending log records are uploaded before the sync starts, and the same SyncLog2DB
        // instance writes this run's rows later.
        SyncLog2DB myLog = new SyncLog2DB(context, isInit, loginInfo);
        myLog.uploadLogWithWebService();

        // Gives a 14-digit yyyyMMddHHmmss string that tags every log row saved by this run.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String syncBeginDT = sDateFormat.format(new java.util.Date());

        // Index 0 holds a Boolean and index 1 a String; onPostExecute casts them in that order.
        Object[] result = new Object[2];
        boolean syncResult = false;
        String msg = "同步失败！";
        SyncManager syncManager = SyncFromSqlite.newInstance(context, loginInfo.getEmpCode());

        try {
            if (this.isInit) {
                // Clearing the shared list keeps entries from an earlier run out of the finally
                // loop below.
                ConfigSync.returnList.clear();
                // With CUST_DOWNLOAD set, the Bundle goes to initSync and the media directory is
                // kept; otherwise the directory is deleted before a full sync.
                if(cust_download){
                    syncResult = syncManager.initSync(this.handler, bundle);
                } else {
                    String dirPath = FileUtils.pathDir(context, StringResource.sync_media_dir);
                    File mediaPath = new File(dirPath);
                    FileUtils.deleteFile(mediaPath);
                    syncResult = syncManager.initSync(this.handler);
                }
            } else {
                ConfigSync.returnList.clear();
                // For this package name the upload is skipped and counted as a success, so the
                // download below still runs whenever needDownload is true.
                if("com.cytarix.pec.spread.cust".equals(loginInfo.getPackageName())){
                    syncResult = true;
                } else {
                    if(handler != null){
                        // This local Bundle hides the field of the same name; it carries a
                        // progress text sent with what = 2.
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "增量上传数据,请等待...");
                        Message message = this.handler.obtainMessage();
                        message.setData(bundle);
                        message.what = 2;
                        this.handler.sendMessage(message);
                    }

                    syncResult = syncManager.incrementSyncUpload();
                }
                // The download runs only after a successful upload, and specialUploadTables is
                // reset to null once it has run.
                if(syncResult && this.needDownload){	//上传成功且需要下载
                    syncResult = syncManager.incrementSyncDownload(this.handler);
                    ConfigSync.specialUploadTables = null;
                }
            }
            if(syncResult){
                msg = "同步完成";
                IPConfig.upConfigIP(context, loginInfo.getEmpId());
            }
        } catch (IOException e) {
            Log.e("SyncOperation", e);
            syncResult = false;
            msg = "网络异常";
            GlobalSync.setReturnEntity(syncResult, msg, e + "");
            exception = e + ":" + e.getMessage();
            myLog.savingLog2DBWithSuccess(false, e.getMessage(), syncBeginDT);
        } catch (Exception e) {	//保证同步过程中所有异常都捕捉
            Log.e("SyncOperation", e);
            syncResult = false;
            msg = "异常";
            GlobalSync.setReturnEntity(syncResult, msg, e + "");
            exception = e + ":" + e.getMessage();
            myLog.savingLog2DBWithSuccess(false, e.getMessage(), syncBeginDT);
        } finally {
            result[0] = syncResult;
            result[1] = msg;
            String syncMessage = msg;

            // Appends every returned entry to the log text. The first entry whose successFlag is
            // true sets result to false with that entry's detail, but the row saved below still
            // uses the unchanged syncResult.
            for (int i = 0; i < ConfigSync.returnList.size(); i++) {
                boolean successFlag = ConfigSync.returnList.get(i).isSuccessFlag();
                String returnMessage = ConfigSync.returnList.get(i).getReturnMessage();
                String returnDetail = ConfigSync.returnList.get(i).getReturnDetail();
                syncMessage += " " + returnMessage + " " + returnDetail + " \r\n";

                java.util.Date nowtime = new java.util.Date();
                if(ConfigSync.openDebugMode){
                    Log.i("ZWDBSync：nowtime:  " + myLogSdf.format(nowtime));
                    Log.i("ZWDBSync：successFlag:  " + successFlag);
                    Log.i("ZWDBSync：returnMessage:  " + returnMessage);
                    Log.i("ZWDBSync：returnDetail:  " + returnDetail);
                }

                if (successFlag) {
                    result[0] = false;
                    result[1] = returnDetail;
                    break;
                }
            }

            myLog.savingLog2DBWithSuccess(syncResult, syncMessage, syncBeginDT);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object[] result) {
        super.onPostExecute(result);
        // Unboxing relies on doInBackground always filling index 0 in finally.
        boolean resultBool = (Boolean) result[0];
        String msg = (String) result[1];

        Bundle b = new Bundle();
        b.putBoolean("SUCCESSFUL", resultBool);
        b.putString("ERROR", msg);

        if(this.handler != null) {
            // obtainMessage() leaves what at 0, which tells this final result apart from the
            // progress message sent with what = 2.
            Message message = this.handler.obtainMessage();
            message.setData(b);
            this.handler.sendMessage(message);
        }
    }

}
