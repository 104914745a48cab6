/*
 * Paints a determinate progress bar flat. The area inside the insets is cleared with the
 * background colour, and the filled share from getAmountFull is painted in the foreground colour,
 * left to right or bottom to top. The progress string can then be drawn centred over both parts.
 */
package com.quatetec.resultJ.ui;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Flat progress bar: the done part is filled with the foreground colour, optionally with the
 * percentage written over it.
 */
public class MicrobeJProgressBarUI extends BasicProgressBarUI {

    private final boolean showText;

    public MicrobeJProgressBarUI(boolean showText) {
        this.showText = showText;
    }

    @Override
    protected void paintDeterminate(Graphics g, JComponent c) {
        Insets b = progressBar.getInsets();
        int w = progressBar.getWidth() - b.left - b.right;
        int h = progressBar.getHeight() - b.top - b.bottom;
        // Nothing is painted when the insets leave no inner area.
        if (w <= 0 || h <= 0) {
            return;
        }
        g.setColor(progressBar.getBackground());
        g.fillRect(b.left, b.top, w, h);
        int amount = getAmountFull(b, w, h);
        g.setColor(progressBar.getForeground());
        if (progressBar.getOrientation() == JProgressBar.HORIZONTAL) {
            g.fillRect(b.left, b.top, amount, h);
        } else {
            // Vertical bars fill from the bottom: with h = 100 and amount = 30, the filled block
            // starts 70 pixels below the top inset.
            g.fillRect(b.left, b.top + h - amount, w, amount);
        }
        if (showText) {
            String s = progressBar.getString();
            g.setFont(progressBar.getFont());
            g.setColor(progressBar.getBackground().darker().darker());
            int sw = g.getFontMetrics().stringWidth(s);
            g.drawString(s, b.left + (w - sw) / 2, b.top + (h + g.getFontMetrics().getAscent()) / 2 - 1);
        }
    }
}
