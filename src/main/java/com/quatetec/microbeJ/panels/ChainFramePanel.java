/*
 * Frame for the chain options. It supplies its title and icon to OptionFramePanel, and it expands
 * only when it holds a child panel and is enabled.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;

import javax.swing.ImageIcon;

/**
 * Window holding the options of the chains (a FeatureOptionPanel); without options it does
 * nothing.
 */
public class ChainFramePanel extends OptionFramePanel {

    public ChainFramePanel(ParentPanel parent, AbstractPanel panel) {
        super(parent, panel);
    }

    @Override
    public String getTitle() {
        return "Chain Options";
    }

    @Override
    public ImageIcon getIcon() {
        return MJ.getIcon("shapeOption");
    }

    @Override
    public void expand() {
        // Without a child panel, or while disabled, expanding is skipped and the frame stays as it
        // is.
        if (childPanel != null && isEnabled()) {
            super.expand();
        }
    }
}
