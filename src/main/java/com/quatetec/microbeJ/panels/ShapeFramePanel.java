package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;

import javax.swing.ImageIcon;

/**
 * Frame Panel for Shape Descriptors
 */
public class ShapeFramePanel extends OptionFramePanel {

    /**
     * Creates new form ShapeFramePanel
     *
     * @param parent : parent panel
     * @param optionPanel : option panel
     */
    public ShapeFramePanel(ParentPanel parent, AbstractPanel optionPanel) {
        // Title, icon and resize behaviour below are the only differences from the base frame
        // panel.
        super(parent, optionPanel);
    }

    @Override
    public String getTitle() {
        return "Contour Options";
    }

    @Override
    public ImageIcon getIcon() {
        return MJ.getIcon("shapeOption");
    }

    @Override
    public boolean isResizable() {
        // This frame can be resized, unlike frames that keep the base setting.
        return true;
    }

}
