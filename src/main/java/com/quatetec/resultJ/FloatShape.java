package com.quatetec.resultJ;

/**
 * A shape in sub-pixel coordinates: its points, its polygon and its ImageJ Roi type (2 polygon,
 * 6 polyline, 10 point).
 */
public interface FloatShape {

    FloatPoint[] getShapePoints();

    DoublePolygon getShapePolygon();

    /**
     * This returns an ImageJ Roi type constant, for example Roi.POINT for a FloatPoint.
     */
    int getShapeType();
}
