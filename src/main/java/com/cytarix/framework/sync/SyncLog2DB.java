/*
 * Records each sync run as a row of the SYNC_LOG table and later reports the rows still pending.
 * savingLog2DBWithSuccess inserts one row with the account, init flag, outcome, message and begin
 * and end times. uploadLogWithWebService writes every row with UPLOADED = '0' to the log and then
 * flags those rows '1'. Both methods return at once when ConfigSync.db_saving_log is off. Each
 * call opens and closes its own connection, so no connection stays open between calls.
 */
package com.cytarix.framework.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.framework.sync.config.GlobalSync;
import com.cytarix.framework.sync.entity.SyncInfo;
import com.cytarix.framework.sync.xml.FileUtils;

import java.io.File;

/**
 * Log of sync runs, kept in its own database (sync_log.sqlite beside the local database, so the
 * full report upload carries it). Rows not reported yet go to the daily log before the next sync,
 * which the log upload sends to the server.
 */
public class SyncLog2DB {

    private static final String TABLE = "SYNC_LOG";
    private final Context context;
    /**
     * Whether the logged run is an initial sync; it is stored as the text "true" or "false".
     */
    private final boolean isInit;
    private final SyncInfo loginInfo;

    public SyncLog2DB(Context context, boolean isInit, SyncInfo loginInfo) {
        this.context = context;
        this.isInit = isInit;
        this.loginInfo = loginInfo;
    }

    /**
     * Creates the file and the table on first use; the caller must close the returned database.
     */
    private SQLiteDatabase open() {
        File file = new File(FileUtils.pathDir(context, ConfigSync.sync_database_dir), "sync_log.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // UPLOADED defaults to '0', so each new row waits for the next upload.
        db.execSQL("create table if not exists " + TABLE + " (EMP_ID text, IS_INIT text, SUCCESS text, MESSAGE text,"
                + " BEGIN_DT text, END_DT text, UPLOADED text default '0')");
        return db;
    }

    public void uploadLogWithWebService() {
        if (!ConfigSync.db_saving_log) {
            return;
        }
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = open();
            // The selected column order sets the field order of each log line: employee, init
            // flag, success, begin, end, message.
            c = db.rawQuery("select EMP_ID, IS_INIT, SUCCESS, BEGIN_DT, END_DT, MESSAGE from " + TABLE + " where UPLOADED = ?", new String[]{"0"});
            while (c.moveToNext()) {
                Log.i("SyncLog: " + c.getString(0) + "," + c.getString(1) + "," + c.getString(2) + "," + c.getString(3)
                        + "," + c.getString(4) + "," + c.getString(5));
            }
            ContentValues values = new ContentValues();
            values.put("UPLOADED", "1");
            // The update runs only after every pending row has been logged. If logging throws, the
            // catch skips this step, and the rows stay pending for the next call.
            db.update(TABLE, values, "UPLOADED = ?", new String[]{"0"});
        } catch (Exception e) {
            // Failures are only logged, so the caller never sees an exception from here.
            Log.e("SyncLog2DB", e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    public void savingLog2DBWithSuccess(boolean success, String message, String beginDT) {
        if (!ConfigSync.db_saving_log) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = open();
            ContentValues values = new ContentValues();
            values.put("EMP_ID", loginInfo.getEmpId());
            values.put("IS_INIT", String.valueOf(isInit));
            values.put("SUCCESS", String.valueOf(success));
            values.put("MESSAGE", message);
            values.put("BEGIN_DT", beginDT);
            // END_DT is the insert time in the yyyyMMddHHmmss pattern. BEGIN_DT is stored exactly
            // as the caller passes it.
            values.put("END_DT", GlobalSync.nowDate2String(null));
            db.insert(TABLE, null, values);
        } catch (Exception e) {
            Log.e("SyncLog2DB", e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
