// A stand-in for ksoap2's SoapSerializationEnvelope, written for this project (not the real
// library): writes a SoapObject as the request body and reads the reply into SoapObject /
// SoapPrimitive (an empty element reads as "anyType{}", an xsi:nil one as null).
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** true: the arguments are in the method's namespace; false: unqualified. */
	public boolean dotNet;
	boolean base64;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the reply body; a fault is thrown. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		SoapObject body = (SoapObject) bodyIn;
		// With more than one property ksoap2 returns them all in a Vector; this stub returns the
		// first only.
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	@Override
	protected void writeBody(StringBuilder sb) {
		SoapObject rpc = (SoapObject) bodyOut;
		String tag = dotNet ? rpc.name : "n0:" + rpc.name;
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(rpc.namespace)).append("\">");
		for (int i = 0; i < rpc.names.size(); i++) {
			String name = rpc.names.get(i);
			Object value = rpc.values.get(i);
			sb.append('<').append(name);
			if (value == null) {
				sb.append(" i:nil=\"true\" />");
				continue;
			}
			String type = "string";
			String text;
			if (value instanceof byte[]) {
				if (!base64)
					throw new RuntimeException("Cannot serialize: " + name + " (byte[] without MarshalBase64)");
				type = "base64Binary";
				text = Base64.getEncoder().encodeToString((byte[]) value);
			} else {
				if (value instanceof Integer)
					type = "int";
				else if (value instanceof Long)
					type = "long";
				else if (value instanceof Boolean)
					type = "boolean";
				text = escape(value.toString());
			}
			sb.append(" i:type=\"d:").append(type).append("\">").append(text).append("</").append(name).append('>');
		}
		sb.append("</").append(tag).append('>');
	}

	@Override
	protected Object readBody(XmlPullParser p) throws IOException, XmlPullParserException {
		return read(p);
	}

	/** Reads the element the parser stands on, up to its end tag. */
	private Object read(XmlPullParser p) throws IOException, XmlPullParserException {
		String namespace = p.getNamespace();
		String name = p.getName();
		boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next()) {
			if (e == XmlPullParser.START_TAG) {
				if (object == null)
					object = new SoapObject(namespace, name);
				String child = p.getName();
				object.addProperty(child, read(p));
			} else if (e == XmlPullParser.TEXT) {
				text.append(p.getText());
			}
		}
		if (nil)
			return null;
		if (object != null)
			return object;
		if (text.length() == 0)
			return new SoapObject(namespace, "anyType");
		return new SoapPrimitive(text.toString());
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
