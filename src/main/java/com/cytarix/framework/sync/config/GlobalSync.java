/*
 * Shared helpers and state for the sync. It holds the login and sync manager in use, hex digests
 * for passwords, and the installed package's name and version. It also keeps the message list of
 * the running sync, each message stamped through nowDate2String.
 */
package com.cytarix.framework.sync.config;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cytarix.framework.sync.SyncManager;
import com.cytarix.framework.sync.entity.ReturnEntity;
import com.cytarix.framework.sync.entity.SyncInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GlobalSync {

    /**
     * Static, so every caller sees the last login assigned; it is null until set.
     */
    public static SyncInfo loginInfo;
    public static SyncManager syncManager;

    /** Lowercase hex MD5 of the UTF-8 bytes (32 chars). */
    public static String getMD5Str(String str) {
        return digest("MD5", str);
    }

    /** Lowercase hex SHA-1 of the UTF-8 bytes (40 chars). */
    public static String getSHA1(String str) {
        return digest("SHA-1", str);
    }

    /**
     * Both checked exceptions are wrapped in IllegalStateException, so callers need no try block.
     */
    private static String digest(String algorithm, String str) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns the signed byte into 0..255, and %02x pads it to two
                // digits. For example, byte -1 gives "ff" and byte 10 gives "0a", so each byte
                // yields exactly two characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getPackageVersionName(Context context) {
        try {
            // Looks up the app's own package; "" is returned on NameNotFoundException.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getPackageVersionCode(Context context) {
        try {
            // Returns 0 when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Adds a message to the running sync's ConfigSync.returnList. */
    public static void setReturnEntity(boolean successFlag, String returnMessage, String returnDetail) {
        ReturnEntity entity = new ReturnEntity();
        entity.setSuccessFlag(successFlag);
        entity.setReturnMessage(returnMessage);
        entity.setReturnDetail(returnDetail);
        // Stamped in a readable pattern, unlike the compact default of nowDate2String.
        entity.setDateTime(nowDate2String("yyyy-MM-dd HH:mm:ss"));
        ConfigSync.returnList.add(entity);
    }

    /** The current time in the pattern, or yyyyMMddHHmmss when it is null. */
    public static String nowDate2String(String pattern) {
        // A new formatter is built on each call, so threads share no formatter; it uses the
        // default locale and time zone.
        return new SimpleDateFormat(pattern == null ? "yyyyMMddHHmmss" : pattern).format(new Date());
    }
}
