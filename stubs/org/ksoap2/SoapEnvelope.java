// A stand-in for ksoap2's SoapEnvelope, written for this project (not the real library):
// writes the SOAP 1.1 / 1.2 envelope around the body and reads the reply body or fault.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final int VER12 = 120;
	protected static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";
	protected static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";
	protected static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	protected static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** The parsed reply body (a SoapObject), or a SoapFault. */
	public Object bodyIn;
	/** The request body. */
	public Object bodyOut;
	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** The whole request document. */
	public String toXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
				.append("\" xmlns:v=\"").append(version == VER12 ? ENV12 : ENV11).append("\"><v:Body>");
		writeBody(sb);
		sb.append("</v:Body></v:Envelope>");
		return sb.toString();
	}

	protected void writeBody(StringBuilder sb) {
	}

	/** Reads a reply document: bodyIn becomes the body's first element, or a SoapFault. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(in, null);
		bodyIn = null;
		boolean inBody = false;
		for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
			if (e != XmlPullParser.START_TAG)
				continue;
			if (!inBody) {
				inBody = "Body".equals(p.getName());
			} else if ("Fault".equals(p.getName())) {
				bodyIn = readFault(p);
				return;
			} else {
				bodyIn = readBody(p);
				return;
			}
		}
	}

	protected Object readBody(XmlPullParser p) throws IOException, XmlPullParserException {
		return null;
	}

	/** 1.1: faultcode/faultstring; 1.2: Code/Value and Reason/Text. */
	private SoapFault readFault(XmlPullParser p) throws IOException, XmlPullParserException {
		String code = null;
		String text = null;
		int depth = p.getDepth();
		for (int e = p.next(); !(e == XmlPullParser.END_TAG && p.getDepth() == depth); e = p.next()) {
			if (e != XmlPullParser.START_TAG)
				continue;
			String name = p.getName();
			if ("faultcode".equals(name) || ("Value".equals(name) && code == null))
				code = p.nextText();
			else if ("faultstring".equals(name) || "Text".equals(name))
				text = p.nextText();
		}
		return new SoapFault(code, text);
	}
}
