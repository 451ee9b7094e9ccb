/*
 * Client for the app's SOAP web service, plus local file gathering for what it uploads. Each
 * remote method builds a WebServiceAttribute with namespace, service URL and operation name, adds
 * positional arguments as WebAttrKV pairs named args0, args1 and so on, calls
 * WebServiceConn.getSoapObject and reads the "return" property of the reply. A reply of
 * "anyType{}" counts as no answer, and failures are logged and turned into an empty string or
 * false, so callers see a network error and an empty answer the same way. Most methods use the URL
 * read from GlobalApplication at construction, while getAppUpdateInfo builds its own from the
 * current host. getLogContent supplies the text that uploadLog sends.
 */
package com.cytarix.pec.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;

import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.sync.ws.WebAttrKV;
import com.cytarix.framework.sync.ws.WebServiceAttribute;
import com.cytarix.framework.sync.ws.WebServiceConn;
import com.cytarix.pec.GlobalApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.ksoap2.serialization.SoapObject;

public class RemoteLogicManager {
	
	private final Context context;
	protected SharedPreferences settings;
	protected GlobalApplication Global;
	private final String wsNameSpace = "http://service.ws.example"; 
	private String wsServiceURL = "";
	
	public RemoteLogicManager(Context senderContext){
		this.context = senderContext;
		this.Global = (GlobalApplication)senderContext.getApplicationContext();
		  
		// Copied once here, so a later change to Global.ws_NormalInterface is not seen by this
		// instance.
		wsServiceURL = Global.ws_NormalInterface;
    }
	
	/**
	 * Sends the caller's version as args0 and a fixed package file name as args1 to
	 * WS_GetAndroidVersion and returns the reply text unchanged; the result is an empty string
	 * when there is no reply, the reply is anyType{}, or the call throws.
	 */
	public String getAppCheck(String senderNowVersion) {		
		String retVal = "";
    	// Create SOAP Object
		WebServiceAttribute wsAttribute = new WebServiceAttribute();
		wsAttribute.setNameSpace(wsNameSpace);  
		wsAttribute.setServiceURL(wsServiceURL);
		wsAttribute.setMethodName("WS_GetAndroidVersion");
		
		List<WebAttrKV> myList = new ArrayList<WebAttrKV>();
    	WebAttrKV myKV = new WebAttrKV();
		myKV.setKey("args0");
		myKV.setValue(senderNowVersion);
		myList.add(myKV);
		
		WebAttrKV myKV1 = new WebAttrKV();
		myKV1.setKey("args1");
		myKV1.setValue("PEC_SPREAD.apk");
		myList.add(myKV1);
    	    	
		try {
			WebServiceConn conn = new WebServiceConn(context);
			Object result = conn.getSoapObject(wsAttribute, myList, 1);
			if (result != null) {
				SoapObject resultSoap = (SoapObject) result;
				Object resultString = resultSoap.getProperty("return");
				// ksoap2 renders an empty SOAP element as the text anyType{}, so that text is
				// filtered out as an empty answer.
				if (resultString != null && !resultString.toString().equals("anyType{}")) {		
					retVal = resultString.toString();
				}
			}
		} catch (Exception ex) { 			
			Log.e("webd调用异常", ex); 
		}
	    	
		return retVal;
	}
	
	
	/**
	 * Unlike the other calls, the endpoint is built from Global.getIpAddressHost() on every call,
	 * and the reply is read as a JSON array of strings. Each element is prefixed with a newline
	 * and appended, so ["fix A","fix B"] yields "\nfix A\nfix B".
	 */
	public String getAppUpdateInfo(String senderNowVersion) {		
		String retVal = "";
    	
    	// Create SOAP Object
		WebServiceAttribute wsAttribute = new WebServiceAttribute();
		wsAttribute.setNameSpace(wsNameSpace);  
		wsAttribute.setServiceURL("http://" + Global.getIpAddressHost() + "/PEC_Service/services/EMPService?wsdl");
		wsAttribute.setMethodName("getSpreadVersionInfo");
		
		List<WebAttrKV> myList = new ArrayList<WebAttrKV>();
    	WebAttrKV myKV = new WebAttrKV();
		myKV.setKey("args0");
		myKV.setValue(senderNowVersion);
		myList.add(myKV);
		
		WebAttrKV myKV1 = new WebAttrKV();
		myKV1.setKey("args1");
		myKV1.setValue("001");
		myList.add(myKV1);
    	
		try {
			WebServiceConn conn = new WebServiceConn(context);
			Object result = conn.getSoapObject(wsAttribute, myList, 1);
			
			if (result != null) {
				SoapObject resultSoap = (SoapObject) result;
				Object resultString = resultSoap.getProperty("return");
				resultString.toString();
				
				if (resultString != null && !"".equals(resultString.toString())) {
					// Text that is not a JSON array, including anyType{}, makes JSONArray throw;
					// the catch then returns the still-empty result.
					JSONArray arr = new JSONArray(resultString.toString());
					
					for (int i = 0;i < arr.length();i++) {
						// A non-string element fails this cast; the lines appended before it are
						// kept in the returned text.
						String temp = (String)arr.get(i);
						retVal += "\n" + temp;
					}

				}
			}
		} catch (Exception ex) { 	
			Log.e("Exception", ex); 
		}
	    	
		return retVal;
	}
	
		
	/**
	 * Returns the raw reply of WS_GetNewOrder for the given company and employee, or an empty
	 * string; any parsing of the task data is left to the caller.
	 */
	public String getNewTasks(String senderCompanyID, String senderEMPID) {		
		String retVal = "";
    	
    	// Create SOAP Object
		WebServiceAttribute wsAttribute = new WebServiceAttribute();
		wsAttribute.setNameSpace(wsNameSpace);  
		wsAttribute.setServiceURL(wsServiceURL);
		wsAttribute.setMethodName("WS_GetNewOrder");
		
		List<WebAttrKV> myList = new ArrayList<WebAttrKV>();
    	WebAttrKV myKV = new WebAttrKV();
		myKV.setKey("args0");
		myKV.setValue(senderCompanyID);
		myList.add(myKV);
		
		WebAttrKV myKV1 = new WebAttrKV();
		myKV1.setKey("args1");
		myKV1.setValue(senderEMPID);
		myList.add(myKV1);
    	    	
		try {
			WebServiceConn conn = new WebServiceConn(context);
			Object result = conn.getSoapObject(wsAttribute, myList, 1);
			if (result != null) {
				SoapObject resultSoap = (SoapObject) result;
				Object resultString = resultSoap.getProperty("return");
				if (resultString != null && !resultString.toString().equals("anyType{}")) {					
					retVal = resultString.toString();
				}
			}
		} catch (Exception ex) { 			
			Log.e("Exception", ex); 
		}
	    	
		return retVal;		
	}
	
