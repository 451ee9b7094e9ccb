/*
 * Calls one SOAP operation described by a WebServiceAttribute using ksoap2. The request is built
 * from the namespace and method name, parameters are added in map order, and a SOAP 1.2 envelope
 * with dotNet set is posted to the service URL under the real SOAP action. A SoapObject body is
 * returned; any other body, or any IO, parse or other exception, surfaces as a WSException.
 */
package com.zenbedor.myandroidtools.webservice;

import com.cytarix.pec.exception.WSException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceConn {

	private WebServiceAttribute serviceAttribute;

	public WebServiceConn(WebServiceAttribute serviceAttribute) {
		this.serviceAttribute = serviceAttribute;
	}

	/**
	 * 接口参数
	 * 
	 * @param params
	 * @return SoapObject
	 * @throws WSException
	 */
	public SoapObject getSoapObject(LinkedHashMap<String, Object> params) throws WSException {
		// 创建请求对象
		SoapObject rpc = new SoapObject(serviceAttribute.getNameSpace(), serviceAttribute.getMethodName());

		// Null params send a request with no properties; LinkedHashMap keeps insertion order, so
		// properties go out in the order the caller put them.
		if (params != null) {
			Set<Map.Entry<String, Object>> entrys = params.entrySet();
			for (Map.Entry<String, Object> entry : entrys) {
				rpc.addProperty(entry.getKey(), entry.getValue());
			}
		}
		// 使用 SOAP 1.2 协议创建 Envelope 对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		envelope.bodyOut = rpc;
		// Switches ksoap2 to the .NET style of encoding the request.
		envelope.dotNet = true;

		// Timeout of 30000 ms, that is 30 seconds, for the HTTP call.
		HttpTransportSE ht = new HttpTransportSE(serviceAttribute.getServiceURL(), 30000);

		Object obj;
		try {
			ht.call(serviceAttribute.getRealSoapAction(), envelope);
			// 接收值
			obj = envelope.bodyIn;
			// Prints the raw response to standard output before it is checked.
			System.out.println(obj.toString());
			// 非SoapObject对象说明Web服务异常

			if (obj instanceof SoapObject)
				return (SoapObject) obj;
			else {
				// A body that is not a SoapObject becomes a WSException carrying its toString
				// text, after the request is printed.
				String error = obj.toString();
				System.out.println("调用" + envelope.bodyOut.toString());
				throw new WSException(error);
			}
		} catch (IOException e) {
			// Each catch wraps the cause with its message, so callers handle a single exception
			// type.
			throw new WSException(e.getMessage(), e);
		} catch (XmlPullParserException e) {
			throw new WSException(e.getMessage(), e);
		} catch (Exception e) {
			throw new WSException(e.getMessage(), e);
		}
	}
}
