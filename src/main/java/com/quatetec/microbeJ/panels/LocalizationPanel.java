/*
 * Three localisation settings edited as plain text: polar and mid-cell localisation, both
 * defaulting to auto, and a mid-cell threshold defaulting to 0.1. setParameters fills the fields
 * from a Property, and getParameters takes the Property returned by AbstractPanel.getParameters
 * and writes the three texts into it under their keys. refreshControls enables or disables all
 * three fields together with the panel, and setUnit first lets AbstractPanel handle the unit, then
 * puts it into the threshold label.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class LocalizationPanel extends AbstractPanel {

    /**
     * jLabel133 is the only label that changes after construction; setUnit rewrites its text.
     */
    private JLabel jLabel132;
    private JLabel jLabel133;
    private JLabel jLabelDistanceOutside2;
    private JPanel jPanelLocalisation;
    private JTextField tLocalisationMidCell;
    /**
     * Holds the mid-cell threshold, stored as MIDCELL_THRESHOLD, despite sharing its name stem
     * with the mid-cell localisation field.
     */
    private JTextField tLocalisationMidCell1;
    private JTextField tLocalisationPolar;

    public LocalizationPanel(ParentPanel parent) {
        super(parent);
        initComponents();
    }

    @Override
    public void setParameters(Property parameters) {
        // A null argument gives an empty Property, so the fields show auto, auto and 0.1.
        Property param = (parameters == null) ? new Property() : parameters;
        tLocalisationPolar.setText(param.getS("POLAR_LOCALISATION", "auto"));
        tLocalisationMidCell.setText(param.getS("MIDCELL_LOCALISATION", "auto"));
        // Before this runs, the threshold field shows the designer text auto; with no stored key
        // it becomes 0.1.
        tLocalisationMidCell1.setText(param.getS("MIDCELL_THRESHOLD", "0.1"));
    }

    @Override
    public Property getParameters(Property parameters, int fields) {
        // The three values are added on top of whatever the parent class puts in the Property for
        // these same arguments.
        Property param = super.getParameters(parameters, fields);
        // All three are stored as raw text, so auto stays a literal string and no number check is
        // made here.
        param.set("POLAR_LOCALISATION", tLocalisationPolar.getText());
        param.set("MIDCELL_LOCALISATION", tLocalisationMidCell.getText());
        param.set("MIDCELL_THRESHOLD", tLocalisationMidCell1.getText());
        return param;
    }

    @Override
    public void refreshControls() {
        // The fields carry no mode of their own, so each follows only the panel's enabled state.
        tLocalisationPolar.setEnabled(isEnabled());
        tLocalisationMidCell.setEnabled(isEnabled());
        tLocalisationMidCell1.setEnabled(isEnabled());
    }

    @Override
    public void setUnit(String unit) {
        // The parent class handles the unit first; only then is the threshold label rewritten.
        super.setUnit(unit);
        // For unit "um" the label reads "T.[um]", replacing the "T:" text set in initComponents.
        jLabel133.setText("T.[" + unit + "]");
    }


    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanelLocalisation = new JPanel();
        jLabelDistanceOutside2 = new JLabel();
        tLocalisationPolar = new JTextField();
        jLabel132 = new JLabel();
        tLocalisationMidCell = new JTextField();
        jLabel133 = new JLabel();
        tLocalisationMidCell1 = new JTextField();

        // A light grey line border, RGB 204 in each channel, frames the fields.
        jPanelLocalisation.setBorder(BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        jLabelDistanceOutside2.setFont(new Font("Tahoma", 0, 10));
        jLabelDistanceOutside2.setText("Polar:");

        tLocalisationPolar.setFont(new Font("Tahoma", 0, 10));
        tLocalisationPolar.setHorizontalAlignment(SwingConstants.RIGHT);
        tLocalisationPolar.setText("auto");
        tLocalisationPolar.setToolTipText("");
        // The listener forwards Enter in the polar field to tLocalisationPolarActionPerformed.
        tLocalisationPolar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tLocalisationPolarActionPerformed(evt);
            }
        });

        jLabel132.setFont(new Font("Tahoma", 0, 10));
        jLabel132.setText("Mid-Cell:");

        tLocalisationMidCell.setFont(new Font("Tahoma", 0, 10));
        tLocalisationMidCell.setHorizontalAlignment(SwingConstants.RIGHT);
        tLocalisationMidCell.setText("auto");
        tLocalisationMidCell.setToolTipText("");

        jLabel133.setFont(new Font("Tahoma", 0, 10));
        jLabel133.setText("T:");

        tLocalisationMidCell1.setFont(new Font("Tahoma", 0, 10));
        tLocalisationMidCell1.setHorizontalAlignment(SwingConstants.RIGHT);
        tLocalisationMidCell1.setText("auto");
        tLocalisationMidCell1.setToolTipText("");

        GroupLayout jPanelLocalisationLayout = new GroupLayout(jPanelLocalisation);
        jPanelLocalisation.setLayout(jPanelLocalisationLayout);
        // Each row is 5 + 54 + 4 + 80 + 5 = 148 pixels wide; labels and fields have fixed widths,
        // so the three rows line up in two columns.
        jPanelLocalisationLayout.setHorizontalGroup(
                jPanelLocalisationLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanelLocalisationLayout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanelLocalisationLayout.createParallelGroup(Alignment.TRAILING)
                                        .addGroup(jPanelLocalisationLayout.createSequentialGroup()
                                                .addComponent(jLabel133, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(tLocalisationMidCell1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanelLocalisationLayout.createParallelGroup(Alignment.LEADING)
                                                .addGroup(jPanelLocalisationLayout.createSequentialGroup()
                                                        .addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                                                        .addGap(4, 4, 4)
                                                        .addComponent(tLocalisationMidCell, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(jPanelLocalisationLayout.createSequentialGroup()
                                                        .addComponent(jLabelDistanceOutside2, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                                                        .addGap(4, 4, 4)
                                                        .addComponent(tLocalisationPolar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))))
                                .addGap(5, 5, 5))
        );
        // Three 20-pixel rows, 5 pixels above, 2 between and 2 below, give 5 + 20 + 2 + 20 + 2 +
        // 20 + 2 = 71 pixels.
        jPanelLocalisationLayout.setVerticalGroup(
                jPanelLocalisationLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanelLocalisationLayout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanelLocalisationLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(tLocalisationPolar, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabelDistanceOutside2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanelLocalisationLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(tLocalisationMidCell, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanelLocalisationLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(tLocalisationMidCell1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel133, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The bordered inner panel fills this panel in both directions.
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jPanelLocalisation, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jPanelLocalisation, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(0, 0, 0))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void tLocalisationPolarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tLocalisationPolarActionPerformed
    }//GEN-LAST:event_tLocalisationPolarActionPerformed

}
