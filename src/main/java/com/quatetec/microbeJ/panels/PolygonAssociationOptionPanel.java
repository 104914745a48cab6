/*
 * Configures an OptionCheckBoxPanel with null instead of a content panel, so only the
 * ASSOCIATION_POLYGON key and the "Polygon" label are defined here.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class PolygonAssociationOptionPanel extends OptionCheckBoxPanel {

    public PolygonAssociationOptionPanel(ParentPanel parent) {
        super(parent, null);
    }

    @Override
    public String getProperty() {
        return "ASSOCIATION_POLYGON";
    }

    @Override
    public String getOptionLabel() {
        return "Polygon";
    }
}
