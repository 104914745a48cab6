/*
 * Gives the combo box a one-pixel line border in RJ.BORDER and a flat arrow button that shows a
 * border only under the pointer, so the frame comes from the combo box itself.
 */
package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Flat combo box: a line border and a borderless arrow button with a small triangle.
 */
public class MicrobeJComboBoxUI extends BasicComboBoxUI {

    /** Small triangle pointing down, drawn in the component's foreground. */
    public static final Icon ARROW = new Icon() {
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Disabled boxes draw the arrow in a darker shade of the background.
            g.setColor(c.isEnabled() ? c.getForeground() : c.getBackground().darker());
            // Triangle with its base from x to x+7 on row y+1 and its tip at (x+3, y+5).
            g.fillPolygon(new int[]{x, x + 7, x + 3}, new int[]{y + 1, y + 1, y + 5}, 3);
        }

        @Override
        public int getIconWidth() {
            return 7;
        }

        @Override
        public int getIconHeight() {
            return 6;
        }
    };

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        c.setBorder(BorderFactory.createLineBorder(RJ.BORDER));
    }

    @Override
    protected JButton createArrowButton() {
        JButton button = new JButton(ARROW);
        button.setUI(new MicrobeJButtonUI(false));
        // The same name the basic createArrowButton gives its button.
        button.setName("ComboBox.arrowButton");
        return button;
    }
}
