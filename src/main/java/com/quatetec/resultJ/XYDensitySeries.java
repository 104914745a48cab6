package com.quatetec.resultJ;

import java.util.ArrayList;

import org.jfree.data.xy.XYSeries;

/**
 * XY series with the density (or intensity) maps computed from its points, drawn as heat maps
 * behind the points.
 */
public class XYDensitySeries extends XYSeries {

    /**
     * Kept in the order added; adding one fires a series change so charts redraw.
     */
    private final ArrayList<Map2D> maps = new ArrayList<Map2D>();
    private static final long serialVersionUID = 1L;

    public XYDensitySeries(Comparable key, boolean autoSort) {
        super(key, autoSort);
    }

    /** Adds a map; null is ignored. */
    public void addMap2D(Map2D map) {
        if (map != null) {
            maps.add(map);
            fireSeriesChanged();
        }
    }

    public Map2D[] getMap2D() {
        // A new array on every call; changing it does not change the series.
        return maps.toArray(new Map2D[0]);
    }
}
