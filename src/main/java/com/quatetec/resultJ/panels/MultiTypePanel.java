/*
 * Multi-panel whose pages are TypePanel instances, saved under the TYPES key, with a fixed 550 by
 * 210 size. The one-argument constructor leaves association off.
 */
package com.quatetec.resultJ.panels;

import java.awt.Dimension;

public class MultiTypePanel extends MultiPanel {

    public static final String TYPE_LABEL = "type";

    public MultiTypePanel(ParentPanel parent) {
        this(parent, false);
    }

    public MultiTypePanel(ParentPanel parent, boolean isAssociationActive) {
        super(parent, TYPE_LABEL, isAssociationActive);
        setBorder(null);
    }

    @Override
    public AbstractPanel newPanel(int mode) {
        TypePanel panel = new TypePanel(getParentPanel());
        // Each new page takes this panel's current colour before addPanel sets it up; later colour
        // changes reach the pages through updateColor in the base class.
        panel.updateColor(getColor());
        return panel;
    }

    @Override
    public String getPropertyLabel() {
        return "TYPES";
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(550, 210);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(550, 210);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(550, 210);
    }

}
