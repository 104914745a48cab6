package com.quatetec.resultJ.ui;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Button look for buttons whose action is picked with the mouse wheel: three small dots in the
 * lower right corner show that the button has several modes.
 */
public class MicrobeJMultiButtonUI extends MicrobeJButtonUI {

    @Override
    public void paint(Graphics g, JComponent c) {
        // The dots are drawn after the button, over its text and shade.
        super.paint(g, c);
        g.setColor(c.isEnabled() ? c.getForeground() : c.getBackground().darker());
        int y = c.getHeight() - 3;
        for (int i = 0; i < 3; i++) {
            // The dots are one pixel each, three pixels apart, e.g. at x 36, 33 and 30 for a width
            // of 40, and three pixels above the bottom.
            g.fillRect(c.getWidth() - 4 - 3 * i, y, 1, 1);
        }
    }
}
