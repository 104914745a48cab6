/*
 * Lineage detection settings: a combo box chooses between a Distance mode, with one
 * maximum-distance value, and a Delta mode, with separate X and Y ranges, plus a division-result
 * check box. setParameters copies values from a Property into the controls, and getParameters
 * writes them back under LINEAGE_* keys. refreshControls shows only the sub-panel of the selected
 * mode and enables each control from the panel's enabled state and that mode. Picking a mode in
 * the combo box calls refreshControls at once, so the visible inputs always follow the selection.
 * setUnit relabels the three value labels with the length unit per frame.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.AutoComboBox;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;
import com.quatetec.resultJ.ui.MicrobeJTextRange;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * All widgets are built by initComponents, which the constructor calls, so every field below is
 * null until the constructor returns.
 */
public class LineageDetectionPanel extends AbstractPanel {

    /**
     * Its checked state is saved as the boolean LINEAGE_DIVISION_RESULT, false when the key is
     * missing.
     */
    private JCheckBox cbLineageDivisionResult;
    /**
     * The selected index is the mode: 0 is Distance and 1 is Delta, following the item order of
     * the model set in initComponents.
     */
    private JComboBox jCbLineageMode;
    /**
     * jLabelDistance5, jLabelDistance16 and jLabelDistance20 are the value labels that setUnit
     * renames; the other two labels keep their fixed text.
     */
    private JLabel jLabelDistance16;
    private JLabel jLabelDistance20;
    private JLabel jLabelDistance21;
    private JLabel jLabelDistance5;
    private JLabel jLabelDistance9;
    /**
     * The Delta and Distance sub-panels are stacked in jPanel9, and refreshControls makes exactly
     * one of them visible.
     */
    private JPanel jLineageModeDelta;
    private JPanel jLineageModeDistance;
    private JPanel jPanel9;
    /**
     * The two delta fields hold a min/max range as one text each, stored as a pair of keys.
     */
    private JTextField tLineageDeltaX;
    private JTextField tLineageDeltaY;
    /**
     * The Distance-mode value, stored as LINEAGE_DIST_MAX.
     */
    private JTextField tLineageMaxDist;

    public LineageDetectionPanel(ParentPanel parent) {
        super(parent);
        // Must run after super so the parent is set first; the later methods all assume these
        // components exist.
        initComponents();
    }

    @Override
    public void setParameters(Property parameters) {
        // A null argument gives an empty Property, so every control gets the default passed to
        // each getter.
        Property param = (parameters == null) ? new Property() : parameters;
        // Missing key gives index 0, the Distance mode.
        jCbLineageMode.setSelectedIndex(param.getI("LINEAGE_MODE", 0));
        // The text is copied as is; with no key the field shows 1.
        tLineageMaxDist.setText(param.getS("LINEAGE_DIST_MAX", "1"));
        // The min and max keys feed the single range field; a missing key falls back to 0 or max.
        tLineageDeltaX.setText(param.getRange("LINEAGE_DELTAX_MIN", "LINEAGE_DELTAX_MAX", "0", "max"));
        tLineageDeltaY.setText(param.getRange("LINEAGE_DELTAY_MIN", "LINEAGE_DELTAY_MAX", "0", "max"));
        cbLineageDivisionResult.setSelected(param.getB("LINEAGE_DIVISION_RESULT", false));
        // Called last so enabling and visibility match the mode that was just loaded, whether or
        // not setting the index fired a combo box event.
        refreshControls();
    }

    @Override
    public Property getParameters(Property parameters, int fields) {
        // Values go into the given Property, so the caller gets back the same object with the
        // lineage keys added or overwritten.
        Property param = (parameters == null) ? new Property() : parameters;
        // Stored as raw text; no number parsing happens here.
        param.set("LINEAGE_DIST_MAX", tLineageMaxDist.getText());
        // Saved as the index, so reordering the combo box items would change what stored values
        // mean.
        param.set("LINEAGE_MODE", jCbLineageMode.getSelectedIndex());
        // The reverse of getRange in setParameters: one range text is split back into the min and
        // max keys.
        param.setRange("LINEAGE_DELTAX_MIN", "LINEAGE_DELTAX_MAX", tLineageDeltaX.getText());
        param.setRange("LINEAGE_DELTAY_MIN", "LINEAGE_DELTAY_MAX", tLineageDeltaY.getText());
        param.set("LINEAGE_DIVISION_RESULT", cbLineageDivisionResult.isSelected());
        return param;
    }

