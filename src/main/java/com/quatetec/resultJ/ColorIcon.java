package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Square of one colour with a thin frame. A null or fully transparent colour is drawn as a white
 * square crossed by a red line, as in ColorSwatch.
 */
public class ColorIcon implements Icon {

    private final Color color;
    private final int width;
    private final int height;

    public ColorIcon(Color color) {
        this(color, 10, 10);
    }

    public ColorIcon(Color color, int width, int height) {
        this.color = color;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // With no component the icon paints as enabled.
        boolean enabled = c == null || c.isEnabled();
        if (color == null || color.getAlpha() == 0) {
            g.setColor(Color.WHITE);
            g.fillRect(x, y, width, height);
            g.setColor(enabled ? Color.RED : Color.LIGHT_GRAY);
            // Diagonal from the top right corner to the bottom left one.
            g.drawLine(x + width - 1, y, x, y + height - 1);
        } else {
            // When disabled, the colour is hidden behind a grey fill.
            g.setColor(enabled ? color : Color.LIGHT_GRAY);
            g.fillRect(x, y, width, height);
        }
        g.setColor(enabled ? Color.DARK_GRAY : Color.LIGHT_GRAY);
        // Width and height minus one, because drawRect covers one pixel more than its size and the
        // frame must stay inside the icon.
        g.drawRect(x, y, width - 1, height - 1);
    }
}
