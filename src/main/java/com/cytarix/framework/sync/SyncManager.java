package com.cytarix.framework.sync;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.cytarix.framework.sync.entity.SyncInfo;

import java.io.IOException;

/**
 * One way of syncing the local database with the server (SyncFromSqlite).
 */
public interface SyncManager {

    /**
     * Gives the implementation the context and account it syncs with.
     */
    void setData(Context context, String empCode, SyncInfo loginInfo);

    /** Download of one region (bundle PROVINCE, CITY, COUNTY) into the current database. */
    boolean initSync(Handler handler, Bundle bundle) throws IOException;

    /** Full download into a new database. */
    boolean initSync(Handler handler) throws IOException;

    /**
     * Each returns its own result, so download and upload can be run and checked separately.
     */
    boolean incrementSyncDownload(Handler handler) throws IOException;

    boolean incrementSyncUpload() throws IOException;
}
