/*
 * Shows the settings preference screen and, when a preference is tapped, uploads logs in the
 * background while a progress dialog is shown, then displays the returned message. The preference
 * key decides between SettingsManager.uploadLog and uploadFull. Only when the result is exactly
 * the log success text is the user asked whether to delete the daily log directory, after which
 * logging is set up again at its file path.
 */
package com.cytarix.pec.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.logic.SettingsManager;
import com.cytarix.pec.spread.R;
import com.cytarix.pec.view.progress.CustomProgress;

import java.io.File;

public class UploadLogActivity extends PreferenceActivity {

	/**
	 * Created in onCreate from the package-named preferences and then used on the background
	 * thread.
	 */
	private SettingsManager sm = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//将xml文件首选项添加显示于界面中
		addPreferencesFromResource(R.xml.settings);
		/**
		 * 设置首选项的存储文件
		 */
		PreferenceManager pm = getPreferenceManager();
		// Name and mode are set before getSharedPreferences is called, so SettingsManager gets
		// this private, package-named file.
		pm.setSharedPreferencesName(getPackageName());
		pm.setSharedPreferencesMode(MODE_PRIVATE);
		
		sm = new SettingsManager(getApplicationContext(), pm.getSharedPreferences());

	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		
		final String key = preference.getKey();
		// Every tap starts a new upload task.
		new UPLog().execute(key);
		
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	
	private class UPLog extends AsyncTask<String, Void, String>
	{
		private CustomProgress waitDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog = CustomProgress.createProgress(UploadLogActivity.this, "日志文件上传中...", false, null);
			waitDialog.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			String key = params[0];
			String result = "";
			// A key matching neither setting leaves the result as "", and an empty result dialog
			// still appears.
			if(getString(R.string.settings_key_err_report).equals(key))
			{
				result = sm.uploadLog();
			}
			else if(getString(R.string.settings_key_err_report_all).equals(key))
			{
				result = sm.uploadFull();
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// The dialog is dismissed only if it was created and is still showing.
			if(waitDialog != null && waitDialog.isShowing())
			{
				waitDialog.cancel();
			}
			
			//提示上传结果信息
			showResultAlert(result);
		}
		
	}
	
	/**
	 * 弹出提示框
	 */
	private void showResultAlert(String msg)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(UploadLogActivity.this).create();
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setTitle("上传结果");
        alertDialog.setMessage(msg);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The result text is passed on so the next step can decide whether to offer
				// deletion.
				showSelectAlert(msg);
			}
		});
        alertDialog.show();
		
	}
	
	/**
	 * 提示删日志
	 */
	private void showSelectAlert(String result)
	{
		// Any other result, including an empty one, ends here with no further dialog.
		if("日志上传成功！".equals(result))
		{
			AlertDialog alertDialog = new AlertDialog.Builder(UploadLogActivity.this).create();
			alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
			alertDialog.setTitle("删除日志");
			alertDialog.setMessage("是否删除已上传的日志？");
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// After the files are deleted, logging is initialised again so it has a file
					// to write to.
					deleteLog();
					
					//重新初始化
					initLog();
				}
			});
			alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL , "否", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog.show();
		}
	}
	
	//删除日志文件
	protected void deleteLog()
	{
		//判断是否挂载成功了
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			// The daily log directory is deleted only when external storage is mounted.
			String logFileName = GlobalApplication.ANDROID_DATA_PATH + "/daily";
			File logFile = new File(logFileName);
			
			//删除存在的文件
			deleteFile(logFile);
			
		}
	}
	
	/**
	 * 递归删除
	 * @param file
	 */
	public void deleteFile(File file)
	{
		// Files are deleted directly. A directory is deleted only if it is empty when checked;
		// otherwise only its children are visited. Example: daily/ holding daily.txt loses
		// daily.txt, but daily/ itself remains after this call.
		if(file.exists())
		{
			if(file.isFile())
			{
				file.delete();
			}
			else if(file.isDirectory())
			{
				File childFile[] = file.listFiles();
				// listFiles returns null when the directory cannot be read.
				if(childFile == null || childFile.length == 0)
				{
					file.delete();
					return;
				}
				
				for(File f : childFile)
				{
					deleteFile(f);
				}
			}
		}
	}
	
	//初始化日志
	private void initLog()
	{
		Log log = new Log(UploadLogActivity.this);
		// This default path is kept only when external storage is not mounted.
		String logFileName = "/Cytarix/daily/daily.txt";
		
		//判断是否挂载
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			logFileName = GlobalApplication.ANDROID_DATA_PATH + "/daily/daily.txt";
		}
		
		log.setArgument(logFileName, true, true);
	}
	
}
