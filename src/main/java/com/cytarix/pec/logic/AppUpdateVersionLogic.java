/*
 * Holds upgrade steps for the app's local SQLite database and log file, each tied to a three-digit
 * version number such as 109, 110 or 114. preproccess turns a dotted version string into an
 * integer and walks from it up to 114, running nothing on the way and returning InitEnd. The
 * initDB methods share one pattern: check that the database file exists, open a write connection
 * through DBManager, run a list of SQL statements inside one transaction, then end the transaction
 * and close the connection and the manager in that order. existsTable and deleteLog109 are helpers
 * for such steps.
 */
package com.cytarix.pec.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.db.DBManager;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.framework.sync.xml.FileUtils;
import com.cytarix.pec.GlobalApplication;

import java.io.File;

import org.apache.log4j.Logger;

public class AppUpdateVersionLogic {
	
	protected GlobalApplication Global;	
    private final Context context;

	/**
	 * InitEnd is what preproccess returns; NODBFile means the database file was absent; InitError
	 * means a connection or statement threw; InitOK means the transaction was marked successful.
	 */
	public static enum InitState {InitEnd, NODBFile, InitError, InitOK};  
	
	
    /**
     * The context's application object must be a GlobalApplication, otherwise this cast throws
     * ClassCastException.
     */
    public AppUpdateVersionLogic(Context senderContext){
    	this.context = senderContext;
    	this.Global = (GlobalApplication)senderContext.getApplicationContext();  
    }
    
    public InitState preproccess(String senderPreVersionCode){
    	InitState retState = InitState.InitEnd;
    	
    	// Dots are stripped before parsing, so "1.0.9" becomes 109 and "1.10" becomes 110; any
    	// other non-digit character makes Integer.valueOf throw NumberFormatException, which this
    	// method does not catch.
    	int preVersionCode = Integer.valueOf(senderPreVersionCode.replace(".", ""));
    	
    	// no upgrade step is run for any version
    	for (int i = preVersionCode;i <= 114;i++){
    	}
    	return retState;
    }
    
    
    /**
     * Returns NODBFile when the file is absent, InitOK once every statement has run and the
     * transaction is marked successful, and InitError if any step throws; in that case the finally
     * block ends the transaction without the success mark, so none of the statements are kept.
     */
    private InitState initDB109() {
    	InitState retState = InitState.InitError;   
    	
    	String dbFileName = "";  
    	String[] createSQLs = null;
    	
    	// getFileStreamPath resolves the name inside the app's private files directory; the file
    	// is only checked here, never created.
    	File databaseFile = context.getFileStreamPath(dbFileName);  
        if (databaseFile.exists()){
        	DBManager dm = null;
        	SQLiteDatabase conn = null;
        	try {
    			dm = new DBManager(context);
    			conn = dm.getConn(ConfigSync.DbConnType.db_conn_type_write);
    			// All statements share this one transaction, so a failure part way through also
    			// undoes the statements that already ran.
    			conn.beginTransaction();
    			for (String createSQL: createSQLs) {
    				conn.execSQL(createSQL);
    			}
    			conn.setTransactionSuccessful();	//设置事务标志为成功，当结束事务时就会提交事务
    			
    			retState = InitState.InitOK;
    		}
    		catch (Exception e) {
    			Log.e("initDB109", e);
    			retState = InitState.InitError;
    		}
    		finally {	// 结束事务，如果事务的标志为成功则提交事务， 否则回滚事务
    			// The inTransaction and isOpen checks keep cleanup from throwing when getConn or
    			// beginTransaction failed earlier.
    			if (conn != null && conn.inTransaction())
    				conn.endTransaction();
    			
    			// 关闭数据连接
    			if (conn != null && conn.isOpen())
    				conn.close();
    			
    			if (dm != null)
    				dm.close();
    		}
        }
        else {
        	retState = InitState.NODBFile;
        }
    	return retState;
    }
    
