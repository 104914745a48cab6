/*
 * Builds the association settings. A bold master check box and the parent choice sit in the
 * header, followed by check-box options for inside and outside association, six extra option
 * panels, and three check-box-only options. The master box, or the alwaysActive flag, decides
 * whether the options are enabled, and refreshControls applies that rule whenever state changes.
 * Inside and outside can be hidden with setAssociationActive. The candidate parent panels arrive
 * through setListPanel and fill the parent combo by name.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractOptionPanel;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Association of particles with the particles of a parent list (ASSOCIATION, ASSOCIATION_INDEX):
 * inside and outside association, cut-off, location, localization, spacing, polygon and
 * coverage options, the distance to the parent, positions relative to its center and the axis
 * center set to the nearest feature.
 */
public class AssociationPanel extends AbstractMultiOptionPanel {

    private final JCheckBox cbAssociation = new MicrobeJCheckBox();
    private final OptionAssociationPanel optionAssociation;
    private final AbstractOptionPanel inside, outside;
    private final AbstractOptionPanel[] extras;
    /**
     * When true, the association cannot be switched off: isActive reports true, and
     * refreshControls keeps the master box checked and disabled.
     */
    private boolean alwaysActive;
    /**
     * Visibility flags for the inside and outside options; getParameters uses them to mask those
     * options' selection.
     */
    private boolean insideActive = true, outsideActive = true;

