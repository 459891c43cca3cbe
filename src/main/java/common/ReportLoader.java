package common;

import java.util.HashMap;

import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Shows the reports whose designs ship in the report folder, filled from a table model.
 */
public class ReportLoader {

    /** Fills report/{reportName}.jrxml from the model, its fields named like the columns, and shows it. */
    public static void loadReport(String reportName, TableModel model) throws JRException {
        JasperPrint print = JasperFillManager.fillReport(
                JasperCompileManager.compileReport(ReportLoader.class.getResourceAsStream("/report/" + reportName + ".jrxml")),
                new HashMap<>(), new JRTableModelDataSource(model));
        // Closing the viewer leaves the program running.
        JasperViewer.viewReport(print, false);
    }
}
