/*
 * Wraps one SQLite connection for the sync framework. The connection comes from either
 * SQLiteScript, whose schema is built from server scripts, or SQLiteFile, whose database is copied
 * from assets; both are shared singletons reached through SQLiteInterface. The constructor picks
 * the backend and init caches the connection, so every query, insert, update and delete then runs
 * on that cached connection. Inserts and updates first stamp SYNC_FLAG through setDefault and turn
 * empty strings into NULL. close, deleteDB and resetDBFile go to the shared backend, and
 * resetDBFile fetches the cached connection again afterwards.
 */
package com.cytarix.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.framework.sync.config.ConfigSync.DbConnType;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DBManager {

    public static final int SQLITE_HELPER = 0;
    public static final int SQLITE_FILE = 1;
    private String dbName;
    private DbConnType connType = DbConnType.db_conn_type_file;
    private SQLiteInterface sqLiteManager;
    private SQLiteDatabase conn;

    /**
     * db_create_from_server selects the server-script backend, otherwise the asset-copied file
     * backend is used; the file connection type is taken in both cases.
     */
    public DBManager(Context ctx) {
        dbName = ConfigSync.database_current_name;
        if (ConfigSync.db_create_from_server) {
            init(ctx, dbName, SQLITE_HELPER, DbConnType.db_conn_type_file);
        } else {
            init(ctx, dbName, SQLITE_FILE, DbConnType.db_conn_type_file);
        }
    }

    public DBManager(Context ctx, String dbName, int helperType, DbConnType connType) {
        init(ctx, dbName, helperType, connType);
    }

    /**
     * helperType must be SQLITE_HELPER or SQLITE_FILE; any other value leaves sqLiteManager null,
     * and the getConn call that follows throws NullPointerException.
     */
    private void init(Context ctx, String dbName, int helperType, DbConnType connType) {
        switch (helperType) {
            case SQLITE_HELPER:
                sqLiteManager = SQLiteScript.getInstance(ctx, dbName);
                break;
            case SQLITE_FILE:
                sqLiteManager = SQLiteFile.getInstance(ctx, dbName);
                break;
        }
        conn = getConn(connType);
        this.connType = connType;
    }

    public SQLiteDatabase getConn(DbConnType type) {
        return sqLiteManager.getConn(type);
    }

    /**
     * 删除数据库文件
     */
    public void deleteDB() {
        sqLiteManager.deleteDB();
    }

    /**
     * 执行sql
     */
    public void execSQL(String sql) {
        conn.execSQL(sql);
    }

    /**
     * 执行查询sql
     */
    public Cursor rawQuery(String sql,
                           String[] selectionArgs) {
        return conn.rawQuery(sql, selectionArgs);
    }

    public long insert(String table, String nullColumnHack,
                       ContentValues values) {
        // SYNC_FLAG is set to 1 before the empty-string pass, so the row is written with SYNC_FLAG
        // 1 unless setDefault exempts the table.
        setDefault(table, values, 1);
        formatEmptyToNull(values);
        return conn.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values,
                      String whereClause, String[] whereArgs) {
        setDefault(table, values, 1);
        formatEmptyToNull(values);
        return conn.update(table, values, whereClause, whereArgs);
    }

    /**
     * 格式化空字符串的值为NULL值
     */
    private void formatEmptyToNull(ContentValues contentValues) {
        if (contentValues == null || contentValues.size() <= 0) {
            return;
        }
        Set<Entry<String, Object>> valueSet = contentValues.valueSet();
        Iterator<Entry<String, Object>> entriesIter = valueSet.iterator();

        while (entriesIter.hasNext()) {
            Map.Entry<String, Object> entry = entriesIter.next();
            // Only String values of length zero are replaced, so a key holding "" is written as
            // NULL while numbers, blobs and existing nulls stay as they are; putNull overwrites
            // the value under an existing key.
            if (entry.getValue() instanceof String && entry.getValue().toString().length() < 1) {
                contentValues.putNull(entry.getKey());
            }
        }
    }

    /**
     * 设置默认的同步标志字段值
     *
     * @param ContentValues 格式化的键值对
     * @param enable        同步标志值
     */
    public void setDefault(String table, ContentValues ContentValues,
                           int enable) {
        // The exemption list is matched exactly and case-sensitively against the table name; a
        // null or empty list exempts nothing.
        String[] tables = ConfigSync.exceptionSyncTables;
        boolean increaseSyncFlag = true;
        if (tables != null && tables.length > 0) {
            for (String table0 : tables) {
                if (table0.equals(table)) {
                    increaseSyncFlag = false;
                }
            }
        }
        // 以_temp_或android_开头的表不需要写入同步标志
        if (increaseSyncFlag && !table.toLowerCase().startsWith("_temp_") && !table.toLowerCase().startsWith("android_")) {
            // Example: table orders gets SYNC_FLAG = enable, while _TEMP_orders is skipped because
            // the prefix test lower-cases the name first.
            ContentValues.put("SYNC_FLAG", enable);
        }
    }

    @Deprecated
    public int delete(String table, String whereClause, String[] whereArgs) {
        // Unlike insert and update, this passes straight to the connection without touching
        // SYNC_FLAG.
        return conn.delete(table, whereClause, whereArgs);
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // The backend is shared and counts its holders, so this closes the database only when that
        // count reaches zero.
        sqLiteManager.close();
    }

    /**
     * 重置数据库文件
     */
    public void resetDBFile() {
        sqLiteManager.resetDBFile();
        // The backend replaces its connection during a reset, so the cached conn must be fetched
        // again or later calls would still use the old one.
        conn = getConn(connType);
    }
}
