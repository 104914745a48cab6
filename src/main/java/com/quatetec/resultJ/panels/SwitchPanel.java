/*
 * Draws a bar for switching between the sub-panels of a container and reports clicks to a
 * SwitchPanelListener. updatePanel rebuilds the numbered buttons from the given panels and stores
 * the 1-based current index and the panel count. The add and remove buttons and refresh rely on
 * these: add passes the count as the new position, and remove passes the current index minus one.
 * The active box and the title field only hold values, which the owner reads and sets through the
 * getters and setters.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.SwitchPanelListener;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Switch bar of a multi-panel: one numbered button per sub-panel (the current one highlighted),
 * buttons to add and remove a sub-panel, and the active flag and title of the current one.
 */
public class SwitchPanel extends JPanel {

    /**
     * Background of the current panel's number button; the other buttons are white.
     */
    private static final Color SELECTED = new Color(215, 226, 234);

    private final SwitchPanelListener listener;
    private final JCheckBox cbActive = new MicrobeJCheckBox();
    private final JTextField tTitle = new MicrobeJTextField();
    private final JButton bAdd = new MicrobeJButton();
    private final JButton bRemove = new MicrobeJButton();
    private final JPanel numbers = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
    /**
     * 1-based position of the current panel, as given to updatePanel.
     */
    private int index;
    /**
     * Number of panels last shown; 0 before the first updatePanel.
     */
    private int count;

    public SwitchPanel(String label, SwitchPanelListener listener) {
        this.listener = listener;
        setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
        cbActive.setText(label);
        cbActive.setFont(new Font("Tahoma", Font.BOLD, 10));
        cbActive.setToolTipText("Active");
        tTitle.setFont(new Font("Tahoma", Font.PLAIN, 10));
        tTitle.setColumns(10);
        tTitle.setToolTipText("Title");
        bAdd.setIcon(RJ.getIcon("plus"));
        bAdd.setToolTipText("Add a " + label);
        bRemove.setIcon(RJ.getIcon("remove"));
        bRemove.setToolTipText("Remove this " + label);
        bAdd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (SwitchPanel.this.listener != null) {
                    // The count is the position just past the last panel, so the new panel is
                    // asked for at the end.
                    SwitchPanel.this.listener.addPanel(count);
                }
            }
        });
        bRemove.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (SwitchPanel.this.listener != null) {
                    // Turns the 1-based current index into a 0-based one; e.g. current 3 removes
                    // panel 2.
                    SwitchPanel.this.listener.removePanel(index - 1);
                }
            }
        });
        add(cbActive);
        add(numbers);
        add(bAdd);
        add(bRemove);
        add(tTitle);
    }

    /**
     * Shows the panels, the current one (1-based) highlighted.
     */
    public void updatePanel(int index, AbstractPanel[] panels) {
        this.index = index;
        // A null array is treated as no panels.
        this.count = panels != null ? panels.length : 0;
        // All number buttons are recreated on each call, and their old listeners go with them.
        numbers.removeAll();
        for (int i = 0; i < count; i++) {
            // Final copy for the listener, which passes the 0-based index while the stored current
            // index is 1-based.
            final int n = i;
            JButton b = new JButton(String.valueOf(i + 1));
            b.setMargin(new Insets(0, 3, 0, 3));
            b.setFont(new Font("Tahoma", Font.PLAIN, 10));
            b.setPreferredSize(new Dimension(22, 18));
            // Compares i + 1 because the current index is 1-based.
            b.setBackground(i + 1 == index ? SELECTED : Color.WHITE);
            // Inactive or empty slots are greyed out.
            b.setForeground(panels[i] != null && panels[i].isActive() ? Color.BLACK : Color.GRAY);
            b.setToolTipText(panels[i] != null ? panels[i].getTitle() : null);
            // New buttons take the bar's enabled state, since setEnabled only reaches the buttons
            // present at that time.
            b.setEnabled(isEnabled());
            b.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (listener != null) {
                        listener.selectPanel(n);
                    }
                }
            });
            numbers.add(b);
        }
        // Recomputes the control states from the new count before the layout is redone.
        refresh();
        revalidate();
        repaint();
    }

    public boolean isPanelActive() {
        return cbActive.isSelected();
    }

    public void setPanelActive(boolean active) {
        cbActive.setSelected(active);
    }

    public String getTitle() {
        return tTitle.getText();
    }

    public void setTitle(String title) {
        tTitle.setText(title != null ? title : "");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the state on to the number buttons, because JPanel.setEnabled does not reach
        // child components.
        for (java.awt.Component c : numbers.getComponents()) {
            c.setEnabled(enabled);
        }
        refresh();
    }

    private void refresh() {
        // The active box and the remove button need at least two panels, so the last remaining
        // panel can neither be removed nor deactivated from here.
        cbActive.setEnabled(isEnabled() && count > 1);
        tTitle.setEnabled(isEnabled());
        bAdd.setEnabled(isEnabled());
        bRemove.setEnabled(isEnabled() && count > 1);
    }
}
