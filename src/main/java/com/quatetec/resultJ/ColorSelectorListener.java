package com.quatetec.resultJ;

import java.awt.Color;

/**
 * Told about the color chosen in a color selector.
 */
public interface ColorSelectorListener {

    /**
     * ColorSelector calls this only with a non-null colour, after taking it as its own.
     */
    public void selectColor(Color color);
}
