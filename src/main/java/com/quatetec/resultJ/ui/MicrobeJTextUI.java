/*
 * Swing look-and-feel delegate for text fields that draws a line border and swaps it as the mouse
 * acts on the field. installUI gives the field the lowered border and registers this delegate as
 * its mouse listener. Pressing or entering switches to the raised border, and releasing or exiting
 * restores the lowered one, but only while the field is enabled. uninstallUI removes the listener
 * again.
 */
package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;

public class MicrobeJTextUI extends BasicTextFieldUI implements MouseListener {

    /**
     * Both borders are built per delegate instance, and createUI makes a new delegate for each
     * component.
     */
    protected Border m_borderRaised = BorderFactory.createLineBorder(RJ.BORDER_RAISED);
    protected Border m_borderLowered = BorderFactory.createLineBorder(RJ.BORDER);

    /**
     * Returns a new MicrobeJTextUI for each component.
     */
    public static ComponentUI createUI(JComponent c) {
        return new MicrobeJTextUI();
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // Set after super.installUI so it replaces whatever border the basic UI installed.
        c.setBorder(m_borderLowered);
        c.addMouseListener(this);
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        c.removeMouseListener(this);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        JComponent btn = (JComponent) e.getComponent();
        // Disabled fields keep their current border, so a field disabled while raised stays raised
        // until it is enabled and the mouse leaves or is released.
        if (btn.isEnabled()) {
            btn.setBorder(m_borderRaised);
            btn.repaint();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        JComponent btn = (JComponent) e.getComponent();
        if (btn.isEnabled()) {
            btn.setBorder(m_borderLowered);
            btn.repaint();
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        JComponent btn = (JComponent) e.getComponent();
        if (btn.isEnabled()) {
            btn.setBorder(m_borderRaised);
            btn.repaint();
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        JComponent btn = (JComponent) e.getComponent();
        if (btn.isEnabled()) {
            btn.setBorder(m_borderLowered);
            btn.repaint();
        }
    }
}
