/*
 * Synchronises the app's local SQLite database with a SOAP sync service. Downloads call a web
 * method and map its reply onto a SyncDBEntity. A short status code ends the run, and any other
 * reply is read as a sync id with a server file path: the zip is fetched, imported through
 * DatabaseDump, then confirmed with a check call. Uploads export changed rows to a zip and open an
 * upload request that returns a log id. The zip is sent through TransputWS, the upload is reported
 * with that id, and on a "1" reply the exported rows are committed locally. One shared instance
 * lives in GlobalSync.syncManager and keeps the login data and device string between calls.
 */
package com.cytarix.framework.sync;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cytarix.framework.db.DBManager;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.framework.sync.config.GlobalSync;
import com.cytarix.framework.sync.config.StringResource;
import com.cytarix.framework.sync.entity.SyncInfo;
import com.cytarix.framework.sync.ws.TransputWS;
import com.cytarix.framework.sync.ws.WebAttrKV;
import com.cytarix.framework.sync.ws.WebServiceAttribute;
import com.cytarix.framework.sync.ws.WebServiceConn;
import com.cytarix.framework.sync.xml.DatabaseDump;
import com.cytarix.framework.sync.xml.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * 增量同步SQL方式
 *
 */
public class SyncFromSqlite implements SyncManager
{
	private Context context;
	/**
	 * Credentials sent with every web call; initSync replaces it with a fresh copy, and the
	 * incremental methods reload it from GlobalSync.loginInfo.
	 */
	private SyncInfo loginInfo;
	private String empCode;
	
	/**
	 * Used as a String.format pattern in upload, filled with the employee id and the zip name.
	 */
	private String uploadDir;
	
	/**
	 * Holds "versionName,deviceId"; it is computed only in init, so setData and later newInstance
	 * calls keep the value from the first construction.
	 */
	private String deviceInfo = null;
	
	/**
	 * Each code is compared with the trimmed sync id the server returns; any other value is taken
	 * as a real sync id with a file to fetch.
	 */
	private static final String PC_FILE_ERR = "0"; //文件生成错误
	private static final String PC_INVALIDATE = "1"; //无效账号
	private static final String PC_NO_DATA = "2"; //系统无变更数据
	private static final String PC_BINDING_FAILED = "3"; //用户账号与设备错误
	
	private SyncFromSqlite(Context context, String empCode, SyncInfo loginInfo)
	{
		init(context, empCode, loginInfo);
	}
	private void init(Context context, String empCode, SyncInfo loginInfo)
	{
		this.context = context; 
		this.empCode = empCode;
		this.loginInfo = loginInfo;
		uploadDir = StringResource.ftp_upload_dir;
		
		// An empty or null version name in the login data falls back to the installed package's
		// version name.
		String app_v = loginInfo.getVersionName();
		if (app_v == null || app_v.length() < 1)
		{
			app_v = GlobalSync.getPackageVersionName(context);
		}
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		deviceInfo = app_v + "," + deviceId;
	}
	
	/**
	 * Refreshes the same fields as init except deviceInfo, so the reused singleton gets new
	 * credentials without querying the telephony service again.
	 */
	@Override
	public void setData(Context context, String empCode, SyncInfo loginInfo)
	{
		this.context = context; 
		this.empCode = empCode;
		this.loginInfo = loginInfo;
		uploadDir = StringResource.ftp_upload_dir;
	}
	/**
	 * Reuses GlobalSync.syncManager when present; only the first call constructs an instance, and
	 * every call then pushes the current context, employee code and GlobalSync.loginInfo into it.
	 */
	public static SyncManager newInstance(Context context, String empCode)
	{
		SyncManager bta = GlobalSync.syncManager;
		if (bta == null)
		{
			bta = new SyncFromSqlite(context, empCode, GlobalSync.loginInfo);
			GlobalSync.syncManager = bta;
		}
		
		bta.setData(context, empCode, GlobalSync.loginInfo);
		
		return bta;
	}

