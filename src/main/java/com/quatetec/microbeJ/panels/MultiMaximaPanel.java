package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.MultiPanel;
import com.quatetec.resultJ.panels.ParentPanel;

/**
 * The Maxima tab: one MaximaPanel per kind of maxima (Experiment "maxima" settings), with the
 * bacteria panel as first possible parent of their associations.
 */
public class MultiMaximaPanel extends MultiPanel {

    /**
     * The label is both the base panel's label and the key returned by getPropertyLabel, so saved
     * settings and the tab stay under one name.
     */
    public static final String MAXIMA_LABEL = "maxima";

    public MultiMaximaPanel(ParentPanel parent, boolean isAssociationActive) {
        super(parent, MAXIMA_LABEL, isAssociationActive);
    }

    @Override
    public AbstractPanel newPanel(int mode) {
        // The mode argument is ignored. Every new maxima panel gets this panel's parent and its
        // current association state.
        return new MaximaPanel(getParentPanel(), isAssociationActive());
    }

    @Override
    public String getPropertyLabel() {
        return MAXIMA_LABEL;
    }

    /**
     * Settings of every maxima panel, at the level that is saved.
     */
    public Property[] getMultiParameters() {
        return getMultiParameters(LEVEL_ALL);
    }

    @Override
    public void setAssociationActive(boolean associationActive) {
        super.setAssociationActive(associationActive);
        // Runs after the base has stored the new flag, so the redrawn controls follow the new
        // association state.
        refreshControls();
    }
}
