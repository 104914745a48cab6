package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Flat button look: no filled background, a line border that turns to the raised colour under the
 * pointer, and a light shade while pressed or selected.
 */
public class MicrobeJButtonUI extends BasicButtonUI {

    /**
     * Black at alpha 32 of 255, so pressed or selected buttons darken by about an eighth.
     */
    protected static final Color SHADE = new Color(0, 0, 0, 32);
    private final boolean border;

    public MicrobeJButtonUI() {
        this(true);
    }

    /**
     * @param border false draws the border only while the pointer is over the button
     */
    public MicrobeJButtonUI(boolean border) {
        this.border = border;
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        AbstractButton b = (AbstractButton) c;
        // Without opacity or a filled content area, only paint below draws behind the text.
        b.setOpaque(false);
        b.setContentAreaFilled(false);
        b.setFocusPainted(false);
        b.setRolloverEnabled(true);
        // Two pixels of padding; the visible outline is drawn in paint, not by this border.
        b.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        AbstractButton b = (AbstractButton) c;
        ButtonModel m = b.getModel();
        // drawRect covers width+1 pixels, so one is subtracted to keep the right and bottom edges
        // inside.
        int w = c.getWidth() - 1;
        int h = c.getHeight() - 1;
        // Pressed shows the shade only while armed, so dragging off the button clears it before
        // release.
        if (b.isEnabled() && (m.isSelected() || (m.isPressed() && m.isArmed()))) {
            g.setColor(SHADE);
            g.fillRect(0, 0, w, h);
        }
        boolean over = b.isEnabled() && m.isRollover();
        // With border false the outline appears only under the pointer.
        if (border || over) {
            g.setColor(over ? RJ.BORDER_RAISED : RJ.BORDER);
            g.drawRect(0, 0, w, h);
        }
        // Text and icon are drawn last, over the shade and outline.
        super.paint(g, c);
    }
}
