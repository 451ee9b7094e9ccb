/*
 * Uploads and downloads whole files through the putFile and getFile methods. put reads the file
 * into memory, base64-encodes it and sends it. get decodes the reply and writes it to the local
 * file. Both go through call, which builds args0 to args3 from the login info and the server path,
 * adds args4 when there is content, and returns the reply's first property. setLoginInfo must run
 * before either method, because call reads the login info.
 */
package com.cytarix.framework.sync.ws;

import android.content.Context;
import android.util.Base64;

import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.framework.sync.config.StringResource;
import com.cytarix.framework.sync.entity.SyncInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * File transfer through the sync web service: the file travels whole, base64 encoded, in one call,
 * with the account of the login info (its password as it stands, already hashed).
 */
public class TransputWS {

    private final Context context;
    /**
     * Not final: it is set after construction and read on every call.
     */
    private SyncInfo loginInfo;

    public TransputWS(Context context) {
        this.context = context;
    }

    public void setLoginInfo(SyncInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    /**
     * @param serverFileName server path; null puts the file under the account's upload folder
     * @return true when the server stored it
     */
    public boolean put(File file, String serverFileName) throws IOException {
        if (serverFileName == null) {
            // Default path: employee id E1 and file a.zip give upload/E1/a.zip.
            serverFileName = String.format(StringResource.ftp_upload_dir, loginInfo.getEmpId(), file.getName());
        }
        // The whole file is held in memory, and again as base64 text, so memory use grows with
        // file size.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                data.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        Object reply = call(StringResource.ws_putfile_method, serverFileName,
                Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP));
        // Only the text "true" counts as stored, in any case and with spaces trimmed. Anything
        // else fails, and a null reply becomes "null" and fails too.
        return Boolean.parseBoolean(String.valueOf(reply).trim());
    }

    /**
     * @return false when the server sends no content
     */
    public boolean get(String serverFileName, File localFile) throws IOException {
        Object reply = call(StringResource.ws_getfile_method, serverFileName, null);
        // A null reply (no properties) or a complex one means no file, and the local file is left
        // untouched.
        if (!(reply instanceof SoapPrimitive)) {
            return false;
        }
        // DEFAULT decoding accepts line breaks in the base64 text.
        byte[] data = Base64.decode(reply.toString(), Base64.DEFAULT);
        // Replaces any existing content of localFile.
        FileOutputStream out = new FileOutputStream(localFile);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return true;
    }

    private Object call(String method, String serverFileName, String content) throws IOException {
        WebServiceAttribute attribute = new WebServiceAttribute();
        attribute.setNameSpace(StringResource.ws_targetNamespace);
        attribute.setServiceURL(ConfigSync.ws_TransputServiceURL);
        attribute.setMethodName(method);
        List<WebAttrKV> params = new ArrayList<WebAttrKV>();
        // The server reads arguments by position: args0 employee id, args1 password, args2
        // company, args3 server path.
        Object[] values = {loginInfo.getEmpId(), loginInfo.getPwd(), loginInfo.getCompanyName(), serverFileName};
        for (int i = 0; i < values.length; i++) {
            params.add(kv("args" + i, values[i]));
        }
        if (content != null) {
            // Only put passes content; get sends just the four account and path arguments.
            params.add(kv("args4", content));
        }
        WebServiceConn conn = new WebServiceConn(context);
        // 1000 * 60 * 10 = 600000 ms, ten minutes for a call that carries a whole file.
        conn.setTimeOut(1000 * 60 * 10);
        // One attempt only: a network failure reaches the caller at once. The cast expects the
        // reply body to be a SoapObject.
        SoapObject reply = (SoapObject) conn.getSoapObject(attribute, params, 1);
        // Returns null for an empty reply, which get treats as no file.
        return reply.getPropertyCount() == 0 ? null : reply.getProperty(0);
    }

    private static WebAttrKV kv(String key, Object value) {
        WebAttrKV kv = new WebAttrKV();
        kv.setKey(key);
        kv.setValue(value);
        return kv;
    }
}
