package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Map2D;

import java.awt.geom.Rectangle2D;

/**
 * A map of values over a data area given as a plain array (map[ix][iy]), with its drawing mode:
 * 1 interpolates between the cells, 0 draws one block per cell (XYHeatMap's "Interpolation").
 */
public class AbstractMap2D extends Map2D {

    private final int mode;
    private static final long serialVersionUID = 1L;

    public AbstractMap2D(Rectangle2D area, double[][] data, int mode) {
        super(area, data);
        // Stored as given, with no check against 0 or 1.
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
