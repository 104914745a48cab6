package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A maximum found along a profile: its index, relative position x and value y, its raw distance
 * and raw value, its point on the profile's path, the valleys on each side and, after peak
 * fitting, the fitted peak and its curves.
 */
public class LocalMax implements Serializable {

    public int index;
    /**
     * The constructor's doubles are narrowed to float.
     */
    public float x, y;
    /** Raw distance along the path (x) and raw, unfiltered value (y). */
    public final FloatPoint raw;
    /** The point of the path at the maximum (null when the path is unknown). */
    public final FloatPoint position;
    /**
     * Null until set.
     */
    public PeakPoint peak;
    private ProfilePoint leftValley, rightValley;
    private boolean inverted;
    /**
     * New maxima start active.
     */
    private boolean active = true;
    private String legend;
    private DoublePolygon polygon;
    private final ArrayList<DoublePolygon> fitPolygons = new ArrayList<>();
    private static final long serialVersionUID = 1L;

    public LocalMax(int index, double x, double y, double distance, double rawValue) {
        this(index, x, y, distance, rawValue, null);
    }

    public LocalMax(int index, double x, double y, double distance, double rawValue, FloatPoint position) {
        this.index = index;
        this.x = (float) x;
        this.y = (float) y;
        this.raw = new FloatPoint(distance, rawValue);
        this.position = position;
    }

    /** The valley before the maximum; its raw distance and value are not kept. */
    public void setLeftValley(int index, double x, double y, double distance, double rawValue) {
        // Only index, x and y are stored.
        leftValley = new ProfilePoint(index, x, y);
    }

    /**
     * As for the left valley, the raw distance and value are not kept.
     */
    public void setRightValley(int index, double x, double y, double distance, double rawValue) {
        rightValley = new ProfilePoint(index, x, y);
    }

    public ProfilePoint getLeftValley() {
        return leftValley;
    }

    public ProfilePoint getRightValley() {
        return rightValley;
    }

    /**
     * The deeper of the two valleys (the higher one for a maximum of an inverted profile), or the
     * only one set; null when none is.
     */
    public ProfilePoint getLowestValley() {
        if (leftValley == null || rightValley == null)
            return leftValley != null ? leftValley : rightValley;
        // On equal depth the left valley wins.
        boolean leftDeeper = inverted ? leftValley.y >= rightValley.y : leftValley.y <= rightValley.y;
        return leftDeeper ? leftValley : rightValley;
    }

    /**
     * Affects only which valley getLowestValley returns.
     */
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getLegend() {
        return legend;
    }

    public void setLegend(String legend) {
        this.legend = legend;
    }

    public DoublePolygon getPolygon() {
        return polygon;
    }

    public void setPolygon(DoublePolygon polygon) {
        this.polygon = polygon;
    }

    public void addFitPolygon(DoublePolygon polygon) {
        // Null polygons are ignored.
        if (polygon != null)
            fitPolygons.add(polygon);
    }

    public DoublePolygon[] getFitPolygons() {
        // A new array on each call; changing it leaves the stored list unchanged.
        return fitPolygons.toArray(new DoublePolygon[0]);
    }

    @Override
    public String toString() {
        return "LocalMax[" + index + ": " + x + ", " + y + "]";
    }
}
