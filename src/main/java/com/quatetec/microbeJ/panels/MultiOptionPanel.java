package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractOptionPanel;
import com.quatetec.resultJ.panels.ParentPanel;

/**
 * The options of a detection panel. Besides each option's own key it writes OPTION, true when
 * at least one option is selected.
 */
public class MultiOptionPanel extends AbstractMultiOptionPanel {

    public MultiOptionPanel() {
        this(null);
    }

    public MultiOptionPanel(ParentPanel parent) {
        super(parent);
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        Property p = super.getParameters(parameters, level);
        // OPTION is recomputed from the checkboxes on every save, so it always agrees with the
        // option keys written beside it.
        p.set("OPTION", isOptionSelected());
        return p;
    }

    /**
     * True as soon as one option is selected. False when none is selected or the list is empty.
     */
    public boolean isOptionSelected() {
        for (AbstractOptionPanel o : options) {
            if (o.isSelected()) {
                return true;
            }
        }
        return false;
    }
}
