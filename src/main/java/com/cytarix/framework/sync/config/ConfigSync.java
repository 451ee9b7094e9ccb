package com.cytarix.framework.sync.config;

import com.cytarix.framework.sync.entity.ReturnEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the sync framework; the application sets them at start (GlobalApplication.configSync).
 */
public class ConfigSync {

    public enum DbConnType {
        db_conn_type_read, db_conn_type_write, db_conn_type_file
    }

    public enum EncryptPasswordMethod {
        md5, sha1, nothing
    }

    /**
     * Hash applied to the password: getMD5Str, getSHA1, or none.
     */
    public static EncryptPasswordMethod encryptPasswordMethod = EncryptPasswordMethod.md5;

    public static String database_current_name = "unif.sqlite";
    /** Asset the local database is copied from on first run. */
    public static String database_source_name = "ondemand.sqlite";
    public static boolean db_create_from_server = false;
    public static boolean db_save_sdcard = true;
    /**
     * When false, SyncLog2DB neither records nor reports sync runs.
     */
    public static boolean db_saving_log = true;
    /** Folder of the local database under FileUtils.pathDir. */
    public static String sync_database_dir = "database";

    /** Relative service URLs are sent to getIpDefault (see WebServiceConn). */
    public static String ws_SyncServiceURL;
    public static String ws_TransputServiceURL;
    /**
     * IPConfig.upConfigIP keeps only the first three entries and also accepts null.
     */
    public static List<String> getIPs = new ArrayList<String>();
    public static String getIpDefault;

    /** Messages of the running sync, cleared at its start. */
    public static List<ReturnEntity> returnList = new ArrayList<ReturnEntity>();

    /** When set, only these tables are uploaded. */
    public static String[] specialUploadTables = null;
    /** Tables whose writes do not set SYNC_FLAG. */
    public static String[] exceptionSyncTables = null;

    public static boolean openDebugMode = false;
}
