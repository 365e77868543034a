/*
 * Stands in for the compliance host that loads the collector: it registers SysctlConfV2, hands in
 * its parameters, runs it and prints what it returns.
 */
package linux.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.sql.JDBCType;
import java.util.ResourceBundle;
import java.util.Vector;

public class SysctlConfV2Example {
    /**
     * Each argument NAME=value is one more value of parameter NAME, e.g. ATTRIBUTES=kernel.sysrq.
     */
    public static void main(String[] args) {
        SysctlConfV2 collector = new SysctlConfV2();

        // Prints what the host reads before it runs the collector: its identity, the tables it
        // declares and their columns.
        System.out.println("Collector: " + collector.getClass().getName());
        System.out.println("Release: " + collector.getReleaseNumber());
        System.out.println("Compatible OS: " + String.join(", ", collector.getCompatibleOS()));
        // The description is taken from the resource bundle under the key in SysctlConfV2Messages;
        // the test describesItselfToTheHost checks that getDescription returns the same text.
        ResourceBundle messages = ResourceBundle.getBundle(SysctlConfV2Messages.CLASS_NAME);
        System.out.println(messages.getString(SysctlConfV2Messages.description));
        System.out.println("Parameters: " + collector.getParameters());
        CollectorV2.CollectorTable[] tables = collector.getTables();
        for (int i = 0; i < tables.length; i++) {
            System.out.println("Table " + tables[i].getName() + ":");
            Vector columns = tables[i].getColumns();
            for (int j = 0; j < columns.size(); j++) {
                CollectorV2.CollectorTable.Column column = (CollectorV2.CollectorTable.Column)columns.elementAt(j);
                // JDBCType.valueOf maps the java.sql.Types code back to its name, so a VARCHAR
                // column of size 256 prints as "VARCHAR(256)".
                System.out.println("  " + column.getName() + " " + JDBCType.valueOf(column.getSqlType()).getName()
                                   + "(" + column.getSize() + ")");
            }
        }

        for (int i = 0; i < args.length; i++) {
            // Splits at the first '=', so "A=b=c" hands in value "b=c" for A; an argument with no
            // '=' stops the run with exit status 2 before anything executes.
            int separator = args[i].indexOf('=');
            if (separator < 0) {
                System.err.println("Not NAME=value: " + args[i]);
                System.exit(2);
            }
            // Repeating a name adds another value instead of replacing the earlier one.
            collector.addParameterValue(args[i].substring(0, separator), args[i].substring(separator + 1));
        }

        Message[] result = collector.executeV2();
        for (int i = 0; i < result.length; i++) {
            // Only error messages carry an id; table messages have a null id and go on to print
            // their rows.
            if (result[i].getId() != null) {
                System.out.println("Error " + result[i].getId() + ": " + result[i].getText());
                continue;
            }
            System.out.println();
            System.out.println(result[i].getTableName());
            // Row 0 is the String[] of column names, so the header prints like any data row.
            Vector rows = result[i].getDataVector();
            for (int j = 0; j < rows.size(); j++) {
                Object[] row = (Object[])rows.elementAt(j);
                StringBuilder line = new StringBuilder();
                for (int k = 0; k < row.length; k++) {
                    // Tab-separated, with a null cell printed as an empty field, e.g. a row
                    // {"net.ipv4.tcp_rmem", null, "4096 87380 6291456"} prints an empty
                    // NUMERIC_VALUE column.
                    line.append(k == 0 ? "" : "\t").append(row[k] == null ? "" : row[k]);
                }
                System.out.println(line);
            }
        }
    }
}
