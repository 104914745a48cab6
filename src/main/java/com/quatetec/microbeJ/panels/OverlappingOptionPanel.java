/*
 * Wraps an OverlappingPanel in an OptionCheckBoxPanel, returning OVERLAPPING as its property key
 * and Overlapping as its option label.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class OverlappingOptionPanel extends OptionCheckBoxPanel {

    public OverlappingOptionPanel(ParentPanel parentPanel) {
        super(parentPanel, new OverlappingPanel(parentPanel));
    }

    @Override
    public String getProperty() {
        return "OVERLAPPING";
    }

    @Override
    public String getOptionLabel() {
        return "Overlapping";
    }
}
