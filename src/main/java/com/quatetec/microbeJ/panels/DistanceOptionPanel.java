package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

/**
 * Option that measures the distances between particles; stored under DISTANCE, its settings in a
 * DistancePanel.
 */
public class DistanceOptionPanel extends OptionCheckBoxPanel {

    public DistanceOptionPanel(ParentPanel parent) {
        // The settings panel of the option shares the same parent.
        super(parent, new DistancePanel(parent));
    }

    @Override
    public String getProperty() {
        return "DISTANCE";
    }

    @Override
    public String getOptionLabel() {
        return "Distance";
    }
}
