/*
 * Supplies OptionCheckBoxPanel with a new LocalizationPanel for the same parent, the property key
 * LOCALISATION and the label Localization.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class LocalizationAssociationOptionPanel extends OptionCheckBoxPanel {

    public LocalizationAssociationOptionPanel(ParentPanel parent) {
        super(parent, new LocalizationPanel(parent));
    }

    @Override
    public String getProperty() {
        return "LOCALISATION";
    }

    @Override
    public String getOptionLabel() {
        return "Localization";
    }

}
