/*
 * Edits the settings of one section feature and nests them in their own Property under SECTIONS
 * rather than at the parent level. setParameters reads that sub-Property, or an empty one, into
 * the bound fields and the source combo. getParameters builds a fresh sub-Property on every call
 * and stores it under SECTIONS. The source combo is not bound; it is read and written by hand as
 * FEATURE_SOURCE text.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Sections of the particles along their axis: the runs where one channel leads the profile.
 * The settings are those of a feature (FeatureParameter keys) kept under SECTIONS.
 */
public class SectionPanel extends AbstractPanel {

    public static final String[] SOURCE = {"All channels", "Channel 1", "Channel 2", "Channel 3", "Channel 4",
        "Channel 5", "Channel 6"};
    /**
     * Two values joined by a hyphen, each optionally signed and made of lowercase letters or
     * digits with an optional decimal part. For example "0-max", "-1.5-2" and "-3--1" all match,
     * the last because the second value may carry its own minus.
     */
    private static final String RANGE = "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*";

    private final JComboBox cbSource = new MicrobeJComboBox();
    private final JTextField tThreshold = bind("FEATURE_MIN_THRESHOLD,FEATURE_MAX_THRESHOLD", new MicrobeJTextField(RANGE), "max");
    private final JTextField tPosition = bind("FEATURE_MIN_POSITION,FEATURE_MAX_POSITION", new MicrobeJTextField(RANGE), "1");
    private final JTextField tThickness = bind("FEATURE_PROFILE_THICKNESS", new MicrobeJTextField("[0-9]*[.]{0,1}[0-9]*"), "");

    public SectionPanel(ParentPanel parent) {
        super(parent);
        cbSource.setModel(new DefaultComboBoxModel(SOURCE));
        layoutRows(this,
            new Component[]{label("Source:"), cbSource},
            new Component[]{label("Threshold:"), tThreshold},
            new Component[]{label("Position:"), tPosition},
            new Component[]{label("Thickness:"), tThickness});
    }

    @Override
    public void setParameters(Property parameters) {
        // Either a null argument or a missing SECTIONS entry falls back to an empty Property.
        Property p = parameters != null ? parameters.getP("SECTIONS", new Property()) : new Property();
        readBound(p);
        // The source is stored as the item text, not its index, so it is matched against the
        // SOURCE strings; with no stored value, "All channels" is chosen.
        cbSource.setSelectedItem(p.getS("FEATURE_SOURCE", SOURCE[0]));
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        Property p = super.getParameters(parameters, level);
        // A new Property per call means keys held in an earlier SECTIONS value are not carried
        // into the one written here.
        Property s = new Property();
        writeBound(s);
        s.set("FEATURE_SOURCE", (String) cbSource.getSelectedItem());
        p.set("SECTIONS", s);
        return p;
    }

    @Override
    public void refreshControls() {
        setBoundEnabled(isEnabled());
        cbSource.setEnabled(isEnabled());
    }
}
