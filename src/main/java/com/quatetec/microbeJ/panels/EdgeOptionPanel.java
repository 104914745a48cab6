/*
 * Wraps a new EdgeCorrectionPanel on the same parent as an option keyed "EDGE_CORRECTION" and
 * labelled "Edge Correction".
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class EdgeOptionPanel extends OptionCheckBoxPanel {

    public EdgeOptionPanel(ParentPanel panel) {
        super(panel, new EdgeCorrectionPanel(panel));
    }

    public String getProperty() {
        return "EDGE_CORRECTION";
    }

    public String getOptionLabel() {
        return "Edge Correction";
    }
}
