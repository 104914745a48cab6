/*
 * Supplies OptionCheckBoxPanel with a new LocationAssociationPanel, the property key
 * ASSOCIATION_LOCATION and the label Location, and overrides getDefaultValue to return true.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class LocationAssociationOptionPanel extends OptionCheckBoxPanel {

    public LocationAssociationOptionPanel(ParentPanel parent) {
        super(parent, new LocationAssociationPanel(parent));
    }

    @Override
    public boolean getDefaultValue() {
        // Returns true here, unlike the Localization option, which does not override this method.
        return true;
    }

    @Override
    public String getProperty() {
        return "ASSOCIATION_LOCATION";
    }

    @Override
    public String getOptionLabel() {
        return "Location";
    }

}
