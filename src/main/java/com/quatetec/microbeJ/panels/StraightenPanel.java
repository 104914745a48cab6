/*
 * Builds the settings panel for straightening, with one text field for the dilate amount, and maps
 * it to STRAIGHTEN_DILATE in a Property. setParameters puts the stored string into the field, and
 * getParameters adds the field text to the Property returned by the parent class. setUnit rewrites
 * the label so that it shows the current unit. The widgets are created in initComponents, called
 * from the constructor, so they exist before any of these methods run.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJTextField;

public class StraightenPanel extends AbstractPanel {

    public StraightenPanel(ParentPanel parent) {
        super(parent);
        initComponents();
    }

    @Override
    public void setParameters(Property parameters) {
        if (parameters == null) parameters = new Property();
        // The value is kept as a string; a null Property or a missing key gives "0".
        tStraightenDilate.setText(parameters.getS("STRAIGHTEN_DILATE", "0"));
    }

     @Override
    public Property getParameters(Property output, int level) {
        Property parameters = super.getParameters(output, level);
        // The text is saved without parsing, so any non-numeric input reaches whatever later reads
        // STRAIGHTEN_DILATE unchanged.
        parameters.set("STRAIGHTEN_DILATE", tStraightenDilate.getText());
        return parameters;
    }

     @Override
    public void setUnit(String unit) {
        // For example, a unit of "µm" makes the label "Dilate [µm]:", replacing the initial "[p]".
        jLabelStraightenDilate.setText("Dilate [" + unit + "]:");
    }

    private void initComponents() {

        jPanelStraighten = new javax.swing.JPanel();
        jLabelStraightenDilate = new javax.swing.JLabel();
        tStraightenDilate = new MicrobeJTextField();

        jPanelStraighten.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        jLabelStraightenDilate.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jLabelStraightenDilate.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        // Shown until setUnit is first called.
        jLabelStraightenDilate.setText("Dilate [p]:");

        tStraightenDilate.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        tStraightenDilate.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tStraightenDilate.setText("0");
        // Pressing Enter in the field calls a handler with an empty body; the value is only read
        // when getParameters runs.
        tStraightenDilate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tStraightenDilateActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelStraightenLayout = new javax.swing.GroupLayout(jPanelStraighten);
        jPanelStraighten.setLayout(jPanelStraightenLayout);
        // The label and field are each fixed at 70 px, with a 5 px left margin and a 4 px gap
        // between them, on one 20 px row.
        jPanelStraightenLayout.setHorizontalGroup(
            jPanelStraightenLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelStraightenLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabelStraightenDilate, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(tStraightenDilate, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanelStraightenLayout.setVerticalGroup(
            jPanelStraightenLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelStraightenLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelStraightenLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(tStraightenDilate, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelStraightenDilate, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The bordered inner panel fills the full width but keeps its preferred height.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanelStraighten, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanelStraighten, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
    }

    private void tStraightenDilateActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private javax.swing.JLabel jLabelStraightenDilate;
    private javax.swing.JPanel jPanelStraighten;
    private javax.swing.JTextField tStraightenDilate;
}
