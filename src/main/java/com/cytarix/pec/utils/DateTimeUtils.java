package com.cytarix.pec.utils;

import com.cytarix.pec.common.NetUtils;

import org.w3c.dom.Document;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 服务器时间
 */
public class DateTimeUtils {
	/** 服务器时间地址，应答为 &lt;serviceTime&gt;yyyyMMddHHmmss&lt;/serviceTime&gt; */
	private static final String SERVICE_TIME_URL = "/PEC_Service/serviceTime";

	/**
	 * 向当前服务器取时间，结果交给 listener
	 */
	public static void getServiceTime(NetUtils.HttpCallbackListener listener) {
		NetUtils.sendHttpRequest("http://" + NetUtils.getCurrentIP(null) + SERVICE_TIME_URL, listener);
	}

	/**
	 * 读出应答XML根元素的文本（服务器时间 yyyyMMddHHmmss）
	 */
	public static String parserXmlByDom(InputStream is) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
		return doc.getDocumentElement().getTextContent().trim();
	}

	/**
	 * 本机时间 yyyyMMddHHmmss
	 */
	public static String GenerateDateLocal() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}
}
