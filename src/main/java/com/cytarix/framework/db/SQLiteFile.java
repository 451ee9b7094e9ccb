/*
 * Provides a shared SQLite database, counted by holders, that is created on first use by copying a
 * template database out of the app assets. The file is kept either under a sync directory from
 * FileUtils.pathDir or in the app's files directory. getInstance hands out the one instance and
 * raises a retain count, and close lowers the count and closes the database at zero. createDB
 * opens the file, copying it first when it is absent, and ConfigSyncColumn then adds a SYNC_FLAG
 * text column to each table that lacks one. The connection is opened directly with
 * openOrCreateDatabase rather than through the SQLiteOpenHelper getters.
 */
package com.cytarix.framework.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.framework.sync.xml.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SQLiteFile
    extends SQLiteOpenHelper
    implements SQLiteInterface {

  private final static int version = 1;
  private static SQLiteFile mSQLiteFile ;
  private SQLiteDatabase conn ;
  private Context context ;
  private String dbName ;
  private boolean isSD = false ;
  /**
   * Number of getInstance holders; it starts at 1 for the caller that created the instance.
   */
  private int retain ;

  public SQLiteFile(Context context,String dbName) {
    super(context, dbName, null, version);
    this.context = context;
    this.dbName = dbName ;
    this.isSD = ConfigSync.db_save_sdcard ;
    createDB(dbName);
    retain = 1 ;
  }

  /**
   * 单例
   */
  public static synchronized SQLiteFile getInstance(Context context,String dbName){
	// An open instance is reused and its count raised, so the dbName argument only matters when a
	// fresh instance is built. That happens when none exists or its connection is null or closed,
	// and the count then restarts at 1.
	if(mSQLiteFile == null){
	  mSQLiteFile = new SQLiteFile(context,dbName);
	}else{
	  if(mSQLiteFile.conn == null || !mSQLiteFile.conn.isOpen()){
		mSQLiteFile =  new SQLiteFile(context,dbName);
		return  mSQLiteFile;
	  }else{
		mSQLiteFile.retain++ ;
	  }
	}
	return  mSQLiteFile;
  }
  @Override
  public synchronized void createDB(String dbName) {
    File file = null;
    if (isSD) {
      String filename = FileUtils.pathDir(context,ConfigSync.sync_database_dir);
      file = new File(filename, dbName);
    } else {
      file = context.getFileStreamPath(dbName);
    }
    
    // The asset copy and the SYNC_FLAG pass happen only when the file is new; an existing file is
    // opened as it is.
    if(!file.exists()) {
      createFile(file);
      conn = SQLiteDatabase.openOrCreateDatabase(file, null);
      ConfigSyncColumn();
    }else {
      conn = SQLiteDatabase.openOrCreateDatabase(file, null);
    }
  }
  public void ConfigSyncColumn(){
    // Lists table names in name order, leaving out SQLite's internal sqlite_sequence table.
    Cursor mCursor = conn.rawQuery("select name from sqlite_master where type='table' and name<>'sqlite_sequence' order by name", null);      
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
  
  
  
  /**
   * 从assets拷贝数据库文件
   */
  private void createFile(File dbFile) {
    // Copies the asset named ConfigSync.database_source_name in 1024-byte chunks; I/O errors are
    // swallowed, so the file may be left empty or partial and createDB still opens it.
    int len = -1;
    OutputStream os = null;
    InputStream is = null;
    BufferedInputStream bis = null;
    try {
      os = new FileOutputStream(dbFile);
      is = context.getAssets().open(
          ConfigSync.database_source_name);
      bis = new BufferedInputStream(is);
      byte[] buffer = new byte[1024];
      while ((len = bis.read(buffer)) != -1) {
        os.write(buffer, 0, len);
      }
      os.flush();
    } catch (FileNotFoundException e) {
    } catch (IOException e) {
    } finally {
      try {
        if (os != null) {
          os.close();
        }
        if (is != null) {
          is.close();
        }
        if (bis != null) {
          bis.close();
        }
      } catch (IOException e) {
      }
    }
  }

  /**
   * 删除数据文件
   */
  @Override
  public void deleteDB() {
	  // Deletes from the same location createDB used, chosen by isSD; the open connection is not
	  // closed here.
	  if (isSD) {
		  String filename = FileUtils.pathDir(context,ConfigSync.sync_database_dir);
		  File file = new File(filename, this.dbName);
		  file.delete();
		} else {
		  context.deleteFile(dbName);
		}
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion,
      int newVersion) {
  }

  @Override
  public void close() {
	// Example: two getInstance calls give a count of 2. The first close leaves 1 and keeps the
	// database open; the second reaches 0, closes it and clears the singleton, so the next
	// getInstance builds a new instance.
	retain-- ;
    if (retain <= 0) {
      retain = 0 ;
      if (conn != null && conn.isOpen()) {
    	  conn.close();
        conn = null;
      }
      if(mSQLiteFile != null){
    	if(mSQLiteFile.conn != null && mSQLiteFile.conn.isOpen()){
    		mSQLiteFile.conn.close();
    		mSQLiteFile.conn = null ;
    	}
      }
      mSQLiteFile = null ;
      super.close();
    }
  }

  @Override
  public SQLiteDatabase getConn(ConfigSync.DbConnType type) {
    // The type is ignored; every request gets the file connection.
    return conn;
  }
  /**
   * 重置更新数据库
   */
  public void resetDBFile(){
    // The count is saved because close lowers it; after createDB copies a fresh file from assets
    // and reopens it, the saved count is put back.
    int held = retain ;
    deleteDB();
    close();
    createDB(dbName);
    retain = held ;
  }
}
