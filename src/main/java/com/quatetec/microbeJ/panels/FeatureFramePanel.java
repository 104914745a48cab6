/*
 * Frame for a feature's options. It supplies a title and icon, is resizable, and expands only when
 * it has a child panel and is enabled.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;

import javax.swing.ImageIcon;

/**
 * Window holding the display and channel options of a feature (a FeatureOptionPanel).
 */
public class FeatureFramePanel extends OptionFramePanel {

    public FeatureFramePanel(ParentPanel parent, AbstractPanel panel) {
        super(parent, panel);
    }

    @Override
    public String getTitle() {
        return "Feature Options";
    }

    @Override
    public ImageIcon getIcon() {
        return MJ.getIcon("profileOption");
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    public void expand() {
        // Skipped when there is no child panel or while the frame is disabled.
        if (childPanel != null && isEnabled()) {
            super.expand();
        }
    }
}
