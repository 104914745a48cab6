package com.quatetec.resultJ;

import java.awt.Color;
import java.io.Serializable;

/**
 * A straight line through t1 and t2. Its type tells which part of the line is meant: SEGMENT
 * (between t1 and t2), RAY (from t1 through t2 and beyond), RAY_BACK (from t2 away from t1),
 * anything else the whole line.
 */
public class FloatLine implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int LINE = 0;
    public static final int SEGMENT = 1;
    public static final int RAY_BACK = 2;
    public static final int RAY = 3;

    /**
     * t1 and t2 are final but their coordinates are public and mutable, so moving them moves the
     * line.
     */
    public final FloatPoint t1, t2;
    public final int type;
    private Color color = Color.BLACK;

    /** An empty line. */
    public FloatLine() {
        this(new FloatPoint(), new FloatPoint(), LINE);
    }

    public FloatLine(FloatPoint t1, FloatPoint t2) {
        this(t1, t2, LINE);
    }

    public FloatLine(FloatPoint t1, FloatPoint t2, int type) {
        // The points are copied, so later changes to the caller's points do not move the line.
        this.t1 = t1 != null ? t1.duplicate() : new FloatPoint();
        this.t2 = t2 != null ? t2.duplicate() : new FloatPoint();
        this.type = type;
    }

    /** A segment from (x1, y1) to (x2, y2). */
    public FloatLine(double x1, double y1, double x2, double y2) {
        this(new FloatPoint(x1, y1), new FloatPoint(x2, y2), SEGMENT);
    }

    public boolean isEmpty() {
        return t1.isEmpty() || t2.isEmpty();
    }

    public double getLength() {
        return Geometry.getDist(t1, t2);
    }

    public Color getColor() {
        return color;
    }

    /** The two ends as a polyline. */
    public DoublePolygon getPolygon() {
        DoublePolygon p = new DoublePolygon(ij.gui.Roi.POLYLINE);
        p.addPoint(t1);
        p.addPoint(t2);
        return p;
    }

    /** True when the line parameter s (0 at t1, 1 at t2) lies on the part of the line meant. */
    boolean accepts(double s) {
        // This tolerance keeps a crossing exactly at an end or corner from being lost to rounding.
        final double eps = 1e-9;
        switch (type) {
            case SEGMENT:
                return s >= -eps && s <= 1 + eps;
            case RAY:
                return s >= -eps;
            case RAY_BACK:
                // s ≥ 1 is the part from t2 onward, pointing away from t1.
                return s >= 1 - eps;
            default:
                return true;
        }
    }

    /** The crossing with the polygon's edges nearest to t1, or an empty point. */
    public FloatPoint getIntersection(DoublePolygon polygon) {
        return getIntersection(polygon, t1);
    }

    /** The crossing with the polygon's edges nearest to ref, or an empty point. */
    public FloatPoint getIntersection(DoublePolygon polygon, FloatPoint ref) {
        FloatPoint best = new FloatPoint();
        if (polygon == null || isEmpty()) {
            return best;
        }
        double dx = t2.x - t1.x, dy = t2.y - t1.y;
        int n = polygon.npoints;
        // An open polyline has n - 1 edges. A closed one also has the edge from the last point
        // back to the first, through the modulo.
        int edges = polygon.isClosed() ? n : n - 1;
        double min = Double.MAX_VALUE;
        for (int i = 0; i < edges; i++) {
            int j = (i + 1) % n;
            double ex = polygon.xpoints[j] - polygon.xpoints[i], ey = polygon.ypoints[j] - polygon.ypoints[i];
            double den = dx * ey - dy * ex;
            // Edges that are parallel to the line or have zero length are skipped, so an
            // overlapping collinear edge gives no crossing.
            if (den == 0) {
                continue;
            }
            double qx = polygon.xpoints[i] - t1.x, qy = polygon.ypoints[i] - t1.y;
            // s is the position along the line and u the position along the edge. For the line
            // (0,0)-(2,0) and the edge (1,-1)-(1,1): den = 4, s = 0.5, u = 0.5, giving the
            // crossing (1, 0).
            double s = (qx * ey - qy * ex) / den;
            double u = (qx * dy - qy * dx) / den;
            if (u >= -1e-9 && u <= 1 + 1e-9 && accepts(s)) {
                double x = t1.x + s * dx, y = t1.y + s * dy;
                // Without a usable ref, crossings are ranked by |s|, which is the distance to t1
                // in units of the line's length.
                double d = ref != null && !ref.isEmpty() ? Geometry.getDist(x, y, ref.x, ref.y) : Math.abs(s);
                if (d < min) {
                    min = d;
                    best = new FloatPoint(x, y);
                }
            }
        }
        return best;
    }

    /** The crossing of the line from p1 to p2 (of the given type) with the polygon, nearest to p1. */
    public static FloatPoint getIntersection(FloatPoint p1, FloatPoint p2, DoublePolygon polygon, int type) {
        return new FloatLine(p1, p2, type).getIntersection(polygon);
    }

    @Override
    public String toString() {
        return t1 + "-" + t2;
    }
}
