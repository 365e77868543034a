/*
 * Exercises SysctlConfV2 end to end by writing real contents to /etc/sysctl.conf, running a fresh
 * collector with chosen ATTRIBUTES values and checking the single table it returns. Warnings are
 * caught by a handler on the logger that the collector logs to, and are matched by message id and
 * text. Each test's setup saves the file and attaches the handler, and teardown detaches it and
 * rewrites the saved bytes. The helper run checks the table name and header, byAttribute turns the
 * data rows into a map, and assertLogged searches the captured messages.
 */
package linux.any;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the collector on /etc/sysctl.conf as the host does, so it needs root; each test puts back
 * what was there.
 */
public class SysctlConfV2Test {
    private static final Path SYSCTL = Paths.get("/etc/sysctl.conf");
    private static final String[] HEADER = {"ATTRIBUTE", "NUMERIC_VALUE", "STRING_VALUE"};

    /**
     * Collector logs to the logger named after its runtime class, so this name reaches the same
     * logger and its warnings come to capture.
     */
    private final Logger logger = Logger.getLogger(SysctlConfV2.class.getName());
    private final List<String> logged = new ArrayList<String>();
    private final Handler capture = new Handler() {
        public void publish(LogRecord record) {
            logged.add(record.getMessage());
        }
        public void flush() {
        }
        public void close() {
        }
    };
    private byte[] saved;

    @Before
    public void saveFile() throws IOException {
        // Null records that no regular file existed, so teardown only deletes whatever the test
        // left there, including the empty directory made by reportsMissingOrUnreadableFile.
        saved = Files.isRegularFile(SYSCTL) ? Files.readAllBytes(SYSCTL) : null;
        logger.addHandler(capture);
    }

    @After
    public void restoreFile() throws IOException {
        // The logger is shared by name, so the handler is removed to keep it from adding to this
        // instance's list during later tests.
        logger.removeHandler(capture);
        Files.deleteIfExists(SYSCTL);
        if (saved != null) {
            Files.write(SYSCTL, saved);
        }
    }

