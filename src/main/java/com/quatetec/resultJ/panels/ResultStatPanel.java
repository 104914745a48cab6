/*
 * Statistics sub-panel whose form picks a statistic, data columns, two split groupings and a
 * filter. getParameters packs these into a Property, and updateData turns that Property into a
 * ResultStat whose overlay panel fills the left scroll pane. setParameters restores the controls
 * and then calls updatePanel, which reloads the model menus and rebuilds the table only while the
 * panel is active. Picking a statistic runs setStatMode, which saves or restores the data columns
 * around count and percentage, and refreshControl, which enables or resets the split boxes to
 * match.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.JComboBoxMenu;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultStat;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJMultiComboBox;
import com.quatetec.resultJ.ui.MicrobeJOptionButton;
import com.quatetec.resultJ.ui.MicrobeJScrollPane;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Statistics Sub-Panel
 *
 */
public class ResultStatPanel extends PanelTree {

    /**
     * Supplies the model menus and the full object heading list for the *all* case, and receives
     * duplicated panels. It is assigned after initComponents but before setComboBoxMenu first
     * reads it.
     */
    private final Result result;
    /**
     * Most recent statistics built by updateData. It stays null until the panel has been active
     * during an update, and the display button duplicates it.
     */
    private ResultStat rStat;
    private JPanel statPanel;
    private Object pTemp;
    /**
     * True when the last mode passed to setStatMode used data columns, that is any statistic other
     * than count or percentage. It starts false, so the first switch to such a statistic restores
     * pTemp2.
     */
    private boolean aTemp;
    /**
     * Data column values saved on entering count or percentage and put back on leaving them. It
     * starts empty, so the first restore selects nothing.
     */
    private String[] pTemp2;

    /**
     * The components must exist before icons and models are set on them, result must be set before
     * setComboBoxMenu reads its model, and setParameters(null) runs last so every control gets its
     * default and an active panel builds its first table.
     */
    public ResultStatPanel(Result result, boolean overlay) {
        setActive(overlay);
        initComponents();
        this.result = result;
        update.setIcon(RJ.getIcon("test_panel_mini"));
        displaySubPanel.setIcon(RJ.getIcon("sub_panel_mini"));
        // The *none* and *all* markers passed here are the values that refreshControl tests for.
        setComboBoxModel(statName, new DefaultComboBoxModel<>(Geometry.getStatList(2, "*none*", "*all*")));
        setComboBoxMenu();
        jLabel19.setIcon(RJ.getIcon("splitV"));
        jLabel20.setIcon(RJ.getIcon("splitH"));
        pTemp = "*all*";
        pTemp2 = new String[0];
        setParameters(null);
    }

    public final void setComboBoxMenu() {
        // The menus are rebuilt from the model as it stands at call time. The data box gets both
        // *all* and *none*, while the two split boxes get only *none*.
        jData.setMenuPopup(result.getModel().getObjectMenu("*all*", "*none*"));
        ((JComboBoxMenu) subGroupH).setMenuPopup(result.getModel().getObjectMenu("*none*"));
        ((JComboBoxMenu) subGroupV).setMenuPopup(result.getModel().getObjectMenu("*none*"));
    }

    @Override
    public void updatePanel() {
        // While inactive or without a result this does nothing, so menus and table keep their old
        // contents until the panel is active and this runs again.
        if (isActive() && result != null) {
            setComboBoxMenu();
            updateData();
        }
    }

    public void setStatMode(String method) {
        // Only count and percentage work without data columns; every other choice, *none* and
        // *all* included, counts as a data mode.
        boolean newMode = !"count".equals(method) && !"percentage".equals(method);
        // Leaving a data mode stashes the chosen columns and shows only Item, and returning
        // restores the stash. For example, columns A and B with another statistic, then count,
        // stores {A, B} and shows Item; picking that statistic again puts A and B back. aTemp is
        // updated last so the comparison sees the previous mode.
        if (!newMode && aTemp) {
            pTemp2 = jData.getValues();
            jData.clear();
            jData.setSelectedItem("Item");
        } else if (newMode && !aTemp) {
            jData.setValues(pTemp2);
        }
        refreshControl();
        aTemp = newMode;
    }

