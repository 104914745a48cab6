/*
 * Wraps a PeakFitPanel in an OptionCheckBoxPanel, returning PEAK_FIT as its property key and Peak
 * Fit as its option label.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class PeakFitOptionPanel extends OptionCheckBoxPanel {

    public PeakFitOptionPanel(ParentPanel parentPanel) {
        super(parentPanel, new PeakFitPanel(parentPanel));
    }

    @Override
    public String getProperty() {
        return "PEAK_FIT";
    }

    @Override
    public String getOptionLabel() {
        return "Peak Fit";
    }
}
