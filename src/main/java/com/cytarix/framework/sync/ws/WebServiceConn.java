package com.cytarix.framework.sync.ws;

import android.content.Context;

import com.cytarix.framework.sync.config.ConfigSync;

import java.io.IOException;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Calls a web service method (SOAP 1.1, arguments in the given order) and returns the reply body,
 * a SoapObject whose properties are the method's results. A relative service URL goes to the
 * server host of the app's setting (ConfigSync.getIpDefault). A SOAP fault is thrown.
 */
public class WebServiceConn {

    /**
     * 30 seconds unless setTimeOut is called.
     */
    private int timeOut = 30000;

    /**
     * The context is not kept.
     */
    public WebServiceConn(Context context) {
    }

    /** Milliseconds. */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * @param tryTimes attempts made while the server cannot be reached
     */
    public Object getSoapObject(WebServiceAttribute attribute, List<WebAttrKV> params, int tryTimes) throws IOException {
        SoapObject rpc = new SoapObject(attribute.getNameSpace(), attribute.getMethodName());
        for (WebAttrKV kv : params) {
            rpc.addProperty(kv.getKey(), kv.getValue());
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(rpc);

        String url = attribute.getServiceURL();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + ConfigSync.getIpDefault + url;
        }
        HttpTransportSE transport = new HttpTransportSE(url, timeOut);
        // Attempts count from 1: tryTimes 3 allows up to three calls, and 0 or less still makes
        // one.
        for (int i = 1; ; i++) {
            try {
                transport.call(attribute.getNameSpace() + "/" + attribute.getMethodName(), envelope);
                break;
            } catch (XmlPullParserException e) {
                throw new IOException("bad reply: " + e.getMessage(), e);
            } catch (IOException e) {
                // Only network errors are retried, at once and with the same envelope.
                if (i >= tryTimes) {
                    throw e;
                }
            }
        }
        // ksoap2 places a fault in the body; it is thrown so callers never read it as a result.
        if (envelope.bodyIn instanceof SoapFault) {
            throw (SoapFault) envelope.bodyIn;
        }
        return envelope.bodyIn;
    }
}
