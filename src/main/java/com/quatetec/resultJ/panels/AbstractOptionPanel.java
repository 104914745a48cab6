/*
 * Wraps a child panel as an option of a parameter panel: most setters store the value through
 * AbstractPanel and then pass it on to the child. Parameters are read and written only by the
 * child, so an option without one writes nothing. Selection decides activity, and setAlwaysActive
 * pins the option on whatever setSelected says. Every forwarding method checks the child for null
 * first.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;

import java.awt.Color;
import java.util.ArrayList;

/**
 * An option of a parameter panel: an on/off state and an optional child panel holding the
 * option's settings. Image, unit, colors and parameters are passed on to the child panel.
 */
public class AbstractOptionPanel extends AbstractPanel {

    /**
     * May be null; the option then only holds its selected state.
     */
    protected final AbstractPanel childPanel;
    private boolean selected;
    /**
     * When set, isSelected, and so isActive, return true even after setSelected(false).
     */
    private boolean alwaysActive;

    public AbstractOptionPanel(ParentPanel parent, AbstractPanel panel) {
        super(parent);
        this.childPanel = panel;
    }

    public AbstractPanel getChildPanel() {
        return childPanel;
    }

    /**
     * Lowest output level at which a checkable option is written (see OptionCheckBoxPanel); the
     * settings of a plain option (a frame) are written at every level.
     */
    public int getLevelOutput() {
        return 0;
    }

    public void setAlwaysActive(boolean alwaysActive) {
        this.alwaysActive = alwaysActive;
    }

    public boolean isAlwaysActive() {
        return alwaysActive;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        // The stored flag is kept apart, so clearing alwaysActive brings back the last setSelected
        // value.
        return selected || alwaysActive;
    }

    /**
     * An option is active when it is selected.
     */
    @Override
    public boolean isActive() {
        return isSelected();
    }

    /**
     * Shows or folds the child panel.
     */
    public void expand() {
        // A disabled option is neither opened nor folded; each call flips the child's visibility.
        if (childPanel != null && isEnabled()) {
            childPanel.setVisible(!childPanel.isVisible());
        }
    }

    public void hidePanel() {
        if (childPanel != null) {
            childPanel.setVisible(false);
        }
    }

    @Override
    public void close() {
        // Only the child is closed; the base close does nothing.
        if (childPanel != null) {
            childPanel.close();
        }
    }

    @Override
    public void setParameters(Property parameters) {
        if (childPanel != null) {
            childPanel.setParameters(parameters);
        }
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        // No superclass call, so this option writes no ACTIVE or TITLE of its own; the child fills
        // the shared Property, and with no child the given Property, or a new one for null, comes
        // back unchanged.
        Property p = parameters != null ? parameters : new Property();
        return childPanel != null ? childPanel.getParameters(p, level) : p;
    }

    @Override
    public void setTo(Property parameters, int level) {
        // A null Property is not passed on to the child.
        if (parameters != null && childPanel != null) {
            childPanel.setTo(parameters, level);
        }
    }

    /**
     * The child follows; an option with a check box (OptionCheckBoxPanel) also needs it checked.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled refreshes this panel's controls before the child is enabled in turn.
        super.setEnabled(enabled);
        if (childPanel != null) {
            childPanel.setEnabled(enabled);
        }
    }

    @Override
    public void setImage(ImPlus image) {
        super.setImage(image);
        if (childPanel != null) {
            childPanel.setImage(image);
        }
    }

    @Override
    public void setCalibration(ImCalibration calibration) {
        // super.setCalibration calls setUnit, which this class overrides, so the child receives
        // the unit from there and again from its own setCalibration.
        super.setCalibration(calibration);
        if (childPanel != null) {
            childPanel.setCalibration(calibration);
        }
    }

    @Override
    public void setUnit(String unit) {
        super.setUnit(unit);
        if (childPanel != null) {
            childPanel.setUnit(unit);
        }
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        if (childPanel != null) {
            childPanel.setMode(mode);
        }
    }

    @Override
    public void setTrackingActive(boolean trackingActive) {
        super.setTrackingActive(trackingActive);
        if (childPanel != null) {
            childPanel.setTrackingActive(trackingActive);
        }
    }

    @Override
    public void setAssociationActive(boolean associationActive) {
        super.setAssociationActive(associationActive);
        if (childPanel != null) {
            childPanel.setAssociationActive(associationActive);
        }
    }

    @Override
    public void setAutoTextField(ArrayList<String> property) {
        super.setAutoTextField(property);
        if (childPanel != null) {
            childPanel.setAutoTextField(property);
        }
    }

    @Override
    public void setListPanel(ParameterPanel[] listPanel) {
        super.setListPanel(listPanel);
        if (childPanel != null) {
            childPanel.setListPanel(listPanel);
        }
    }

    @Override
    public void updateColor(Color color) {
        super.updateColor(color);
        if (childPanel != null) {
            childPanel.updateColor(color);
        }
    }

    @Override
    public void updateColors(Color[] colors) {
        super.updateColors(colors);
        if (childPanel != null) {
            childPanel.updateColors(colors);
        }
    }

    @Override
    public Color[] getColors() {
        // The child's colors win when there is a child, even over colors stored here by
        // updateColors.
        return childPanel != null ? childPanel.getColors() : super.getColors();
    }

    @Override
    public void updateStroke(int stroke) {
        // The base updateStroke does nothing, so there is no super call and only the child uses
        // the stroke.
        if (childPanel != null) {
            childPanel.updateStroke(stroke);
        }
    }

    @Override
    public void updateLabels(String[] labels) {
        super.updateLabels(labels);
        if (childPanel != null) {
            childPanel.updateLabels(labels);
        }
    }
}
