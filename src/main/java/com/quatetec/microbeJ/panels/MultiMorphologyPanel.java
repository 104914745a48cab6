/*
 * Holds a list of morphology panels under the "morphology" label. newPanel ignores its mode and
 * builds each entry as a MorphologyPanel. Each entry gets this panel's parent and its current
 * association flag, with both trailing flags false.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.MultiPanel;
import com.quatetec.resultJ.panels.ParentPanel;

/**
 * Several morphologies of bacteria, one MorphologyPanel each ("morphology" settings of the
 * bacteria).
 */
public class MultiMorphologyPanel extends MultiPanel {

    public static final String MORPHOLOGY_LABEL = "morphology";

    public MultiMorphologyPanel(ParentPanel parent, boolean isAssociationActive) {
        super(parent, MORPHOLOGY_LABEL, isAssociationActive);
    }

    @Override
    public AbstractPanel newPanel(int mode) {
        return new MorphologyPanel(getParentPanel(), isAssociationActive(), false, false);
    }

    @Override
    public String getPropertyLabel() {
        return MORPHOLOGY_LABEL;
    }
}
