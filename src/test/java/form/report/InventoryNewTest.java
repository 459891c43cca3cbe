/*
 * Resets the inventory tables to a small fixed set of rows, then opens one InventoryNew form for
 * all tests and drives it through its named components as a user would. Each test starts from
 * blank filters, chooses lookups and clicks buttons. It then compares what the result table, total
 * field, clipboard, report viewer or stock card dialog shows with numbers traced from those rows.
 * Swing calls run on the event dispatch thread through invokeAndWait or onEdt, and windows that a
 * click opens are found by polling.
 */
package form.report;

import static org.junit.Assert.assertEquals;

import com.toedter.calendar.JDateChooser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import lookup.BaseLookup;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the Inventory form as a user does, against the database that db/setup.sh makes.
 */
public class InventoryNewTest {

    /**
     * Shared by all tests; clearFilters resets it before each one.
     */
    private static InventoryNew form;

    @BeforeClass
    public static void setUp() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/inventory", "inventory", "inventory");
                Statement s = c.createStatement()) {
            // Every listed table is emptied before the inserts, so each run starts from the same
            // rows.
            for (String table : new String[] {"area", "site", "category", "itemgroup", "size", "item", "receivingsummary",
                    "receiving", "withdrawalsummary", "withdrawal", "withdrawalreturn", "withdrawalreturndetail"}) {
                s.execute("DELETE FROM " + table);
            }
            s.execute("INSERT INTO area VALUES ('N','North'),('S','South')");
            s.execute("INSERT INTO site VALUES ('S1','Shop','N'),('S2','Yard','S')");
            s.execute("INSERT INTO category VALUES ('C1','Wood'),('C2','Steel')");
            s.execute("INSERT INTO itemgroup VALUES ('G1','Lumber','C1',0),('G2','Labor','C1',1),('G4','Bars','C2',0)");
            s.execute("INSERT INTO size VALUES ('Z1','2x4')");
            s.execute("INSERT INTO item VALUES ('I1','IN1','G1','Plank','Pine','Z1',1234.5,20,30,10,12,100,1,'A'),"
                    + "('I2','IN2','G2','Hours','',NULL,1,1,1,1,1,1,1,'A'),('I3','IN3','G1','Old','',NULL,1,1,1,1,1,1,1,'I'),"
                    + "('I5','IN5','G4','Rod','',NULL,1,1,1,1,1,1,1,'A')");
            // R4 falls between R1 and R2 by date, and R3 is pending, so no count includes it.
            s.execute("INSERT INTO receivingsummary VALUES ('R1','2026-01-05','S1','A'),('R2','2026-01-11','S2','A'),('R4','2026-01-06','S1','A'),('R3','2026-01-09','S1','P')");
            // R4 records a cut of 30 in unit F instead of a quantity; the 100 on R3 is what the
            // tests expect to be left out.
            s.execute("INSERT INTO receiving VALUES ('R1','I1',10,NULL,NULL),('R4','I1',NULL,30,'F'),('R2','I1',5,NULL,NULL),"
                    + "('R3','I1',100,NULL,NULL),('R1','I2',4,NULL,NULL),('R1','I3',4,NULL,NULL),('R2','I5',2,NULL,NULL)");
            s.execute("INSERT INTO withdrawalsummary VALUES ('W1','2026-01-10','A')");
            s.execute("INSERT INTO withdrawal VALUES (1,'W1','I1','S1',4,NULL,NULL)");
            s.execute("INSERT INTO withdrawalreturn VALUES ('T1','2026-01-12','S1','A')");
            // The detail points at withdrawal 1, which ties the returned 1.5 to item I1.
            s.execute("INSERT INTO withdrawalreturndetail VALUES ('T1',1,1.5)");
        }
        // The form is built and shown on the event dispatch thread before any test runs.
        form = onEdt(() -> new InventoryNew());
        SwingUtilities.invokeAndWait(() -> form.setVisible(true));
    }

    @Before
    public void clearFilters() throws Exception {
        // Index 0 is each lookup's blank entry, so no earlier choice narrows the next test.
        SwingUtilities.invokeAndWait(() -> {
            for (String name : new String[] {"siteCodeField", "areaCodeField", "categoryField", "groupCodeField"}) {
                ((BaseLookup) find(form, name)).setSelectedIndex(0);
            }
            ((JTextField) find(form, "searchField")).setText("");
            ((JDateChooser) find(form, "startDateField")).setDate(null);
            ((JDateChooser) find(form, "endDateField")).setDate(null);
        });
    }

    @Test
    public void loadNarrowsByLookupsAndGoesBackToNone() throws Exception {
        choose("siteCodeField", "S1");
        choose("groupCodeField", "G1");
        click("filterButton");
        // 10 received, a 30 cut piece at 10 a unit, 4 withdrawn, 1.5 returned; R2 is at the other site.
        assertEquals("[[I1, IN1, Lumber, Plank, Pine, 2x4, 1234.5, 20.0, 30.0, 10.5]]", rows("resultTable"));
        // The total is the one row's 10 + 3 - 4 + 1.5.
        assertEquals("10.50", onEdt(() -> ((JFormattedTextField) find(form, "totalField")).getText()));

        choose("siteCodeField", "");
        choose("groupCodeField", "");
        click("filterButton");
        // Group G2 counts no inventory, I3 is inactive and receipt R3 is not approved.
        assertEquals("[[I1, IN1, Lumber, Plank, Pine, 2x4, 1234.5, 20.0, 30.0, 15.5], [I5, IN5, Bars, Rod, , null, 1.0, 1.0, 1.0, 2.0]]",
                rows("resultTable"));
        // With all sites, R2's 5 lifts I1 to 15.5, and I5's 2 brings the total to 17.50.
        assertEquals("17.50", onEdt(() -> ((JFormattedTextField) find(form, "totalField")).getText()));
    }

    @Test
    public void loadNarrowsByAreaCategoryAndSearch() throws Exception {
        // Area S holds only site S2, where R2 received 5 of I1 and 2 of I5.
        choose("areaCodeField", "S");
        click("filterButton");
        assertEquals("[I1=5.0, I5=2.0]", available());

        // Category C2 on top of area S keeps only I5, of group G4.
        choose("categoryField", "C2");
        click("filterButton");
        assertEquals("[I5=2.0]", available());

        choose("areaCodeField", "");
        choose("categoryField", "");
        // Posting the field's action runs the filter as Enter would, with no button click.
        SwingUtilities.invokeAndWait(() -> {
            JTextField search = (JTextField) find(form, "searchField");
            search.setText("Plank");
            search.postActionEvent();
        });
        assertEquals("[I1=15.5]", available());
    }

    @Test
    public void copyPutsTheShownTableOnTheClipboard() throws Exception {
        click("filterButton");
        click("copyButton");
        String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        // I5's missing size shows as an empty cell between two tabs.
        assertEquals("Code\tInternal Code\tGroup\tDescription\tModel\tSize\tSRP\tFabrication\tHardware\tAvailable\n"
                + "I1\tIN1\tLumber\tPlank\tPine\t2x4\t1234.5\t20.0\t30.0\t15.5\n"
                + "I5\tIN5\tBars\tRod\t\t\t1.0\t1.0\t1.0\t2.0\n", text);
    }

    @Test
    public void printShowsTheInventoryReportOfTheShownRows() throws Exception {
        choose("categoryField", "C1");
        click("filterButton");
        click("printButton");
        // The viewer opens its own window, so it is found by polling.
        JasperViewer viewer = (JasperViewer) waitForWindow(JasperViewer.class);
        // The filled print is read from the viewer's private fields so its texts can be checked.
        Field viewerField = JasperViewer.class.getDeclaredField("viewer");
        viewerField.setAccessible(true);
        Field context = JRViewer.class.getDeclaredField("viewerContext");
        context.setAccessible(true);
        JasperPrint print = ((JRViewerController) context.get(viewerField.get(viewer))).getJasperPrint();
        List<String> texts = new ArrayList<>();
        for (JRPrintElement element : print.getPages().get(0).getElements()) {
            texts.add(((JRPrintText) element).getFullText());
        }
        // The viewer is closed before the asserts, so a failing assert does not leave it open.
        SwingUtilities.invokeAndWait(() -> viewer.dispose());
        assertEquals("Inventory", texts.get(0));
        // Eleven texts come before the one row for category C1, whose ten values follow in report
        // format; 21 in all means no second row.
        assertEquals("[I1, IN1, Lumber, Plank, Pine, 2x4, 1,234.50, 20.00, 30.00, 15.50]", texts.subList(11, 21).toString());
        assertEquals(21, texts.size());
    }

    @Test
    public void stockCardListsTheSelectedItemsMovements() throws Exception {
        click("filterButton");
        // I1 over all sites: 10, then 13 after the cut of 3, 9 after 4 out, 14 with R2 and 15.5
        // with the return.
        assertEquals("[[2026-01-05, R1, 10.0, 0.0, 10.0], [2026-01-06, R4, 3.0, 0.0, 13.0], [2026-01-10, W1, 0.0, 4.0, 9.0], "
                + "[2026-01-11, R2, 5.0, 0.0, 14.0], [2026-01-12, T1, 1.5, 0.0, 15.5]]", stockCard());
    }

    @Test
    public void stockCardNarrowsBySiteAndDates() throws Exception {
        choose("siteCodeField", "S1");
        click("filterButton");
        SwingUtilities.invokeAndWait(() -> {
            // Dates chosen in the calendar carry the time of day.
            ((JDateChooser) find(form, "startDateField")).setDate(new GregorianCalendar(2026, 0, 10, 15, 0).getTime());
            ((JDateChooser) find(form, "endDateField")).setDate(new GregorianCalendar(2026, 0, 12, 15, 0).getTime());
        });
        // R2 is at site S2, and R1 and R4 fall before the start, so the balance starts at zero
        // with W1: -4, then -2.5.
        assertEquals("[[2026-01-10, W1, 0.0, 4.0, -4.0], [2026-01-12, T1, 1.5, 0.0, -2.5]]", stockCard());
    }

    private static String stockCard() throws Exception {
        // Row 0 is I1, the first row shown.
        SwingUtilities.invokeAndWait(() -> ((JTable) find(form, "resultTable")).setRowSelectionInterval(0, 0));
        // The dialog is modal, so the click returns only when it closes.
        SwingUtilities.invokeLater(() -> ((AbstractButton) find(form, "viewStockCardButton")).doClick());
        // Polling runs on this thread while the dialog's own event loop serves the invokeAndWait
        // calls that follow.
        JDialog dialog = (JDialog) waitForWindow(JDialog.class);
        String rows = onEdt(() -> rows(dialog, "stockCardTable"));
        // Closing the dialog lets the pending click return.
        SwingUtilities.invokeAndWait(() -> dialog.dispose());
        return rows;
    }

    private static void choose(String lookupName, String code) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            BaseLookup lookup = (BaseLookup) find(form, lookupName);
            // Opening the popup reloads the entries from the database, so the codes are there to
            // match.
            lookup.showPopup();
            for (int i = 0; i < lookup.getItemCount(); i++) {
                // Entries read as code, a space, then more text, so only the first word is
                // compared; an empty code matches the blank entry.
                if(lookup.getItemAt(i).toString().split(" ")[0].equals(code)) {
                    lookup.setSelectedIndex(i);
                }
            }
            lookup.hidePopup();
            // Checks that a code found its entry and that an empty code chose none.
            assertEquals(code.isEmpty(), lookup.getEntity() == null);
        });
    }

    private static void click(String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(form, name)).doClick());
    }

    private static String rows(String name) throws Exception {
        return onEdt(() -> rows(form, name));
    }

    /**
     * Values are read through the table, so they come in the order, and from the rows, it shows.
     */
    private static String rows(Container root, String name) {
        JTable table = (JTable) find(root, name);
        List<List<Object>> rows = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            List<Object> values = new ArrayList<>();
            for (int col = 0; col < table.getColumnCount(); col++) {
                values.add(table.getValueAt(row, col));
            }
            rows.add(values);
        }
        return rows.toString();
    }

    private static String available() throws Exception {
        return onEdt(() -> {
            JTable table = (JTable) find(form, "resultTable");
            List<String> values = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++) {
                // Column 0 holds the code and column 9 the available quantity.
                values.add(table.getValueAt(row, 0) + "=" + table.getValueAt(row, 9));
            }
            return values.toString();
        });
    }

    private static Window waitForWindow(Class<? extends Window> type) throws Exception {
        // Tries 300 times, 100 ms apart, for about 30 seconds, before failing.
        for (int i = 0; i < 300; i++) {
            for (Window window : Window.getWindows()) {
                if(type.isInstance(window) && window.isShowing()) {
                    return window;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " opened");
    }

    /**
     * Searches depth-first by component name and returns null when no component has it.
     */
    private static Component find(Container root, String name) {
        for (Component child : root.getComponents()) {
            if(name.equals(child.getName())) {
                return child;
            }
            if(child instanceof Container) {
                Component found = find((Container) child, name);
                if(found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T> T onEdt(Callable<T> callable) throws Exception {
        FutureTask<T> task = new FutureTask<>(callable);
        // The task has run by the time get is called, so get returns its value at once or rethrows
        // its exception wrapped.
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }
}
