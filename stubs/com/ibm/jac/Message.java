/*
 * Stand-in for the host's collector API (com.ibm.jac), written from what linux.any.SysctlConfV2
 * calls; the host hands in the real one.
 */
package com.ibm.jac;

import java.util.Vector;

/**
 * What executeV2 returns to the host: either a table's rows, or an error with its id and text.
 */
public class Message {
    private final String tableName;
    private final String id;
    private final String text;
    private final Vector dataVector = new Vector();

    /**
     * A table's rows: first the String[] of column names, then one Object[] per data row.
     */
    public Message(String tableName) {
        this(tableName, null, null);
    }

    /**
     * An error, made by Collector.errorMessage.
     */
    Message(String id, String text) {
        this(null, id, text);
    }

    private Message(String tableName, String id, String text) {
        this.tableName = tableName;
        this.id = id;
        this.text = text;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * The error's id, or null for a table.
     */
    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public Vector getDataVector() {
        return dataVector;
    }
}
