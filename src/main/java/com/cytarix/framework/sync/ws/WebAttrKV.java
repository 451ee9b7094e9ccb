package com.cytarix.framework.sync.ws;

/**
 * One argument of a web service call: its element name and value (String, Integer, Long or null).
 */
public class WebAttrKV {

    /**
     * Becomes the element name in the SOAP request, e.g. "args0".
     */
    private String key;
    private Object value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