	/**
	 * Passes the caller's task text as the only argument to WS_UpdateOrderStatus and returns the
	 * reply text, or an empty string on failure or an empty reply.
	 */
	public String setNewTasksReceived(String senderTasks) {		
		String retVal = "";
        
    	// Create SOAP Object
		WebServiceAttribute wsAttribute = new WebServiceAttribute();
		wsAttribute.setNameSpace(wsNameSpace);  
		wsAttribute.setServiceURL(wsServiceURL);
		wsAttribute.setMethodName("WS_UpdateOrderStatus");
		
		List<WebAttrKV> myList = new ArrayList<WebAttrKV>();
    	WebAttrKV myKV = new WebAttrKV();
		myKV.setKey("args0");
		myKV.setValue(senderTasks);
		myList.add(myKV);
		    	
		try {
			WebServiceConn conn = new WebServiceConn(context);
			Object result = conn.getSoapObject(wsAttribute, myList, 1);
			if (result != null) {
				SoapObject resultSoap = (SoapObject) result;
				Object resultString = resultSoap.getProperty("return");
				if (resultString != null && !resultString.toString().equals("anyType{}")) {					
					retVal = resultString.toString();
				}
			}
		} catch (Exception ex) { 			
			Log.e("Exception", ex); 
		}
	    	
		return retVal;		
	}