	/**
	 * Variant of the full sync that keeps the existing database and is not synchronized.
	 */
	@Override
	public boolean initSync(Handler handler, Bundle bundle) throws IOException
	{
		StringBuffer logBuffer = new StringBuffer();
		logBuffer.append(empCode);
		logBuffer.append(",");
		logBuffer.append(deviceInfo);
		logBuffer.append(",开始初始化同步");
		writeLog(logBuffer.toString());
		
		String province = bundle.getString("PROVINCE");
		String city = bundle.getString("CITY");
		String county = bundle.getString("COUNTY");
		String companyName = loginInfo.getCompanyName();
		String empId = loginInfo.getEmpId();
		String pwd = loginInfo.getPwd();
		String emp_code = loginInfo.getEmpCode();
		
		String app_packageName = loginInfo.getPackageName();
		
		SyncInfo li = new SyncInfo();
		li.setCompanyName(companyName);
		li.setEmpId(empId);
		li.setPwd(pwd);
		li.setEmpCode(emp_code);
		
		// The region text is stored in the versionCode slot, so downloadWebService sends e.g.
		// "P,C,X" as args6 instead of the package version code; versionName is not copied and
		// falls back to the package's value there.
		String app_v = province + "," + city + "," + county;
		li.setVersionCode(app_v);
		
		li.setPackageName(app_packageName);
		this.loginInfo = li;
		
		SyncDBEntity syncDBEntity = downloadWebService(StringResource.ws_initsync_method);
		return download(syncDBEntity, handler);
	}
	/**
	 * Full sync: wipes the local database file first, then downloads and imports a complete
	 * dataset.
	 */
	@Override
	public synchronized boolean initSync(Handler handler) throws IOException
	{
		StringBuffer logBuffer = new StringBuffer();
		logBuffer.append(empCode);
		logBuffer.append(",");
		logBuffer.append(deviceInfo);
		logBuffer.append(",开始初始化同步");
		writeLog(logBuffer.toString());
		
		//清除现有的数据库
		DBManager dbManager = new DBManager(context);
		// The manager is closed before resetDBFile so the file is not held open while it is reset,
		// and closed again afterwards.
		dbManager.close();
		dbManager.resetDBFile();
		dbManager.close();
        
		String companyName = loginInfo.getCompanyName();
		String empId = loginInfo.getEmpId();
		String pwd = loginInfo.getPwd();
		String emp_code = loginInfo.getEmpCode();
		String app_packageName = loginInfo.getPackageName();
		
		SyncInfo li = new SyncInfo();
		li.setCompanyName(companyName);
		li.setEmpId(empId);
		li.setPwd(pwd);
		li.setEmpCode(emp_code);
		
		// Version fields are left unset here, so downloadWebService fills args5 and args6 from the
		// installed package.
		li.setPackageName(app_packageName);
		this.loginInfo = li;
		
		SyncDBEntity syncDBEntity = downloadWebService(StringResource.ws_initsync_method);
		return download(syncDBEntity, handler);
	}
	