    public AssociationPanel(ParentPanel parent) {
        super(parent);
        cbAssociation.setText("Association");
        cbAssociation.setFont(new Font("Tahoma", Font.BOLD, 11));
        cbAssociation.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A click refreshes the parent first, then enables or disables the options here to
                // match the box.
                refreshParentControls();
                refreshControls();
            }
        });
        optionAssociation = new OptionAssociationPanel(this);
        header.add(cbAssociation, BorderLayout.NORTH);
        header.add(optionAssociation, BorderLayout.CENTER);
        // Inside association defaults to selected and outside does not. Each Option reports its
        // key through getProperty.
        addPanel(inside = new Option(this, new InsidePanel(this), "INSIDE_ASSOCIATION", "Inside", true));
        addPanel(outside = new Option(this, new OutsidePanel(this), "OUTSIDE_ASSOCIATION", "Outside", false));
        extras = new AbstractOptionPanel[]{
            new FilterAssociationOptionPanel(this),
            new LocationAssociationOptionPanel(this),
            new LocalizationAssociationOptionPanel(this),
            new SpacingOptionPanel(this),
            new PolygonAssociationOptionPanel(this),
            new CoverageAssociationOptionPanel(this)};
        for (AbstractOptionPanel p : extras) {
            addPanel(p);
        }
        // These three options carry no settings panel, only a check box.
        addPanel(new Option(this, null, "ASSOCIATION_DISTANCE", "Distance", false));
        addPanel(new Option(this, null, "RELATIVE_TO_CENTER", "Relative to center", false));
        addPanel(new Option(this, null, "ASSOCIATION_SET_CENTER", "Set center", false));
        // Starts unchecked, and through refreshControls this also disables every option.
        setActive(false);
    }

    /**
     * Shows the inside and the outside association; a hidden one is not written as selected.
     */
    public void setAssociationActive(boolean inside, boolean outside) {
        insideActive = inside;
        outsideActive = outside;
        this.inside.setVisible(inside);
        this.outside.setVisible(outside);
        refreshControls();
    }

    public void setAlwaysActive(boolean alwaysActive) {
        this.alwaysActive = alwaysActive;
        refreshControls();
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        cbAssociation.setSelected(active);
        refreshControls();
    }

    @Override
    public boolean isActive() {
        return alwaysActive || cbAssociation.isSelected();
    }

    /**
     * Simplified: only the parent and the inside association are offered.
     */
    @Override
    public void setSimplified(boolean simplified) {
        super.setSimplified(simplified);
        optionAssociation.setSimplified(simplified);
        inside.getChildPanel().setSimplified(simplified);
        for (AbstractOptionPanel p : extras) {
            p.setVisible(!simplified);
        }
    }

    public void setResultModeActive(boolean active) {
        optionAssociation.setResultModeActive(active);
    }

    /**
     * The panels whose particles can be parents, in the order of ASSOCIATION_INDEX.
     */
    public void setListParent(ParameterPanel[] panels) {
        // A null list is treated as empty.
        ParameterPanel[] list = panels != null ? panels : new ParameterPanel[0];
        String[] names = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            names[i] = getPanelName(list[i], i);
        }
        // The parent combo needs an entry (an empty model rejects its selection).
        optionAssociation.setParentModel(names.length > 0 ? names : new String[]{"*none*"});
    }

    /**
     * Prefers the panel title, then its component name, and otherwise falls back to a one-based
     * label, so index 0 with neither gives "Particles 1".
     */
    static String getPanelName(ParameterPanel panel, int index) {
        String name = panel != null ? panel.getTitle() : null;
        if (name == null || name.isEmpty()) {
            name = panel != null ? panel.getName() : null;
        }
        return name == null || name.isEmpty() ? "Particles " + (index + 1) : name;
    }

    @Override
    public void setListPanel(ParameterPanel[] listPanel) {
        super.setListPanel(listPanel);
        // The same list also fills the parent combo, so the parents keep the order of the panel
        // list.
        setListParent(listPanel);
    }

    @Override
    public void setParameters(Property parameters) {
        // The master box is set before the options load, so the refreshControls run at the end of
        // super.setParameters sees the new active state.
        Property p = parameters != null ? parameters : new Property();
        cbAssociation.setSelected(p.getB("ASSOCIATION", false));
        optionAssociation.setParameters(p);
        super.setParameters(p);
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        Property p = super.getParameters(parameters, level);
        optionAssociation.getParameters(p, level);
        p.set("ASSOCIATION", isActive());
        // A hidden side is stored as false even while its box stays checked. For example, after
        // setAssociationActive(true, false), a checked outside box writes OUTSIDE_ASSOCIATION
        // false.
        p.set("INSIDE_ASSOCIATION", insideActive && inside.isSelected());
        p.set("OUTSIDE_ASSOCIATION", outsideActive && outside.isSelected());
        return p;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        refreshControls();
    }

    @Override
    public void refreshControls() {
        // The refresh is skipped until the constructor has assigned optionAssociation, since a
        // call made before that point would dereference null.
        if (optionAssociation == null) {
            return;
        }
        if (alwaysActive) {
            cbAssociation.setSelected(true);
        }
        // Options are usable only when the panel is enabled and the association is on.
        boolean on = isEnabled() && isActive();
        // The master box is locked while alwaysActive holds, so it cannot be unchecked.
        cbAssociation.setEnabled(isEnabled() && !alwaysActive);
        cbAssociation.setForeground(isActive() ? Color.BLACK : Color.LIGHT_GRAY);
        optionAssociation.setEnabled(on);
        for (AbstractOptionPanel p : options) {
            // Only panels whose state differs are changed, which avoids redundant setEnabled calls
            // on each refresh.
            if (p.isEnabled() != on) {
                p.setEnabled(on);
            }
        }
    }

    /**
     * Inside or outside association, with its settings panel.
     */
    private static class Option extends OptionCheckBoxPanel {

        private final String property, label;
        private final boolean defaultValue;

        /**
         * panel may be null for a check-box-only option, and label becomes the check box text.
         */
        Option(ParentPanel parent, AbstractPanel panel, String property, String label, boolean defaultValue) {
            super(parent, panel);
            this.property = property;
            this.label = label;
            this.defaultValue = defaultValue;
            cbMain.setText(label);
        }

        @Override
        public String getProperty() {
            return property;
        }

        @Override
        public String getOptionLabel() {
            // A null label is reported as an empty string.
            return label != null ? label : "";
        }

        @Override
        public boolean getDefaultValue() {
            return defaultValue;
        }
    }
}
