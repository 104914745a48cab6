/*
 * Remembers the last proportional divider location and applies it again once, after the first
 * paint, when the pane has a real size; later paints leave the divider where it is.
 */
package com.quatetec.resultJ.panels;

import java.awt.Graphics;

import javax.swing.JSplitPane;

public class MicrobeJSplitPane extends JSplitPane {

    /**
     * NaN marks that no ratio was ever set, so the first paint skips reapplying one.
     */
    private double dividerRatio = Double.NaN;
    private boolean isPainted = false;

    @Override
    public void setDividerLocation(double r) {
        dividerRatio = r;
        super.setDividerLocation(r);
    }

    @Override
    public void validate() {
        super.validate();
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // the proportional location can only be applied once the pane has a size
        if (!isPainted) {
            if (!Double.isNaN(dividerRatio)) {
                super.setDividerLocation(dividerRatio);
            }
            isPainted = true;
        }
    }
}
