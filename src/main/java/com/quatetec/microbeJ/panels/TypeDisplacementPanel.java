/*
 * Shows a settings panel with three checkboxes for displacement classification and mean square
 * displacement, plus a max-lag text field. Each control is bound to a parameter key with a default
 * value. setParameters loads the bound values and then updates which controls are enabled;
 * getParameters writes the values into the Property the superclass returns. The center option
 * depends on Advanced, and max lag and MSD results depend on MSD.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Type of movement of the trajectories (TrackingParameters TYPE_DISPLACEMENT_* keys): advanced
 * classification, linker to the center, and mean square displacement.
 */
public class TypeDisplacementPanel extends AbstractPanel {

    private final JCheckBox cbAdvanced = bind("TYPE_DISPLACEMENT_ADVANCED", new MicrobeJCheckBox(), false);
    private final JCheckBox cbCenter = bind("TYPE_DISPLACEMENT_ADVANCED_CENTER", new MicrobeJCheckBox(), false);
    private final JCheckBox cbMSD = bind("TYPE_DISPLACEMENT_MSD", new MicrobeJCheckBox(), false);
    private final JTextField tMaxLag = bind("TYPE_DISPLACEMENT_MSD_MAXLAG", new MicrobeJTextField("[0-9]*"), "10");
    private final JCheckBox cbMSDResult = bind("TYPE_DISPLACEMENT_MSD_RESULT", new MicrobeJCheckBox(), false);

    public TypeDisplacementPanel(ParentPanel parent) {
        super(parent);
        cbAdvanced.setText("Advanced");
        cbCenter.setText("Center linker");
        cbMSD.setText("MSD");
        cbMSDResult.setText("MSD results");
        ActionListener refresh = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refreshControls();
            }
        };
        // Only these two boxes need the listener, because they are the only ones that gate other
        // controls.
        cbAdvanced.addActionListener(refresh);
        cbMSD.addActionListener(refresh);
        layoutRows(this,
            new Component[]{null, cbAdvanced, cbCenter},
            new Component[]{null, cbMSD, cbMSDResult},
            new Component[]{label("Max. lag:"), tMaxLag});
    }

    public boolean isTypeDisplacementAdvancedActive() {
        return cbAdvanced.isSelected();
    }

    /**
     * Center counts only while Advanced is also ticked, so a center tick left under a cleared
     * Advanced reads false.
     */
    public boolean isCenterActive() {
        return cbAdvanced.isSelected() && cbCenter.isSelected();
    }

    @Override
    public void setParameters(Property parameters) {
        readBound(parameters != null ? parameters : new Property());
        // Refreshing after loading makes the enabled states match the loaded selections.
        refreshControls();
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        Property p = super.getParameters(parameters, level);
        // The bound values go into the Property from the superclass, and that same object is
        // returned.
        writeBound(p);
        return p;
    }

    @Override
    public void refreshControls() {
        // A disabled panel disables every control. Example: with the panel enabled and MSD
        // unticked, cbMSD stays on while tMaxLag and cbMSDResult turn off.
        boolean on = isEnabled();
        cbAdvanced.setEnabled(on);
        cbCenter.setEnabled(on && cbAdvanced.isSelected());
        cbMSD.setEnabled(on);
        tMaxLag.setEnabled(on && cbMSD.isSelected());
        cbMSDResult.setEnabled(on && cbMSD.isSelected());
    }
}
