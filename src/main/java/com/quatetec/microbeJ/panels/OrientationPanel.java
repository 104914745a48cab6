/*
 * Edits two text keys naming the properties that orient the long and short axes, each paired with
 * an "ascending" checkbox, all under ORIENTATION_* keys. The constructor lays out the two rows,
 * then loads the bind values through setParameters(null). getParameters adds the bound values to
 * the Property built by the superclass. Enablement follows only the panel's own enabled state.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Polarity of the particles (PolarityParameters): the property that orients the long axis and
 * the one that orients the short axis, each with its sign.
 */
public class OrientationPanel extends AbstractPanel {

    /**
     * Both property names start empty and both signs start as ascending (true).
     */
    private final JTextField tLongitudinal = bind("ORIENTATION_LONGITUDINAL", new MicrobeJTextField(), "");
    private final JTextField tLateral = bind("ORIENTATION_LATERAL", new MicrobeJTextField(), "");
    private final JCheckBox cbLongitudinalSign = bind("ORIENTATION_LONGITUDINAL_SIGN", new MicrobeJCheckBox(), true);
    private final JCheckBox cbLateralSign = bind("ORIENTATION_LATERAL_SIGN", new MicrobeJCheckBox(), true);

    public OrientationPanel(ParentPanel parent) {
        super(parent);
        tLongitudinal.setToolTipText("Property of the halves that rises from pole 1 to pole 2 when ascending (e.g. MAXIMA.count, INTENSITY.ch2.mean)");
        tLateral.setToolTipText("Property of the sides that rises from side 1 to side 2 when ascending");
        cbLongitudinalSign.setText("ascending");
        cbLateralSign.setText("ascending");
        layoutRows(this,
            new Component[]{label("Longitudinal:"), tLongitudinal, cbLongitudinalSign},
            new Component[]{label("Lateral:"), tLateral, cbLateralSign});
        // Runs after layout so every bound control exists when the bind values are loaded and
        // enablement is applied.
        setParameters(null);
    }

    @Override
    public void setParameters(Property parameters) {
        // A null argument becomes an empty Property so readBound always has an object to read;
        // refreshControls then applies the panel's enabled state to all four controls.
        readBound(parameters != null ? parameters : new Property());
        refreshControls();
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        Property p = super.getParameters(parameters, level);
        writeBound(p);
        return p;
    }

    @Override
    public void refreshControls() {
        setBoundEnabled(isEnabled());
    }
}
