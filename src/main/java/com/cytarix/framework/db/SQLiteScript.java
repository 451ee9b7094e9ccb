/*
 * Provides a shared SQLite database, counted by holders, whose schema comes from a sync web
 * service called over SOAP with ksoap2. initSync asks the service for a '|'-separated script,
 * deletes any old file, runs the statements into a new file and adds SYNC_FLAG columns through
 * ConfigSyncColumn. increamentSync fetches a further script and applies it to the current database
 * file the same way. getInstance, close and the retain count keep one counted instance. getConn
 * returns either the file connection or SQLiteOpenHelper's own readable or writable database, and
 * resetDBFile deletes the file and rebuilds it through initSync.
 */
package com.cytarix.framework.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.framework.sync.config.GlobalSync;
import com.cytarix.framework.sync.config.StringResource;
import com.cytarix.framework.sync.ws.WebAttrKV;
import com.cytarix.framework.sync.ws.WebServiceAttribute;
import com.cytarix.framework.sync.ws.WebServiceConn;
import com.cytarix.framework.sync.xml.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class SQLiteScript
    extends SQLiteOpenHelper
    implements SQLiteInterface {
  private final static int version = 1;
  private Context context;
  private boolean isSD = false;
  private static SQLiteScript mSQLiteScript ;
  private String dbName;
  private SQLiteDatabase conn ;
  String packageName1 = null;
  String programVersion1 = null;
  int programVersionCode1 = 0;
  /**
   * Number of getInstance holders, starting at 1; close closes the database only when the count
   * drops to zero.
   */
  private int retain ;

  @SuppressWarnings("deprecation")
  public SQLiteScript(Context context,String dbName) {
    super(context, dbName, null, version);
    this.context = context;
    this.isSD = ConfigSync.db_save_sdcard;
    this.dbName = dbName ;
    createDB(dbName);
    retain = 1 ;
  }
  /**
   * An instance with an open connection is reused and counted again; otherwise a new instance
   * replaces it. A missing database file leaves conn null, so that case also yields a fresh
   * instance on each call.
   */
  public static synchronized SQLiteScript getInstance(Context context,String dbName){
	if(mSQLiteScript == null){
	  mSQLiteScript = new SQLiteScript(context,dbName);
	}else{
	  if(mSQLiteScript.conn == null || !mSQLiteScript.conn.isOpen()){
		mSQLiteScript =  new SQLiteScript(context,dbName);
		return  mSQLiteScript;
	  }else{
		mSQLiteScript.retain++ ;
	  }
	}
	return  mSQLiteScript;
  }
  /**
   * 打开已存在的数据库
   */
  @Override
  public void createDB(String dbName) {
    // The dbName argument is not used: the file opened is the one named by
    // ConfigSync.database_current_name, and when it does not exist conn stays null until initSync
    // creates it.
    File file = dbFile(ConfigSync.database_current_name);
    
    if (file.exists()) {
      conn = SQLiteDatabase.openOrCreateDatabase(file, null);
    }
  }

  @Override
  public void onCreate(SQLiteDatabase sQLiteDatabase) {}

  private void createFile(File dbFile,String[] sql) {
    // Statements run in order on a newly opened conn, and entries equal to the text null are
    // skipped. The first statement that throws stops the loop and is only printed, so the
    // remaining statements are never applied.
    conn = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
    try {
      for(int i=0;i<sql.length;i++){
        if(sql[i]!=null&&!sql[i].equals("null")){
          conn.execSQL(sql[i]);
          Log.i("<<<<创建成功<<<","OK");
        }
      }
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }

  /**
   * Sends three positional SOAP arguments, args0 to args2, to the database-init method at
   * ConfigSync.ws_SyncServiceURL; an IOException yields null, which initSync treats as nothing to
   * build.
   */
  public SoapObject initSyncInfo(String appName, String packageName,
      int programVersionCode) {
    SoapObject info = null;
    WebServiceAttribute ws = new WebServiceAttribute();
    ws.setNameSpace(StringResource.ws_targetNamespace);
    ws.setServiceURL(ConfigSync.ws_SyncServiceURL);
    ws.setMethodName(StringResource.ws_createrdatabase_init);
    List<WebAttrKV> paramsKV = new ArrayList<WebAttrKV>();
    WebAttrKV kv = new WebAttrKV();
    kv.setKey("args0");
    kv.setValue(appName);
    paramsKV.add(kv);
    kv = new WebAttrKV();
    kv.setKey("args1");
    kv.setValue(packageName);
    paramsKV.add(kv);
    kv = new WebAttrKV();
    kv.setKey("args2");
    kv.setValue(programVersionCode);
    paramsKV.add(kv);
    WebServiceConn wsc = new WebServiceConn(context);
    try {
      info = (SoapObject) wsc.getSoapObject(ws, paramsKV, 1);

    } catch (IOException e) {
      info = null;
      e.printStackTrace();
    }
    return info;
  }
  public void ConfigSyncColumn(){
    // Unlike SQLiteFile, this lists every table and then skips names starting with sqlite_ in the
    // loop, so internal tables such as sqlite_sequence are never altered.
    Cursor mCursor = conn.rawQuery("select name from sqlite_master where type='table' order by name", null);      
    String[] res = new String[mCursor.getCount()];
    int i=0;
    if (mCursor!=null){
      if(mCursor.moveToFirst()) {
        do {
          res[i] = mCursor.getString(0);
          i++;
        } while(mCursor.moveToNext());
      }
    }
    if (mCursor != null && !mCursor.isClosed()) {
      mCursor.close();
    }
    for (i = 0;i<res.length;i++){
      if (res[i].startsWith("sqlite_")) {
        continue;
      }
      boolean isTrue = false ;
      Cursor mCursor1 = conn.rawQuery("PRAGMA table_info("+res[i]+")", null);
      if (mCursor1!=null){
        if(mCursor1.moveToFirst()){
          do{
            String b =mCursor1.getString(1).toString();
            if(b.equalsIgnoreCase("SYNC_FLAG")){
              isTrue = true ;
              break ;
            }
          }while(mCursor1.moveToNext());
        }
      }
      if(!isTrue){
        conn.execSQL("alter table "+res[i]+" add column SYNC_FLAG text default '0'");
      }
      if (mCursor1 != null && !mCursor1.isClosed()) {
        mCursor1.close();
      }
    }
  }
  @Override
  public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i1) {}

  /**
   * 删除数据库文件
   */
  @Override
  public void deleteDB() {
    File file = dbFile(dbName);
    if (file.exists() && file.isFile()) {
      file.delete();
    }
  }

  /**
   * 数据库文件：SD卡的同步目录或应用的files目录下
   */
  private File dbFile(String name) {
    // Same location rule as SQLiteFile: the sync directory from FileUtils.pathDir when
    // db_save_sdcard was set at construction, otherwise the app's files directory.
    if (isSD) {
      String filename = FileUtils.pathDir(context,ConfigSync.sync_database_dir);
      return new File(filename, name);
    }
    return context.getFileStreamPath(name);
  }

  @Override
  public void close() {
	// Each close undoes one getInstance. At zero the file connection is closed, the singleton
	// cleared and the helper's own databases closed through super.close.
	retain-- ;
    if (retain <= 0) {
      retain = 0 ;
      if (conn != null && conn.isOpen()) {
    	  conn.close();
        conn = null;
      }
      if(mSQLiteScript != null){
    	if(mSQLiteScript.conn != null && mSQLiteScript.conn.isOpen()){
    		mSQLiteScript.conn.close();
    		mSQLiteScript.conn = null ;
    	}
      }
      mSQLiteScript = null ;
      super.close();
    }
  }

  /**
   * 获取连接
   */
  @Override
  public SQLiteDatabase getConn(ConfigSync.DbConnType type) {
    SQLiteDatabase db = null;
    // Read and write types go through SQLiteOpenHelper, which keeps its own database named dbName
    // in the app's databases directory, separate from the file that conn opens. The file type
    // returns conn, which is null until a database file exists.
    switch (type) {
      case db_conn_type_read:
        db = getReadableDatabase();
        break;
      case db_conn_type_write:
        db = getWritableDatabase();
        break;
      case db_conn_type_file:
        db = conn;
        break;
    }
    return db;
  }
  /**
   * 重置更新数据库
   */
  public void resetDBFile(){
    // Order matters: the old file is removed first, then initSync downloads the full script and
    // rebuilds it; if the service returns nothing, the file stays deleted.
    deleteDB();
    initSync(dbName);
  }
  /**
   * 初始化同步数据库
   * 
   * @param name 数据库名称
   */
  public void initSync(String name) {
    // The package name is sent as the app name in args0, the version name in args1 and the version
    // code in args2.
    String appName = GlobalSync.getPackageName(context);
    String packageName = GlobalSync.getPackageVersionName(context);
    int programVersionCode = GlobalSync.getPackageVersionCode(context);
    SoapObject info = initSyncInfo(appName, packageName, programVersionCode);
    if (!"null".equals(info) && info != null) {
      String syncSQL = info.getProperty(0).toString();
      // Example: a reply of create table A(x)|create table B(y) splits into two statements, which
      // are run in that order on a new file.
      String[] sql = syncSQL.split("\\|");
      File file = dbFile(name);
      if (file.exists() && file.isFile()) {
        file.delete();
      }
      createFile(file,sql);
      ConfigSyncColumn();
    }
  }
  /**
   * 数据库增量更新
   * @param appName       APP名称
   * @param programVersionName 旧版本
   * @param programVersionCode 新版本
   */
  public String[] increamentSync(String appName, String programVersionName,
      String programVersionCode) {
    // b[0] is 1 unless a statement fails, in which case it becomes 0. b[1] holds the returned
    // script text; it stays null if the service call or its reply fails, because that exception is
    // swallowed by the outer catch.
    String[] b = new String[2];
    b[0] = "1" ;
    String info="";
    try{
     // appName is passed first, so incrementSyncInfo sends it as args0 and programVersionName as
     // args1.
     info = incrementSyncInfo(appName, programVersionName, programVersionCode)
        .getProperty(0).toString();
    b[1] = info;
    if(info!=null&&!info.equals("")){
    String[] sql = info.split("\\|");
    
    File file = null;
    if (isSD) {
      String filename = FileUtils.pathDir(context,ConfigSync.sync_database_dir);
      file = new File(filename, ConfigSync.database_current_name);
    } else {
      file = context.getFileStreamPath(ConfigSync.database_current_name);
    }
    // The current database file is reopened and replaces conn, whatever name this instance was
    // created with.
    conn = SQLiteDatabase.openOrCreateDatabase(file, null);
    
    try {
      for (int i = 0; i < sql.length; i++) {
        if (sql[i] != null && !sql[i].equals("null")) {
          conn.execSQL(sql[i]);
          Log.i("<<<<增量添加成功<<<", "OK");
        }
      }
    } catch (Exception e) {
      // A failing statement ends the loop, so later statements in the script are not run; the log
      // text treats this as the script having been applied already.
      Log.i("<<<<更新<<<", "数据库版本已更新过");
      b[0] = "0";
    }
    // Runs even after a failure, so tables created by the statements that did run still get
    // SYNC_FLAG.
    ConfigSyncColumn();
    }
    }catch(Exception e){
      
    }
    Log.i("<<<<更新<<<", "数据库版本已更新");
    return b ;
  }

  /**
   * 请求增量更新脚本
   */
  public SoapObject incrementSyncInfo(String programVersionName,
      String appName, String programVersionCode) {
    // Same request shape as initSyncInfo but aimed at the increment method, with args0 taken from
    // the first parameter; an IOException yields null.
    SoapObject info = null;
    WebServiceAttribute ws = new WebServiceAttribute();
    ws.setNameSpace(StringResource.ws_targetNamespace);
    ws.setServiceURL(ConfigSync.ws_SyncServiceURL);
    ws.setMethodName(StringResource.ws_createrdatabase_increment);
    List<WebAttrKV> paramsKV = new ArrayList<WebAttrKV>();
    WebAttrKV kv = new WebAttrKV();
    kv.setKey("args0");
    kv.setValue(programVersionName);
    paramsKV.add(kv);
    kv = new WebAttrKV();
    kv.setKey("args1");
    kv.setValue(appName);
    paramsKV.add(kv);
    kv = new WebAttrKV();
    kv.setKey("args2");
    kv.setValue(programVersionCode);
    paramsKV.add(kv);
    WebServiceConn wsc = new WebServiceConn(context);
    try {
      info = (SoapObject) wsc.getSoapObject(ws, paramsKV, 1);
    } catch (IOException e) {
      info = null;
      e.printStackTrace();
    }
    return info;
  } 
}
