/*
 * Copies the app's SQLite database file to a backup folder or back, depending on the command
 * string passed to execute. Both the database path and the backup folder sit under the directory
 * chosen by getParentPath. onPostExecute then logs the result code that doInBackground returned.
 */
package com.cytarix.pec.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.zenbedor.myandroidtools.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 数据库备份和还原类
 *
 */
public class DataBackupTask extends AsyncTask<String, Void, Integer> {
	/**
	 * 备份数据库
	 */
	public static final String COMMAND_BACKUP  = "backupDatabase";
	/**
	 * 还原数据库
	 */
	public static final String COMMAND_RESTORE = "restroeDatabase";
	/**
	 * 备份成功标识
	 */
	public static final int BACKUP_SUCCESS  = 0x1;
	/**
	 * 还原成功标识
	 */
	public static final int RESTORE_SUCCESS = 0x2;
	/**
	 * 备份失败标识
	 */
	public static final int BACKUP_ERROR  = 0x3;
	/**
	 * 还原失败标识
	 */
	public static final int RESTORE_ERROR = 0x4;
	/**
	 * 执行命令错误
	 */
	public static final int COMMAND_ERROR = 0x5;
	/**
	 * 上下文
	 */
	private final Context mContext;

	public DataBackupTask(Context context) {
		mContext = context;
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		// The database is expected at parent/database/unif.sqlite, passed through
		// Context.getDatabasePath. The backup goes to parent/database_backup and keeps the same
		// file name.
		File  backupDB = null,currentDB = null;
		{//选择对应的数据路径
			File path = getParentPath();
			StringBuffer  database = new StringBuffer().append(path.getPath()).append("/database/unif.sqlite");
		    currentDB = mContext.getDatabasePath(database.toString());
		}
		//	构建备份路径
		File path = new File(getParentPath(), "database_backup");
	    // The backup folder is created on every run, whichever command is given.
	    if(!path.exists()){
	    	path.mkdirs();
	    }
		//	构建备份文件
		backupDB = new File(path, currentDB.getName());
		
		String command = params[0];
		Integer result = COMMAND_ERROR;
		// Commands are matched exactly with equals, so callers must pass COMMAND_BACKUP or
		// COMMAND_RESTORE. Any other string leaves the result as COMMAND_ERROR.
		if(command.equals(COMMAND_BACKUP)){//备份数据库
			try {
				// An existing backup is deleted and recreated before copying, so each backup
				// replaces the last one.
				if (backupDB.exists()) {
					backupDB.delete();
				}
				backupDB.createNewFile();
				fileCopy(currentDB, backupDB);
				result = BACKUP_SUCCESS;
			} catch (Exception e) {
				Log.e("数据备份异常", e);
				result = BACKUP_ERROR;
			}
		}else if(command.equals(COMMAND_RESTORE)){//还原数据库
			try {
				// Restore copies in the opposite direction. The FileOutputStream inside fileCopy
				// truncates the live database before the backup bytes are written.
				fileCopy(backupDB, currentDB);
				result = RESTORE_SUCCESS;
			} catch (Exception e) {
				Log.e("数据还原异常", e);
				result = RESTORE_ERROR;
			}
		}
		return result;	
	}
	@Override
	protected void onPostExecute(Integer result) {
		// Every result code is only logged here. The caller receives no notice.
		switch (result) {	
		case BACKUP_SUCCESS:
			Log.d("数据备份成功");
			break;
		case RESTORE_SUCCESS:
			Log.d("数据还原成功");
			break;
		case BACKUP_ERROR:
			Log.d("数据备份失败");
			break;
		case RESTORE_ERROR:
			Log.d("数据还原失败");
			break;
		case COMMAND_ERROR:
			Log.d("执行指令错误");
			break;
		default:
			break;
		}
	}
	private File getParentPath(){
		File path = null;
		// With external storage mounted, the app-specific external directory is used; otherwise a
		// root-level "/Cytarix" directory is created.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = mContext.getExternalFilesDir("Cytarix");
		}else {
			path = new File("/Cytarix");
			if(!path.exists()){
				path.mkdirs();
			}
		}
		return path;
	}
	/**
	 * 拷贝数据文件
	 * 
	 * @param currentDB
	 *            被拷贝的文件
	 * @param backupDB
	 *            拷贝后的文件
	 * @throws IOException
	 */
	private void fileCopy(File currentDB, File backupDB) throws IOException {
		FileChannel inChannel = new FileInputStream(currentDB).getChannel();
		// The output stream truncates the target file, so the copy replaces its content instead of
		// appending to it.
		FileChannel outChannel = new FileOutputStream(backupDB).getChannel();
		try {
			// A single transferTo call; a copy error is logged and passed on to the caller.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (IOException e) {
			Log.e("数据内容拷贝异常", e);
			throw e;
		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}
	
	
}
