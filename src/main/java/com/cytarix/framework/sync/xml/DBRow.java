package com.cytarix.framework.sync.xml;

import java.util.List;

/**
 * One row of the sync XML: its table and columns.
 */
public class DBRow {

    private String tableName;
    /**
     * Stored as passed, not copied.
     */
    private List<DBColumn> columns;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<DBColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<DBColumn> columns) {
        this.columns = columns;
    }
}
