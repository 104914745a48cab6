/*
 * Builds a small settings panel holding one labelled checkbox and maps it to the boolean key
 * SHAPE_FIT_COORD of a Property. setParameters copies the stored flag into the checkbox, and
 * getParameters adds the checkbox state to the Property returned by the parent class. The Swing
 * widgets are created once in initComponents, called from the constructor, so they exist before
 * either method runs.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;

public class ShapePanel extends AbstractPanel {

    public ShapePanel(ParentPanel parent) {
        super(parent);
        initComponents();
    }

    @Override
    public void setParameters(Property parameters) {
        // A null argument becomes an empty Property, so the getB default of false applies and the
        // box ends up unchecked.
        if (parameters == null) parameters = new Property();
        cbShapeCoord.setSelected(parameters.getB("SHAPE_FIT_COORD", false));
    }

    @Override
    public Property getParameters(Property output, int level) {
        // The parent class supplies the Property that is returned, and this panel adds only its
        // own key to it, so keys set by the parent are kept.
        Property parameters = super.getParameters(output, level);
        parameters.set("SHAPE_FIT_COORD", cbShapeCoord.isSelected());
        return parameters;
    }

    /**
     * No label in this panel shows a unit, so a unit change leaves the panel as it is.
     */
    @Override
    public void setUnit(String unit) {
    }



    private void initComponents() {

        jPanelStraighten = new javax.swing.JPanel();
        jLabelStraightenDilate = new javax.swing.JLabel();
        cbShapeCoord = new MicrobeJCheckBox();

        jPanelStraighten.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        jLabelStraightenDilate.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jLabelStraightenDilate.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelStraightenDilate.setText("Coord:");

        cbShapeCoord.setText(" ");
        cbShapeCoord.setToolTipText("If checked, the Pearson product-moment correlation coefficient is measured between the respective channels for the gray values within the particle boundary. The Pearson coefficient varies between +1 and ?1 inclusive, where 1 is total positive correlation, 0 is no correlation, and ?1 is total negative correlation");
        cbShapeCoord.setMargin(new java.awt.Insets(0, 0, 0, 0));

        javax.swing.GroupLayout jPanelStraightenLayout = new javax.swing.GroupLayout(jPanelStraighten);
        jPanelStraighten.setLayout(jPanelStraightenLayout);
        // Horizontally the label and checkbox are each fixed at 70 px, with a 5 px left margin and
        // a 2 px gap between them.
        jPanelStraightenLayout.setHorizontalGroup(
            jPanelStraightenLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelStraightenLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabelStraightenDilate, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(cbShapeCoord, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Both widgets share one 20 px row, with 5 px above and below it.
        jPanelStraightenLayout.setVerticalGroup(
            jPanelStraightenLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelStraightenLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelStraightenLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(cbShapeCoord, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelStraightenDilate, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The outer layout stretches the bordered inner panel to the full width (up to
        // Short.MAX_VALUE) but keeps its preferred height.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanelStraighten, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanelStraighten, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
    }

    /**
     * Its selected state is the value written under SHAPE_FIT_COORD.
     */
    private javax.swing.JCheckBox cbShapeCoord;
    private javax.swing.JLabel jLabelStraightenDilate;
    private javax.swing.JPanel jPanelStraighten;
}
