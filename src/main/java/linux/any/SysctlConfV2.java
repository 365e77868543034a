/*
 * Reads /etc/sysctl.conf and reports its attribute=value settings as rows of one three-column
 * table: the attribute, the value as an integer when it parses, and the raw value text. executeV2
 * builds one Message per table name, headed by a row of column names taken from getTables. It then
 * parses the file into a Hashtable and adds a row for each requested ATTRIBUTES parameter found
 * there, or for every parsed entry when none are requested. A missing file, invalid lines, a file
 * with no valid data and absent requested attributes each log a warning. Exceptions replace the
 * result with a single error message.
 */
package linux.any;

import com.ibm.jac.Collector;
import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class SysctlConfV2
    extends CollectorV2 {
    /**
     * Holds the runtime class name, so a subclass would report its own name in the
     * unhandled-exception message.
     */
    private final String COLLECTOR_NAME = this.getClass().getName();

    // Abstract Object Method Section
    private static final int RELEASE = 1;
    /**
     * TABLENAME and TABLE_DEFINITION are parallel arrays: entry i of TABLE_DEFINITION lists the
     * columns of table i. executeV2 writes data rows only into the first table.
     */
    private static final String[] TABLENAME = {
        "LINUX_SYSCTL_CONF_V2"
    };
    private static final String DESCRIPTION =
        "Description: Collects the attributes and values specified in the sysctl.conf file.";
    private static final String[] PARAMETERS = {
        "ATTRIBUTES"
    };

    private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
    private static final String EXECUTE_METHOD_NAME = "executeV2()";

    /**
     * Column order matters, because addRecord fills its three-element rows by position as
     * attribute, numeric value and string value.
     */
    private static final CollectorV2.CollectorTable.Column[][] TABLE_DEFINITION =
    { { new CollectorV2.CollectorTable.Column("ATTRIBUTE", Types.VARCHAR, 100),
        new CollectorV2.CollectorTable.Column("NUMERIC_VALUE", Types.INTEGER, 0),
        new CollectorV2.CollectorTable.Column("STRING_VALUE", Types.VARCHAR, 256)
    }
    };

    //
    // This is the list of OS for which this collector has been designed.
    //
    private static final String[] COMPATIBLE_OS = {
        "LINUX"
    };

    private final static String DEFAULT_SYSCTL_FILE = "/etc/sysctl.conf";
    private final static String COMMENT_CHAR = "#";
    private final static String ATTRIBUTE_VALUE_SEPARATOR_CHAR = "=";

    //
    // This method returns list of the OS with which this collector is able to run
    //
    public String[] getCompatibleOS() {
        return COMPATIBLE_OS;
    }
    ;

    public int getReleaseNumber() {
        return RELEASE;
    }
    ;

    public String getDescription() {
        return DESCRIPTION;
    }
    ;

    public Vector getParameters() {
        Vector result = new Vector();
        result.addAll(Arrays.asList(PARAMETERS));
        return result;
    }

    /**
     * Builds new table objects on each call, one per TABLENAME entry, with columns added in
     * TABLE_DEFINITION order; executeV2 reads the column names back from these to form the header
     * row.
     */
    public CollectorV2.CollectorTable[] getTables() {
        CollectorV2.CollectorTable[] tables;
        tables = new CollectorV2.CollectorTable[TABLENAME.length];
        for (int i = 0; i < TABLENAME.length; i++) {
            tables[i] = new CollectorV2.CollectorTable(TABLENAME[i]);
            for (int j = 0; j < TABLE_DEFINITION[i].length; j++) {
                tables[i].addColumn(TABLE_DEFINITION[i][j]);
            } //end for j
        } //end for i
        return tables;
    };

    // Abstract Object Method Section
    public Message[] executeV2() {
        Vector[] columns;
        Message[] result;
        Vector data;
        Vector parameters;
        BufferedReader file = null;

        try {
            entry(this, EXECUTE_METHOD_NAME);
            CollectorV2.CollectorTable[] table = getTables();

            //initialize the arrays
            columns = new Vector[TABLENAME.length];
            result = new Message[TABLENAME.length];

            //load the column names into the arrays then create the message objects
            for (int i = 0; i < TABLENAME.length; i++) {
                result[i] = new Message(TABLENAME[i]);
                columns[i] = table[i].getColumns();
                String[] workNames = new String[columns[i].size()];
                for (int j = 0; j < columns[i].size(); j++) {
                    CollectorV2.CollectorTable.Column wc = (CollectorV2.CollectorTable.Column)columns[i].elementAt(j);
                    workNames[j] = wc.getName();
                } // end for j
                // The header row of column names is the first element of each data vector, so data
                // rows added later follow it.
                result[i].getDataVector().addElement(workNames);
            } // end for i

            data = result[0].getDataVector(); //cache the data vector to simplify things
            // When no names remain after blank removal, every entry in the file is reported
            // instead of a chosen subset.
            parameters = getParameterValues(PARAMETERS[0]);

            //
            // remove empty parameters from the list so we don't have to re-evaluate them multiple times
            if (!parameters.isEmpty()) {
                removeEmptyParameters(parameters);
            }

            File sysctl = new File(DEFAULT_SYSCTL_FILE);
            if (sysctl.exists() == true) {
                file = new BufferedReader(new FileReader(DEFAULT_SYSCTL_FILE));
                Hashtable fileData = new Hashtable();
                String line = null;
                String trimmedLine = null;
                // Stays true until at least one line parses as a single attribute=value pair, so a
                // file holding only comments, blank lines or invalid lines counts as empty.
                boolean empty = true;
                while ((line = file.readLine()) != null) {
                    trimmedLine = line.trim();
                    // After trimming, blank lines and lines starting with # are skipped without a
                    // warning.
                    if ((trimmedLine.length() != 0) &&
                        (!(trimmedLine.startsWith(COMMENT_CHAR)))) {
                        // Only lines that split into exactly two tokens on = are kept; "a=b=c"
                        // gives three tokens and "a=" gives one, and both are logged as invalid.
                        // Consecutive separators collapse, so "a==1" still counts as valid.
                        StringTokenizer parts = new StringTokenizer(trimmedLine, ATTRIBUTE_VALUE_SEPARATOR_CHAR);
                        String attribute = parts.nextToken().trim();
                        if (parts.countTokens() == 1) {
                            String value = parts.nextToken().trim();
                            // Cuts a trailing comment from the value, so "1 # on" is stored as
                            // "1".
                            if (value.indexOf(COMMENT_CHAR) != -1) {
                                value = value.substring(0, value.indexOf(COMMENT_CHAR)).trim();
                            }
                            // The Hashtable keeps one value per attribute, so a repeated attribute
                            // reports only its last value. In the all-rows branch, rows come out
                            // in hash order rather than file order.
                            fileData.put(attribute, value);
                            empty = false; // file contains valid data
                        }
                        else {
                            logMessage("HCVHC0028W",
                                       COMMON_MESSAGE_CATALOG,
                                       "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
                                       new Object[] {
                                       DEFAULT_SYSCTL_FILE, trimmedLine
                            });
                        }
                    } //end if length == 0
                } //end while loop

                if (empty) {
                    logMessage("HCVHC0029W",
                               COMMON_MESSAGE_CATALOG,
                               "The file {0} exists but does not contain any valid data.",
                               new Object[] {
                               DEFAULT_SYSCTL_FILE
                    });
                    // Returns messages that hold only their header rows.
                    return result;
                }
                else {
                    if (parameters.size() > 0) {
                        //
                        // return one row per parameter
                        for (int i = 0; i < parameters.size(); i++) {
                            String workValue = (String)parameters.get(i);

                            // Parameter names are matched exactly, including case, against the
                            // trimmed attribute names. A requested attribute that is not in the
                            // file is logged and produces no row.
                            if (!fileData.containsKey(workValue)) {
                                logMessage("HCVHC0035W",
                                           COMMON_MESSAGE_CATALOG,
                                           "The file {0} exists but does not contain the required entry: {1}.",
                                           new Object[] {
                                           DEFAULT_SYSCTL_FILE, workValue
                                });
                            }
                            else {
                                addRecord(data, workValue, (String)fileData.get(workValue));
                            } //end else
                        } //end for

                    } //end if parameters not empty
                    else {
                        //
                        // return all rows
                        Enumeration attributeNames = fileData.keys();
                        while (attributeNames.hasMoreElements()) {
                            String workAttCtl = (String)attributeNames.nextElement();
                            addRecord(data, workAttCtl, (String)fileData.get(workAttCtl));
                        }
                    } //end else

                }
            } //end if file exists
            else {
                logMessage("HCVHC0011W",
                           COMMON_MESSAGE_CATALOG,
                           "File {0} does not exist.",
                           new Object[] {
                           DEFAULT_SYSCTL_FILE
                });
            }
        } //end try
        catch (FileNotFoundException e) {
            //open the file
            stackTrace(e, this, EXECUTE_METHOD_NAME);
            // On any of these exceptions the whole message array is replaced by a single error
            // message, and any rows built so far are discarded.
            result = new Message[] {
                errorMessage("HCVHC0001E",
                             COMMON_MESSAGE_CATALOG,
                             "An error occurred opening the file {0}.",
                             new Object[] {
                             DEFAULT_SYSCTL_FILE
                })
            };
        } //end catch
        catch (IOException e) {
            //read the file
            stackTrace(e, this, EXECUTE_METHOD_NAME);
            result = new Message[] {
                errorMessage("HCVHC0002E",
                             COMMON_MESSAGE_CATALOG,
                             "An error occurred reading the file {0}.",
                             new Object[] {
                             DEFAULT_SYSCTL_FILE
                })
            };
        } //end catch
        catch (Exception e) {
            //unexpected exception, display error message
            stackTrace(e, this, EXECUTE_METHOD_NAME);
            result = new Message[] {
                errorMessage("HCVHC0000E",
                             COMMON_MESSAGE_CATALOG,
                             "The {0} collector encountered an exception in the {1} method."
                             + "  The following exception was not handled: {2}.",
                             new Object[] {
                             COLLECTOR_NAME, EXECUTE_METHOD_NAME, e.getClass().getName()
                })
            };
        } //end catch
        finally {
            // Closes the reader on every path, including the early return for an empty file; an
            // exception while closing is ignored.
            try {
                if (file != null) {file.close();}
            }
            catch (IOException e) {
            }
        } //end finally

        exit(this, EXECUTE_METHOD_NAME);
        return result;
    } //end execute

   /***********************************************************************************************
    * Private method used to remove empty parameter values from the parameters passed to the
    * collector
    **********************************************************************************************/
    private void removeEmptyParameters(Vector parms) {
        String workParm = null;

        // The index steps back after each removal because the next element shifts into position i.
        // For ["", " ", "x"], both blanks are removed and only "x" remains.
        for (int i = 0; i < parms.size(); i++) {
            workParm = (String)parms.elementAt(i);
            if ((workParm == null) || (workParm.trim().length() == 0)) {
                parms.remove(i);
                i--;
            }
        }
    }
    //end removeEmptyParameters

    // Private method - add new row in output table
    private void addRecord(Vector vec, String ivar, String ivalue) {
        Object[] newRecord = new Object[3];
        newRecord[0] = ivar;
        // For the value "1" the row is ["attr", 1, "1"]. For "4096 87380", Integer.valueOf throws,
        // so NUMERIC_VALUE stays null while STRING_VALUE keeps the text.
        try {
            newRecord[1] = Integer.valueOf(ivalue);
        }
        catch (NumberFormatException num_e) {
        }
        newRecord[2] = ivalue;
        vec.addElement(newRecord);
    } //end addRecord
} //end class
