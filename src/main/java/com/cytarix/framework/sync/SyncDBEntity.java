package com.cytarix.framework.sync;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;

/**
 * The server's answer to a download request: the sync id (or an error code) and the server path
 * of the zip to fetch, in this property order.
 */
public class SyncDBEntity {

    private String syncID;
    private String filePath;

    public String getSyncID() {
        return syncID;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Index 0 is syncID and any other index is filePath.
     */
    public int getPropertyCount() {
        return 2;
    }

    @SuppressWarnings("rawtypes")
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = index == 0 ? "syncID" : "filePath";
    }

    public void setProperty(int index, Object value) {
        // null stays null; any other value is kept as its toString text.
        String s = value == null ? null : value.toString();
        if (index == 0) {
            syncID = s;
        } else {
            filePath = s;
        }
    }
}
