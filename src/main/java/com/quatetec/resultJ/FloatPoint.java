/*
 * A mutable point whose coordinates are stored as floats, so doubles passed in lose precision. It
 * is empty when x or y is NaN. It also serves as its own one-point FloatShape, typed as an ImageJ
 * POINT.
 */
package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * A point in sub-pixel coordinates, with an optional z value (density, depth...). A point whose x
 * or y is NaN is empty.
 */
public class FloatPoint implements FloatShape, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Public and mutable; any holder of the point can move it.
     */
    public float x, y, z;

    /** An empty point. */
    public FloatPoint() {
        // All three coordinates are NaN, so isEmpty is true.
        this(Double.NaN, Double.NaN, Double.NaN);
    }

    public FloatPoint(double x, double y) {
        this(x, y, Double.NaN);
    }

    public FloatPoint(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
    }

    public FloatPoint duplicate() {
        return new FloatPoint(x, y, z);
    }

    public void set(FloatPoint p) {
        if (p != null) {
            x = p.x;
            y = p.y;
            z = p.z;
        }
    }

    public boolean isEmpty() {
        return Float.isNaN(x) || Float.isNaN(y);
    }

    /**
     * A null point gives NaN rather than an exception.
     */
    public double getDist(FloatPoint p) {
        return p != null ? Geometry.getDist(x, y, p.x, p.y) : Double.NaN;
    }

    public double getDist(double x2, double y2) {
        return Geometry.getDist(x, y, x2, y2);
    }

    public static FloatPoint getMidPoint(FloatPoint p1, FloatPoint p2) {
        // The two-argument constructor leaves z as NaN, so the midpoint carries no z value.
        return new FloatPoint((p1.x + p2.x) / 2.0, (p1.y + p2.y) / 2.0);
    }

    /** Converts x, y and z, taken as distances, from pixels to calibrated units. */
    public void setCalibration(ImCalibration ic) {
        if (ic != null) {
            x = (float) ic.getDistance(x);
            y = (float) ic.getDistance(y);
            z = (float) ic.getDistance(z);
        }
    }

    public void translate(double dx, double dy) {
        x += dx;
        y += dy;
    }

    @Override
    public FloatPoint[] getShapePoints() {
        // The array holds this point itself, not a copy, so changing its element moves the point.
        return new FloatPoint[]{this};
    }

    @Override
    public DoublePolygon getShapePolygon() {
        return new DoublePolygon(getShapePoints(), getShapeType());
    }

    @Override
    public int getShapeType() {
        return ij.gui.Roi.POINT;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + "]";
    }
}
