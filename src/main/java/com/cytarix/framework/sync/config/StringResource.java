package com.cytarix.framework.sync.config;

/**
 * Names the sync web service answers to, and the local folders of the sync.
 */
public class StringResource {

    /**
     * Also the start of every SOAP action, namespace + "/" + method, in WebServiceConn.
     */
    public static final String ws_targetNamespace = "http://sync.ws.example";

    /**
     * Method names must match the server's operations exactly.
     */
    public static final String ws_initsync_method = "initSync";
    public static final String ws_incrementsync_method = "incrementSync";
    public static final String ws_check_method = "checkSync";
    public static final String ws_upload_request_method = "uploadRequest";
    public static final String ws_upload_method = "uploadSync";
    public static final String ws_createrdatabase_init = "createDatabaseInit";
    public static final String ws_createrdatabase_increment = "createDatabaseIncrement";
    /** File transfer (TransputWS). */
    public static final String ws_putfile_method = "putFile";
    public static final String ws_getfile_method = "getFile";

    /** Server path of an uploaded file: employee id, file name. */
    public static final String ftp_upload_dir = "upload/%s/%s";

    public static final String sync_download_dir = "sync_download";
    public static final String sync_update_dir = "sync_update";
    public static final String sync_media_dir = "unif/.media";

    /** Key of the server host in the "<package>.syncCofig" preferences. */
    public static final String settings_key_ws_address = "WS_ADDRESS";
}
