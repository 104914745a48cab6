package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

/**
 * Option that detects branched particles (poles and junctions of their skeleton); stored under
 * BRANCHING.
 */
public class BranchingOptionPanel extends OptionCheckBoxPanel {

    public BranchingOptionPanel(ParentPanel parent) {
        // No child panel is passed, so this option is a bare checkbox with no settings of its own.
        super(parent);
    }

    @Override
    public String getProperty() {
        // Key of the stored checkbox state; renaming it loses the value kept in saved parameters.
        return "BRANCHING";
    }

    @Override
    public String getOptionLabel() {
        return "Branching";
    }

    @Override
    public String getOptionToolTip() {
        return "Detects the poles and the junctions of branched particles";
    }
}
