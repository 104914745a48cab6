/*
 * Shows one combo box that picks the origin from ORIGIN, handed to bind with the key
 * ASSOCIATION_LOCATION_ORIGIN and 0. setParameters reads the bound controls from a Property,
 * getParameters writes them into the Property built by the base class, and refreshControls enables
 * the bound controls whenever the panel is enabled.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJComboBox;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Origin of the location of associated particles in their parent (ASSOCIATION_LOCATION_ORIGIN).
 */
public class LocationAssociationPanel extends AbstractPanel {

    /**
     * The order of the items fixes the index each origin has in the combo box.
     */
    public static final String[] ORIGIN = {"Center", "Pole 1", "Pole 2"};

    private final JComboBox cbOrigin = bind("ASSOCIATION_LOCATION_ORIGIN", new MicrobeJComboBox(), 0);

    public LocationAssociationPanel(ParentPanel parent) {
        super(parent);
        cbOrigin.setModel(new DefaultComboBoxModel(ORIGIN));
        layoutRows(this, new Component[]{label("Origin:"), cbOrigin});
    }

    @Override
    public void setParameters(Property parameters) {
        // A null Property is replaced by an empty one, so readBound always gets an object.
        readBound(parameters != null ? parameters : new Property());
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        Property p = super.getParameters(parameters, level);
        writeBound(p);
        return p;
    }

    @Override
    public void refreshControls() {
        setBoundEnabled(isEnabled());
    }
}
