/*
 * Keeps a selected line-style index and shows it as the button's icon. A click lists every style
 * in a popup, and picking one calls setStroke, which replaces the icon. The static getStroke
 * builds each style from the parallel DASHES and WIDTHS tables. StrokeIcon paints with that same
 * method, so the menu and the button show exactly what getStroke returns.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJButtonUI;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Button showing a line style picked by index from STROKES; a click opens a menu of all the
 * styles. Index 0 is the thinnest line, 1 to 3 are solid lines of that width in pixels, 4 and 5
 * dashed and dotted lines.
 */
public class StrokeSelector extends JButton implements ActionListener {

    /**
     * DASHES and WIDTHS are read by the same index, and a null dash entry gives a solid line.
     * DASHES must be at least as long as WIDTHS, because STROKE_COUNT is taken from WIDTHS alone.
     */
    private static final float[][] DASHES = {null, null, null, null, {6f, 3f}, {1f, 3f}};
    private static final float[] WIDTHS = {0f, 1f, 2f, 3f, 1f, 1f};
    public static final int STROKE_COUNT = WIDTHS.length;

    private int strokeIndex;

    public StrokeSelector() {
        super();
        setUI(new MicrobeJButtonUI());
        setOpaque(false);
        addActionListener(this);
        setStroke(0);
    }

    /**
     * The stroke of a style index; an index out of range gives style 0.
     */
    public static BasicStroke getStroke(int index) {
        // Example: index 7 or -1 falls back to 0, a zero-width solid stroke.
        int i = index >= 0 && index < STROKE_COUNT ? index : 0;
        if (DASHES[i] == null) {
            return new BasicStroke(WIDTHS[i]);
        }
        // The dash phase is 0, so index 4 draws 6 units on and 3 off, and index 5 draws 1 on and 3
        // off.
        return new BasicStroke(WIDTHS[i], BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, DASHES[i], 0f);
    }

    public void setStroke(int index) {
        // Uses the same clamping as getStroke, so getStrokeIndex always returns an index inside
        // the tables.
        strokeIndex = index >= 0 && index < STROKE_COUNT ? index : 0;
        setIcon(new StrokeIcon(strokeIndex, 20, 10));
    }

    public int getStrokeIndex() {
        return strokeIndex;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JPopupMenu popup = new JPopupMenu();
        for (int i = 0; i < STROKE_COUNT; i++) {
            final int index = i;
            // Menu icons are 40 wide, twice the width of the button icon, so the dash patterns
            // show more repeats.
            JMenuItem item = new JMenuItem(new StrokeIcon(i, 40, 10));
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setStroke(index);
                }
            });
            popup.add(item);
        }
        // Opens the popup just below the button's bottom-left corner.
        popup.show(this, 0, getHeight());
    }

    /**
     * A horizontal line in one style.
     */
    private static class StrokeIcon implements Icon {

        private final int index;
        private final int width;
        private final int height;

        StrokeIcon(int index, int width, int height) {
            this.index = index;
            this.width = width;
            this.height = height;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Paints on a copy of the Graphics, so the stroke and color changes do not reach the
            // caller; the copy is disposed after drawing.
            Graphics2D g2 = (Graphics2D) g.create();
            // A null component counts as enabled and is drawn in black.
            g2.setColor(c == null || c.isEnabled() ? Color.BLACK : Color.LIGHT_GRAY);
            g2.setStroke(getStroke(index));
            // The line is centred in the icon's height and spans its full width.
            g2.drawLine(x, y + height / 2, x + width - 1, y + height / 2);
            g2.dispose();
        }

        @Override
        public int getIconWidth() {
            return width;
        }

        @Override
        public int getIconHeight() {
            return height;
        }
    }
}
