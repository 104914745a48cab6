package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJButtonUI;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * Button showing a colour; a click opens a ColorSwatch and the colour picked there becomes the
 * button's colour and is sent to the ColorSelectorListeners. The first swatch colour is fully
 * transparent and means "none": the selector is then inactive.
 */
public class ColorSelector extends JButton implements ColorListener, ActionListener {

    private Color color;
    /**
     * Kept so handleColor can close the popup once a colour is picked.
     */
    private JPopupMenu popup;
    private final ArrayList<ColorSelectorListener> listeners = new ArrayList<ColorSelectorListener>();

    public ColorSelector() {
        this(Color.BLACK);
    }

    public ColorSelector(Color color) {
        super();
        setUI(new MicrobeJButtonUI());
        setOpaque(false);
        addActionListener(this);
        setColor(color);
    }

    /**
     * The given buttons, which must be ColorSelectors, as an array of ColorSelector.
     */
    public static ColorSelector[] toColorSelector(JButton[] buttons) {
        ColorSelector[] selectors = new ColorSelector[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            // Throws ClassCastException when any button is not a ColorSelector; null entries stay
            // null.
            selectors[i] = (ColorSelector) buttons[i];
        }
        return selectors;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new popup and swatch on every click, preset to the current colour.
        popup = new JPopupMenu();
        popup.setOpaque(false);
        ColorSwatch swatch = new ColorSwatch(color);
        swatch.addColorListener(this);
        popup.add(swatch);
        popup.show(this, 0, getHeight());
    }

    /**
     * Called by the swatch: takes the colour, closes the swatch and tells the listeners.
     */
    @Override
    public void handleColor(Color color) {
        if (popup != null) {
            popup.setVisible(false);
        }
        // On null the popup is closed, and the colour and listeners are left unchanged.
        if (color == null) {
            return;
        }
        setColor(color);
        // Iterates over a copy, so listeners may be added during notification.
        for (ColorSelectorListener listener : new ArrayList<ColorSelectorListener>(listeners)) {
            listener.selectColor(color);
        }
    }

    public void addColorSelectorListener(ColorSelectorListener listener) {
        listeners.add(listener);
    }

    public Color getColor() {
        return color;
    }

    /**
     * Sets the colour without telling the listeners.
     */
    public void setColor(Color color) {
        this.color = color;
        setIcon(new ColorIcon(color, 10, 10));
    }

    /**
     * False when the colour is "none" (null or fully transparent).
     */
    public boolean isActive() {
        return color != null && color.getAlpha() > 0;
    }
}