	/**
	 * Reads the whole file into memory and sends it in one WS_UplodFile call, together with the
	 * company and user codes from Global.userInfoEntity, the file name, the offset and the length.
	 * Returns true only when the reply is "true" in any letter case; a read failure returns false
	 * before any network call, and a call failure also stores its message under "ERR" in
	 * senderBundle when one is given.
	 */
	public boolean uploadImageFile(Bundle senderBundle,String senderFileFullPath) {

		boolean retVal = false;
		
        RandomAccessFile rf;
        // Offset stays 0, so args3 is always 0 and the server always receives the file from its
        // first byte in a single piece.
        long offset = 0;
        byte[] b;
        
        // Get file data;
    	File file = new File(senderFileFullPath);
    	String fileName = file.getName();
    	long fileLength = file.length();
        try {
        	b = new byte[(int) fileLength];	//*** 文件太大会 OutOfMemoryError error
			rf = new RandomAccessFile(file,"r");
			rf.seek((int) offset);
			rf.read(b, (int) offset, (int) fileLength);
			rf.close();
		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", e); 
			return false;
		} catch (IOException e) {
			Log.e("IOException", e); 
			return false;
		}		
    	
    	// Create SOAP Object
		WebServiceAttribute wsAttribute = new WebServiceAttribute();
		wsAttribute.setNameSpace(wsNameSpace);  
		wsAttribute.setServiceURL(wsServiceURL);
		wsAttribute.setMethodName("WS_UplodFile");
		
		List<WebAttrKV> myList = new ArrayList<WebAttrKV>();
    	WebAttrKV myKV = new WebAttrKV();
		myKV.setKey("args0");
		myKV.setValue(Global.userInfoEntity.getCompanyCode());
		myList.add(myKV);
		
		WebAttrKV myKV1 = new WebAttrKV();
		myKV1.setKey("args1");
		myKV1.setValue(Global.userInfoEntity.getUserCode());
		myList.add(myKV1);
		
		WebAttrKV myKV22 = new WebAttrKV();
		myKV22.setKey("args2");
		myKV22.setValue(fileName);
		myList.add(myKV22);
		
		WebAttrKV myKV23 = new WebAttrKV();
		myKV23.setKey("args3");
		myKV23.setValue(offset);
		myList.add(myKV23);
		
		WebAttrKV myKV24= new WebAttrKV();
		myKV24.setKey("args4");
		myKV24.setValue(fileLength);
		myList.add(myKV24);
		
		WebAttrKV myKV25= new WebAttrKV();
		myKV25.setKey("args5");
		// Base64.DEFAULT inserts a line break every 76 output characters; the content travels as
		// text inside this SOAP argument.
		myKV25.setValue(Base64.encodeToString(b, Base64.DEFAULT));
		myList.add(myKV25);
		
		try {
			WebServiceConn conn = new WebServiceConn(context);
			Object result = conn.getSoapObject(wsAttribute, myList, 1);
			if (result != null) {
        		SoapObject resultSoap = (SoapObject) result;
				Object resultString = resultSoap.getProperty("return");
				if (resultString != null && !resultString.toString().equals("anyType{}")) {	
					if (resultString.toString().equalsIgnoreCase("true")) {
						retVal = true;
					}
					else {
						retVal = false;
					}					
				}
			}
		} catch (Exception ex) { 	
				Log.e("Exception", ex); 
				if (senderBundle != null) senderBundle.putString("ERR", ex.getLocalizedMessage());
				retVal = false;
		}
	    
		return retVal;		
	}

	/**
	 * Collects full paths of every entry in the two image directories, first IMAGE_UNSPECIFIED and
	 * then IMAGE_UNSPECIFIED_CHILDREN; list() returns subdirectory names too, so those are
	 * included. A path that is not a directory adds nothing.
	 */
	public List<String> getAllImagesNeedUpload(){
        List<String> myList = new ArrayList<String>();
        //get images in sdcard
        File myFileInSDCard = new File(GlobalApplication.IMAGE_UNSPECIFIED);
        if (myFileInSDCard.isDirectory()) {
        	String[] files = myFileInSDCard.list(); 
        	// list() can return null on an I/O error even for a directory; that case adds nothing.
        	if (files == null) files = new String[0];
        	for (String fileName : files) {
        		// A separator is added only when the directory path lacks a trailing slash, so
        		// "/img/" and "/img" both give "/img/a.jpg".
        		if (GlobalApplication.IMAGE_UNSPECIFIED.endsWith("/")) {
        			myList.add(GlobalApplication.IMAGE_UNSPECIFIED + fileName);
        		}
        		else {
            		myList.add(GlobalApplication.IMAGE_UNSPECIFIED + File.separator + fileName);
            	}
            }
        }       
        //get images in shareddatachildren
        File myFileNoSDCard = new File(GlobalApplication.IMAGE_UNSPECIFIED_CHILDREN);
        if (myFileNoSDCard.isDirectory()) {
        	String[] files = myFileNoSDCard.list(); 
        	for (String fileName : files) {
        		if (GlobalApplication.IMAGE_UNSPECIFIED_CHILDREN.endsWith("/")) {
        			myList.add(GlobalApplication.IMAGE_UNSPECIFIED_CHILDREN + fileName);
	    		}
	    		else {
	        		myList.add(GlobalApplication.IMAGE_UNSPECIFIED_CHILDREN + File.separator + fileName);
	        	}
            }
        }
		
		return myList;
		
	}
	
