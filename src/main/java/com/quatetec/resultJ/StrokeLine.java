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
     * an index out of range gives style 0.
     */
    public static BasicStroke getStroke(int style) {
        return StrokeSelector.getStroke(style);
    }
}
