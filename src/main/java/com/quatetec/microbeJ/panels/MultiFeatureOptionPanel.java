package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.MultiPanel;
import com.quatetec.resultJ.panels.ParentPanel;

import java.awt.Color;

/**
 * Option that detects features inside the particles (FEATURE); each feature is a FeaturePanel,
 * their settings stored in the FEATURES array.
 */
public class MultiFeatureOptionPanel extends OptionExpandPanel {

    /**
     * With simplified, the features are associated with their particle only (inside).
     */
    public MultiFeatureOptionPanel(ParentPanel parent, boolean simplified) {
        // The features panel gets the outer parent, not this option.
        super(parent, new MultiFeaturePanel(parent, simplified));
    }

    @Override
    public String getTitle() {
        return "Features";
    }

    @Override
    public String getProperty() {
        return "FEATURE";
    }

    @Override
    public String getOptionLabel() {
        return "Features";
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    /**
     * The features, one FeaturePanel each.
     */
    public static class MultiFeaturePanel extends MultiPanel {

        private final boolean simplified;

        public MultiFeaturePanel(ParentPanel parent, boolean simplified) {
            super(parent, "feature", false);
            this.simplified = simplified;
            setPreferredSize(new java.awt.Dimension(660, 440));
        }

        @Override
        public AbstractPanel newPanel(int mode) {
            // mode is ignored. Every new feature is a FeaturePanel with this panel's simplified
            // flag.
            return new FeaturePanel(getParentPanel(), simplified);
        }

        @Override
        public String getPropertyLabel() {
            // Key of the array holding each feature's settings.
            return "FEATURES";
        }

        /**
         * The particles' colours stop here: each feature keeps its own (FeaturePanelColor).
         */
        @Override
        public void updateColor(Color color) {
        }

        /**
         * The colour list is dropped too, so the features keep theirs.
         */
        @Override
        public void updateColors(Color[] colors) {
        }
    }
}
