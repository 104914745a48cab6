/*
 * Edits one correction of the results: a value heading corrected by a statistic of a reference
 * heading, on the items matching a criteria, in an optional series. Each control is registered
 * with bind under a parameter key and a default. setParameters passes the Property to the
 * superclass and then reads it into the bound controls. getParameters lets the superclass fill the
 * Property first and then writes the bound controls over it. refreshControls enables the bound
 * controls only while isOn() holds.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.CorrectionParameters;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * One correction of the results (CorrectionParameters): a heading corrected by a statistic of a
 * reference heading, on the items that fit a criteria.
 */
public class CorrectionPanel extends AbstractPanel {

    private final JTextField tName = bind("NAME", new MicrobeJTextField(), "");
    private final JTextField tValue = bind("VALUE_HEADING", new MicrobeJTextField(), "");
    private final JTextField tReference = bind("REF_HEADING", new MicrobeJTextField(), "");
    /**
     * The mode defaults to subtraction; its items come from CORRECTION_MODE, set in the
     * constructor.
     */
    private final JComboBox cbMode = bind("MODE", new MicrobeJComboBox(), CorrectionParameters.CORRECTION_SUBTRACT);
    private final JComboBox cbStat = bind("STAT", new MicrobeJComboBox(), 0);
    private final JTextField tCriteria = bind("CRITERIA", new MicrobeJTextField(), "");
    private final JTextField tSeries = bind("SERIES", new MicrobeJTextField(), "");

    public CorrectionPanel(ParentPanel parent) {
        super(parent);
        // The field initialisers run before this body, so the combo boxes get their item lists
        // here, after they were bound.
        cbMode.setModel(new DefaultComboBoxModel(CorrectionParameters.CORRECTION_MODE));
        cbStat.setModel(new DefaultComboBoxModel(CorrectionParameters.STATISTIC_NAME));
        layoutRows(this,
            new Component[]{label("Name:"), tName},
            new Component[]{label("Value:"), tValue, label("Mode:"), cbMode},
            new Component[]{label("Reference:"), tReference, label("Statistic:"), cbStat},
            new Component[]{label("Criteria:"), tCriteria, label("Series:"), tSeries});
    }

    @Override
    public void setParameters(Property parameters) {
        // A null argument is swapped for an empty Property, so both the superclass and readBound
        // always get an object to read from.
        Property p = parameters != null ? parameters : new Property();
        super.setParameters(p);
        readBound(p);
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        Property p = super.getParameters(parameters, level);
        writeBound(p);
        return p;
    }

    @Override
    public void refreshControls() {
        // Enabled follows isOn() alone, so a switched-off correction greys out every bound field.
        setBoundEnabled(isOn());
    }
}
