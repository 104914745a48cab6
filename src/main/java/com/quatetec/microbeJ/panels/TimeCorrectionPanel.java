/*
 * Edits trajectory-correction and division-detection settings as bound controls under the
 * TIME_CORRECTION_* and TIME_DIVISION_* keys. The two master checkboxes, Trajectory correction and
 * Division, rerun refreshControls when clicked, so their dependent fields follow at once. In both
 * directions an empty distance field stands for NaN. setParameters turns a loaded "NaN" into an
 * empty field, and getParameters writes NaN for an empty field after writeBound has stored its own
 * values.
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
 * Corrections of the trajectories (TrajectoryCorrectionParameters, TIME_CORRECTION_* keys) and
 * division detection (TIME_DIVISION_* keys).
 */
public class TimeCorrectionPanel extends AbstractPanel {

    /**
     * Optional minus, then digits around an optional dot, all of them optional. So "", "-", ".5"
     * and "3." all match, and a distance field can be cleared to empty.
     */
    private static final String NUMBER = "[-]{0,1}[0-9]*[.]{0,1}[0-9]*";
    private final JCheckBox cbCorrection = bind("TIME_CORRECTION", new MicrobeJCheckBox(), false);
    /**
     * The frame deltas accept digits only and start at 2.
     */
    private final JTextField tDelta = bind("TIME_CORRECTION_DELTA", new MicrobeJTextField("[0-9]*"), "2");
    /**
     * Both distance fields start empty, which getParameters saves as NaN.
     */
    private final JTextField tDistance = bind("TIME_CORRECTION_DISTANCE", new MicrobeJTextField(NUMBER), "");
    private final JCheckBox cbAngle = bind("TIME_CORRECTION_ANGLE", new MicrobeJCheckBox(), true);
    private final JCheckBox cbAcceleration = bind("TIME_CORRECTION_ACCELERATION", new MicrobeJCheckBox(), true);
    private final JCheckBox cbArea = bind("TIME_CORRECTION_AREA", new MicrobeJCheckBox(), true);
    private final JCheckBox cbIntensity = bind("TIME_CORRECTION_INTENSITY", new MicrobeJCheckBox(), true);
    private final JCheckBox cbOverlap = bind("TIME_CORRECTION_OVERLAP", new MicrobeJCheckBox(), false);
    private final JCheckBox cbDivision = bind("TIME_DIVISION", new MicrobeJCheckBox(), false);
    private final JTextField tDivisionDelta = bind("TIME_DIVISION_DELTA", new MicrobeJTextField("[0-9]*"), "2");
    private final JTextField tDivisionDistance = bind("TIME_DIVISION_DISTANCE", new MicrobeJTextField(NUMBER), "");

    public TimeCorrectionPanel(ParentPanel parent) {
        super(parent);
        cbCorrection.setText("Trajectory correction");
        cbAngle.setText("Angle");
        cbAcceleration.setText("Acceleration");
        cbArea.setText("Area");
        cbIntensity.setText("Intensity");
        cbOverlap.setText("Overlap");
        cbDivision.setText("Division");
        // One shared listener for both master checkboxes, so either click recomputes every
        // dependent control.
        ActionListener refresh = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refreshControls();
            }
        };
        cbCorrection.addActionListener(refresh);
        cbDivision.addActionListener(refresh);
        layoutRows(this,
            new Component[]{null, cbCorrection},
            new Component[]{label("Delta [frame]:"), tDelta, label("Distance:"), tDistance},
            new Component[]{null, cbAngle, null, cbAcceleration},
            new Component[]{null, cbArea, null, cbIntensity},
            new Component[]{null, cbOverlap},
            new Component[]{null, cbDivision},
            new Component[]{label("Delta [frame]:"), tDivisionDelta, label("Distance:"), tDivisionDistance});
    }

    @Override
    public void setParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        readBound(p);
        // A missing distance means no limit (NaN) and shows as an empty field.
        if ("NaN".equals(tDistance.getText())) {
            tDistance.setText("");
        }
        if ("NaN".equals(tDivisionDistance.getText())) {
            tDivisionDistance.setText("");
        }
        refreshControls();
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        Property p = super.getParameters(parameters, level);
        writeBound(p);
        // trim makes a field of spaces count as empty too. NaN is set after writeBound, so it
        // replaces whatever writeBound stored under that key.
        if (tDistance.getText().trim().isEmpty()) {
            p.set("TIME_CORRECTION_DISTANCE", Double.NaN);
        }
        if (tDivisionDistance.getText().trim().isEmpty()) {
            p.set("TIME_DIVISION_DISTANCE", Double.NaN);
        }
        return p;
    }

    @Override
    public void refreshControls() {
        boolean on = isEnabled();
        // All bound controls are switched first, including both master checkboxes and the division
        // fields. The lines below then re-enable the masters and set the division fields from
        // cbDivision. For example, with the panel enabled, correction off and division on, the
        // correction fields end disabled while Division and its delta and distance stay enabled.
        setBoundEnabled(on && cbCorrection.isSelected());
        cbCorrection.setEnabled(on);
        cbDivision.setEnabled(on);
        tDivisionDelta.setEnabled(on && cbDivision.isSelected());
        tDivisionDistance.setEnabled(on && cbDivision.isSelected());
    }
}
