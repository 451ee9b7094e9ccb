package com.cytarix.framework.sync.xml;

/**
 * One column value of a sync XML row.
 */
public class DBColumn {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