    /**
     * Update menu and components state
     */
    public void refreshControl() {
        String stat = getComboBoxSelectedItem(statName);
        boolean freq = !"count".equals(stat) && !"percentage".equals(stat);
        // Data counts as multi-column when *all* is chosen or more than one value is picked, and
        // never in count or percentage mode.
        boolean data = "*all*".equals(jData.getSelectedItem()) || jData.count() > 1;
        data = data && freq;
        boolean na = "*all*".equals(statName.getSelectedItem());
        boolean nn = "*none*".equals(statName.getSelectedItem());
        // With several columns and *all* statistics both splits are locked to *none*. With *all*
        // statistics alone only the vertical split stays usable. With several columns alone the
        // vertical split is locked and the horizontal one is usable unless the statistic is
        // *none*. Otherwise both are usable, the horizontal one again except for *none*. For
        // example, count gives data false and na false, so the last branch enables both splits and
        // jData is disabled.
        if (data && na) {
            subGroupH.setEnabled(false);
            subGroupV.setEnabled(false);
            subGroupV.setSelectedItem("*none*");
            subGroupH.setSelectedItem("*none*");
        } else if (!data && na) {
            subGroupV.setEnabled(true);
            subGroupH.setEnabled(false);
            subGroupH.setSelectedItem("*none*");
        } else if (data) {
            subGroupV.setEnabled(false);
            subGroupV.setSelectedItem("*none*");
            subGroupH.setEnabled(!nn);
        } else {
            subGroupH.setEnabled(!nn);
            subGroupV.setEnabled(true);
        }
        jData.setEnabled(freq);
    }

    /**
     * Update Data Panel
     */
    public void updateData() {
        // Each call builds a fresh ResultStat from the current form values and swaps its panel
        // into the scroll pane. While inactive rStat keeps its previous value.
        if (isActive()) {
            rStat = new ResultStat(result, getParameters());
            statPanel = rStat.getOverlayPanel();
            jScrollTable.setViewportView(statPanel);
        }
    }

    @Override
    public final void setParameters(Property p) {
        // A null argument acts as an empty Property, so every control falls back to the defaults
        // given in the calls below.
        Property data = (p != null) ? p : new Property();
        // parameters
        statName.setSelectedIndex(data.getI("STAT", 0));
        // Columns are restored after the statistic because selecting the statistic can reach
        // setStatMode through statName's listener, and that may clear or replace jData's values.
        jData.setValues((String[]) data.get("HEADING_LABELS", new String[0]));
        subGroupH.setSelectedItem(data.getS("SERIE", "*none*"));
        subGroupV.setSelectedItem(data.getS("GROUP", "*none*"));
        filter.setText(data.getS("FILTER"));
        // Runs last so menus and the table reflect all restored values at once.
        updatePanel();
    }

    @Override
    public Property getParameters() {
        Property p = new Property();
        String stat = PanelTree.getComboBoxSelectedItem(statName);
        String obj = jData.getSelectedValue();
        String head[];
        // HEADING is what the statistics use. Count and percentage always get the single @item
        // heading, *all* expands to every object heading of the result, and any other choice uses
        // the picked columns.
        if ("count".equals(stat) || "percentage".equals(stat)) {
            head = new String[]{"@item"};
        } else if ("*all*".equals(obj)) {
            head = result.getObjectHeading();
        } else {
            head = jData.getValues();
        }
        // The statistic is stored by list index, so saved values depend on the order of the
        // statistic list.
        p.set("STAT", statName.getSelectedIndex());
        p.set("SERIE", PanelTree.getComboBoxSelectedItem(subGroupH));
        p.set("GROUP", PanelTree.getComboBoxSelectedItem(subGroupV));
        p.set("HEADING", head);
        // The raw picks are stored as well so setParameters can restore the box exactly, even when
        // HEADING was replaced by @item or the full heading list.
        p.set("HEADING_LABELS", jData.getValues());
        p.set("FILTER", filter.getText());
        return p;
    }

    @Override
    public void close() {
    }

    @Override
    public String getIcon() {
        return "stat_mini";
    }