    @Override
    public void setUnit(String unit) {
        // For unit "um" the labels read "Distance [um/f]:", "DeltaX [um/f]:" and "DeltaY [um/f]:",
        // replacing the "[p]" text set in initComponents.
        jLabelDistance5.setText("Distance [" + unit + "/f]:");
        jLabelDistance16.setText("DeltaX [" + unit + "/f]:");
        jLabelDistance20.setText("DeltaY [" + unit + "/f]:");
    }

    @Override
    public void refreshControls() {
        // The mode selector and the division check box follow only the panel's enabled state.
        jCbLineageMode.setEnabled(isEnabled());
        // The distance field is editable only in mode 0, and the delta fields only in mode 1, so a
        // disabled panel disables all three.
        tLineageMaxDist.setEnabled(isEnabled() && jCbLineageMode.getSelectedIndex() == 0);
        tLineageDeltaX.setEnabled(isEnabled() && jCbLineageMode.getSelectedIndex() == 1);
        tLineageDeltaY.setEnabled(isEnabled() && jCbLineageMode.getSelectedIndex() == 1);
        // GroupLayout honours visibility by default, so the hidden sub-panel takes no space and
        // the shown one sits in its place.
        jLineageModeDistance.setVisible(jCbLineageMode.getSelectedIndex() == 0);
        jLineageModeDelta.setVisible(jCbLineageMode.getSelectedIndex() == 1);
        cbLineageDivisionResult.setEnabled(isEnabled());
    }


    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component is created before any is configured or laid out, since the layouts below
        // refer to several of them at once.
        jPanel9 = new JPanel();
        jLabelDistance9 = new JLabel();
        // An AutoComboBox is used where a plain JComboBox would do; the field type is JComboBox.
        jCbLineageMode = new AutoComboBox<>();
        jLabelDistance21 = new JLabel();
        cbLineageDivisionResult = new MicrobeJCheckBox();
        jLineageModeDistance = new JPanel();
        jLabelDistance5 = new JLabel();
        // The pattern accepts an optional minus, one or more digits, then an optional point and
        // more digits: "12", "-0.5" and "3." match it, ".5" does not.
        tLineageMaxDist = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
        jLineageModeDelta = new JPanel();
        jLabelDistance16 = new JLabel();
        tLineageDeltaX = new MicrobeJTextRange();
        tLineageDeltaY = new MicrobeJTextRange();
        jLabelDistance20 = new JLabel();

