package com.cytarix.framework.sync.ws;

/**
 * Target of a web service call. The service URL may be relative to the server host.
 */
public class WebServiceAttribute {

    /**
     * Also the start of the SOAP action, nameSpace + "/" + methodName.
     */
    private String nameSpace;
    private String serviceURL;
    private String methodName;

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public String getServiceURL() {
        return serviceURL;
    }

    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
}
