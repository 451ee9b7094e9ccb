package com.zenbedor.myandroidtools.webservice;

/**
 * Target of a WebServiceConn call: namespace, full service URL and method.
 */
public class WebServiceAttribute {

	/**
	 * All three are set once, at construction.
	 */
	private final String nameSpace;
	private final String serviceURL;
	private final String methodName;

	public WebServiceAttribute(String nameSpace, String serviceURL, String methodName) {
		this.nameSpace = nameSpace;
		this.serviceURL = serviceURL;
		this.methodName = methodName;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public String getServiceURL() {
		return serviceURL;
	}

	public String getMethodName() {
		return methodName;
	}

	/** The SOAP action sent with the call: namespace and method joined by a slash. */
	public String getRealSoapAction() {
		// The parts are joined as given: a namespace already ending in a slash yields two.
		return nameSpace + "/" + methodName;
	}
}
