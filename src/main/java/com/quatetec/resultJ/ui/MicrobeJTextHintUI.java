/*
 * Adds a placeholder to text fields. The UI registers itself as a focus listener on install and
 * removes itself on uninstall. It repaints on each focus change, and after the normal painting it
 * writes the hint in grey while the text is empty and the field has no focus.
 */
package com.quatetec.resultJ.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Text field look of MicrobeJTextUI that writes a grey hint while the field is empty and has no
 * focus.
 */
public class MicrobeJTextHintUI extends MicrobeJTextUI implements FocusListener {

    private final String hint;

    public MicrobeJTextHintUI(String hint) {
        this.hint = hint;
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        c.addFocusListener(this);
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        c.removeFocusListener(this);
    }

    @Override
    public void focusGained(FocusEvent e) {
        e.getComponent().repaint();
    }

    @Override
    public void focusLost(FocusEvent e) {
        e.getComponent().repaint();
    }

    @Override
    protected void paintSafely(Graphics g) {
        super.paintSafely(g);
        JTextComponent c = getComponent();
        // The hint is drawn after the normal painting, so it sits over the background, and it is
        // centred vertically in the area inside the insets.
        if (hint != null && c.getText().isEmpty() && !c.hasFocus()) {
            Insets in = c.getInsets();
            g.setFont(c.getFont());
            g.setColor(Color.GRAY);
            int h = c.getHeight() - in.top - in.bottom;
            g.drawString(hint, in.left + 2, in.top + (h + g.getFontMetrics().getAscent()) / 2 - 2);
        }
    }
}
