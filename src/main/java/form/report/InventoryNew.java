/*
 * Shows a stock-on-hand report: the user picks optional area, site, category and group filters
 * plus a search term, then loads one row per active item with its prices and available quantity.
 * The Load action runs performFilter, which builds one SQL query in loadData and hands its result
 * set to the table; refreshTotal then adds up the Available column into the total box. Copy and
 * Print work on the rows now shown, and View Stock Card opens a dialog for the selected item using
 * the same area, site and date range. Every text value put into the SQL first passes through
 * escapeLiteral.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import control.ResultSetTable;

import entity.Area;
import entity.Category;
import entity.Itemgroup;
import entity.Site;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.text.DecimalFormat;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;
import lookup.BaseLookup.LookupType;
import lookup.StockCardDialog;

import net.sf.jasperreports.engine.JRException;

public class InventoryNew extends BaseReport {

    /**
     * Set to 10 after each load; it is not read anywhere in this class.
     */
    int totalColIndex = -1;
    private BaseLookup areaCodeField;
    private BaseLookup categoryField;
    private JButton copyButton;
    private JDateChooser endDateField;
    /**
     * Persistence context for this window; it is passed to the base class and to each stock card
     * dialog, and it is null when built inside a GUI designer.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private BaseLookup groupCodeField;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private ButtonGroup meatOrSupplies;
    private JButton printButton;
    /**
     * Holds the query result; its column positions (0 Code through 9 Available) are fixed by the
     * SELECT list in loadData, and other methods here read cells by those positions.
     */
    private ResultSetTable resultTable;
    private JTextField searchField;
    private BaseLookup siteCodeField;
    private JDateChooser startDateField;
    private ButtonGroup summaryOrDetail;
    private JFormattedTextField totalField;
    private JButton viewStockCardButton;
    /**
     * Creates new form InventoryNew
     */
    public InventoryNew() {
        // Must run first, because it creates the table, manager, button, search field and date
        // choosers that the next calls hand to the base class.
        initComponents();
        this.setBaseTable(resultTable);
        this.setBaseEntityManager(entityManager);
        this.setBaseFilterButton(filterButton);
        this.setBaseFilterField(searchField);
        this.setFieldProperties(startDateField);
        this.setFieldProperties(endDateField);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        // At design time no database is opened, so the form can be drawn without one; at run time
        // a factory for the persistence unit "PU" is created and one manager taken from it.
        entityManager = Beans.isDesignTime()?null:Persistence.createEntityManagerFactory("PU").createEntityManager();
        summaryOrDetail = new ButtonGroup();
        meatOrSupplies = new ButtonGroup();
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        copyButton = new JButton();
        printButton = new JButton();
        searchField = new JTextField();
        filterButton = new JButton();
        totalField = new JFormattedTextField();
        jLabel1 = new JLabel();
        viewStockCardButton = new JButton();
        jLabel3 = new JLabel();
        siteCodeField = new BaseLookup();
        jLabel6 = new JLabel();
        startDateField = new JDateChooser();
        endDateField = new JDateChooser();
        jLabel7 = new JLabel();
        groupCodeField = new BaseLookup();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        areaCodeField = new BaseLookup();
        jLabel10 = new JLabel();
        categoryField = new BaseLookup();

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        resultTable.setAutoCreateRowSorter(true);
        // Starts with no rows and no columns; the real columns arrive from the result set in
        // loadData.
        resultTable.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        resultTable.setName("resultTable"); // NOI18N
        jScrollPane1.setViewportView(resultTable);

        copyButton.setText("Copy");
        copyButton.setName("copyButton"); // NOI18N
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        searchField.setName("searchField"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        totalField.setEditable(false);
        // Read-only total with two decimals and thousands separators, so a sum of 1234.5 shows as
        // "1,234.50".
        totalField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        totalField.setHorizontalAlignment(SwingConstants.RIGHT);
        totalField.setName("totalField"); // NOI18N

        jLabel1.setText("Total Quantity:");
        jLabel1.setName("jLabel1"); // NOI18N

        viewStockCardButton.setMnemonic('V');
        viewStockCardButton.setText("View Stock Card");
        viewStockCardButton.setName("viewStockCardButton"); // NOI18N
        viewStockCardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                viewStockCardButtonActionPerformed(evt);
            }
        });

        jLabel3.setText("Search:");
        jLabel3.setName("jLabel3"); // NOI18N

        siteCodeField.setLookupType(LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N

        jLabel6.setText("Site:");
        jLabel6.setName("jLabel6"); // NOI18N

        // Both date choosers take their pattern from dateFormat, which is inherited; they only
        // feed the stock card dialog, not the report query.
        startDateField.setDateFormatString(dateFormat);
        startDateField.setName("startDateField"); // NOI18N

        endDateField.setDateFormatString(dateFormat);
        endDateField.setName("endDateField"); // NOI18N

        jLabel7.setText("to");
        jLabel7.setName("jLabel7"); // NOI18N

        groupCodeField.setLookupType(LookupType.Itemgroup);
        groupCodeField.setName("groupCodeField"); // NOI18N

        jLabel8.setText("Group:");
        jLabel8.setName("jLabel8"); // NOI18N

        jLabel9.setText("Area:");
        jLabel9.setName("jLabel9"); // NOI18N

        areaCodeField.setLookupType(LookupType.Area);
        areaCodeField.setName("areaCodeField"); // NOI18N

        jLabel10.setText("Category:");
        jLabel10.setName("jLabel10"); // NOI18N

        categoryField.setLookupType(LookupType.Category);
        categoryField.setName("categoryField"); // NOI18N

        // Horizontal layout: stock card button, date range and total along the bottom row, a
        // column of right-aligned labels beside the lookups and search box, and the table filling
        // the full width.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(viewStockCardButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(startDateField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel7)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(endDateField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel1)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(totalField, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                            .addComponent(jLabel3)
                            .addComponent(jLabel6)
                            .addComponent(jLabel8)
                            .addComponent(jLabel9)
                            .addComponent(jLabel10))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(filterButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(copyButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(printButton))
                            .addComponent(groupCodeField, GroupLayout.DEFAULT_SIZE, 680, Short.MAX_VALUE)
                            .addComponent(searchField)
                            .addComponent(siteCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(areaCodeField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(categoryField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 680, Short.MAX_VALUE)))
                    .addComponent(jScrollPane1))
                .addContainerGap())
        );
        // Vertical layout from top to bottom: area, site, category, group, search, the button row,
        // the growing table, then the bottom row.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel9)
                    .addComponent(areaCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(categoryField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(groupCodeField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE)
                    .addComponent(jLabel8, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(printButton)
                    .addComponent(copyButton)
                    .addComponent(filterButton))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 269, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(totalField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel1)
                        .addComponent(viewStockCardButton))
                    .addComponent(startDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(endDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Keeps the Site label and its lookup at the same height so they line up.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel6, siteCodeField});

        pack();
    }

    private void copyButtonActionPerformed(ActionEvent evt) {
        this.copyToClipboard();
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        try {
            // Prints the model after the table's filtering, so the report holds only the rows the
            // user currently sees; a JasperReports failure is shown as a message rather than
            // thrown.
            ReportLoader.loadReport("Inventory", resultTable.getFilteredModel());
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    private void viewStockCardButtonActionPerformed(ActionEvent evt) {
        // Nothing happens when no row is selected, since getSelectedRow returns -1.
        if(resultTable.getSelectedRow() != -1) {
            // getValueAt takes a view row index, the same kind getSelectedRow returns, so the item
            // code stays correct after the user sorts the table.
            String itemCode = resultTable.getValueAt(resultTable.getSelectedRow(), 0).toString();
            String site = null;
            String area = null;
            // Area and site stay null when their lookups are empty, which passes no filter for
            // them to the dialog.
            if(areaCodeField.getEntity() != null) {
                area = ((Area) areaCodeField.getEntity()).getAreaCode();
            }
            if(siteCodeField.getEntity() != null) {
                site = ((Site) siteCodeField.getEntity()).getSiteCode();
            }
            // The dialog gets the date range here even though the inventory query itself ignores
            // dates.
            StockCardDialog dialog = new StockCardDialog(null, area, site, itemCode, startDateField.getDate(), endDateField.getDate(), entityManager);
            Point p = viewStockCardButton.getLocationOnScreen();
            // Places the dialog so its bottom edge sits 5 pixels above the button; for a button at
            // y = 600 and a 300-pixel-tall dialog, the top goes to y = 295.
            p.move(p.x, p.y - dialog.getHeight() - 5);
            dialog.setLocation(p);
            // Data is loaded before the dialog is shown so it opens already filled.
            dialog.loadData();
            dialog.setVisible(true);
        }
    }

    /**
     * Sums column 9, the Available quantity, over all rows in the table; with no rows the total
     * stays 0.0.
     */
    private void refreshTotal() {
        double total = 0.0;
        if(resultTable.getRowCount() > 0) {
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                // Each cell in this column must hold a Double: another type fails the cast, and a
                // null fails when unboxed.
                total += (Double) resultTable.getValueAt(i, 9);
            }
        }
        totalField.setValue(total);
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Order matters: refreshTotal reads the rows that loadData has just put into the table.
        loadData();
        refreshTotal();
    }

    private void loadData() {
        // Builds one query: an inner UNION ALL adds up stock coming in and going out per item, and
        // the outer query joins item details and applies the remaining filters.
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT item.ItemCode 'Code' ");
        sb.append("         ,InternalCode 'Internal Code' ");
        sb.append("         ,ItemGroupDesc 'Group' ");
        sb.append("         ,ItemDesc 'Description' ");
        sb.append("         ,ItemSpecs 'Model' ");
        sb.append("         ,SizeDesc 'Size' ");
        sb.append("         ,ifnull(SellingPrice1,0) 'SRP' ");
        sb.append("         ,ifnull(SellingPrice2,0) 'Fabrication' ");
        sb.append("         ,ifnull(SellingPrice3,0) 'Hardware' ");
        // Available is total in minus total out per item, rounded to two places; an item with
        // receipts of 10 and 4, withdrawals of 6 and returns of 1 shows 10 + 4 + 1 - 6 = 9.
        sb.append("         ,round(SUM(inQuantity) - SUM(outQuantity),2) 'Available' ");
        sb.append("     FROM (select item.itemcode ");
        // Received stock counts ReceivedQuantity when there is no cut size; otherwise CutSize is
        // divided by the conversion factor that the row's Unit letter picks, so a CutSize of 6
        // with a factor of 12 adds 0.50.
        sb.append("             , round(SUM(case when CutSize is null then ReceivedQuantity else ");
        sb.append("                  round((CutSize / (case  when Unit = 'F' THEN item.Conversion   ");
        sb.append("                     when Unit = 'I' THEN item.Conversion1 ");
        sb.append("                     when Unit = 'M' THEN item.Conversion2 ");
        // When Unit matches none of the four letters the CASE gives NULL, so the division is NULL
        // too and that row adds nothing to SUM.
        sb.append("                     when Unit = 'C' THEN item.Conversion3 end)),2) ");
        sb.append("                   end),2) as 'inQuantity' ");
        sb.append("             ,0 as 'outQuantity' ");
        sb.append("             from receiving ");
        sb.append("             join item ");
        sb.append("             on item.ItemCode = receiving.itemCode ");
        sb.append("             join receivingsummary ");
        sb.append("             on receivingsummary.receivingNo = receiving.receivingNo ");
        // The site table joins in only when an area is chosen, because only the area condition
        // below needs site.AreaCode.
        if(areaCodeField.getEntity() != null) {
            sb.append("             join site  ");
            sb.append("             on site.siteCode = receivingsummary.siteCode ");
        }
        // Only receiving batches whose summary Status is 'A' count toward stock.
        sb.append("             where receivingsummary.Status = 'A' ");
        if(siteCodeField.getEntity() != null) {
            sb.append("  AND receivingsummary.SiteCode = '").append(escapeLiteral(((Site) siteCodeField.getEntity()).getSiteCode())).append("' ");
        }
        if(areaCodeField.getEntity() != null) {
            sb.append("  AND site.AreaCode = '").append(escapeLiteral(((Area) areaCodeField.getEntity()).getAreaCode())).append("' ");
        }
        sb.append("             group by item.ItemCode");
        // Second branch: withdrawals supply the out quantity, converted the same way but using the
        // CutUnit letter and ReleasedQuantity.
        sb.append("             union all select item.ItemCode ");
        sb.append("             ,0 as 'inQuantity' ");
        sb.append("             , round(SUM(case when CutSize is null then ReleasedQuantity else ");
        sb.append("                  round((CutSize / (case  when CutUnit = 'F' THEN item.Conversion   ");
        sb.append("                     when CutUnit = 'I' THEN item.Conversion1 ");
        sb.append("                     when CutUnit = 'M' THEN item.Conversion2 ");
        sb.append("                     when CutUnit = 'C' THEN item.Conversion3 end)),2) end),2) ");
        sb.append("                   as 'outQuantity' ");
        sb.append("              from withdrawal ");
        sb.append("             join withdrawalsummary ");
        sb.append("             on withdrawalsummary.withdrawalNo = withdrawal.withdrawalNo ");
        sb.append("             join item ");
        sb.append("             on item.ItemCode = withdrawal.itemCode ");
        // Withdrawals are matched to a site through the detail line's SiteCodeDetail, not through
        // the summary.
        if(areaCodeField.getEntity() != null) {
            sb.append("             join site  ");
            sb.append("             on site.siteCode = withdrawal.siteCodeDetail ");
        }
        sb.append("              where withdrawalsummary.Status = 'A' ");
        if(siteCodeField.getEntity() != null) {
            sb.append("  AND SiteCodeDetail = '").append(escapeLiteral(((Site) siteCodeField.getEntity()).getSiteCode())).append("' ");
        }
        if(areaCodeField.getEntity() != null) {
            sb.append("  AND site.AreaCode = '").append(escapeLiteral(((Area) areaCodeField.getEntity()).getAreaCode())).append("' ");
        }
        sb.append("              group by item.ItemCode");
        // Third branch: returned quantities from withdrawal returns count as stock coming back in,
        // with no unit conversion.
        sb.append("             union all select item.ItemCode ");
        sb.append("             ,sum(withdrawalreturndetail.Quantity) as 'inQuantity' ");
        sb.append("             , 0 as 'outQuantity' ");
        sb.append("              from withdrawalreturn ");
        sb.append("             join withdrawalreturndetail ");
        sb.append("             ON withdrawalreturndetail.ReturnNo = withdrawalreturn.ReturnNo ");
        sb.append("             join withdrawal ");
        // The item code for a return comes from the original withdrawal line it refers to.
        sb.append("             ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID ");
        sb.append("             join item ");
        sb.append("             on item.ItemCode = withdrawal.itemCode ");
        // Returns are matched to a site through the return header's SiteCode.
        if(areaCodeField.getEntity() != null) {
            sb.append("             join site ");
            sb.append("             on site.SiteCode = withdrawalreturn.SiteCode ");
        }
        sb.append("              where withdrawalreturn.Status = 'A' ");
        if(siteCodeField.getEntity() != null) {
            sb.append("  AND withdrawalreturn.SiteCode = '").append(escapeLiteral(((Site) siteCodeField.getEntity()).getSiteCode())).append("' ");
        }
        if(areaCodeField.getEntity() != null) {
            sb.append("  AND site.AreaCode = '").append(escapeLiteral(((Area) areaCodeField.getEntity()).getAreaCode())).append("' ");
        }
        sb.append("              group by item.ItemCode ");
        // The derived table can hold up to three rows per item, one from each branch, and the
        // outer GROUP BY folds them into one; items with no movement in any branch do not appear.
        sb.append("       ) as temp ");
        sb.append("    JOIN item ");
        sb.append("       ON item.ItemCode = temp.ItemCode ");
        sb.append("    JOIN itemgroup ");
        sb.append("      ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        sb.append("    JOIN category ");
        sb.append("      ON category.CategoryCode = itemgroup.CategoryCode ");
        // LEFT JOIN keeps items that have no size row, leaving the Size column null for them.
        sb.append("    LEFT JOIN size ");
        sb.append("       ON size.SizeCode = item.Size ");
        // When a site is chosen, every row joins that one site record; the site filter has already
        // been applied inside each branch.
        if(siteCodeField.getEntity() != null) {
            sb.append("    JOIN site ");
            sb.append("  ON site.SiteCode = '").append(escapeLiteral(((Site) siteCodeField.getEntity()).getSiteCode())).append("' ");
        }
        // Joins every row to the system table with no condition.
        sb.append("    JOIN system ");
        sb.append("      ON 1 = 1 ");
        // The always-true start lets each optional filter below be added as an "AND ..." clause.
        sb.append("   WHERE 1 = 1 ");

        if(!searchField.getText().isEmpty()) {
            // escape the typed text so it stays a plain string literal
            String search = escapeLiteral(searchField.getText());
            // The search is an exact match against the code, the description or the model, with no
            // partial or wildcard matching.
            sb.append("  AND (item.ItemCode = '").append(search).append("' OR item.ItemDesc = '").append(search).append("' OR item.ItemSpecs = '").append(search).append("') ");
        }
        if(groupCodeField.getEntity() != null) {
            sb.append("  AND item.itemGroupCode = '").append(escapeLiteral(((Itemgroup) groupCodeField.getEntity()).getItemGroupCode())).append("' ");
        }
        if(categoryField.getEntity() != null) {
            sb.append("  AND itemgroup.categoryCode = '").append(escapeLiteral(((Category) categoryField.getEntity()).getCategoryCode())).append("' ");
        }
        // Leaves out items whose group has its Inventory flag set to 1.
        sb.append("     AND itemgroup.Inventory <> 1 ");
        sb.append("     AND item.Status = 'A' ");
        sb.append("     GROUP BY item.ItemCode ");
        // Orders by the first two output columns, Code and then Internal Code.
        sb.append("     ORDER BY 1,2 ASC ");
        // getResultSet is inherited and runs the SQL text as built; the table rebuilds its columns
        // from the result.
        resultTable.loadResultSet(getResultSet(sb.toString()));
        // Columns 6 to 8 are the three selling prices, drawn with the inherited amount renderer;
        // these positions depend on the SELECT order above.
        resultTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(8).setCellRenderer(amountRenderer);

        totalColIndex = 10;
        baseSorter = null;
    }

    /**
     * Makes a value safe to sit inside a single-quoted SQL literal by doubling each backslash and
     * each single quote, so O'Neil becomes O''Neil; null comes back as null.
     */
    private static String escapeLiteral(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are replaced first; doing quotes first would not change the result here, but
        // doubling backslashes later must not touch the added quote characters, and it doesn't,
        // since quotes are doubled without backslashes.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    protected void formLoad(){
        super.formLoad();
    }

    /**
     * Opens the Inventory window; closing it ends the program.
     */
    public static void main(String args[]) {
        // Builds and shows the window on the Swing event thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                InventoryNew form = new InventoryNew();
                form.setTitle("Inventory");
                form.setDefaultCloseOperation(EXIT_ON_CLOSE);
                form.setVisible(true);
            }
        });
    }
}
