/*
 * Wraps a SpacingPanel in an OptionCheckBoxPanel that is stored under ASSOCIATION_SPACING,
 * labelled Spacing, and unchecked by default.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class SpacingOptionPanel extends OptionCheckBoxPanel {

    public SpacingOptionPanel(ParentPanel parent) {
        super(parent, new SpacingPanel(parent));
    }

    @Override
    public String getProperty() {
        return "ASSOCIATION_SPACING";
    }

    @Override
    public String getOptionLabel() {
        return "Spacing";
    }

    @Override
    public boolean getDefaultValue() {
        return false;
    }
}
