/*
 * Swing panel with a single check box labelled "Coord:", whose state is kept in a Property under
 * SHAPE_CONTOUR. setParameters loads the box and then refreshControls enables it according to the
 * panel's own enabled state. getParameters lets the base class fill the Property first and adds
 * the key only at level 2 or higher.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shape Descriptor panel 
 */
public class ShapeDescriptorPanel extends AbstractPanel {

    /**
     * Its state is saved under SHAPE_CONTOUR.
     */
    private JCheckBox cbShapeContour;
    private JLabel jLabel147;
    private JPanel jPanelShape;

    /**
     * Creates new form ShapeDescriptorPanel
     * @param parent : parent panel
     */
    public ShapeDescriptorPanel(ParentPanel parent) {
        super(parent);
        initComponents();
    }


    @Override
    public void setParameters(Property properties) {
        // A null Property is replaced by an empty one, so the box then takes whatever getB returns
        // for a missing key.
        Property props = properties != null ? properties  : new Property();
        cbShapeContour.setSelected(props.getB("SHAPE_CONTOUR"));
        refreshControls();
    }

    @Override
    public Property getParameters(Property property, int level) {
        // The base class creates or fills the Property before the key below is added.
        Property props = super.getParameters(property, level);
        // SHAPE_CONTOUR is written only at level 2 or above. At level 0 or 1 the key is left out,
        // and a later setParameters falls back to getB's missing-key value.
        if (level >= 2) {
            props.set("SHAPE_CONTOUR", cbShapeContour.isSelected());
        }
        return props;
    }


    /**
     * Set Components Enabled
     */
    @Override
    public void refreshControls() {
        // Follows this panel's Swing enabled state, so enabling or disabling the panel reaches the
        // check box only after refreshControls runs.
        cbShapeContour.setEnabled(isEnabled());

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Builds a bordered box holding a right-aligned 70-pixel label and a 70-pixel check box in
        // one 20-pixel row. The box takes the panel's full width at its preferred height.
        jPanelShape = new JPanel();
        jLabel147 = new JLabel();
        cbShapeContour = new MicrobeJCheckBox();

        jPanelShape.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel147.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel147.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel147.setText("Coord:");

        cbShapeContour.setText(" ");
        cbShapeContour.setToolTipText("");
        cbShapeContour.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout jPanelShapeLayout = new GroupLayout(jPanelShape);
        jPanelShape.setLayout(jPanelShapeLayout);
        jPanelShapeLayout.setHorizontalGroup(
            jPanelShapeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelShapeLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabel147, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(cbShapeContour, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelShapeLayout.setVerticalGroup(
            jPanelShapeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelShapeLayout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanelShapeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbShapeContour, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel147, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanelShape, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanelShape, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }// </editor-fold>//GEN-END:initComponents
}
