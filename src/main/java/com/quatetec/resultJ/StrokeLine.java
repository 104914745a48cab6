package com.quatetec.resultJ;

import java.awt.BasicStroke;

/**
 * Line styles of the overlays by index, the ones StrokeSelector offers (COLOR_BOUNDARY_STROKE).
 */
public final class StrokeLine {

    private StrokeLine() {
    }

    /**
     * The stroke of a style index: 0 thinnest, 1 to 3 solid of that width, 4 dashed, 5 dotted;
     * an index out of range gives style 0. Style 0 is no stroke, which ImageJ draws as its default
     * one-pixel line (it draws nothing for a zero-width stroke).
     */
    public static BasicStroke getStroke(int style) {
        // Out-of-range indexes fall back to style 0 in StrokeSelector, so they also give null
        // here.
        BasicStroke stroke = StrokeSelector.getStroke(style);
        return stroke.getLineWidth() > 0 ? stroke : null;
    }
}
