/*
 * Gives scroll bars a thin flat look. Both arrow buttons are zero-size, so the track and thumb
 * take the whole length, and the bar asks for 9 pixels across. The track is filled white, and the
 * thumb is a grey block inset by 2 pixels that turns to the raised border colour under the
 * pointer.
 */
package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Thin scroll bar without arrow buttons: a white track and a flat grey thumb.
 */
public class MicrobeJScrollBarUI extends BasicScrollBarUI {

    @Override
    protected JButton createDecreaseButton(int orientation) {
        return emptyButton();
    }

    @Override
    protected JButton createIncreaseButton(int orientation) {
        return emptyButton();
    }

    private static JButton emptyButton() {
        JButton b = new JButton();
        Dimension d = new Dimension(0, 0);
        b.setPreferredSize(d);
        b.setMinimumSize(d);
        b.setMaximumSize(d);
        return b;
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        return scrollbar.getOrientation() == VERTICAL ? new Dimension(9, 48) : new Dimension(48, 9);
    }

    @Override
    protected void paintTrack(Graphics g, JComponent c, Rectangle r) {
        g.setColor(Color.WHITE);
        g.fillRect(r.x, r.y, r.width, r.height);
    }

    @Override
    protected void paintThumb(Graphics g, JComponent c, Rectangle r) {
        // No thumb is drawn on a disabled bar or when the thumb has no area.
        if (r.isEmpty() || !scrollbar.isEnabled()) {
            return;
        }
        g.setColor(isThumbRollover() ? RJ.BORDER_RAISED : RJ.BORDER);
        g.fillRect(r.x + 2, r.y + 2, r.width - 4, r.height - 4);
    }
}
