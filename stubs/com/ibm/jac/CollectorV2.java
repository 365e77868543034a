/*
 * Stand-in for the host's collector API (com.ibm.jac), written from what linux.any.SysctlConfV2
 * calls; the host hands in the real one.
 */
package com.ibm.jac;

import java.util.Vector;

/**
 * A collector that describes its tables and returns their rows from executeV2.
 */
public abstract class CollectorV2
    extends Collector {
    public abstract String[] getCompatibleOS();

    public abstract int getReleaseNumber();

    public abstract String getDescription();

    public abstract Vector getParameters();

    public abstract CollectorTable[] getTables();

    public abstract Message[] executeV2();

    /**
     * A table that the collector returns: its name and its columns in order.
     */
    public static class CollectorTable {
        private final String name;
        private final Vector columns = new Vector();

        public CollectorTable(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void addColumn(Column column) {
            columns.addElement(column);
        }

        public Vector getColumns() {
            return columns;
        }

        /**
         * A column: its name, its java.sql.Types type and its size.
         */
        public static class Column {
            private final String name;
            private final int sqlType;
            private final int size;

            public Column(String name, int sqlType, int size) {
                this.name = name;
                this.sqlType = sqlType;
                this.size = size;
            }

            public String getName() {
                return name;
            }

            public int getSqlType() {
                return sqlType;
            }

            public int getSize() {
                return size;
            }
        }
    }
}
