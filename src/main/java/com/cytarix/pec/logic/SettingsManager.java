/*
 * Gathers the app's daily logs, its preference files and, for a full report, its databases, then
 * zips them into the cache_log folder and uploads the archive through TransputWS under a fixed
 * upload account. The constructor runs init, which builds that account's SyncInfo and picks the
 * user name used in archive names. uploadLog and uploadFull differ only in passing false or true
 * to getReportFile and in the "_full_" part of the name. Each returns a status message for the
 * user instead of throwing.
 */
package com.cytarix.pec.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.zenbedor.myandroidtools.common.Utils;
import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.framework.sync.config.GlobalSync;
import com.cytarix.framework.sync.entity.SyncInfo;
import com.cytarix.framework.sync.ws.TransputWS;
import com.cytarix.framework.sync.xml.FileUtils;
import com.cytarix.framework.sync.xml.ZipUtils;
import com.cytarix.pec.GlobalApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SettingsManager {
	
	private final Context context;
	private String userName;
	/**
	 * Login sent with every upload, built once in init and not changed afterwards.
	 */
	private SyncInfo syncInfo;
	
	public SettingsManager(Context context,SharedPreferences sp){
		this.context = context;
		init(sp);
		
	}

	private void init(SharedPreferences sp){
		syncInfo = new SyncInfo();
		syncInfo.setCompanyName("ZeroGlobal");
		syncInfo.setEmpId("upload_log");
		syncInfo.setPwd(GlobalSync.getMD5Str("UPLOAD_PASSWORD_PLACEHOLDER"));
		syncInfo.setEmpCode("000U00001");
		// Without a stored login the upload account's employee id is used, so every archive name
		// has a non-empty user part.
		userName = sp.getString("USER_LOGINID", syncInfo.getEmpId());
	}
	
	/**
	 * Each folder is listed only if it exists and holds at least one entry, and the single
	 * database file only if it exists, so the list may be empty; with bFull false only the daily
	 * logs and preferences are considered.
	 */
	private List<File> getReportFile(boolean bFull){
		List<File> reportList = new ArrayList<File>();
		boolean existSD = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		
		String logDir = context.getFilesDir().getAbsolutePath()+"/Cytarix/daily";
		if(existSD){ //存在SD卡的时候使用SD卡的内存
			// A mounted external storage replaces the internal files path for the daily logs.
			logDir = GlobalApplication.ANDROID_DATA_PATH+"/daily";
		}
		File logFile = new File(logDir);
		if(logFile.exists() && logFile.list().length > 0){
			reportList.add(logFile);
		}
		
		String spName = "shared_prefs";
        // getDir names its own folder inside the app data directory; only its parent is used, so
        // spFile1 is the shared_prefs folder beside it.
        File spFile = context.getDir("shared_prefs", 0);
        File spFile1 = new File(spFile.getParentFile(),spName);
        if(spFile1.exists() && spFile1.list().length > 0){
        	reportList.add(spFile1);
        }
		
		if(bFull){
			
			String dbPath = FileUtils.pathDir(context, ConfigSync.sync_database_dir);
			String dbBackupPath = FileUtils.pathDir(context, "database_backup");
			// With external storage the whole database and backup folders are sent; otherwise only
			// the current database file under the internal files directory.
			if(existSD){ //存在SD卡的时候使用SD卡的内存
			
				File dbFile = new File(dbPath);
				if(dbFile.exists() && dbFile.list().length > 0){
					reportList.add(dbFile);
				}
				File dbBackupFile = new File(dbBackupPath);
				if(dbBackupFile.exists() && dbBackupFile.list().length > 0){
					reportList.add(dbBackupFile);
				}
				
			}else{
				File dbFile = context.getFileStreamPath(ConfigSync.database_current_name);
				if(dbFile.exists()){
					reportList.add(dbFile);
				}
			}
		}
		
		return reportList;
	}
	
	/**
	 * Renames the archive so "_ws" sits before its last dot, e.g. u_12_x.zip becomes
	 * u_12_x_ws.zip, then uploads the renamed file with the upload account and returns put's
	 * result.
	 */
	private boolean updateFile(File srcFile) throws IOException{
		StringBuilder wsPath = new StringBuilder();
		wsPath.append(srcFile.getAbsolutePath());
        wsPath.insert(wsPath.lastIndexOf("."), "_ws");
        File destFile = new File(wsPath.toString());
        
        srcFile.renameTo(destFile);
        
        TransputWS transputWS = new TransputWS(context);
		transputWS.setLoginInfo(syncInfo);
	     
	    boolean updateResult = transputWS.put(destFile,null);
	     
	    return updateResult;
	}
	
	public String uploadLog(){
		String result = "日志上传成功！";
		String cacheDir = getCacheLogDir();
		String nowDate = Utils.nowDate2String("yyyyMMddHHmmss");
		// Name is user, device ID and a fourteen-digit yyyyMMddHHmmss stamp joined by underscores;
		// an empty device ID leaves two underscores in a row.
		File reportFile = new File(cacheDir,String.format("%s_%s_%s.zip",userName,getDeviceID(),nowDate));
		List<File> logs = getReportFile(false);
		try {
			ZipUtils.compressFiles(logs, reportFile);
			boolean upFileRe = updateFile(reportFile);
			if(!upFileRe){
				result = "日志上传失败";
			}
		} catch (IOException e) {
			result = "网络异常，日志上传失败";
			Log.e(result, e);
		}catch(Exception e){
			result = "日志上传失败";
			Log.e(result, e);
		}
		
		return result;
	}
	
	public String uploadFull(){
		String result = "日志上传成功！";
		String cacheDir = getCacheLogDir();
		String nowDate = Utils.nowDate2String("yyyyMMddHHmmss");
		File reportFile = new File(cacheDir,String.format("%s_%s_full_%s.zip",userName,getDeviceID(),nowDate));
		List<File> logs = getReportFile(true);
		try {
			ZipUtils.compressFiles(logs, reportFile);
			boolean upFileRe = updateFile(reportFile);
			if(!upFileRe){
				result = "日志上传失败";
			}
		} catch (IOException e) {
			result = "网络异常，日志上传失败";
			Log.e(result, e);
		}catch(Exception e){
			result = "日志上传失败";
			Log.e(result, e);
		}
		
		return result;
	}
	
	/**
	 * Deletes the cache_log location through FileUtils, then asks pathDir for it again, so each
	 * upload starts from a cleared folder.
	 */
	private String getCacheLogDir(){
		String cacheDir = FileUtils.pathDir(context, "cache_log");
		File cacheFile = new File(cacheDir);
		FileUtils.deleteFile(cacheFile);
		cacheDir = FileUtils.pathDir(context, "cache_log");
		return cacheDir;
	}
	
	public String getDeviceID(){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID;
		try {
			deviceID = tm.getDeviceId();
		} catch (SecurityException e) {
			deviceID = null; // Android 10 起普通应用不能读设备ID
		}
		// IDs longer than five characters are cut to their first four; an ID of exactly five is
		// kept whole. A phone with no device ID gives an empty one.
		if (deviceID == null) {
			return "";
		}
		if (deviceID.length()>5){
			deviceID=deviceID.substring(0,4);
		}
    	return deviceID;
    }
}
