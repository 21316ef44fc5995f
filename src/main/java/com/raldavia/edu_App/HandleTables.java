package com.raldavia.edu_App;

/** One row for DatabaseHandler: the table, its field names and the row's values. */
public class HandleTables {

    String tableName;
    private String[] fieldNames;
    private String[] values;

    public HandleTables(String tableName, String[] fieldNames, String[] values) {
        this.tableName = tableName;
        this.fieldNames = fieldNames;
        this.values = values;
    }

    public String[] getFieldNames() {
        return fieldNames;
    }

    public String[] getValues() {
        return values;
    }
}
