package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.AbstractPanel;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

/**
 * Holds one sub-panel that always fills it (the morphology panel of the bacteria tab), whatever
 * layout the owner installs on it.
 */
public class ContainerPanel extends JPanel {

    private AbstractPanel panel;

    public ContainerPanel() {
        // This calls the overridden setLayout before any panel exists; fitLayout returns at once
        // then.
        super(new BorderLayout());
    }

    /**
     * Replaces the panel shown.
     */
    public void addPanel(AbstractPanel panel) {
        // The previous panel is dropped first, so only one sub-panel is ever held.
        removeAll();
        this.panel = panel;
        fitLayout();
        revalidate();
    }

    @Override
    public void setLayout(LayoutManager layout) {
        // Owners may install their own layout after construction; fitting again keeps the panel
        // filling it.
        super.setLayout(layout);
        fitLayout();
    }

    /**
     * Puts the panel in the layout so that it takes all the room.
     */
    private void fitLayout() {
        if (panel == null) {
            return;
        }
        LayoutManager layout = getLayout();
        if (layout instanceof GroupLayout) {
            // The panel is added only once, however often the layout is refitted.
            if (panel.getParent() != this) {
                add(panel);
            }
            GroupLayout g = (GroupLayout) layout;
            // Minimum 0, default preferred size and maximum Short.MAX_VALUE let the panel stretch
            // over the whole container on both axes.
            g.setHorizontalGroup(g.createParallelGroup().addComponent(panel, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
            g.setVerticalGroup(g.createParallelGroup().addComponent(panel, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        } else {
            if (!(layout instanceof BorderLayout)) {
                // Other layouts are replaced so the CENTER constraint below applies;
                // super.setLayout avoids re-entering the override.
                super.setLayout(new BorderLayout());
            }
            add(panel, BorderLayout.CENTER);
        }
    }
}