	/**
	 * Returns the string "false" without calling the service when neither log file has a line;
	 * otherwise sends the employee info and the combined log text to WS_UploadFile2 and returns
	 * the reply, or an empty string on failure.
	 */
	public String uploadLog(String senderEmpInfo) {		
		String retVal = "";
		
		String[] logResult = getLogContent();
		
		if (logResult[1] == null) {
			retVal = "false";
		}
		else {			
			// Create SOAP Object
			WebServiceAttribute wsAttribute = new WebServiceAttribute();
			wsAttribute.setNameSpace(wsNameSpace);  
			wsAttribute.setServiceURL(wsServiceURL);
			wsAttribute.setMethodName("WS_UploadFile2");
			
			List<WebAttrKV> myList = new ArrayList<WebAttrKV>();
	    	WebAttrKV myKV = new WebAttrKV();
			myKV.setKey("args0");
			myKV.setValue(senderEmpInfo);
			myList.add(myKV);
			
			WebAttrKV myKV2 = new WebAttrKV();
			myKV2.setKey("args1");
			myKV2.setValue(logResult[0]);
			myList.add(myKV2);
			    	
			try {
				WebServiceConn conn = new WebServiceConn(context);
				Object result = conn.getSoapObject(wsAttribute, myList, 1);
				if (result != null) {
					SoapObject resultSoap = (SoapObject) result;
					Object resultString = resultSoap.getProperty("return");
					if (resultString != null && !resultString.toString().equals("anyType{}")) {					
						retVal = resultString.toString();
					}
				}
			} catch (Exception ex) { 			
				Log.e("Exception", ex); 
			}
		}
		return retVal;		
	}
	
	/**
	 * Returns a two-element array: index 0 holds the external-storage log followed by the internal
	 * log, each non-empty one preceded by a heading line, with two newlines after each file that
	 * exists; index 1 is "true" if either file had at least one line, else null. Example: an
	 * external log with lines a and b and no internal log gives the heading line, then "a\nb\n",
	 * then "\n\n".
	 */
	public String[] getLogContent() {
		String[] result = new String[2];
		String flag = null;
		StringBuffer sb = new StringBuffer();
		try {
			File logFileInSDCard = new File(Environment.getExternalStorageDirectory().getPath() + "/Cytarix/log/log.txt");
			if (logFileInSDCard.exists()) {
				BufferedReader br = null;
				br = new BufferedReader(new FileReader(logFileInSDCard));
				String temp = br.readLine();
				if (temp != null) {
					sb.append("SD卡中log日志" + "\n");
					flag = "true";
				}
				while (temp != null) {
					sb.append(temp + "\n");
					temp = br.readLine(); 
				}
				// This runs for an existing but empty file too, so such a file adds only the two
				// newlines and leaves the flag null.
				sb.append("\n\n");
				br.close();
			}

			File logFileNoSDCard = new File(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/log.txt");
			if (logFileNoSDCard.exists()) {
				BufferedReader br = null;
				br = new BufferedReader(new FileReader(logFileNoSDCard));
				String temp = br.readLine();
				if (temp != null) {
					sb.append("系统存储空间中log日志" + "\n");
					flag = "true";
				}
				while (temp != null) {
					sb.append(temp + "\n");
					temp = br.readLine();  
				}
				sb.append("\n\n");
				br.close();
			}					
		} catch (IOException e) {
			Log.e("IOException", e);
		}
		result[0] = sb.toString();
		result[1] = flag;
		return result;
	}
	
}