    @Override
    public String getTipLabel() {
        return "Statistic(s)";
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel15 = new JLabel();
        jLabel18 = new JLabel();
        jLabel19 = new JLabel();
        jLabel20 = new JLabel();
        statName = new MicrobeJComboBox<>();
        subGroupH = new JComboBoxMenu();
        subGroupV = new JComboBoxMenu();
        displaySubPanel = new MicrobeJButton();
        update = new MicrobeJButton();
        jLabel26 = new JLabel();
        filter = new MicrobeJTextField();
        AddProperty1 = new MicrobeJOptionButton();
        AddProperty2 = new MicrobeJOptionButton();
        jData = new MicrobeJMultiComboBox();
        jPanel2 = new JPanel();
        jScrollTable = new MicrobeJScrollPane();

        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel15.setFont(new Font("Tahoma", 0, 10));
        jLabel15.setText("Stat.:");

        jLabel18.setFont(new Font("Tahoma", 0, 10));
        jLabel18.setText("Data:");

        jLabel19.setFont(new Font("Tahoma", 0, 10));
        jLabel19.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel19.setText("Split");
        jLabel19.setHorizontalTextPosition(SwingConstants.LEFT);

        jLabel20.setFont(new Font("Tahoma", 0, 10));
        jLabel20.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel20.setText("Split");
        jLabel20.setHorizontalTextPosition(SwingConstants.LEFT);

        statName.setFont(new Font("Tahoma", 0, 10));
        // Changing the statistic drives setStatMode, which saves or restores the columns and
        // refreshes the enabled state of the splits.
        statName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                statNameActionPerformed(evt);
            }
        });

        subGroupH.setFont(new Font("Tahoma", 0, 10));
        // Both split boxes are wired to empty handlers, so changing a split only takes effect on
        // the next updateData.
        subGroupH.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                subGroupHActionPerformed(evt);
            }
        });

        subGroupV.setFont(new Font("Tahoma", 0, 10));
        subGroupV.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                subGroupVActionPerformed(evt);
            }
        });

        displaySubPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                displaySubPanelActionPerformed(evt);
            }
        });

        update.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateActionPerformed(evt);
            }
        });

        jLabel26.setFont(new Font("Tahoma", 0, 10));
        jLabel26.setText("Criteria:");

        filter.setFont(new Font("Tahoma", 0, 10));

        AddProperty1.setFont(new Font("Tahoma", 0, 9));
        AddProperty1.setMargin(new Insets(0, 0, 0, 0));

        AddProperty2.setFont(new Font("Tahoma", 0, 9));
        AddProperty2.setMargin(new Insets(0, 0, 0, 0));

        // Labels sit in a 50 pixel column with a 4 pixel gap; the statistic box is 115 wide,
        // followed by the two 20 pixel buttons, and the split boxes are 147 wide.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel15, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel18, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                        .addGap(4, 4, 4)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(statName, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(update, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(displaySubPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel19, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel20, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jLabel26, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                        .addGap(4, 4, 4)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(filter, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING, false)
                                    .addComponent(subGroupV, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(subGroupH, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE))
                                .addGap(0, 0, 0)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(AddProperty1, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(AddProperty2, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE))))))
                .addGap(5, 5, 5))
        );
        // Rows stack in the order statistic, data, horizontal split, vertical split and criteria,
        // each 20 pixels high with 2 pixel gaps and 5 pixel margins.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(statName, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(displaySubPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(update, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jData, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel18, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(AddProperty1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(subGroupH, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(AddProperty2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(subGroupV, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(filter, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel26, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // Empty bordered panel that takes the height left below the controls in the right-hand
        // column.
        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 221, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 105, Short.MAX_VALUE)
        );

        jScrollTable.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The table scroll pane takes the spare width, and the control column to its right has no
        // gap to the edge.
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollTable, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );
        // The scroll pane spans the full height beside both right-hand panels.
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(jScrollTable)
        );
    }// </editor-fold>//GEN-END:initComponents

    private void statNameActionPerformed(ActionEvent evt) {//GEN-FIRST:event_statNameActionPerformed
        setStatMode(getComboBoxSelectedItem(statName));
    }//GEN-LAST:event_statNameActionPerformed

    private void subGroupHActionPerformed(ActionEvent evt) {//GEN-FIRST:event_subGroupHActionPerformed
    }//GEN-LAST:event_subGroupHActionPerformed

    private void subGroupVActionPerformed(ActionEvent evt) {//GEN-FIRST:event_subGroupVActionPerformed
    }//GEN-LAST:event_subGroupVActionPerformed

    private void updateActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updateActionPerformed
        // The button icon is switched before rebuilding and is not switched back in this class.
        update.setIcon(RJ.getIcon("refresh_small"));
        updateData();
    }//GEN-LAST:event_updateActionPerformed

    private void displaySubPanelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_displaySubPanelActionPerformed
        // Rebuilds first so the copy matches the current form. If the panel is inactive, the older
        // rStat is copied instead, and nothing is added while rStat is still null.
        updateData();
        if (rStat != null) {
            result.addPanel(rStat.duplicate());
        }
    }//GEN-LAST:event_displaySubPanelActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton AddProperty1;
    private JButton AddProperty2;
    private JButton displaySubPanel;
    private JTextField filter;
    /**
     * Column selector; its selected value *all* stands for every object heading.
     */
    private MicrobeJMultiComboBox jData;
    private JLabel jLabel15;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel26;
    private JPanel jPanel1;
    private JPanel jPanel2;
    /**
     * Hosts the overlay panel produced by each updateData.
     */
    private JScrollPane jScrollTable;
    /**
     * Statistic chooser; its selected index is stored as STAT.
     */
    private JComboBox statName;
    /**
     * Split choice stored as SERIE.
     */
    private JComboBox subGroupH;
    /**
     * Split choice stored as GROUP.
     */
    private JComboBox subGroupV;
    private JButton update;
    // End of variables declaration//GEN-END:variables
}
