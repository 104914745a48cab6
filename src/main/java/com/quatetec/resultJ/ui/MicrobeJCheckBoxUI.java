package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicCheckBoxUI;

/**
 * Flat check box: a square box with a tick when selected. An always-active box draws its tick in
 * grey, since the user cannot clear it.
 */
public class MicrobeJCheckBoxUI extends BasicCheckBoxUI {

    /**
     * The box is drawn SIZE - 1 wide, so its outline covers exactly 11 pixels.
     */
    private static final int SIZE = 11;
    private final boolean border;
    private final boolean alwaysActive;

    private final Icon icon = new Icon() {
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            AbstractButton b = (AbstractButton) c;
            // The raised outline under the pointer is shown only when border is true.
            boolean over = border && b.isEnabled() && b.getModel().isRollover();
            g.setColor(Color.WHITE);
            g.fillRect(x, y, SIZE - 1, SIZE - 1);
            g.setColor(over ? RJ.BORDER_RAISED : RJ.BORDER);
            g.drawRect(x, y, SIZE - 1, SIZE - 1);
            if (b.isSelected()) {
                // Grey marks a tick the user cannot change, either because the box is disabled or
                // because it is always active.
                g.setColor(b.isEnabled() && !alwaysActive ? Color.BLACK : Color.GRAY);
                // The tick is drawn twice, one pixel lower the second time, to make it two pixels
                // thick. It runs from (2,4) to (4,6) to (8,2) inside the box.
                for (int i = 0; i < 2; i++) {
                    g.drawLine(x + 2, y + 4 + i, x + 4, y + 6 + i);
                    g.drawLine(x + 4, y + 6 + i, x + 8, y + 2 + i);
                }
            }
        }

        @Override
        public int getIconWidth() {
            return SIZE;
        }

        @Override
        public int getIconHeight() {
            return SIZE;
        }
    };

    public MicrobeJCheckBoxUI() {
        this(true, false);
    }

    /**
     * @param border true shows the raised box border while the pointer is over the check box
     * @param alwaysActive true draws the tick as fixed
     */
    public MicrobeJCheckBoxUI(boolean border, boolean alwaysActive) {
        this.border = border;
        this.alwaysActive = alwaysActive;
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        AbstractButton b = (AbstractButton) c;
        b.setOpaque(false);
        b.setFocusPainted(false);
        b.setRolloverEnabled(true);
    }

    /**
     * Replaces the look-and-feel box with the flat icon for every check box using this UI.
     */
    @Override
    public Icon getDefaultIcon() {
        return icon;
    }
}
