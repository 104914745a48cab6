/*
 * Wraps a TimeCorrectionPanel in an OptionExpandPanel titled Trajectory Corrections and labelled
 * Corrections, with its setting stored under the TIME_MODIFICATION property key.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class TimeCorrectionOptionPanel extends OptionExpandPanel {

    public TimeCorrectionOptionPanel(ParentPanel parent) {
        super(parent, new TimeCorrectionPanel(parent));
    }

    @Override
    public String getTitle() {
        return "Trajectory Corrections";
    }

    @Override
    public String getProperty() {
        return "TIME_MODIFICATION";
    }

    @Override
    public String getOptionLabel() {
        return "Corrections";
    }
}
