package form.report;

import com.toedter.calendar.JDateChooser;

import control.ResultSetTable;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.hibernate.Session;

/**
 * Base of the report forms: a window with a filter button and field that run performFilter, a
 * result table, and the entity manager its SQL runs on.
 */
public abstract class BaseReport extends JFrame {

    /** The pattern of the report's date fields. */
    protected String dateFormat = "MM/dd/yyyy";
    /** Shows amounts with two decimals and grouping, right-aligned, as 1,234.50. */
    protected DefaultTableCellRenderer amountRenderer = new DefaultTableCellRenderer() {
        private final DecimalFormat format = new DecimalFormat("#,##0.00");

        @Override
        protected void setValue(Object value) {
            setText(value == null ? "" : format.format(value));
        }
    };
    protected TableRowSorter<TableModel> baseSorter;
    private ResultSetTable baseTable;
    private EntityManager baseEntityManager;
    private JTextField baseFilterField;

    public BaseReport() {
        amountRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                formLoad();
            }
        });
    }

    protected void setBaseTable(ResultSetTable table) {
        baseTable = table;
    }

    protected void setBaseEntityManager(EntityManager entityManager) {
        baseEntityManager = entityManager;
    }

    protected void setBaseFilterButton(JButton button) {
        button.addActionListener(this::performFilter);
    }

    /** Enter in the field runs the filter, as the filter button does. */
    protected void setBaseFilterField(JTextField field) {
        baseFilterField = field;
        field.addActionListener(this::performFilter);
    }

    protected void setFieldProperties(JDateChooser field) {
        field.setDateFormatString(dateFormat);
        field.setToolTipText(dateFormat);
    }

    protected abstract void performFilter(ActionEvent evt);

    /** Runs once the window opens: the filter field takes the focus. */
    protected void formLoad() {
        baseFilterField.requestFocusInWindow();
    }

    /** Runs the SQL on the database of the base entity manager. */
    protected ResultSet getResultSet(String sql) {
        return baseEntityManager.unwrap(Session.class).doReturningWork(connection -> connection.createStatement().executeQuery(sql));
    }

    /** Puts the table's rows, as shown, on the clipboard as tab-separated lines under a header line. */
    protected void copyToClipboard() {
        TableModel model = baseTable.getFilteredModel();
        StringBuilder sb = new StringBuilder();
        for (int row = -1; row < model.getRowCount(); row++) {
            for (int col = 0; col < model.getColumnCount(); col++) {
                sb.append(col > 0 ? "\t" : "").append(row < 0 ? model.getColumnName(col) : Objects.toString(model.getValueAt(row, col), ""));
            }
            sb.append('\n');
        }
        StringSelection text = new StringSelection(sb.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
    }
}
