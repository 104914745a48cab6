/*
 * Edits the contour and axis settings of bacteria as a grid of text fields, combo boxes and check
 * boxes laid out two controls per row. setParameters fills every control from a Property, using
 * defaults for missing keys. getParameters writes them back, text fields as their raw text and
 * combo boxes as selected indices. refreshControls enables each control from three inputs: whether
 * the panel is enabled, the chosen smoothing method, and whether the current mode is above 1.
 * setMode runs it again.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Contour options of the bacteria (the BOUNDARY_*, INTERPOLATION_WIDTH*, POLE_* and SIDE_FACTOR
 * keys read by ShapeFilter). The axis options need a rod-shaped boundary mode.
 */
public class BacteriaContourPanel extends AbstractPanel {

    /**
     * Index stored as BOUNDARY_SMOOTH_MODE: 0 uses the smoothing factor, 1 uses order and cut-off.
     */
    public static final String[] SMOOTH_MODE = {"Basic", "Butterworth"};
    /**
     * Index stored as POLE_MODE; 0 is the default.
     */
    public static final String[] POLE_MODE = {"Auto", "Pole 1", "Pole 2", "Both"};
    /** Width of a fitted rod (Axis): 0 the value given, 1 the mean of the measured widths. */
    public static final String[] WIDTH_MODE = {"Custom", "Mean"};
    /**
     * Pattern given to every numeric field: an optional minus sign, at least one digit, then an
     * optional point and more digits, so 2, -0.5 and 3. match it but .5 does not.
     */
    private static final String NUMBER = "[-]{0,1}[0-9]+[.]{0,1}[0-9]*";

    private final JTextField tDilate = new MicrobeJTextField(NUMBER);
    private final JTextField tResolution = new MicrobeJTextField(NUMBER);
    private final JTextField tSmooth = new MicrobeJTextField(NUMBER);
    private final JTextField tOrder = new MicrobeJTextField(NUMBER);
    private final JTextField tCutoff = new MicrobeJTextField(NUMBER);
    private final JTextField tWidth = new MicrobeJTextField(NUMBER);
    private final JTextField tPoleFactor = new MicrobeJTextField(NUMBER);
    private final JTextField tSideFactor = new MicrobeJTextField(NUMBER);
    private final JTextField tPoleResolution = new MicrobeJTextField(NUMBER);
    private final JComboBox cbSmoothMode = new MicrobeJComboBox();
    private final JComboBox cbWidthMode = new MicrobeJComboBox();
    private final JComboBox cbPoleMode = new MicrobeJComboBox();
    private final JCheckBox cbSpline = new MicrobeJCheckBox();
    private final JCheckBox cbPortion = new MicrobeJCheckBox();
    private final JCheckBox cbSimplification = new MicrobeJCheckBox();
    private final JCheckBox cbIntersection = new MicrobeJCheckBox();
    private final JCheckBox cbAdvanced = new MicrobeJCheckBox();

    public BacteriaContourPanel(ParentPanel parent) {
        super(parent);
        cbSmoothMode.setModel(new DefaultComboBoxModel(SMOOTH_MODE));
        cbWidthMode.setModel(new DefaultComboBoxModel(WIDTH_MODE));
        cbPoleMode.setModel(new DefaultComboBoxModel(POLE_MODE));
        cbSpline.setText("Spline fit");
        cbPortion.setText("Portions");
        cbSimplification.setText("Axis simplification");
        cbIntersection.setText("Intersection");
        cbAdvanced.setText("Advanced attributes");
        // Each array is one row of label and control pairs, and null stands where a label would go
        // before a check box.
        layoutRows(this,
            new Component[]{label("Dilate:"), tDilate, label("Resolution:"), tResolution},
            new Component[]{label("Smoothing:"), cbSmoothMode, label("Factor:"), tSmooth},
            new Component[]{label("Order:"), tOrder, label("Cut-off:"), tCutoff},
            new Component[]{label("Width:"), cbWidthMode, label("Value:"), tWidth},
            new Component[]{label("Poles:"), cbPoleMode, label("Resolution:"), tPoleResolution},
            new Component[]{label("Pole factor:"), tPoleFactor, label("Side factor:"), tSideFactor},
            new Component[]{null, cbSpline, null, cbPortion},
            new Component[]{null, cbSimplification, null, cbIntersection},
            new Component[]{null, cbAdvanced});
        // Loading an empty Property fills every control with its default and runs refreshControls,
        // so the panel starts in a consistent state.
        setParameters(null);
    }

