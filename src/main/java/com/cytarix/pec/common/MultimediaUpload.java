/*
 * Lists, prunes and uploads the files in one temporary image folder, whose path depends on whether
 * external storage is present. getFileList and deleteInvalidFile read that folder on every call,
 * so they always see its current contents. uploadFiles reads one file in fixed-size chunks and
 * passes each to uploadFile, which sends one SOAP request per chunk. Each request carries the
 * chunk's byte offset and the total file size. The upload stops at the first chunk the service
 * does not answer with "true".
 */
package com.cytarix.pec.common;

import android.content.Context;

import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.pec.GlobalApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MultimediaUpload {
	private final Context context;
	public MultimediaUpload(Context context) {
		this.context = context;
	}
	/**
	 * 获取图片所在父路径
	 */
	public static String getImageParentsPath() {
		// Both paths come from GlobalApplication and are read again on each call, so a change in
		// storage state between calls changes the folder used.
		return GlobalApplication.hasSDCard()?GlobalApplication.TEMP_IMAGE_UNSPECIFIED:GlobalApplication.TEMP_IMAGE_UNSPECIFIED_CHILDREN;
	}

	/**
	 * 获取文件列表
	 */
	public List<File> getFileList() {
		List<File> uploadFileArray = new ArrayList<File>();
		File folder = new File(getImageParentsPath());
		if (folder.exists()) {
			File[] fileArray = folder.listFiles();
			// The extension is the text after the last dot, compared in lower case: "a.TXT" is
			// skipped. A name with no dot is compared whole, so a file named "txt" is also
			// skipped.
			for (int i = 0; i < fileArray.length; i++) {
				// 不上传txt文件
				if (!fileArray[i]
						.getName()
						.substring(
								fileArray[i].getName().lastIndexOf(".") + 1,
								fileArray[i].getName().length()).toLowerCase()
						.equals("txt")) {
					uploadFileArray.add(fileArray[i]);
				}
			}
			return uploadFileArray;
		} else {
			return uploadFileArray;
		}

	}

	/**
	 * 删除无效文件
	 */
	public int deleteInvalidFile(List<String> fileNameArray) {
		File folder = null;
		boolean isCorrect = true;
		int successCount = 0;
		try {
			folder = new File(getImageParentsPath());
			File[] fileArray = folder.listFiles();
			// A file is kept if its name matches any entry in fileNameArray, or if it is
			// UserCode.txt; every other file is deleted.
			for (int j = 0; j < fileArray.length; j++) {
				isCorrect = true;
				for (int i = 0; i < fileNameArray.size(); i++) {
					if (fileArray[j].getName().equals(fileNameArray.get(i))) {
						isCorrect = false;
					}
				}
				if (isCorrect) {
					if (!fileArray[j].getName().equals("UserCode.txt")) {
						fileArray[j].delete();
						// Counts each file that delete was called on; the result of delete is not
						// checked. An exception ends the loop, and the count reached so far is
						// returned.
						successCount++;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return successCount;
	}

	/**
	 * 文件上传
	 *
	 * @param file
	 *            上传的文件
	 * @return 上传状态
	 */
	public boolean uploadFiles(File file, String companyCode, String empCode,
			String NameSpace, String MethodName, String URL) {
		boolean reFlag = false;
		int BUFFER = 1024 * 200;
		String fileName = file.getName();
		File fileOnDisk = new File(file.getPath());
		long fileSize = fileOnDisk.length();
		// With a 200 KB (204800-byte) cap, a 500000-byte file goes out as chunks of 204800, 204800
		// and 90400 bytes at offsets 0, 204800 and 409600. A 50000-byte file gets a 50000-byte
		// buffer and is sent in one call. An empty file makes no call and returns false.
		if (fileSize > 0 && fileSize < BUFFER)
			BUFFER = (int) fileSize;
		BufferedInputStream fileIn = null;
		try {
			// 将要上传的文件内容放进Stream内
			fileIn = new BufferedInputStream(new FileInputStream(fileOnDisk));
			byte[] buffer = new byte[BUFFER];
			long pos = 0;
			int len = 0;
			// Only the first len bytes of the buffer are sent with each chunk, so a short last
			// read carries no bytes left over from the previous chunk.
			while ((len = fileIn.read(buffer)) != -1) {
				reFlag = uploadFile(companyCode, empCode, fileName, pos, len,
						fileSize, len < buffer.length ? Arrays.copyOf(buffer, len) : buffer,
						NameSpace, MethodName, URL);
				pos = pos + len;
				if (reFlag) {
					reFlag = true;
				} else {
					reFlag = false;
					break;
				}
			}
		} catch (FileNotFoundException e) {
			Log.e("下载文件异常", e);
		} catch (Exception e) {
			Log.e("下载文件异常", e);
		} finally {
			try {
				if (fileIn != null) {
					fileIn.close();
				}
			} catch (IOException e) {
				Log.e("文件流关闭异常", e);
			}
		}
		return reFlag;

	}

	/**
	 * 上传文件
	 *
	 * @return 上传状态
	 */
	public boolean uploadFile(String companyCode, String empCode,
			String fileName, long pos, int len, long fileSize, byte[] buffer,
			String NameSpace, String MethodName, String URL) {
		boolean flag = false;
		String endpoint = URL;
		String result = null;
		// 1调用webservice
		SoapObject soapObject = new SoapObject(NameSpace, MethodName);
		// 2设置，需要服务端给我什么参数，就要告诉服务器
		soapObject.addProperty("p_Company_code", companyCode);
		soapObject.addProperty("p_Emp_Code", empCode);
		soapObject.addProperty("p_fileName", fileName);
		soapObject.addProperty("p_offset", pos);
		soapObject.addProperty("p_fileSize", fileSize);
		soapObject.addProperty("p_data", buffer);
		// 3创建SoapSerializationEnvelope对象，调用者与服务协商
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = false;// DOTNET
		envelope.setOutputSoapObject(soapObject);
		// Registering MarshalBase64 lets the byte[] in p_data be written as base64 in the
		// envelope.
		new MarshalBase64().register(envelope);// 序列化
		// 4http通讯
		HttpTransportSE httpTranstation = new HttpTransportSE(endpoint);
		// The SOAPAction header is namespace and method joined by "/".
		String soapAction = NameSpace + "/" + MethodName;
		try {
			// 发起请求
			httpTranstation.call(soapAction, envelope);
			// 获取返回数据
			Object object = envelope.getResponse();
			result = object.toString();
			// parseBoolean is true only for the text "true", ignoring case; any other reply, or
			// any exception during the call, yields false.
			flag = Boolean.parseBoolean(result);
		} catch (Exception e) {
			Log.e("多媒体上传异常", e);
		}
		return flag;
	}

}
