/*
 * Option entry that wraps a ShapeDescriptorPanel under the property key "SHAPE", on by default and
 * labelled "Shape descriptors". The OptionCheckBoxPanel base decides how those values are used.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

/**
 * Option CheckBox panel for Shape Descriptors
 */
public class ShapeDescriptorOptionPanel extends OptionCheckBoxPanel {

    public ShapeDescriptorOptionPanel(ParentPanel parent) {
        super(parent, new ShapeDescriptorPanel(parent));

    }

    @Override
    public String getProperty() {
        return "SHAPE";
    }

    @Override
    public boolean getDefaultValue() {
        return true;
    }

    @Override
    public String getOptionLabel() {
        return "Shape descriptors";
    }
}
