/*
 * Multi-panel whose pages are CorrectionPanel instances, saved under the CORRECTIONS key, with a
 * fixed 442 by 210 size. The one-argument constructor leaves association off.
 */
package com.quatetec.resultJ.panels;

import java.awt.Dimension;

public class MultiCorrectionPanel extends MultiPanel {
    
    public static final String CORRECTION_LABEL = "correction";

    public MultiCorrectionPanel(ParentPanel parent) {
        this(parent, false);
    }
    
     public MultiCorrectionPanel(ParentPanel parent, boolean isAssociationActive) {
        super(parent, CORRECTION_LABEL, isAssociationActive);
        // Removes the light grey line border that the base layout code sets.
        setBorder(null);
    }

    @Override
    public String getPropertyLabel() {
        return "CORRECTIONS";
    }

    @Override
    public AbstractPanel newPanel(int mode) {
        // The mode argument does not change the result; every page is a CorrectionPanel.
        return new CorrectionPanel(getParentPanel());
    }
    
    @Override
    public Dimension getMaximumSize() {
        return new Dimension(442, 210);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(442, 210);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(442, 210);
    }

}
