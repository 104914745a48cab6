/*
 * A Swing tree node that ties a named entry to a panel, an optional icon, a label size and a
 * checkbox. Toggling the checkbox also shows or hides the panel's overlay, so the tree and the
 * image display stay in step.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.panels.PanelTree;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class PanelTreeNode extends DefaultMutableTreeNode {

    private PanelTree panel;
    private final String name;
    private final Icon icon;
    private boolean checkBoxSelected;
    private boolean checkBoxVisible;
    private Dimension label;

    public PanelTreeNode(String userObject, PanelTree panel) {
        this(userObject, panel, null);
    }

    public PanelTreeNode(String userObject, PanelTree panel, Icon icon) {
        super(userObject);
        this.name = userObject;
        this.panel = panel;
        this.icon = icon;
        this.checkBoxSelected = true;
        this.checkBoxVisible = true;
    }

    public String getName() {
        return name;
    }

    public PanelTree getPanel() {
        return panel;
    }

    public Icon getIcon() {
        // Falls back to the shared "default" icon when none was given.
        return icon != null ? icon : RJ.getIcon("default");
    }

    public Dimension getDimension() {
        // An unset size reads as 0 x 0, and in that case a new Dimension is returned on each call.
        return label != null ? label : new Dimension(0, 0);
    }

    public void setDimension(Dimension label) {
        this.label = label;
    }

    public void setCheckBoxVisible(boolean visible) {
        this.checkBoxVisible = visible;
    }

    public boolean isCheckBoxVisible() {
        return checkBoxVisible;
    }

    /**
     * Goes through setCheckBoxSelected so that the overlay follows the toggle.
     */
    public void switchCheckBoxState() {
        setCheckBoxSelected(!this.checkBoxSelected);
    }

    public boolean isCheckBoxSelected() {
        return checkBoxSelected;
    }

    public void setCheckBoxSelected(boolean checked) {
        this.checkBoxSelected = checked;
        // A node with no panel only records the state.
        if (panel != null)
            panel.setOverlayVisible(checked);
    }
}
