/*
 * Holds a sampling setting for DoublePolygon outlines, either a fixed point spacing or a target
 * point count, and applies it when resampling, spline fitting or simplifying. The sign of the
 * constructor argument picks the mode, and getResolution supplies the spacing that simplification
 * uses in both modes.
 */
package com.quatetec.resultJ;

import java.io.Serializable;

public class Resolution implements Serializable {

    public double resolution;
    public int size;

    private static final long serialVersionUID = 1L;

    // -----------------------------------------------------------------------------------------------------------
    // constructor

    public Resolution(double resolution) {
        // A negative argument means a point count: -50 gives resolution 0 and size 50, while 2.5
        // gives spacing 2.5 and size 0.
        if (resolution < 0) {
            this.resolution = 0;
            this.size = (int) Math.abs(resolution);
        } else {
            this.resolution = resolution;
            this.size = 0;
        }
    }

    // -----------------------------------------------------------------------------------------------------------
    // public methods

    private double getResolution(DoublePolygon polygon) {
        // Falls back to the polygon's own interval when no fixed spacing is set, and to NaN only
        // when there is no polygon to ask.
        if (resolution > 0) {
            return resolution;
        }
        else if (polygon != null) {
            return polygon.getInterval();
        }
        return Double.NaN;
    }

    public void interpolate(DoublePolygon polygon) {
        interpolate(polygon, false);
    }

    public void interpolate(DoublePolygon polygon, boolean simplify) {
        if (polygon != null) {
            if (simplify) {
                // Simplification runs before resampling, so the new points are spread over the
                // reduced outline.
                polygon.simplify(0, getResolution(polygon));
            }
            if (resolution > 0) {
                polygon.interpolate(resolution);
            } else {
                polygon.setSize(size);
            }
        }
    }

    public void fitSpline(DoublePolygon polygon) {
        fitSpline(polygon, false);
    }

    public void fitSpline(DoublePolygon polygon, boolean simplify) {
        if (polygon != null) {
            if (simplify) {
                polygon.simplify(0, getResolution(polygon));
            }
            if (resolution > 0) {
                polygon.fitSpline(resolution);
            } else {
                // In count mode the spacing comes from the polygon length: length 100 with size 50
                // fits at spacing 2.
                polygon.fitSpline(polygon.getLength(true) / size);
            }
        }
    }

    public void simplify(DoublePolygon polygon, double factor) {
        // Factors of 1.0 or less leave the polygon unchanged.
        if ((polygon != null) && (factor > 1.0)) {
            polygon.simplify(0, factor * getResolution(polygon));
        }
    }

    public DoublePolygon simplify(DoublePolygon polygon) {
        return simplify(polygon, false);
    }

    public DoublePolygon simplify(DoublePolygon polygon, boolean inlcudeMidPoint) {
        if (polygon != null) {
            double spacing = getResolution(polygon);
            // Uses a quarter of the spacing as tolerance, so it removes only small deviations.
            DoublePolygon simply = DoublePolygon.simplify(polygon, 1, spacing/4);
            if (inlcudeMidPoint && (simply.npoints > 1)) {
                DoublePolygon poly = new DoublePolygon(polygon.getType());
                FloatPoint[] points = simply.toArray();
                for (int i = 0; i < points.length; i++) {
                    poly.addPoint(points[i]);
                    if (i < points.length-1) {
                        // Only one midpoint is added per long gap: with spacing 1, two points 3
                        // apart get one point between them, and points 2 apart get none.
                        if (points[i].getDist(points[i+1]) > 2*spacing) {
                            poly.addPoint(FloatPoint.getMidPoint(points[i], points[i+1]));
                        }
                    }
                }
                return poly;
            }
            return simply;
        }
        return polygon;
    }
}