    /**
     * Deletes a file of that name inside the directory returned by FileUtils.pathDir; a missing
     * file is left alone and a failed delete is not reported.
     */
    private void deleteLog109() {    	
    	
    	String fileName = "pathDir";
    	
    	String errlogPath = FileUtils.pathDir(context, "pathDir");
        File errLog = new File(errlogPath, fileName);
        if (errLog.exists()) {
            errLog.delete();
        }
    }
    
    /** 
	 * 查询表是否存在 
	 */  
	private boolean existsTable(SQLiteDatabase db, String tabName) {  
	    // The result is true when the query yields at least one row for tabName, which is bound as
	    // the only selection argument; a query error is logged and reported as false, and the
	    // cursor is closed either way.
	    boolean result = false;  
	    
	    String sql = "";
	    String[] selectionArgs = new String[] { tabName };
	    
	    Cursor cursor = null;  
	    try {  
	        cursor = db.rawQuery(sql, selectionArgs);  
	        if (cursor.moveToNext()) {  
	            result = true;  
	        }  
	    } catch (Exception e) {  
	        Log.e("查询表是否存在", e);  
	    } finally {  
	        if (cursor != null && !cursor.isClosed()) {  
	            cursor.close();  
	        }  
	    }  
	  
		  return result;  
	}  
	
	/**
	 * Same check, transaction and cleanup steps as initDB109; a failure is also written as a
	 * warning to the log4j root logger, still under the initDB109 tag.
	 */
	private InitState initDB110_new() {
    	InitState retState = InitState.InitError;   
    	
    	String dbFileName = "";  
    	
    	String[] createSQLs = null;
    	
    	File databaseFile = context.getFileStreamPath(dbFileName);  
        if (databaseFile.exists()){
        	DBManager dm = null;
        	SQLiteDatabase conn = null;
        	try {
    			dm = new DBManager(context);
    			conn = dm.getConn(ConfigSync.DbConnType.db_conn_type_write);
    			conn.beginTransaction();
    			for (String createSQL: createSQLs) {
    				conn.execSQL(createSQL);
    			}
    			conn.setTransactionSuccessful();	//设置事务标志为成功，当结束事务时就会提交事务
    			
    			retState = InitState.InitOK;
    		}
    		catch (Exception e) {
    			Logger.getRootLogger().warn("initDB109", e);
    			Log.e("initDB109", e);
    			retState = InitState.InitError;
    		}
    		finally {	// 结束事务，如果事务的标志为成功则提交事务， 否则回滚事务
    			if (conn != null && conn.inTransaction())
    				conn.endTransaction();
    			
    			// 关闭数据连接
    			if (conn != null && conn.isOpen())
    				conn.close();
    			
    			if (dm != null)
    				dm.close();
    		}
        }
        else {
        	retState = InitState.NODBFile;
        }
    	return retState;
    }
	
	/**
	 * Same steps again, logging a failure to both loggers under the initDB114 tag.
	 */
	private InitState initDB114() {
    	InitState retState = InitState.InitError;   
    	
    	String dbFileName = "";  
    	
    	String[] createSQLs = null;
    	
    	File databaseFile = context.getFileStreamPath(dbFileName);  
        if (databaseFile.exists()){
        	DBManager dm = null;
        	SQLiteDatabase conn = null;
        	try {
    			dm = new DBManager(context);
    			conn = dm.getConn(ConfigSync.DbConnType.db_conn_type_write);
    			conn.beginTransaction();
    			for (String createSQL: createSQLs) {
    				conn.execSQL(createSQL);
    			}
    			conn.setTransactionSuccessful();	//设置事务标志为成功，当结束事务时就会提交事务
    			
    			retState = InitState.InitOK;
    		}
    		catch (Exception e) {
    			Logger.getRootLogger().warn("initDB114", e);
    			Log.e("initDB114", e);
    			retState = InitState.InitError;
    		}
    		finally {	// 结束事务，如果事务的标志为成功则提交事务， 否则回滚事务
    			if (conn != null && conn.inTransaction())
    				conn.endTransaction();
    			
    			// 关闭数据连接
    			if (conn != null && conn.isOpen())
    				conn.close();
    			
    			if (dm != null)
    				dm.close();
    		}
        }
        else {
        	retState = InitState.NODBFile;
        }
    	return retState;
    }
	
}