    private static void writeFile(String... lines) throws IOException {
        // Replaces the whole file, one entry per line, ending with a newline.
        Files.write(SYSCTL, String.join("\n", lines).concat("\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Runs a new collector with the given ATTRIBUTES values and returns its single table. */
    private Vector run(String... attributes) {
        // Cleared per run so a test that runs twice checks only the second run's warnings.
        logged.clear();
        SysctlConfV2 collector = new SysctlConfV2();
        for (String attribute : attributes) {
            collector.addParameterValue("ATTRIBUTES", attribute);
        }
        Message[] result = collector.executeV2();
        // Exactly one message, a table and not an error, with the header as row 0.
        assertEquals(1, result.length);
        assertEquals("LINUX_SYSCTL_CONF_V2", result[0].getTableName());
        Vector rows = result[0].getDataVector();
        assertArrayEquals(HEADER, (Object[])rows.get(0));
        return rows;
    }

    /** The data rows by attribute, each as {NUMERIC_VALUE, STRING_VALUE}. */
    private static Map<Object, List<Object>> byAttribute(Vector rows) {
        Map<Object, List<Object>> result = new HashMap<Object, List<Object>>();
        // Starts at 1 to skip the header row.
        for (int i = 1; i < rows.size(); i++) {
            Object[] row = (Object[])rows.get(i);
            assertEquals(3, row.length);
            result.put(row[0], Arrays.asList(row[1], row[2]));
        }
        // A duplicate attribute would overwrite its map entry, e.g. 4 data rows with one repeated
        // give a map of 3, which fails here.
        assertEquals("one row per attribute", rows.size() - 1, result.size());
        return result;
    }

    private void assertLogged(String id, String entry) {
        for (String message : logged) {
            // Collector.logMessage writes "ID: text", so the id plus ':' prefix matches only that
            // id.
            if (message.startsWith(id + ":") && message.contains(entry)) {
                return;
            }
        }
        throw new AssertionError(id + " for " + entry + " not logged: " + logged);
    }

    @Test
    public void returnsEveryAttribute() throws IOException {
        // The comment line, the blank line and the trailing "# less swapping" produce no rows and
        // no warnings, and the repeated kernel.sysrq yields one row whose value comes from the
        // later line.
        writeFile("# kernel settings",
                  "",
                  "kernel.sysrq = 0",
                  "net.ipv4.tcp_rmem = 4096 87380 6291456",
                  "vm.swappiness = 10 # less swapping",
                  "kernel.sysrq = 1");
        Map<Object, List<Object>> rows = byAttribute(run());

        assertEquals(3, rows.size());
        assertEquals(Arrays.asList(1, "1"), rows.get("kernel.sysrq"));
        // A value made of several numbers has no numeric value, only the string.
        assertEquals(Arrays.asList(null, "4096 87380 6291456"), rows.get("net.ipv4.tcp_rmem"));
        assertEquals(Arrays.asList(10, "10"), rows.get("vm.swappiness"));
        assertTrue(logged.toString(), logged.isEmpty());
    }

    @Test
    public void returnsOnlyNamedAttributes() throws IOException {
        writeFile("kernel.sysrq = 1", "vm.swappiness = 10", "fs.file-max = 65536");
        // The blank value adds no row and no warning, fs.file-max is left out because it is not
        // named, and only net.missing, which is named but absent from the file, is warned about.
        Map<Object, List<Object>> rows = byAttribute(run("vm.swappiness", " ", "kernel.sysrq", "net.missing"));

        assertEquals(2, rows.size());
        assertEquals(Arrays.asList(10, "10"), rows.get("vm.swappiness"));
        assertEquals(Arrays.asList(1, "1"), rows.get("kernel.sysrq"));
        assertLogged("HCVHC0035W", "net.missing");
        assertEquals(logged.toString(), 1, logged.size());
    }

    @Test
    public void describesItselfToTheHost() {
        SysctlConfV2 collector = new SysctlConfV2();
        ResourceBundle bundle = ResourceBundle.getBundle(SysctlConfV2Messages.CLASS_NAME);
        assertEquals(collector.getDescription(), bundle.getString(SysctlConfV2Messages.description));

        CollectorV2.CollectorTable[] tables = collector.getTables();
        assertEquals(1, tables.length);
        assertEquals("LINUX_SYSCTL_CONF_V2", tables[0].getName());
        Vector columns = tables[0].getColumns();
        assertEquals(HEADER.length, columns.size());
        for (int i = 0; i < HEADER.length; i++) {
            assertEquals(HEADER[i], ((CollectorV2.CollectorTable.Column)columns.get(i)).getName());
        }
    }

    @Test
    public void logsEntriesThatAreNotValid() throws IOException {
        // "a=" has no value and "a=b=c" has a second '='; each is warned about with its line text,
        // while the valid line between them is still returned.
        writeFile("a=", "kernel.sysrq = 1", "a=b=c");
        Map<Object, List<Object>> rows = byAttribute(run());
        assertEquals(1, rows.size());
        assertEquals(Arrays.asList(1, "1"), rows.get("kernel.sysrq"));
        assertLogged("HCVHC0028W", "is: a=.");
        assertLogged("HCVHC0028W", "is: a=b=c.");
        assertEquals(logged.toString(), 2, logged.size());

        // When no valid entry remains, the table holds only its header and a warning names the
        // file.
        writeFile("# only comments and entries that are not valid", "a=", "a=b=c");
        assertEquals(1, run().size());
        assertLogged("HCVHC0029W", "/etc/sysctl.conf");
    }

    @Test
    public void reportsMissingOrUnreadableFile() throws IOException {
        // A missing file still yields a header-only table and a warning, not an error.
        Files.deleteIfExists(SYSCTL);
        assertEquals(1, run().size());
        assertLogged("HCVHC0011W", "/etc/sysctl.conf");

        // A directory at the path makes the run fail with a single error message and no table.
        Files.createDirectory(SYSCTL);
        Message[] result = new SysctlConfV2().executeV2();
        assertEquals(1, result.length);
        assertEquals("HCVHC0001E", result[0].getId());
        assertNull(result[0].getTableName());
    }
}