	/**
	 * Returns false for a null entity, for the "0", "1" and "3" codes, and for any failed step.
	 * The "2" code returns true with nothing downloaded. Other ids return the result of check
	 * after a successful import.
	 */
	private boolean download(SyncDBEntity syncDBEntity, Handler handler) throws IOException
	{
		boolean rflag = false;
		if(syncDBEntity != null)
		{
			if(PC_FILE_ERR.equals(syncDBEntity.getSyncID().trim()))
			{
				rflag = false;
				String activity_desc = "服务器返回信息";
				String return_msg = "服务器生成文件失败";
				GlobalSync.setReturnEntity(rflag, activity_desc, return_msg);
			}
			else if(PC_INVALIDATE.equals(syncDBEntity.getSyncID().trim()))
			{
				rflag = false;
				String activity_desc = "服务器返回信息";
				String return_msg = "用户名密码验证失败";
				GlobalSync.setReturnEntity(true, activity_desc, return_msg);
			}
			else if(PC_NO_DATA.equals(syncDBEntity.getSyncID().trim()))
			{
				rflag = true;
				String activity_desc = "服务器返回信息";
				String return_msg = "没有XML生成";
				GlobalSync.setReturnEntity(false, activity_desc, return_msg);
			}
			else if(PC_BINDING_FAILED.equals(syncDBEntity.getSyncID().trim()))
			{
				rflag = false;
				String activity_desc = "服务器返回信息";
				String return_msg = "该账号已绑定其他设备";
				GlobalSync.setReturnEntity(true, activity_desc, return_msg);
			}
			else
			{
				
				// Everything under this directory is deleted in the finally block, so the zip
				// never outlives one run, whatever the outcome.
				String rootDir = FileUtils.pathDir(context, StringResource.sync_download_dir);
				try
				{
					//根据服务器生成文件下载
					String serverFilePath = syncDBEntity.getFilePath();
					// The name keeps its leading slash: "/srv/out/a.zip" gives "/a.zip", which
					// File resolves to rootDir/a.zip. A path with no "/" makes substring(-1)
					// throw, which the catch turns into false.
					String fn = serverFilePath.substring(serverFilePath.lastIndexOf("/"));
					File downloadFile = new File(rootDir, fn);
					writeLog("下载服务器端生成的zip文件");
					
					// Progress messages use what = 2 with the text under "msg"; a null handler
					// simply skips them.
					if (handler != null)
					{
						Bundle data = new Bundle();
				        data.putString("msg", "数据下载中,请等待....");
				        Message msg = handler.obtainMessage();
				        msg.setData(data);
				        msg.what = 2;
				        handler.sendMessage(msg);
					}
					
					boolean downloadRe = downloadFile(serverFilePath, downloadFile);
					writeLog("downloadRe" + downloadRe);
					if (downloadRe)
					{
						if (handler != null)
						{
							Bundle data = new Bundle();
					        data.putString("msg", "数据解析中,请等待....");
					        Message msg = handler.obtainMessage();
					        msg.setData(data);
					        msg.what = 2;
					        handler.sendMessage(msg);
						}
						
						writeLog("完成下载，开始解析zip文件");
						DatabaseDump dd = new DatabaseDump(context);
						// check runs only after a successful import, so the server is confirmed
						// only for data that actually reached the database.
						boolean importDB = dd.importDB(downloadFile);
						if (importDB)
							rflag = check(syncDBEntity);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					rflag = false;
					String r = "下载文件，检查同步失败";
					GlobalSync.setReturnEntity(rflag, r, "" + e);
				}
				finally
				{
					FileUtils.deleteFile(new File(rootDir));
					writeLog("完成结果:" + rflag);
				}
			}
			
		}
		
		return rflag;
	}
	
	/**
	 * Returns null when the SOAP reply or its first property is null; download treats that as
	 * failure.
	 */
	private SyncDBEntity downloadWebService(String method) throws IOException
	{
		SyncDBEntity result = null;
		
		String packageName = loginInfo.getPackageName();
		String versionName = loginInfo.getVersionName();
		String versionCode = loginInfo.getVersionCode();
		// Empty or null fields in loginInfo fall back to the installed package's name, version
		// name and version code.
		if(packageName == null || packageName.length() < 1)
		{
			packageName = GlobalSync.getPackageName(context);
		}
		
		if(versionName == null || versionName.length() < 1)
		{
			versionName = GlobalSync.getPackageVersionName(context);
		}
		if(versionCode == null || versionCode.length() < 1)
		{
			versionCode = GlobalSync.getPackageVersionCode(context) + "";
		}
		WebServiceAttribute attribute = new WebServiceAttribute();
		attribute.setNameSpace(StringResource.ws_targetNamespace);
		attribute.setServiceURL(ConfigSync.ws_SyncServiceURL);
		attribute.setMethodName(method);
		
		List<WebAttrKV> inParam = new ArrayList<WebAttrKV>();
		WebAttrKV kv = new WebAttrKV();
		kv.setKey("args0");
		kv.setValue(loginInfo.getEmpId());
		inParam.add(kv);
		
		kv = new WebAttrKV();
		kv.setKey("args1");
		kv.setValue(loginInfo.getPwd());
		inParam.add(kv);
		
		kv = new WebAttrKV();
		kv.setKey("args2");
		kv.setValue(loginInfo.getCompanyName());
		inParam.add(kv);
		
		kv = new WebAttrKV();
		kv.setKey("args3");
		kv.setValue(loginInfo.getEmpCode());
		inParam.add(kv);
		
		kv = new WebAttrKV();
		kv.setKey("args4");
		kv.setValue(packageName);
		inParam.add(kv);
		
		kv = new WebAttrKV();
		kv.setKey("args5");
		kv.setValue(versionName);
		inParam.add(kv);
		
		kv = new WebAttrKV();
		kv.setKey("args6");
		kv.setValue(versionCode);
		inParam.add(kv);
		
		// Only the initial sync method adds device identifiers as args7 and args8.
		if (method.equals(StringResource.ws_initsync_method))
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			kv = new WebAttrKV();
			kv.setKey("args7");
			kv.setValue(tm.getDeviceId());
			inParam.add(kv);
			
			String simID = tm.getSimSerialNumber();
			// The last character of the SIM serial is dropped, so a 20-character serial is sent as
			// its first 19; null or empty is sent unchanged.
			if(simID!=null && simID.length() > 0)
				simID = simID.substring(0, simID.length()-1);
			
			kv = new WebAttrKV();
			kv.setKey("args8");
			kv.setValue(simID);
			inParam.add(kv);
		}
		
		WebServiceConn conn = new WebServiceConn(context);
		// 1000 * 60 * 10 = 600000, a long limit because the server builds the dump during this
		// call.
		conn.setTimeOut(1000 * 60 * 10);
		writeLog("调用:" + attribute.getMethodName());
		SoapObject soapObject = (SoapObject) conn.getSoapObject(attribute, inParam, 1);
		if(soapObject != null)
		{
			SoapObject objectResult = (SoapObject)soapObject.getProperty(0);
			if(objectResult == null)
			{
				return null;
			}
			
			//根据从服务器返回的实体类字段传值
			result = new SyncDBEntity();
			// Walks the entity's own property list and copies each field the reply names, in the
			// entity's index order.
			for (int i = 0; i < result.getPropertyCount(); i++)
			{
				PropertyInfo info = new PropertyInfo();
				result.getPropertyInfo(i, null, info);
				String obj = info.name;
				boolean tflag = objectResult.hasProperty(obj);
				if(!tflag)
				{
					continue;
				}
				
				// The value is read by name, so the server may return fields in any order and
				// absent fields are skipped.
				Object valueObj = objectResult.getProperty(obj);
				result.setProperty(i, valueObj);
			}
		}
		
		writeLog("调用:" + attribute.getMethodName() + ",完成");
		return result;
	}
	
