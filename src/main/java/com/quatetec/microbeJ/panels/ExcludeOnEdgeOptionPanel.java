package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

/**
 * Option that rejects the particles touching the image edges; stored under EXCLUDE_ON_EDGE, on by
 * default.
 */
public class ExcludeOnEdgeOptionPanel extends OptionCheckBoxPanel {

    public ExcludeOnEdgeOptionPanel(ParentPanel parent) {
        super(parent);
    }

    @Override
    public String getProperty() {
        return "EXCLUDE_ON_EDGE";
    }

    @Override
    public String getOptionLabel() {
        return "Exclude on edges";
    }

    @Override
    public String getOptionToolTip() {
        return "Rejects the particles touching the edges of the image";
    }

    @Override
    public boolean getDefaultValue() {
        // Used when EXCLUDE_ON_EDGE is absent: edge particles are rejected unless the box is
        // cleared.
        return true;
    }
}
