package com.quatetec.resultJ.ui;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Button look for a button that opens a menu: a small arrow pointing down at its right edge.
 */
public class MicrobeJMenuRightButtonUI extends MicrobeJButtonUI {

    @Override
    public void paint(Graphics g, JComponent c) {
        // The arrow is drawn after the button so it sits on top of the text and shade.
        super.paint(g, c);
        g.setColor(c.isEnabled() ? c.getForeground() : c.getBackground().darker());
        // For example, a width of 60 puts the 5-pixel-wide, 3-pixel-tall triangle at x 52 to 57,
        // centered vertically.
        int x = c.getWidth() - 8;
        int y = c.getHeight() / 2 - 1;
        g.fillPolygon(new int[]{x, x + 5, x + 2}, new int[]{y, y, y + 3}, 3);
    }
}
