package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

/**
 * Option that splits clusters of particles; stored under SEGMENTATION, its settings in a
 * SegmentationPanel opened in its own window.
 */
public class SegmentationOptionPanel extends OptionExpandPanel {

    public SegmentationOptionPanel(ParentPanel parent) {
        // The settings panel is created with the same parent as this option.
        super(parent, new SegmentationPanel(parent));
    }

    @Override
    public String getTitle() {
        return "Segmentation";
    }

    @Override
    public String getProperty() {
        // The key this option's state is saved under. Changing it leaves previously saved settings
        // unread.
        return "SEGMENTATION";
    }

    @Override
    public String getOptionLabel() {
        return "Segmentation";
    }
}
