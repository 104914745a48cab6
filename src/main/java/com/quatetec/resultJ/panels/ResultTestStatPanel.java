/*
 * Compares every pair of series of one heading with a statistical test and shows the p-values as a
 * square table. getParameters reads the form fields into a Property, and the run button passes it
 * to getTable. getTable asks the result model for the heading's values split by series and
 * filtered, then calls PValue.getPValue for each ordered pair of series. updatePanel fills the
 * data and series menus from the result's model.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.JComboBoxMenu;
import com.quatetec.resultJ.PValue;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ResultModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Statistical tests of the result: the values of a heading are split by series and every pair of
 * series is compared with the chosen test (t-test, paired t-test, Mann-Whitney), giving a table
 * of p-values.
 */
public class ResultTestStatPanel extends PanelTree {

    private final Result result;
    private final JComboBoxMenu data = new JComboBoxMenu();
    private final JComboBoxMenu series = new JComboBoxMenu();
    private final JComboBox<String> test = new JComboBox<>(PValue.STATISTIC_TEST_NAME);
    /**
     * Index 0 is two-sided, stored as TAILS 2; index 1 is one-sided, stored as 1.
     */
    private final JComboBox<String> tails = new JComboBox<>(new String[]{"two-sided", "one-sided"});
    private final JTextField alpha = new JTextField("0.05");
    private final JTextField filter = new JTextField();
    private final JScrollPane table = new JScrollPane();

    public ResultTestStatPanel(Result result, boolean active) {
        this.result = result;
        setActive(active);
        JButton run = new JButton(RJ.getIcon("test_panel_mini"));
        run.setToolTipText("Run the test");
        run.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each run replaces the previous table with a new one.
                table.setViewportView(new JTable(getTable(getParameters())));
            }
        });
        // Starts on the test at index 1 of PValue.STATISTIC_TEST_NAME, which is also the TEST
        // default in getTable.
        setSelectedIndex(test, 1);
        JPanel form = new JPanel();
        layoutRows(form,
                new Component[]{label("Test:"), test, run},
                new Component[]{label("Data:"), data},
                new Component[]{label("Series:"), series},
                new Component[]{label("Tails:"), tails},
                new Component[]{label("Alpha:"), alpha},
                new Component[]{label("Criteria:"), filter});
        setLayout(new BorderLayout());
        add(form, BorderLayout.NORTH);
        add(table, BorderLayout.CENTER);
        updatePanel();
    }

    @Override
    public Property getParameters() {
        Property p = new Property();
        p.set("TEST", test.getSelectedIndex());
        p.set("HEADING", getComboBoxLabel(data));
        p.set("SERIE", getComboBoxLabel(series));
        // Turns the menu index into a tail count: 0 gives 2, and 1 gives 1.
        p.set("TAILS", tails.getSelectedIndex() == 1 ? 1 : 2);
        p.set("ALPHA", Property.toDouble(alpha.getText()));
        p.set("FILTER", filter.getText());
        return p;
    }

    /**
     * The p-value of every pair of series of the heading (TEST, HEADING, SERIE, TAILS, ALPHA,
     * FILTER): row and column per series, NaN where the test does not apply.
     */
    public DefaultTableModel getTable(Property p) {
        // The heading is the only data column asked for, so its values are column 0 of d for each
        // series.
        ResultData d = result.getModel().getResultData(new String[]{p.getS("HEADING", "")}, p.getS("SERIE", ""), "", p.getS("FILTER", ""));
        Object[] s = d.series();
        String[] names = new String[s.length + 1];
        // The corner heading is the series column name, empty when none is chosen.
        names[0] = p.getS("SERIE", "").isEmpty() ? "" : p.getS("SERIE", "");
        // One row per series, with its name in column 0 and one column per series after it; e.g.
        // three series give a 3×4 array.
        Object[][] values = new Object[s.length][s.length + 1];
        for (int i = 0; i < s.length; i++) {
            names[i + 1] = d.getSeriesHeading(s[i]).getValue();
            values[i][0] = names[i + 1];
            for (int j = 0; j < s.length; j++) {
                // The diagonal is left blank. Each other cell holds the p-value rounded to 4
                // decimals and is computed for its own ordered pair, so (i, j) and (j, i) are
                // separate calls.
                values[i][j + 1] = i == j ? "" : RJ.d2s(PValue.getPValue(p.getI("TEST", 1), d.getD(0, s[i]), d.getD(0, s[j]),
                        p.getI("TAILS", 2), p.getD("ALPHA", 0.05)), 4);
            }
        }
        return new DefaultTableModel(values, names);
    }

    @Override
    public void updatePanel() {
        if (result != null) {
            data.setMenuPopup(result.getModel().getObjectMenu("*none*"));
            series.setMenuPopup(result.getModel().getObjectMenu("*none*"));
        }
    }

    @Override
    public boolean isPanelActive(ResultModel model) {
        // Needs more than one row before the panel is offered.
        return model != null && model.getRowCount() > 1;
    }

    @Override
    public String getIcon() {
        return "test_mini";
    }

    @Override
    public String getTipLabel() {
        return "Statistical Test(s)";
    }
}
