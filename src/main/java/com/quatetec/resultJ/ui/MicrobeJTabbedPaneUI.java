/*
 * Restyles a tabbed pane flat. installDefaults sets a one-pixel content border and narrow tab area
 * margins. The tab painters fill and outline each tab, no focus indicator is drawn, and the
 * content border is a single rectangle.
 */
package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Flat tabs: the selected tab is white, the others take the pane background; tabs and content
 * are outlined with the border colour.
 */
public class MicrobeJTabbedPaneUI extends BasicTabbedPaneUI {

    @Override
    protected void installDefaults() {
        super.installDefaults();
        contentBorderInsets = new Insets(1, 1, 1, 1);
        tabAreaInsets = new Insets(2, 2, 0, 2);
    }

    @Override
    protected void paintTabBackground(Graphics g, int placement, int index, int x, int y, int w, int h,
            boolean selected) {
        g.setColor(selected ? Color.WHITE : tabPane.getBackground());
        g.fillRect(x, y, w, h);
    }

    @Override
    protected void paintTabBorder(Graphics g, int placement, int index, int x, int y, int w, int h,
            boolean selected) {
        g.setColor(selected ? RJ.BORDER_RAISED : RJ.BORDER);
        // w - 1 and h - 1 keep the outline inside the given bounds, because drawRect covers one
        // extra pixel in each direction.
        g.drawRect(x, y, w - 1, h - 1);
    }

    @Override
    protected void paintFocusIndicator(Graphics g, int placement, java.awt.Rectangle[] rects, int index,
            java.awt.Rectangle iconRect, java.awt.Rectangle textRect, boolean selected) {
    }

    @Override
    protected void paintContentBorder(Graphics g, int placement, int selectedIndex) {
        int w = tabPane.getWidth();
        int h = tabPane.getHeight();
        Insets in = tabPane.getInsets();
        int top = in.top;
        if (placement == TOP) {
            // With tabs on top, the outline begins below the tab area, one pixel higher to meet
            // the tabs' lower edge; other placements start at the top inset.
            top += calculateTabAreaHeight(placement, runCount, maxTabHeight);
        }
        g.setColor(RJ.BORDER);
        g.drawRect(in.left, top - 1, w - in.left - in.right - 1, h - top - in.bottom);
    }
}
