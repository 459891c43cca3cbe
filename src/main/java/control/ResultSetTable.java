package control;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A read-only table that shows a SQL result: one column per column label, the values as the driver
 * gives them.
 */
public class ResultSetTable extends JTable {

    /** Replaces the model with the rows of the result set, which is closed after with its statement. */
    public void loadResultSet(ResultSet rs) {
        try (rs; Statement statement = rs.getStatement()) {
            ResultSetMetaData meta = rs.getMetaData();
            Vector<String> columns = new Vector<>();
            Vector<Class<?>> classes = new Vector<>();
            for (int col = 1; col <= meta.getColumnCount(); col++) {
                columns.add(meta.getColumnLabel(col));
                classes.add(Class.forName(meta.getColumnClassName(col)));
            }
            Vector<Vector<Object>> rows = new Vector<>();
            while (rs.next()) {
                Vector<Object> row = new Vector<>();
                for (int col = 1; col <= columns.size(); col++) {
                    row.add(rs.getObject(col));
                }
                rows.add(row);
            }
            setModel(new DefaultTableModel(rows, columns) {
                @Override
                public Class<?> getColumnClass(int col) {
                    return classes.get(col);
                }

                @Override
                public boolean isCellEditable(int row, int col) {
                    return false;
                }
            });
        } catch (SQLException | ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The table's columns with its rows as shown: filtered and sorted, in view order. */
    public TableModel getFilteredModel() {
        DefaultTableModel model = (DefaultTableModel) getModel();
        Vector<String> columns = new Vector<>();
        for (int col = 0; col < model.getColumnCount(); col++) {
            columns.add(model.getColumnName(col));
        }
        Vector<Vector> rows = new Vector<>();
        for (int row = 0; row < getRowCount(); row++) {
            rows.add(model.getDataVector().get(convertRowIndexToModel(row)));
        }
        return new DefaultTableModel(rows, columns);
    }
}
