package com.quatetec.resultJ;

import java.awt.Color;

/**
 * Told about the color picked in a swatch.
 */
public interface ColorListener {

    /**
     * ColorSelector accepts null here; it then only closes its popup.
     */
    public void handleColor(Color color);
}
