/*
 * Panel base whose display hooks do nothing, plus shared helpers for its toolbar button and for
 * combo boxes that hold String items. The toolbar button is created lazily by getToolBarButton and
 * then enabled or disabled by updatePanel(model). The combo helpers treat "*none*" as the item
 * that stands for an empty label: getItem turns an empty or null label into it, and getLabel turns
 * it (or a single space, or null) back into "". setComboBoxModel swaps a model while keeping the
 * selected item when the new model contains the same string.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.ResultModel;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;

import ij.gui.Overlay;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;

public class PanelTree extends AbstractPanel {

    /**
     * Read and written only through isOverlayVisible and setOverlayVisible here; defaults to
     * shown.
     */
    protected boolean displayOverlay = true;

    private JButton button;

    public PanelTree()
    {
        // Chains to the (ParentPanel, boolean) constructor with no parent panel and tracking off.
        this(false);
    }

    public PanelTree(boolean tracking)
    {
        this(null, tracking);
    }

    public PanelTree(ParentPanel parentPanel)
    {
        // A panel built with a parent panel has tracking on by default.
        this(parentPanel, true);
    }

    public PanelTree(ParentPanel parentPanel, boolean tracking)
    {
        super(parentPanel, false, tracking);
    }

    public boolean isOverlayVisible()
    {
        return displayOverlay;
    }

    public void setOverlayVisible(boolean displayOverlay)
    {
        this.displayOverlay = displayOverlay;
    }

    public void updatePanel()
    {
    }

    public void updatePanelDisplay()
    {
    }

    public void updateSelection()
    {
    }

    public void setIJTools()
    {
    }

    public String getIcon()
    {
        return "data_table_mini";
    }

    public String getTipLabel()
    {
        return "";
    }

    /**
     * Returns null until getToolBarButton has run once.
     */
    public JButton getButton()
    {
        return button;
    }

    /**
     * Creates the button on the first call and returns that same instance afterwards, so icon and
     * tooltip are read only once.
     */
    public JButton getToolBarButton()
    {
        if (button == null) {
            button = new JButton();
            button.setVisible(true);
            button.setIcon(RJ.getIcon(getIcon()));
            button.setToolTipText(getTipLabel());
            button.setUI(new MicrobeJButtonUI());
        }
        return button;
    }

    /**
     * Every model counts as active here, so updatePanel always enables the button.
     */
    public boolean isPanelActive(ResultModel model)
    {
        return true;
    }

    public void updatePanel(ResultModel model)
    {
        JButton tb = getToolBarButton();
        if (tb != null) {
            tb.setEnabled(isPanelActive(model));
        }
    }

    public void setToOverlay(Overlay overlay, ImPlus iplus)
    {
    }

    @Override
    public void setParameters(Property parameters)
    {
    }

    public static String getComboBoxLabel(JComboBox comboBox)
    {
        return getLabel(getComboBoxSelectedItem(comboBox));
    }

    public static String getComboBoxSelectedItem(JComboBox comboBox)
    {
        // The selected item is cast to String, so the combo must hold Strings; with nothing
        // selected the result is "".
        return (comboBox.getSelectedItem() != null) ? (String) comboBox.getSelectedItem() : "";
    }

    /**
     * Does nothing if either argument is null; otherwise reselects the previous item by string
     * match in the new model.
     */
    public static void setComboBoxModel(JComboBox comboBox, ComboBoxModel model)
    {
        if (comboBox != null && model != null) {
            String currentItem = getComboBoxSelectedItem(comboBox);
            comboBox.setModel(model);
            setComboBoxSelectedIndex(comboBox, currentItem);
        }
    }

    /**
     * Accepts only indices from 1 to itemCount - 1; 0 and out-of-range values leave the selection
     * unchanged.
     */
    public static void setComboBoxSelectedIndex(JComboBox comboBox, int index)
    {
        if (comboBox != null && index > 0 && index < comboBox.getItemCount()) {
            comboBox.setSelectedIndex(index);
        }
    }

    public static void setComboBoxSelectedIndex(JComboBox comboBox, String item)
    {
        if (comboBox != null) {
            // An empty item skips the search; the first item whose string equals it is selected
            // and the method returns.
            if (item.length() > 0) {
                for (int i = 0; i < comboBox.getItemCount(); i++) {
                    if (comboBox.getItemAt(i) != null) {
                        if (((String) comboBox.getItemAt(i)).equals(item)) {
                            comboBox.setSelectedIndex(i);
                            return;
                        }
                    }
                }
            }
            // With no match this passes index 0, which the int overload ignores, so whatever
            // selection the model already has remains.
            setComboBoxSelectedIndex(comboBox, 0);
        }
    }

    /**
     * Example: getLabel("*none*") and getLabel(" ") both give "", while getLabel("Area") gives
     * "Area".
     */
    public static String getLabel(String label)
    {
        return (label != null && !label.equals("*none*") && !label.equals(" ")) ? label : "";
    }

    public static String getItem(String label)
    {
        return (label != null && !label.isEmpty()) ? label : "*none*";
    }
}