    @Override
    public void setParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        tDilate.setText(p.getS("BOUNDARY_DILATE", "0"));
        tResolution.setText(p.getS("BOUNDARY_RESOLUTION", "0.5"));
        tSmooth.setText(p.getS("BOUNDARY_SMOOTH", "2"));
        setSelectedIndex(cbSmoothMode, p.getI("BOUNDARY_SMOOTH_MODE", 0));
        tOrder.setText(p.getS("BOUNDARY_SMOOTH_ORDER", "2"));
        tCutoff.setText(p.getS("BOUNDARY_SMOOTH_CUTOFF", "0.1"));
        cbSpline.setSelected(p.getB("BOUNDARY_FIT_SPLINE", false));
        cbPortion.setSelected(p.getB("PORTION", true));
        cbSimplification.setSelected(p.getB("AXIS_SIMPLIFICATION", false));
        // Width mode defaults to 1 (Mean), which leaves the width value field disabled until
        // Custom is chosen.
        setSelectedIndex(cbWidthMode, p.getI("INTERPOLATION_WIDTH_MODE", 1));
        tWidth.setText(p.getS("INTERPOLATION_WIDTH", "1"));
        tPoleFactor.setText(p.getS("POLE_FACTOR", "1"));
        tSideFactor.setText(p.getS("SIDE_FACTOR", "0"));
        setSelectedIndex(cbPoleMode, p.getI("POLE_MODE", 0));
        tPoleResolution.setText(p.getS("POLE_RESOLUTION", "1"));
        cbIntersection.setSelected(p.getB("INTERSECTION", false));
        cbAdvanced.setSelected(p.getB("ADVANCED_ATTRIBUTES", false));
        refreshControls();
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        Property p = super.getParameters(parameters, level);
        // Numbers are stored as the typed text, not parsed, so the saved value is exactly what the
        // field holds.
        p.set("BOUNDARY_DILATE", tDilate.getText());
        p.set("BOUNDARY_RESOLUTION", tResolution.getText());
        p.set("BOUNDARY_SMOOTH", tSmooth.getText());
        p.set("BOUNDARY_SMOOTH_MODE", cbSmoothMode.getSelectedIndex());
        p.set("BOUNDARY_SMOOTH_ORDER", tOrder.getText());
        p.set("BOUNDARY_SMOOTH_CUTOFF", tCutoff.getText());
        p.set("BOUNDARY_FIT_SPLINE", cbSpline.isSelected());
        p.set("PORTION", cbPortion.isSelected());
        p.set("AXIS_SIMPLIFICATION", cbSimplification.isSelected());
        p.set("INTERPOLATION_WIDTH_MODE", cbWidthMode.getSelectedIndex());
        p.set("INTERPOLATION_WIDTH", tWidth.getText());
        p.set("POLE_FACTOR", tPoleFactor.getText());
        p.set("SIDE_FACTOR", tSideFactor.getText());
        p.set("POLE_MODE", cbPoleMode.getSelectedIndex());
        p.set("POLE_RESOLUTION", tPoleResolution.getText());
        p.set("INTERSECTION", cbIntersection.isSelected());
        p.set("ADVANCED_ATTRIBUTES", cbAdvanced.isSelected());
        return p;
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        refreshControls();
    }

    /**
     * The smoothing factor applies to the basic smoothing, order and cut-off to the Butterworth one; the axis settings need a
     * rod-shaped mode (above 1).
     */
    @Override
    public void refreshControls() {
        boolean on = isEnabled();
        boolean rod = getMode() > 1;
        // This loop switches the controls that depend only on the panel state. tSmooth is set
        // again below because its state also depends on the smoothing method, and that later line
        // wins.
        for (Component c : new Component[]{tDilate, tResolution, tSmooth, cbSmoothMode, cbSpline, cbPortion,
            cbIntersection, cbAdvanced}) {
            c.setEnabled(on);
        }
        // With Butterworth (index 1) selected, tSmooth is disabled while tOrder and tCutoff are
        // enabled; with the basic method (index 0) it is the reverse.
        tSmooth.setEnabled(on && cbSmoothMode.getSelectedIndex() == 0);
        tOrder.setEnabled(on && cbSmoothMode.getSelectedIndex() == 1);
        tCutoff.setEnabled(on && cbSmoothMode.getSelectedIndex() == 1);
        // These controls follow the panel only when the mode is above 1. With mode 1 they stay
        // disabled even in an enabled panel, and with mode 2 they are enabled.
        for (Component c : new Component[]{cbWidthMode, cbPoleMode, tPoleResolution, tPoleFactor, tSideFactor,
            cbSimplification}) {
            c.setEnabled(on && rod);
        }
        // The fixed width can be typed only in Custom mode (index 0); in Mean mode the field is
        // disabled.
        tWidth.setEnabled(on && rod && cbWidthMode.getSelectedIndex() == 0);
    }
}
