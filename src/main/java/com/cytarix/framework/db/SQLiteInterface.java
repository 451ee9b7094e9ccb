/*
 * Contract shared by SQLiteFile and SQLiteScript, so DBManager can create, open, reset, delete and
 * close either backend the same way.
 */
package com.cytarix.framework.db;

import android.database.sqlite.SQLiteDatabase;

import com.cytarix.framework.sync.config.ConfigSync;

public interface SQLiteInterface {

  /**
   * 创建数据库
   */
  void createDB(String dbName);

  /**
   * 获取连接
   */
  SQLiteDatabase getConn(ConfigSync.DbConnType type);

  /**
   * 删除数据库
   */
  void deleteDB();

  void close();

  void resetDBFile();

}