        // A light grey line border, RGB 204 in each channel, frames the whole panel.
        jPanel9.setBorder(BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        jLabelDistance9.setFont(new Font("Tahoma", 0, 10));
        jLabelDistance9.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelDistance9.setText("Mode :");
        jLabelDistance9.setToolTipText("");

        jCbLineageMode.setFont(new Font("Tahoma", 0, 10));
        // The item order here defines the indices 0 and 1 read by refreshControls, setParameters
        // and getParameters.
        jCbLineageMode.setModel(new DefaultComboBoxModel<>(new String[] { "Distance", "Delta" }));
        // Each mode change runs refreshControls so the sub-panel and field states switch with the
        // selection.
        jCbLineageMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCbLineageModeActionPerformed(evt);
            }
        });

        jLabelDistance21.setFont(new Font("Tahoma", 0, 10));
        jLabelDistance21.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelDistance21.setText("Division Result:");
        jLabelDistance21.setToolTipText("");

        cbLineageDivisionResult.setFont(new Font("Tahoma", 0, 10));
        cbLineageDivisionResult.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cbLineageDivisionResult.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbLineageDivisionResultActionPerformed(evt);
            }
        });

        jLabelDistance5.setFont(new Font("Tahoma", 0, 10));
        jLabelDistance5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelDistance5.setText("Distance [p]:");
        jLabelDistance5.setToolTipText("");

        tLineageMaxDist.setFont(new Font("Tahoma", 0, 10));
        tLineageMaxDist.setHorizontalAlignment(SwingConstants.RIGHT);
        // Designer text only; setParameters replaces it with the stored value or 1.
        tLineageMaxDist.setText("1");
        tLineageMaxDist.setToolTipText("The maximum number of Pixels a Maxima is allowed to move between two succeeding frames. Values may range between 0 (no displacement) and ?Infinity?.");

        GroupLayout jLineageModeDistanceLayout = new GroupLayout(jLineageModeDistance);
        jLineageModeDistance.setLayout(jLineageModeDistanceLayout);
        // Row width is 5 + 90 + 4 + 72 + 5 = 176 pixels, the same as the rows of the Delta
        // sub-panel and of jPanel9, so labels and fields line up across modes.
        jLineageModeDistanceLayout.setHorizontalGroup(
                jLineageModeDistanceLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jLineageModeDistanceLayout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addComponent(jLabelDistance5, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4)
                                .addComponent(tLineageMaxDist, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                                .addGap(5, 5, 5))
        );
        // Height is 0 + 20 + 22 = 42 pixels; the 22-pixel gap matches the Delta sub-panel's 20 + 2
        // + 20 = 42, so the panel keeps its height when the mode changes.
        jLineageModeDistanceLayout.setVerticalGroup(
                jLineageModeDistanceLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jLineageModeDistanceLayout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addGroup(jLineageModeDistanceLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(tLineageMaxDist, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabelDistance5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(22, 22, 22))
        );

        jLabelDistance16.setFont(new Font("Tahoma", 0, 10));
        jLabelDistance16.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelDistance16.setText("Delta X [p]:");
        jLabelDistance16.setToolTipText("");

        tLineageDeltaX.setFont(new Font("Tahoma", 0, 10));
        tLineageDeltaX.setHorizontalAlignment(SwingConstants.RIGHT);
        // The start text 1 in both range fields is replaced by setParameters, which falls back to
        // the 0 to max range instead.
        tLineageDeltaX.setText("1");
        tLineageDeltaX.setToolTipText("The maximum number of Pixels a Maxima is allowed to move between two succeeding frames. Values may range between 0 (no displacement) and ?Infinity?.");

        tLineageDeltaY.setFont(new Font("Tahoma", 0, 10));
        tLineageDeltaY.setHorizontalAlignment(SwingConstants.RIGHT);
        tLineageDeltaY.setText("1");
        tLineageDeltaY.setToolTipText("The maximum number of Pixels a Maxima is allowed to move between two succeeding frames. Values may range between 0 (no displacement) and ?Infinity?.");

        jLabelDistance20.setFont(new Font("Tahoma", 0, 10));
        jLabelDistance20.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelDistance20.setText("Delta Y [p]:");
        jLabelDistance20.setToolTipText("");

        GroupLayout jLineageModeDeltaLayout = new GroupLayout(jLineageModeDelta);
        jLineageModeDelta.setLayout(jLineageModeDeltaLayout);
        // The two rows share one parallel group, so DeltaX and DeltaY labels and fields sit in the
        // same columns, 90 and 72 pixels wide.
        jLineageModeDeltaLayout.setHorizontalGroup(
                jLineageModeDeltaLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jLineageModeDeltaLayout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jLineageModeDeltaLayout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jLineageModeDeltaLayout.createSequentialGroup()
                                                .addComponent(jLabelDistance16, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(tLineageDeltaX, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jLineageModeDeltaLayout.createSequentialGroup()
                                                .addComponent(jLabelDistance20, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(tLineageDeltaY, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)))
                                .addGap(5, 5, 5))
        );
        // Two 20-pixel rows with a 2-pixel gap, 42 pixels in total, equal to the Distance
        // sub-panel height.
        jLineageModeDeltaLayout.setVerticalGroup(
                jLineageModeDeltaLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jLineageModeDeltaLayout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addGroup(jLineageModeDeltaLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabelDistance16, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(tLineageDeltaX, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jLineageModeDeltaLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(tLineageDeltaY, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabelDistance20, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(0, 0, 0))
        );

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        // Both mode sub-panels stretch to the full width of jPanel9, while the mode and division
        // rows keep the 176-pixel grid.
        jPanel9Layout.setHorizontalGroup(
                jPanel9Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLineageModeDistance, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLineageModeDelta, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel9Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel9Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel9Layout.createSequentialGroup()
                                                .addComponent(jLabelDistance9, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(jCbLineageMode, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel9Layout.createSequentialGroup()
                                                .addComponent(jLabelDistance21, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(cbLineageDivisionResult)))
                                .addGap(5, 5, 5))
        );
        // Vertical order is mode row, Distance sub-panel, Delta sub-panel, division row; the
        // trailing container gap can grow, so extra height collects at the bottom.
        jPanel9Layout.setVerticalGroup(
                jPanel9Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel9Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel9Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabelDistance9, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jCbLineageMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addComponent(jLineageModeDistance, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(jLineageModeDelta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addGroup(jPanel9Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(cbLineageDivisionResult, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabelDistance21, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // jPanel9 fills this panel in both directions, so it resizes with whatever container holds
        // the panel.
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jPanel9, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jPanel9, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jCbLineageModeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCbLineageModeActionPerformed
        // Re-applies visibility and enabled state for the newly selected mode.
        refreshControls();
    }//GEN-LAST:event_jCbLineageModeActionPerformed

    private void cbLineageDivisionResultActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbLineageDivisionResultActionPerformed
    }//GEN-LAST:event_cbLineageDivisionResultActionPerformed

}
