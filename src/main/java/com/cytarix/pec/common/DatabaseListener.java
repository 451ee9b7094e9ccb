/*
 * Logs the size of the unif.sqlite database in megabytes, both when the program starts and when it
 * exits. Both entry points build the file path, read its size in bytes and convert it to a
 * two-decimal number for the log message. The only difference between them is the tag in the
 * message.
 */
package com.cytarix.pec.common;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.pec.GlobalApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 监听数据库文件
 * 
 */
@SuppressLint("DefaultLocale")
public class DatabaseListener {

	/**
	 * B
	 */
	public final static int SIZETYPE_B  = 1;
	/**
	 * KB
	 */
	public final static int SIZETYPE_KB = 2;
	/**
	 * MB
	 */
	public final static int SIZETYPE_MB = 3;
	/**
	 * GB
	 */
	public final static int SIZETYPE_GB = 4;
	/**
	 * 进入程序监听 数据库
	 */
	public static void enterProFreeListenr(){
		//	获取数据库文件
		String TAG = "进入程序";
		
		File file = new File(getDatabasePath("unif.sqlite"));
		long fileSize_b  = getFileSize(file , TAG);
		// The byte count is shown in megabytes. For example, 3,670,016 bytes divided by 1,048,576
		// gives 3.5, which is logged as 3.5.
		double fileSize_MB = FormetFileSize(fileSize_b,SIZETYPE_MB);
		Log.i(String.format("%s ，监听数据库大小为  %s M",TAG,String.valueOf(fileSize_MB)).toString());
	}
	/**
	 * 退出程序
	 */
	public static void quitProFreeListener(){
		//	获取数据库文件
		String TAG = "退出程序";
		
		File file = new File(getDatabasePath("unif.sqlite"));
		long fileSize_b  = getFileSize(file , TAG);
		double fileSize_MB = FormetFileSize(fileSize_b,SIZETYPE_MB);
		Log.i(String.format("%s ，监听数据库大小为  %s M",TAG,String.valueOf(fileSize_MB)).toString());
	}
	/**
	 * 获取数据库路径
	 * @param fileName
	 * @return
	 */
	private static String getDatabasePath(String fileName){
		StringBuilder parentPath = new StringBuilder();
		// If external storage is mounted, the path is under GlobalApplication.ANDROID_DATA_PATH.
		// Otherwise it is the root-level /Cytarix/database folder.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			parentPath.append(GlobalApplication.ANDROID_DATA_PATH)
			       .append(File.separator)
			       .append("database")
			       .append(File.separator)
			       .append(fileName);			
		}else {
			parentPath.append(File.separator)
			.append("Cytarix")
			.append(File.separator)
			.append("database")
			.append(File.separator)
			.append(fileName);
		}
		return parentPath.toString();
	}
	/**
	 * 获取文件大小
	 * @param file
	 * @return
	 */
	private static long getFileSize(File file , String TAG){
		// A missing file, or any read error, leaves the size at 0, so the log then reports 0.0 M.
		long fileLong = 0;
		if(file.exists()){
			 try {
				FileInputStream fis = new FileInputStream(file);
				// For a freshly opened file, available reports the remaining bytes, which is the
				// file length. The value comes back as an int.
				fileLong = fis.available();
				fis.close();
			} catch (FileNotFoundException e) {
				Log.e("数据库文件监听异常", e);
			} catch (IOException e) {
				Log.e("数据库文件监听异常", e);
			}
		}else{
			Log.i(String.format("%s ,文件不存在!", TAG).toString());
		}
		return fileLong;
	}
	/**
	 * 转换文件大小
	 * @return
	 */
	private static double FormetFileSize(long fileS,int sizeType) {
		// US symbols fix the decimal separator as a dot, so Double.valueOf can parse the formatted
		// text. For example, 1,500,000 bytes is 1.4305 MB, formatted as 1.43. Zero formats as .00
		// and parses to 0.0.
		DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		double fileSizeLong = 0;
		switch (sizeType) {
		case SIZETYPE_B:
			fileSizeLong = Double.valueOf(df.format((double) fileS));
			break;
		case SIZETYPE_KB:
			fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));
			break;
		case SIZETYPE_MB:
			fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576));
			break;
		case SIZETYPE_GB:
			fileSizeLong = Double.valueOf(df.format((double) fileS / 1073741824));
			break;
		// An unknown size type leaves the result at 0.
		default:
			break;
		}
		return fileSizeLong;
	}
}
