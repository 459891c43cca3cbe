/*
 * Builds a modal dialog listing one item's stock movements and fills it when loadData runs.
 * loadData unions approved receipts, withdrawals and returns in one native query. It adds a
 * condition and a bound value for each chosen site, area and date, and sorts by date and document
 * number. Each returned row goes into the dialog's table model with its in and out quantities and
 * a running balance.
 */
package lookup;

import java.awt.Frame;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The stock card of one item: its approved receipts, withdrawals and returns, oldest first, with a
 * running balance, narrowed by the optional area, site and dates.
 */
public class StockCardDialog extends JDialog {

    private final String area;
    private final String site;
    private final String itemCode;
    private final Date startDate;
    private final Date endDate;
    private final EntityManager entityManager;
    /**
     * Column order matches the row array built in loadData; the model starts empty and loadData
     * clears it before refilling.
     */
    private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Date", "Document", "In", "Out", "Balance"}, 0);

    public StockCardDialog(Frame parent, String area, String site, String itemCode, Date startDate, Date endDate, EntityManager entityManager) {
        super(parent, "Stock Card: " + itemCode, true);
        this.area = area;
        this.site = site;
        this.itemCode = itemCode;
        this.startDate = startDate;
        this.endDate = endDate;
        this.entityManager = entityManager;
        JTable table = new JTable(model);
        // The name lets code that searches the component tree find this table.
        table.setName("stockCardTable"); // NOI18N
        getContentPane().add(new JScrollPane(table));
        setSize(600, 400);
    }

    public void loadData() {
        // Cut pieces are converted as the Inventory report converts them; returns are taken as stored.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT m.DocDate, m.DocNo, m.QtyIn, m.QtyOut FROM ( ");
        sb.append("  SELECT s.ReceivingDate DocDate, s.ReceivingNo DocNo, s.SiteCode DocSite ");
        // A cut piece is divided by the item's conversion for its unit letter and rounded to two
        // places: a cut of 30 in unit F at a conversion of 10 gives 3.00. A letter outside the
        // four gives NULL, later read as zero.
        sb.append("        ,CASE WHEN r.CutSize IS NULL THEN r.ReceivedQuantity ELSE round(r.CutSize / CASE r.Unit ");
        sb.append("           WHEN 'F' THEN i.Conversion WHEN 'I' THEN i.Conversion1 WHEN 'M' THEN i.Conversion2 WHEN 'C' THEN i.Conversion3 END, 2) END QtyIn, 0 QtyOut ");
        sb.append("    FROM receiving r JOIN receivingsummary s ON s.ReceivingNo = r.ReceivingNo JOIN item i ON i.ItemCode = r.ItemCode ");
        // The same :item name is used in all three branches and bound once.
        sb.append("   WHERE s.Status = 'A' AND r.ItemCode = :item ");
        sb.append("  UNION ALL SELECT s.WithdrawalDate, s.WithdrawalNo, w.SiteCodeDetail, 0 ");
        sb.append("        ,CASE WHEN w.CutSize IS NULL THEN w.ReleasedQuantity ELSE round(w.CutSize / CASE w.CutUnit ");
        sb.append("           WHEN 'F' THEN i.Conversion WHEN 'I' THEN i.Conversion1 WHEN 'M' THEN i.Conversion2 WHEN 'C' THEN i.Conversion3 END, 2) END ");
        sb.append("    FROM withdrawal w JOIN withdrawalsummary s ON s.WithdrawalNo = w.WithdrawalNo JOIN item i ON i.ItemCode = w.ItemCode ");
        sb.append("   WHERE s.Status = 'A' AND w.ItemCode = :item ");
        // Returns add their stored quantity and reach the item through the withdrawal each detail
        // points at.
        sb.append("  UNION ALL SELECT t.ReturnDate, t.ReturnNo, t.SiteCode, d.Quantity, 0 ");
        sb.append("    FROM withdrawalreturn t JOIN withdrawalreturndetail d ON d.ReturnNo = t.ReturnNo ");
        sb.append("    JOIN withdrawal w ON w.WithdrawalID = d.WithdrawalID ");
        sb.append("   WHERE t.Status = 'A' AND w.ItemCode = :item ");
        // The left join keeps a movement whose site has no site row. WHERE 1 = 1 lets every filter
        // start with AND.
        sb.append(") m LEFT JOIN site ON site.SiteCode = m.DocSite WHERE 1 = 1 ");
        // Each chosen filter adds its condition and the value it takes.
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("item", itemCode);
        if(site != null) {
            sb.append(" AND m.DocSite = :site ");
            parameters.put("site", site);
        }
        if(area != null) {
            sb.append(" AND site.AreaCode = :area ");
            parameters.put("area", area);
        }
        if(startDate != null) {
            // DATE() drops the time of day, so a start or end chosen at 3 pm still covers that
            // whole day.
            sb.append(" AND m.DocDate >= DATE(:startDate) ");
            parameters.put("startDate", startDate);
        }
        if(endDate != null) {
            sb.append(" AND m.DocDate <= DATE(:endDate) ");
            parameters.put("endDate", endDate);
        }
        // Ordering by document number within a date keeps the running balance in the same order
        // between runs.
        sb.append(" ORDER BY m.DocDate, m.DocNo ");
        Query query = entityManager.createNativeQuery(sb.toString());
        parameters.forEach(query::setParameter);
        double balance = 0;
        // Clearing first makes a second call replace the rows rather than append to them.
        model.setRowCount(0);
        for (Object[] row : (List<Object[]>) query.getResultList()) {
            // Quantities come as whatever Number the driver returns, or null, which counts as
            // zero.
            double in = row[2] == null ? 0 : ((Number) row[2]).doubleValue();
            double out = row[3] == null ? 0 : ((Number) row[3]).doubleValue();
            // The balance starts at zero and sums only the listed movements, so a date or site
            // filter changes it: 10 in and then 4 out reads 10, then 6.
            balance += in - out;
            model.addRow(new Object[] {row[0], row[1], in, out, balance});
        }
    }
}
