/*
 * Button whose icon shows the current thickness. A click opens a popup holding a ThicknessSwatch;
 * picking a row there, or turning the mouse wheel over the button, sets the thickness, refreshes
 * the icon and notifies every ThicknessSelectorListener. setThickness and set change the value
 * without notifying anyone.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJButtonUI;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public class ThicknessSelector extends JButton implements ThicknessListener, ActionListener, MouseWheelListener {

    private double thickness;
    private JPopupMenu popup;
    /**
     * Replaced by a fresh empty list in the constructor.
     */
    private ArrayList<ThicknessSelectorListener> listeners = new ArrayList<ThicknessSelectorListener>();

    public ThicknessSelector() {
        this(0);
    }

    public ThicknessSelector(double thickness) {
        this.thickness = thickness;
        this.listeners = new ArrayList<ThicknessSelectorListener>();
        setUI(new MicrobeJButtonUI());
        setHorizontalTextPosition(SwingConstants.LEFT);
        updateThickness();
        setOpaque(false);
        addActionListener(this);
        addMouseWheelListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each click builds a new popup and swatch framed at the current thickness. The selector
        // registers itself with the swatch, so a pick arrives in handleThickness, which hides the
        // popup.
        popup = new JPopupMenu();
        popup.setOpaque(false);
        ThicknessSwatch tbs = new ThicknessSwatch(thickness);
        tbs.addThicknessListener(this);
        popup.add(tbs);
        popup.show(this, 0, getHeight());
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent me) {
        if (isEnabled()) {
            // Each wheel notch adds 0.5, with a floor of 0: from 1.0, a rotation of 2 gives 2.0
            // and a rotation of -3 gives 0. The wheel is ignored while the button is disabled.
            double d = thickness + (me.getWheelRotation() * 0.5);
            if (d < 0) {
                d = 0;
            }
            setThickness(d);
            for (ThicknessSelectorListener listener : listeners) {
                listener.selectThickness(d);
            }
        }
    }

    /**
     * Values from the swatch, including -1, are passed to listeners without the wheel's floor.
     */
    @Override
    public void handleThickness(double thickness) {
        setThickness(thickness);
        if (popup != null) {
            popup.setVisible(false);
        }
        for (ThicknessSelectorListener listener : listeners) {
            listener.selectThickness(thickness);
        }
    }

    public void addThicknessSelectorListener(ThicknessSelectorListener listener) {
        listeners.add(listener);
    }

    public void removeThicknessSelectorListener(ThicknessSelectorListener listener) {
        listeners.remove(listener);
    }

    public double getThickness() {
        return thickness;
    }

    /**
     * Refreshes the icon so its colour follows the enabled state.
     */
    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        updateThickness();
    }

    public void set(double thickness) {
        setThickness(thickness);
    }

    public void setThickness(double thickness) {
        this.thickness = thickness;
        updateThickness();
    }

    /**
     * Draws the icon in black when enabled and light gray when disabled, always 10 by 10.
     */
    public final void updateThickness() {
        if (isEnabled()) {
            setIcon(new ThicknessIcon(thickness, Color.BLACK, 10, 10));
        } else {
            setIcon(new ThicknessIcon(thickness, Color.LIGHT_GRAY, 10, 10));
        }
    }
}