	/** 增量上传 */
	private boolean upload() throws IOException
	{
		// Returns true without any network call when nothing changed. Returns false when export
		// fails, when the request call returns a short error code, or when a step throws. It
		// returns true after upload only if updateCommit succeeds.
		writeLog("开始增量上传");
		boolean result = false;
		
		String updateDir = FileUtils.pathDir(context, StringResource.sync_update_dir);
		// The update directory is emptied and recreated so only this run's zip is inside it.
		FileUtils.deleteFile(new File(updateDir));
		FileUtils.createDir(updateDir);
		
		try
		{
			DatabaseDump dd;
			dd = new DatabaseDump(context);
			
			StringBuffer name = new StringBuffer();
			name.append(loginInfo.getEmpId());
			
			name.append("_");
			
			String dateStr = GlobalSync.nowDate2String(null);
			name.append(dateStr);
			
			name.append(".zip");
			
			File zipFile = new File(updateDir, name.toString());
			
			// Each map value lists the exported rows for one key; a null map means the export
			// failed.
			HashMap<String, List<String>> lmap = dd.exportDB(zipFile);
			
			writeLog("zip生成结束");
			
			if (lmap == null)
			{
				result = false;
			}
			else
			{
				// Sums the list sizes across entries: {"A": 2 rows, "B": 0 rows} gives 2, and only
				// a total of 0 skips the upload.
				int count = 0;
				for (Map.Entry<String, List<String>> en : lmap.entrySet())
				{
					int size = en.getValue().size();
					count += size;
				}
				
				if (count == 0)
				{
					return true;
				}
				else
				{
					String fileName = String.format(uploadDir, loginInfo.getEmpId(), name.toString());
					
					//写入开始增量上传信息
					WebServiceAttribute attribute = new WebServiceAttribute();
					attribute.setNameSpace(StringResource.ws_targetNamespace);
					attribute.setServiceURL(ConfigSync.ws_SyncServiceURL);
					attribute.setMethodName(StringResource.ws_upload_request_method);
					
					List<WebAttrKV> inParam = new ArrayList<WebAttrKV>();
					WebAttrKV kv = new WebAttrKV();
					kv.setKey("args0");
					kv.setValue(loginInfo.getEmpId());
					inParam.add(kv);
					
					kv = new WebAttrKV();
					kv.setKey("args1");
					kv.setValue(loginInfo.getPwd());
					inParam.add(kv);
					
					kv = new WebAttrKV();
					kv.setKey("args2");
					kv.setValue(loginInfo.getCompanyName());
					inParam.add(kv);
					
					kv = new WebAttrKV();
					kv.setKey("args3");
					kv.setValue(deviceInfo);
					inParam.add(kv);
					
					WebServiceConn conn = new WebServiceConn(context);
					writeLog("调用:" + attribute.getMethodName());
					// The reply's first property is a log id that ties the file upload to the
					// later report call.
					SoapObject jsonObj = (SoapObject) conn.getSoapObject(attribute, inParam, 1);
					
					String logId = null;
					if (jsonObj != null && jsonObj.getProperty(0) != null)
					{
						String ret = jsonObj.getProperty(0).toString();
						logId = ret;
						
						// Any reply shorter than three characters is an error code: "0" and "1"
						// get their own messages, and any other code gets the default one.
						if (logId.length() < 3)
						{
							String errmsgDesc = "未知错误";
							//0 上传失败      1 账号设备验证失败
							if (logId.trim().equalsIgnoreCase("0"))
							{
								errmsgDesc = "上传失败";
							}
							else if (logId.trim().equalsIgnoreCase("1"))
							{
								errmsgDesc = "账号设备验证失败";
							}
							
							errmsgDesc = "上传失败, 同步终止, 错误标识:" + logId + " " + errmsgDesc;
							writeLog(errmsgDesc);
							
							GlobalSync.setReturnEntity(false, errmsgDesc, "");
							return false;
						}
						
						writeLog("调用完成，开始上传zip文件");
						//上传服务器zip文件
						String uploadRe = updateFile(zipFile, fileName);
						if (uploadRe != null)
						{
							String fn = uploadRe;
							writeLog("上传文件成功，开始调用:" + attribute.getMethodName());
							attribute.setMethodName(StringResource.ws_upload_method);
							
							// The same connection and parameter list are reused for the report
							// call with new arguments: log id, employee code, uploaded file name
							// and device string.
							inParam.clear();
							kv = new WebAttrKV();
							kv.setKey("args0");
							kv.setValue(logId);
							inParam.add(kv);
							
							kv = new WebAttrKV();
							kv.setKey("args1");
							kv.setValue(empCode);
							inParam.add(kv);
							
							kv = new WebAttrKV();
							kv.setKey("args2");
							kv.setValue(fn);
							inParam.add(kv);
							
							kv = new WebAttrKV();
							kv.setKey("args3");
							kv.setValue(deviceInfo);
							inParam.add(kv);
							
							conn.setTimeOut(1000 * 60 * 10);
							jsonObj = (SoapObject) conn.getSoapObject(attribute, inParam, 1);
							if (jsonObj != null)
							{
								// Only an exact "1" after trimming commits the exported rows; any
								// other reply leaves them marked as pending for the next upload.
								String r = jsonObj.getProperty(0).toString().trim();
								if (r.equals("1"))
								{
									writeLog("调用完成，开始变更同步标识");
									result = dd.updateCommit(lmap);
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = false;
			String activity_desc = " 增量上传文件失败";
			GlobalSync.setReturnEntity(result, activity_desc, e + "");
		}
		finally
		{
			writeLog("结束增量上传\n");
		}
		
		return result;
	}
	
	/** 服务器验证 */
	private boolean check(SyncDBEntity syncDBEntity) throws IOException
	{
		// Sends the employee code and sync id. Boolean.parseBoolean yields true only for "true" in
		// any case, so any other text or a null reply gives false.
		boolean result = false;
		
		writeLog("开始调用同步检查");
		WebServiceAttribute attribute = new WebServiceAttribute();
		attribute.setNameSpace(StringResource.ws_targetNamespace);
		attribute.setServiceURL(ConfigSync.ws_SyncServiceURL);
		attribute.setMethodName(StringResource.ws_check_method);
		List<WebAttrKV> inParam = new ArrayList<WebAttrKV>();
		WebAttrKV kv = new WebAttrKV();
		kv.setKey("args0");
		kv.setValue(empCode);
		inParam.add(kv);
		
		kv = new WebAttrKV();
		kv.setKey("args1");
		kv.setValue(syncDBEntity.getSyncID());
		inParam.add(kv);
		
		WebServiceConn conn = new WebServiceConn(context);
		SoapObject soapObject = (SoapObject) conn.getSoapObject(attribute, inParam, 1);
		if(soapObject != null)
		{
			String re = soapObject.getProperty(0).toString();
			result = Boolean.parseBoolean(re);
		}
		writeLog("完成调用同步检查");

		return result;
	}

	/**
	 * Reloads loginInfo from GlobalSync first, discarding the copy that initSync built.
	 */
	@Override
	public synchronized boolean incrementSyncDownload(Handler handler) throws IOException
	{
		writeLog("开始增量下载");
		
		loginInfo = GlobalSync.loginInfo;
		SyncDBEntity syncDBEntity = downloadWebService(StringResource.ws_incrementsync_method);
		return download(syncDBEntity, handler);
	}
	
	/**
	 * Like the download, it first takes the current global login data, then runs the whole upload
	 * sequence under this object's lock.
	 */
	@Override
	public synchronized boolean incrementSyncUpload() throws IOException
	{
		loginInfo = GlobalSync.loginInfo;

		return upload();
	}
	
	/**
	 * All progress goes to the Android info log under the tag ">>>".
	 */
	private void writeLog(String logstr)
	{
		Log.i(">>>", ">>> " + logstr);
	}
	/**
	 * Returns the source file's name, without the suffix, when TransputWS.put succeeds and null
	 * when it fails.
	 */
	private String updateFile(File srcFile, String serverFileName)
			throws IOException
	{
		String result = null;

		StringBuilder fileName = new StringBuilder();
		
		fileName.append(srcFile.getAbsolutePath());
		int last = fileName.lastIndexOf(".");
		// The suffix goes before the last dot, so ".../E1_20200101.zip" becomes
		// ".../E1_20200101_ws.zip" locally; the server is told the name it was put under.
		fileName.insert(last, "_ws");
		
		File wsFile = new File(fileName.toString());
		// The zip is renamed before the transfer, and the renamed file is the one handed to put.
		srcFile.renameTo(wsFile);
		
		TransputWS transputWS = new TransputWS(context); 
		transputWS.setLoginInfo(loginInfo);
		boolean updateResult = transputWS.put(wsFile, serverFileName);
		if (updateResult)
		{
			result = srcFile.getName();
		}
		
		return result;
	}
	
	/** 下载文件 */
	private boolean downloadFile(String serverFileName, File localFile) throws IOException 
	{
		// The transfer uses the same credentials as the web calls, passed in through setLoginInfo.
		TransputWS transputWS = new TransputWS(context);
		transputWS.setLoginInfo(loginInfo);
		return transputWS.get(serverFileName, localFile);
	}
}
