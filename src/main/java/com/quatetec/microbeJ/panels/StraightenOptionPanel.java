/*
 * Wraps a StraightenPanel in an OptionCheckBoxPanel stored under STRAIGHTEN and labelled
 * Straighten, and overrides getLevelOutput so that it returns 2.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class StraightenOptionPanel extends OptionCheckBoxPanel {

    public StraightenOptionPanel(ParentPanel parent) {
        super(parent, new StraightenPanel(parent));
    }

    @Override
    public String getProperty() {
        return "STRAIGHTEN";
    }

    @Override
    public String getOptionLabel() {
        return "Straighten";
    }

    @Override
    public int getLevelOutput() {
        return 2;
    }
}
