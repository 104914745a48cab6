package com.quatetec.resultJ;

import java.util.ArrayList;

/**
 * XY series that also carries polygons (cell outlines, error areas) drawn with it.
 */
public class XYPolygonSeries extends XYDensitySeries implements PolygonContainer {

    private final ArrayList<DoublePolygon> polygons = new ArrayList<DoublePolygon>();
    private static final long serialVersionUID = 1L;

    public XYPolygonSeries(Comparable key, boolean autoSort) {
        super(key, autoSort);
    }

    /** Adds a polygon; null is ignored. */
    public void addPolygon(DoublePolygon polygon) {
        // Listeners are notified only when a polygon was really added.
        if (polygon != null) {
            polygons.add(polygon);
            fireSeriesChanged();
        }
    }

    @Override
    public DoublePolygon[] getPolygons() {
        // A new array on every call; changing it leaves the series untouched.
        return polygons.toArray(new DoublePolygon[0]);
    }
}
