/*
 * Edits a list of intensity-profile settings kept under PROFILES, each entry built by newPanel as
 * a ProfilePanel that shares this panel's parent. Each ProfilePanel binds its controls to keys,
 * fills its combo models, lays out seven rows and then calls setParameters(null) so every control
 * starts from the value passed to bind. Loading goes through the superclass, readBound and
 * refreshControls; saving adds writeBound on top of the Property the superclass returns.
 * Enablement is chained: the panel's own enabled state gates everything, the Options box gates
 * plot and curvature, and those two gate their own sub-fields.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.Boundary;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.MultiPanel;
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
 * Intensity profiles of the particles, one panel per profile (ProfileParameters), stored in the
 * PROFILES array.
 */
public class MultiProfilePanel extends MultiPanel {

    public MultiProfilePanel(ParentPanel parent) {
        // The association flag is fixed to false here, while the label given to the superclass is
        // "profile" and getPropertyLabel answers PROFILES.
        super(parent, "profile", false);
        setPreferredSize(new java.awt.Dimension(440, 280));
    }

    @Override
    public AbstractPanel newPanel(int mode) {
        return new ProfilePanel(getParentPanel());
    }

    @Override
    public String getPropertyLabel() {
        return "PROFILES";
    }

    /**
     * One profile: its path (INDEX of Boundary.PROFILE_NAME), thickness and outputs.
     */
    public static class ProfilePanel extends AbstractPanel {

        /**
         * Accepts an optional minus, at least one digit, an optional dot and more digits, e.g.
         * "20", "-12.5" or "20."; ".5" does not match because a digit must come first.
         */
        private static final String NUMBER = "[-]{0,1}[0-9]+[.]{0,1}[0-9]*";
        /**
         * Bound with 0, the first position of Boundary.PROFILE_NAME, whose model is filled in the
         * constructor.
         */
        private final JComboBox cbIndex = bind("INDEX", new MicrobeJComboBox(), 0);
        private final JTextField tThickness = bind("THICKNESS", new MicrobeJTextField(NUMBER), "20");
        private final JTextField tExpansion = bind("EXPANSION", new MicrobeJTextField(NUMBER), "0");
        private final JTextField tOffset = bind("OFFSET", new MicrobeJTextField(NUMBER), "0");
        private final JTextField tResolution = bind("RESOLUTION", new MicrobeJTextField(NUMBER), "0");
        private final JCheckBox cbOptions = bind("OPTIONS", new MicrobeJCheckBox(), true);
        private final JCheckBox cbPlot = bind("PLOT", new MicrobeJCheckBox(), false);
        private final JComboBox cbPlotMode = bind("PLOT_MODE", new MicrobeJComboBox(), 0);
        private final JCheckBox cbPlotRaw = bind("PLOT_RAW", new MicrobeJCheckBox(), false);
        private final JCheckBox cbPlotBoundary = bind("PLOT_BOUNDARY", new MicrobeJCheckBox(), false);
        private final JCheckBox cbCurvature = bind("CURVATURE", new MicrobeJCheckBox(), false);
        /**
         * Digits only, so the curvature delta cannot be negative or fractional.
         */
        private final JTextField tCurvatureDelta = bind("CURVATURE_DELTA", new MicrobeJTextField("[0-9]*"), "0");
        private final JCheckBox cbWidth = bind("WIDTH", new MicrobeJCheckBox(), false);
        private final JCheckBox cbCenter = bind("CENTER", new MicrobeJCheckBox(), true);
        /**
         * Bound with 1, the middle item "Center" of the three-item list set in the constructor.
         */
        private final JComboBox cbCenterIndex = bind("CENTER_INDEX", new MicrobeJComboBox(), 1);

        public ProfilePanel(ParentPanel parent) {
            super(parent);
            // The combo models are filled before the closing setParameters(null), so the bound
            // indices have items to select when the defaults are loaded.
            cbIndex.setModel(new DefaultComboBoxModel(Boundary.PROFILE_NAME));
            cbPlotMode.setModel(new DefaultComboBoxModel(new String[]{"Profile", "Kymograph", "Demograph"}));
            cbCenterIndex.setModel(new DefaultComboBoxModel(new String[]{"Pole 1", "Center", "Pole 2"}));
            cbOptions.setText("Options");
            cbPlot.setText("Plot");
            cbPlotRaw.setText("Raw");
            cbPlotBoundary.setText("Boundary");
            cbCurvature.setText("Curvature");
            cbWidth.setText("Width");
            cbCenter.setText("Centered on");
            layoutRows(this,
                new Component[]{label("Profile:"), cbIndex, label("Thickness:"), tThickness},
                new Component[]{label("Expansion:"), tExpansion, label("Offset:"), tOffset},
                new Component[]{label("Resolution:"), tResolution, cbCenter, cbCenterIndex},
                new Component[]{null, cbOptions, cbWidth},
                new Component[]{null, cbPlot, label("Mode:"), cbPlotMode},
                new Component[]{null, cbPlotRaw, null, cbPlotBoundary},
                new Component[]{null, cbCurvature, label("Delta:"), tCurvatureDelta});
            // Called last, once every control exists and is laid out, so refreshControls sees the
            // complete panel.
            setParameters(null);
        }

        @Override
        public void setParameters(Property parameters) {
            // A null argument becomes an empty Property, so the superclass and readBound always
            // receive an object.
            Property p = parameters != null ? parameters : new Property();
            super.setParameters(p);
            readBound(p);
            // Enablement must follow the checkbox states just loaded, e.g. a stored PLOT of false
            // disables the plot mode, raw and boundary controls.
            refreshControls();
        }

        @Override
        public Property getParameters(Property parameters, int level) {
            Property p = super.getParameters(parameters, level);
            writeBound(p);
            return p;
        }

        /**
         * Plot, curvature and width are options; the width exists for the contour profile only.
         */
        @Override
        public void refreshControls() {
            boolean on = isEnabled();
            boolean options = on && cbOptions.isSelected();
            // Turns every bound control on or off first; the lines below then narrow that for the
            // dependent controls, so this call must stay before them or it would undo their work.
            setBoundEnabled(on);
            for (Component c : new Component[]{cbPlot, cbCurvature}) {
                c.setEnabled(options);
            }
            // Width is enabled only when the PROFILE_INDEX entry for the chosen profile equals 2.
            // Math.max maps "no selection" (-1) to entry 0, so the array is never read at a
            // negative index.
            cbWidth.setEnabled(options && Boundary.PROFILE_INDEX[Math.max(cbIndex.getSelectedIndex(), 0)] == 2);
            cbPlotMode.setEnabled(options && cbPlot.isSelected());
            cbPlotRaw.setEnabled(options && cbPlot.isSelected());
            cbPlotBoundary.setEnabled(options && cbPlot.isSelected());
            tCurvatureDelta.setEnabled(options && cbCurvature.isSelected());
            // Centering depends only on the panel being enabled and on its own box, not on
            // Options.
            cbCenterIndex.setEnabled(on && cbCenter.isSelected());
        }
    }
}
