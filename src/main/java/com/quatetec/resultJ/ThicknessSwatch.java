/*
 * Panel that stacks one 50x16 preview for each entry of a fixed thickness list, one row each,
 * inside a 2-pixel margin. Mouse motion records the value of the row under the cursor so that
 * paintComponent frames it. A press sends that row's value to every registered ThicknessListener.
 * The thickness given at construction is framed as the current choice.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

public class ThicknessSwatch extends JPanel {

    private final static Color ROLLOVER_COLOR = Color.BLACK;
    /**
     * Transient, so the listeners are skipped if the panel is serialized.
     */
    private final transient ArrayList<ThicknessListener> listeners = new ArrayList<ThicknessListener>();
    /**
     * Twelve rows, top to bottom: 0 is drawn as a gray line, and -1 in the last row as a red
     * diagonal.
     */
    private final double THICKNESS_VALUES[] = new double[]{0.0, 0.5, 1.0, 1.5, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0, -1};
    private static final int ICON_WIDTH = 50;
    private static final int ICON_HEIGHT = 16;
    private static final int ICON_SPACING = 1;
    private double thickness;
    /**
     * NaN means no row is hovered; NaN never equals any value, so no rollover frame is drawn.
     */
    private double rolloverThickness;

    /**
     * Creates a swatch listing the selectable thicknesses.
     *
     * @param thickness the currently selected thickness
     */
    public ThicknessSwatch(double thickness) {
        super();
        this.thickness = thickness;
        rolloverThickness = Double.NaN;
        setOpaque(true);
        setBackground(Color.white);
        setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        MouseInputListener listener = new MouseInputListener() {

            @Override
            public void mouseDragged(MouseEvent e) {
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                // Updates the hovered value and repaints so the frame follows the cursor.
                rolloverThickness = getThickness(e.getX(), e.getY());
                repaint();
            }

            @Override
            public void mouseClicked(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // A press anywhere gives a value: positions past the last row map to 0.
                double t = getThickness(e.getX(), e.getY());
                for (Iterator i = listeners.iterator(); i.hasNext();) {
                    ThicknessListener tl = (ThicknessListener) i.next();
                    tl.handleThickness(t);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
                rolloverThickness = Double.NaN;
                repaint();
            }
        };
        addMouseListener(listener);
        addMouseMotionListener(listener);
    }

    @Override
    public Dimension getPreferredSize() {
        int margin = getMargin();
        int width = ICON_WIDTH + 2 * margin;
        // 12 rows of 17 pixels plus margins, minus the final spacing: 12 * 17 + 4 - 1 = 207 high
        // and 50 + 4 = 54 wide.
        int height = (ICON_HEIGHT + 1) * THICKNESS_VALUES.length + 2 * margin - 1;
        return new Dimension(width, height);
    }

    public int getMargin() {
        return 2;
    }

    private double getThickness(int x, int y) {
        int margin = getMargin();
        // Rows are 17 pixels apart: y from 2 to 18 gives row 0 and y = 19 gives row 1. Integer
        // division rounds toward zero, so y = 0 also gives row 0; an index below zero needs y of
        // -15 or less.
        int index = (y - margin) / (ICON_HEIGHT + 1);
        if (index < 0 || index >= THICKNESS_VALUES.length) {
            return 0;
        }
        return THICKNESS_VALUES[index];
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int width = getWidth();
        int height = getHeight();
        int margin = getMargin();

        // First fill in the background
        g.setColor(getBackground());
        g.fillRect(0, 0, width, height);

        // Then draw the thickness swatches
        for (int i = 0; i < THICKNESS_VALUES.length; i++) {

            g.setColor(Color.WHITE);
            // Clears the row to white before its preview is drawn.
            g.fillRect(margin, i * (ICON_HEIGHT + ICON_SPACING) + margin, ICON_WIDTH, ICON_HEIGHT);

            // Bar height is twice the value: 8.0 gives 16 pixels, filling the row from an offset
            // of 8 - 8 = 0.
            int t = (int) Math.round(2 * THICKNESS_VALUES[i]);
            g.setColor(Color.BLACK);
            if (t == 0) {
                int o = Math.round(ICON_HEIGHT / 2);
                g2.setColor(Color.LIGHT_GRAY);
                g2.drawLine(margin, i * (ICON_HEIGHT + ICON_SPACING) + margin + o, margin + ICON_WIDTH, i * (ICON_HEIGHT + ICON_SPACING) + margin + o);
            } else if (t < 0) {
                g2.setColor(Color.red);
                g2.drawLine(margin, i * (ICON_HEIGHT + ICON_SPACING) + margin, margin + ICON_WIDTH, i * (ICON_HEIGHT + ICON_SPACING) + margin + ICON_HEIGHT);
            } else {
                // Centred with integer halves: t = 3 starts 8 - 1 = 7 pixels below the top of the
                // row.
                g.fillRect(margin, i * (ICON_HEIGHT + ICON_SPACING) + margin + (int) Math.round(ICON_HEIGHT / 2 - t / 2), ICON_WIDTH, t);
            }

            // If this is the current rollover swatch, frame it in black.
            if (!Double.isNaN(rolloverThickness) && rolloverThickness == THICKNESS_VALUES[i]) {
                g.setColor(ROLLOVER_COLOR);
                g.drawRect(margin - 1, i * (ICON_HEIGHT + ICON_SPACING) + margin - 1, ICON_WIDTH + 1, ICON_HEIGHT + 1);
            }

            // If this is the current thickness, frame it in black.
            if (!Double.isNaN(thickness) && thickness == THICKNESS_VALUES[i]) {
                g.setColor(Color.black);
                g.drawRect(margin - 1, i * (ICON_HEIGHT + ICON_SPACING) + margin - 1, ICON_WIDTH + 1, ICON_HEIGHT + 1);
            }


        }
    }

    public void addThicknessListener(ThicknessListener listener) {
        listeners.add(listener);
    }

    public void removeThicknessListener(ThicknessListener listener) {
        listeners.remove(listener);
    }
}
