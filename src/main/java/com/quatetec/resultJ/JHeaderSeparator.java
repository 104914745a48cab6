/*
 * Separator of fixed 5-pixel height, painted as one horizontal line in the border colour at
 * mid-height, inset 2 pixels at each end.
 */
package com.quatetec.resultJ;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPopupMenu;

/**
 * Thin flat separator line for popup menus.
 */
public class JHeaderSeparator extends JPopupMenu.Separator {

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(0, 5);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(RJ.BORDER);
        g.drawLine(2, getHeight() / 2, getWidth() - 3, getHeight() / 2);
    }
}
