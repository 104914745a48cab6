package com.quatetec.resultJ;

import ij.gui.Line;
import ij.gui.OvalRoi;
import ij.gui.Plot;
import ij.gui.PointRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.process.FloatPolygon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import math.geom2d.polygon.Polygon2D;
import math.geom2d.polygon.SimplePolygon2D;

/**
 * A polygon, polyline or point set in sub-pixel coordinates, with its measures (area, length,
 * centroid, Feret, curvature...), the transformations used on cell outlines and axes (resampling,
 * smoothing, dilation, cutting, projection) and its conversions to ImageJ Rois. The type is an
 * ImageJ Roi type: Roi.POLYGON (2), Roi.POLYLINE (6) or Roi.POINT (10). Negative indices count from
 * the end (-1 is the last point).
 */
public class DoublePolygon implements FloatShape, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only the first npoints entries are points; the arrays are usually longer.
     */
    public int npoints;
    public float[] xpoints;
    public float[] ypoints;

    private int type;
    private String name;
    private String legend;
    private Color color;
    private Color fillColor;
    /**
     * Stroke is not Serializable, so it is not saved. strokeWidth is, and getStroke rebuilds a
     * plain BasicStroke from it.
     */
    private transient Stroke stroke;
    /**
     * NaN means no width set: getStroke uses 1, getStroke(def) returns def, and getRoi leaves the
     * Roi's width.
     */
    private float strokeWidth = Float.NaN;
    private int layer = 1;
    private boolean active = true;
    private Range range;
    private DoublePolygon[] holes;
    private boolean splineFit;
    private int tipMode;
    private int axisMode;
    private FloatPoint orientation;
    /**
     * 0-based; -1 means no position.
     */
    private int slice = -1, frame = -1;

    // ------------------------------------------------------------------ constructors

    public DoublePolygon() {
        this(Roi.POLYGON);
    }

    public DoublePolygon(int type) {
        this.type = type;
        xpoints = new float[16];
        ypoints = new float[16];
    }

    public DoublePolygon(float[] x, float[] y, int n, int type) {
        this(type);
        for (int i = 0; i < n; i++) {
            addPoint(x[i], y[i]);
        }
    }

    public DoublePolygon(FloatPoint[] points, int type) {
        this(type);
        for (FloatPoint p : points) {
            addPoint(p);
        }
    }

    /** The outline of the Roi; lines become polylines, point Rois points, others polygons. */
    public DoublePolygon(Roi roi) {
        this(roi, getRoiType(roi));
    }

    public DoublePolygon(Roi roi, int type) {
        this(type);
        if (roi != null) {
            FloatPolygon fp = getFloatPolygon(roi);
            for (int i = 0; i < fp.npoints; i++) {
                addPoint(fp.xpoints[i], fp.ypoints[i]);
            }
            splineFit = roi instanceof PolygonRoi && ((PolygonRoi) roi).isSplineFit();
            name = roi.getName();
            color = roi.getStrokeColor();
            // ImageJ positions are 1-based with 0 meaning unset; they are stored 0-based, so 1
            // becomes 0.
            if (roi.getZPosition() > 0) slice = roi.getZPosition() - 1;
            if (roi.getTPosition() > 0) frame = roi.getTPosition() - 1;
        }
    }

    private static int getRoiType(Roi roi) {
        if (roi == null) return Roi.POLYGON;
        if (roi.getType() == Roi.POINT) return Roi.POINT;
        return roi.isLine() ? Roi.POLYLINE : Roi.POLYGON;
    }

    // ------------------------------------------------------------------ points

    private void ensureCapacity(int n) {
        if (n > xpoints.length) {
            // Doubling keeps appends amortised constant; the max covers growth larger than double.
            int size = Math.max(n, xpoints.length * 2);
            xpoints = Arrays.copyOf(xpoints, size);
            ypoints = Arrays.copyOf(ypoints, size);
        }
    }

    public void addPoint(double x, double y) {
        ensureCapacity(npoints + 1);
        xpoints[npoints] = (float) x;
        ypoints[npoints] = (float) y;
        npoints++;
    }

    /** With noDuplicate set, a point equal to the last one is not added. */
    public void addPoint(double x, double y, boolean noDuplicate) {
        // Compared as float, as the point would be stored, so a double that rounds to the last
        // point counts as a repeat.
        if (noDuplicate && npoints > 0 && xpoints[npoints - 1] == (float) x && ypoints[npoints - 1] == (float) y) {
            return;
        }
        addPoint(x, y);
    }

    /** Null and empty points are skipped. */
    public void addPoint(FloatPoint p) {
        if (p != null && !p.isEmpty()) {
            addPoint(p.x, p.y);
        }
    }

    /** Appends all points of the other polygon, in order. */
    public void addPoint(DoublePolygon other) {
        if (other != null) {
            for (int i = 0; i < other.npoints; i++) {
                addPoint(other.xpoints[i], other.ypoints[i]);
            }
        }
    }

    /** Appends point index of the other polygon. */
    public void addPoint(DoublePolygon other, int index) {
        if (other != null && other.npoints > 0) {
            addPoint(other.getPoint(index));
        }
    }

    public void add(double x, double y) {
        addPoint(x, y);
    }

    /** Appends a cubic Bezier from the last point, with control points c1 and c2, to (x, y). */
    public void addBezierPoint(double c1x, double c1y, double c2x, double c2y, double x, double y) {
        if (npoints == 0) {
            addPoint(x, y);
            return;
        }
        double x0 = xpoints[npoints - 1], y0 = ypoints[npoints - 1];
        // Control-polygon length bounds the curve length, so samples are at most about a pixel
        // apart, with at least 2. Example: (0,0), (3,0), (3,4), (0,4) gives 3 + 4 + 3 = 10
        // samples.
        int n = Math.max(2, (int) Math.ceil(Geometry.getDist(x0, y0, c1x, c1y) + Geometry.getDist(c1x, c1y, c2x, c2y)
                + Geometry.getDist(c2x, c2y, x, y)));
        // k starts at 1 so the previous last point is not repeated; k = n lands exactly on (x, y)
        // since u = 0.
        for (int k = 1; k <= n; k++) {
            double t = k / (double) n, u = 1 - t;
            addPoint(u * u * u * x0 + 3 * u * u * t * c1x + 3 * u * t * t * c2x + t * t * t * x,
                    u * u * u * y0 + 3 * u * u * t * c1y + 3 * u * t * t * c2y + t * t * t * y);
        }
    }

    private int index(int i) {
        // -1 gives the last point. Indices below -npoints stay negative, and getPoint then returns
        // an empty point.
        return i < 0 ? npoints + i : i;
    }

    public FloatPoint getPoint(int i) {
        i = index(i);
        // Out-of-range indices give an empty point, not an exception.
        return i >= 0 && i < npoints ? new FloatPoint(xpoints[i], ypoints[i]) : new FloatPoint();
    }

    public FloatPoint get(int i) {
        return getPoint(i);
    }

    public FloatPoint getFirst() {
        return getPoint(0);
    }

    public FloatPoint getLast() {
        return getPoint(npoints - 1);
    }

    public void setFirst(FloatPoint p) {
        if (npoints > 0 && p != null) {
            xpoints[0] = p.x;
            ypoints[0] = p.y;
        }
    }

    public void setLast(FloatPoint p) {
        if (npoints > 0 && p != null) {
            xpoints[npoints - 1] = p.x;
            ypoints[npoints - 1] = p.y;
        }
    }

    public FloatPoint[] toArray() {
        FloatPoint[] points = new FloatPoint[npoints];
        for (int i = 0; i < npoints; i++) {
            points[i] = new FloatPoint(xpoints[i], ypoints[i]);
        }
        return points;
    }

    public FloatPoint[] getFloatPoints() {
        return toArray();
    }

    /** The points as landmarks of the affine-model library. */
    public mpicbg.models.Point[] toPoints() {
        mpicbg.models.Point[] points = new mpicbg.models.Point[npoints];
        for (int i = 0; i < npoints; i++) {
            points[i] = new mpicbg.models.Point(new double[]{xpoints[i], ypoints[i]});
        }
        return points;
    }

    private void setPoints(float[] x, float[] y, int n) {
        // Arrays.copyOf always copies, so no storage is shared with the source polygon. It keeps
        // at least one slot.
        xpoints = Arrays.copyOf(x, Math.max(n, 1));
        ypoints = Arrays.copyOf(y, Math.max(n, 1));
        npoints = n;
    }

    private void setPoints(DoublePolygon p) {
        setPoints(p.xpoints, p.ypoints, p.npoints);
    }

    /** Drops |n| points from the end when n is negative, else keeps the first n points. */
    public void resize(int n) {
        // Example on 10 points: resize(-3) gives 7, resize(4) gives 4, resize(20) stays 10. The
        // storage is never changed.
        npoints = n < 0 ? Math.max(0, npoints + n) : Math.min(n, npoints);
    }

    /** Resamples to n points evenly spaced along the outline. */
    public void setSize(int n) {
        setSize(n, false);
    }

    /** With storageOnly set, only the point storage grows to n; otherwise resamples to n points. */
    public void setSize(int n, boolean storageOnly) {
        if (storageOnly) {
            ensureCapacity(n);
        } else if (n > 0 && npoints > 1) {
            double length = getLength(true);
            if (length > 0) {
                // Closed: n equal steps round the loop. Open: n - 1 steps so the last point lands
                // on the end. Example: open length 10 with n = 6 gives step 2, at 0, 2, ..., 10.
                double step = isClosed() ? length / n : length / Math.max(1, n - 1);
                resample(step, n);
            }
        }
    }

    /** Drops repeated consecutive points (and a last point repeating the first of a polygon). */
    public void removeDoublon() {
        if (npoints < 2) return;
        int k = 1;
        for (int i = 1; i < npoints; i++) {
            // Compared with the last kept point, not the previous one, so runs of any length
            // collapse to one.
            if (xpoints[i] != xpoints[k - 1] || ypoints[i] != ypoints[k - 1]) {
                xpoints[k] = xpoints[i];
                ypoints[k] = ypoints[i];
                k++;
            }
        }
        // Only for closed types. A polygon ending on its first point loses that repeat, which
        // undoes close().
        if (isClosed() && k > 1 && xpoints[k - 1] == xpoints[0] && ypoints[k - 1] == ypoints[0]) {
            k--;
        }
        npoints = k;
    }

    /** Removes repeated points and frees the unused storage. */
    public void trim() {
        removeDoublon();
        setPoints(xpoints, ypoints, npoints);
    }

    /** Makes it a closed polygon, its last point repeating the first. */
    public void close() {
        // The type is set first, so even a polygon of fewer than 2 points counts as closed.
        type = Roi.POLYGON;
        // The repeated point adds a zero-length closing edge, so length and area are unchanged.
        if (npoints > 1 && (xpoints[0] != xpoints[npoints - 1] || ypoints[0] != ypoints[npoints - 1])) {
            addPoint(xpoints[0], ypoints[0]);
        }
    }

    public DoublePolygon reverse() {
        for (int i = 0, j = npoints - 1; i < j; i++, j--) {
            float t = xpoints[i];
            xpoints[i] = xpoints[j];
            xpoints[j] = t;
            t = ypoints[i];
            ypoints[i] = ypoints[j];
            ypoints[j] = t;
        }
        return this;
    }

    public DoublePolygon duplicate() {
        return duplicate(type);
    }

    /** A copy with the given type. */
    public DoublePolygon duplicate(int type) {
        DoublePolygon p = new DoublePolygon(type);
        p.setPoints(this);
        p.copyAttributes(this);
        // Range and orientation go through their own duplicate(), and holes are duplicated one by
        // one. Colours and stroke stay shared references.
        p.range = range != null ? range.duplicate() : null;
        p.splineFit = splineFit;
        p.tipMode = tipMode;
        p.orientation = orientation != null ? orientation.duplicate() : null;
        if (holes != null) {
            p.holes = new DoublePolygon[holes.length];
            for (int i = 0; i < holes.length; i++) p.holes[i] = holes[i] != null ? holes[i].duplicate() : null;
        }
        return p;
    }

    /**
     * Type, points, range, holes, splineFit, tipMode and orientation are not copied. Derived
     * shapes such as the hull or sub paths carry the style but never the holes.
     */
    private void copyAttributes(DoublePolygon s) {
        name = s.name;
        legend = s.legend;
        color = s.color;
        fillColor = s.fillColor;
        stroke = s.stroke;
        strokeWidth = s.strokeWidth;
        layer = s.layer;
        active = s.active;
        axisMode = s.axisMode;
        slice = s.slice;
        frame = s.frame;
    }

    /** Takes colours, stroke, layer and visibility from a styled polygon. */
    public void setStyle(DoublePolygon style) {
        if (style != null) {
            color = style.color;
            fillColor = style.fillColor;
            stroke = style.stroke;
            strokeWidth = style.strokeWidth;
            layer = style.layer;
            active = style.active;
        }
    }

    // ------------------------------------------------------------------ attributes

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isPolygon() {
        return type == Roi.POLYGON;
    }

    public boolean isPolyline() {
        return type == Roi.POLYLINE;
    }

    /** True for the closed Roi types (polygon, freehand, traced, oval, rectangle). */
    public boolean isClosed() {
        return type == Roi.POLYGON || type == Roi.FREEROI || type == Roi.TRACED_ROI || type == Roi.OVAL
                || type == Roi.RECTANGLE;
    }

    /** Roi type for a shape of that type and point count: one point is a point, two a line. */
    public static int getShapeType(int type, int count) {
        // 0 or 1 points give POINT. 2 points give LINE unless the type is POINT. Other counts keep
        // the type.
        if (count <= 1) return Roi.POINT;
        if (count == 2 && type != Roi.POINT) return Roi.LINE;
        return type;
    }

    public boolean isSplineFit() {
        return splineFit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLegend() {
        return legend;
    }

    public void setLegend(String legend) {
        this.legend = legend;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setStrokeColor(Color color) {
        this.color = color;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color color) {
        this.fillColor = color;
    }

    public Stroke getStroke() {
        if (stroke != null) return stroke;
        return new BasicStroke(Float.isNaN(strokeWidth) ? 1f : strokeWidth);
    }

    /** The stroke of this polygon, or def when it has none. */
    public Stroke getStroke(BasicStroke def) {
        if (stroke == null && Float.isNaN(strokeWidth)) return def;
        return getStroke();
    }

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
        // Keeps the width in step, so a deserialised copy without its stroke still draws at that
        // width.
        if (stroke instanceof BasicStroke) strokeWidth = ((BasicStroke) stroke).getLineWidth();
    }

    public void setStrokeWidth(double width) {
        strokeWidth = (float) width;
        // A BasicStroke is rebuilt with the new width, keeping cap, join, miter and dash. Any
        // other Stroke is dropped, so getStroke then returns a plain BasicStroke.
        stroke = stroke instanceof BasicStroke ? new BasicStroke(strokeWidth, ((BasicStroke) stroke).getEndCap(),
                ((BasicStroke) stroke).getLineJoin(), ((BasicStroke) stroke).getMiterLimit(),
                ((BasicStroke) stroke).getDashArray(), ((BasicStroke) stroke).getDashPhase()) : null;
    }

    /** Layer 0 is drawn behind the chart items, other layers over them. */
    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Range getRange() {
        return range;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public void setHoles(DoublePolygon[] holes) {
        this.holes = holes;
    }

    public void setTipMode(int tipMode) {
        this.tipMode = tipMode;
    }

    public void setAxisMode(int axisMode) {
        this.axisMode = axisMode;
    }

    /** The reference point that gives this path its direction (a pole's first point for an axis). */
    public void setOrientation(FloatPoint p) {
        orientation = p != null ? p.duplicate() : null;
    }

    public FloatPoint getOrientation() {
        return orientation;
    }

    /** Slice and frame, 0-based; the Rois made from this polygon get them 1-based. */
    public void setPosition(int slice, int frame) {
        this.slice = slice;
        this.frame = frame;
    }

    // ------------------------------------------------------------------ FloatShape

    @Override
    public FloatPoint[] getShapePoints() {
        return toArray();
    }

    @Override
    public DoublePolygon getShapePolygon() {
        return this;
    }

    @Override
    public int getShapeType() {
        return getShapeType(type, npoints);
    }

    // ------------------------------------------------------------------ measures

    private double segmentLength(int i) {
        // Wraps at the last point, so segmentLength(npoints - 1) is the closing edge.
        int j = (i + 1) % npoints;
        return Geometry.getDist(xpoints[i], ypoints[i], xpoints[j], ypoints[j]);
    }

    private int segmentCount(boolean closed) {
        return npoints < 2 ? 0 : (closed ? npoints : npoints - 1);
    }

    public double getLength() {
        return getLength(true);
    }

    /**
     * With useType set, a polygon's closing edge is counted; otherwise the length of the open
     * path through the points.
     */
    public double getLength(boolean useType) {
        double length = 0;
        int n = segmentCount(useType && isClosed());
        for (int i = 0; i < n; i++) {
            length += segmentLength(i);
        }
        return length;
    }

    /** Length of the path from point start to point end (wrapping round a polygon if end < start). */
    public double getLength(int start, int end) {
        return sub(start, end).getLength(false);
    }

    public double getPerimeter() {
        // Closes only with more than 2 points, so a two-point polygon measures its distance once,
        // not twice.
        return getLength(npoints > 2);
    }

    /** Distance along the path from the first point to each point. */
    public double[] getCumulatedDistance() {
        double[] d = new double[npoints];
        for (int i = 1; i < npoints; i++) {
            // Along the open path: a polygon's closing edge is never included, and d[0] = 0.
            d[i] = d[i - 1] + segmentLength(i - 1);
        }
        return d;
    }

    /** Mean distance between consecutive points. */
    public double getInterval() {
        return npoints > 1 ? getLength(false) / (npoints - 1) : Double.NaN;
    }

    private double signedArea() {
        double a = 0;
        for (int i = 0; i < npoints; i++) {
            int j = (i + 1) % npoints;
            // Shoelace term, in double to limit float cancellation. In image coordinates (y down)
            // the result is positive for a loop that runs clockwise on screen. Example: (0,0),
            // (1,0), (1,1), (0,1) gives +1.
            a += (double) xpoints[i] * ypoints[j] - (double) xpoints[j] * ypoints[i];
        }
        return a / 2;
    }

    /** Area enclosed, minus the holes; 0 for a path or points. */
    public double getArea() {
        // The absolute value makes the winding irrelevant. Each hole's area, less its own holes,
        // is subtracted whatever its winding.
        double area = npoints > 2 && isClosed() ? Math.abs(signedArea()) : 0;
        if (holes != null) {
            for (DoublePolygon h : holes) {
                if (h != null) area -= h.getArea();
            }
        }
        return area;
    }

    public static double getArea(Polygon polygon) {
        return polygon != null ? new DoublePolygon(toFloat(polygon.xpoints), toFloat(polygon.ypoints), polygon.npoints,
                Roi.POLYGON).getArea() : 0;
    }

    public static double getArea(Roi roi) {
        if (roi == null) return 0;
        // Rounded rectangles fall through to the outline.
        if (roi.getType() == Roi.RECTANGLE && roi.getCornerDiameter() == 0) {
            Rectangle2D r = roi.getFloatBounds();
            return r.getWidth() * r.getHeight();
        }
        if (roi.getType() == Roi.OVAL) {
            Rectangle2D r = roi.getFloatBounds();
            // Ellipse area pi * w * h / 4: bounds 10 x 20 give about 157.1.
            return Math.PI * r.getWidth() * r.getHeight() / 4;
        }
        if (roi instanceof ShapeRoi) {
            // Sum of the signed areas of the outline's loops: holes wind the other way.
            double a = 0;
            DoublePolygon loop = null;
            double[] c = new double[6];
            // Curves are flattened to lines within 0.1 pixel. SEG_CLOSE is ignored because
            // signedArea closes each loop itself.
            for (PathIterator it = ((ShapeRoi) roi).getShape().getPathIterator(null, 0.1); !it.isDone(); it.next()) {
                int seg = it.currentSegment(c);
                if (seg == PathIterator.SEG_MOVETO) {
                    if (loop != null) a += loop.signedArea();
                    loop = new DoublePolygon(Roi.POLYGON);
                    loop.addPoint(c[0], c[1]);
                } else if (seg == PathIterator.SEG_LINETO && loop != null) {
                    loop.addPoint(c[0], c[1]);
                }
            }
            if (loop != null) a += loop.signedArea();
            return Math.abs(a);
        }
        // Lines and points have no area and give 0.
        return roi.isArea() ? new DoublePolygon(roi, Roi.POLYGON).getArea() : 0;
    }

    private static float[] toFloat(int[] v) {
        float[] f = new float[v.length];
        for (int i = 0; i < v.length; i++) f[i] = v[i];
        return f;
    }

    /** Area centroid of a polygon; mean of the points for lines, points and flat polygons. */
    public FloatPoint getCentroid() {
        if (npoints == 0) return new FloatPoint();
        double a = npoints > 2 && isClosed() ? signedArea() : 0;
        // Open paths, fewer than 3 points or a near-zero area (collinear points) fall back to the
        // mean of the points.
        if (Math.abs(a) < 1e-12) return getMeanPosition();
        double cx = 0, cy = 0;
        for (int i = 0; i < npoints; i++) {
            int j = (i + 1) % npoints;
            double f = (double) xpoints[i] * ypoints[j] - (double) xpoints[j] * ypoints[i];
            // Dividing by 6a cancels the winding sign. Example: square (0,0), (2,0), (2,2), (0,2)
            // has a = 4 and centroid (1,1).
            cx += (xpoints[i] + xpoints[j]) * f;
            cy += (ypoints[i] + ypoints[j]) * f;
        }
        return new FloatPoint(cx / (6 * a), cy / (6 * a));
    }

    public static FloatPoint getCentroid(Roi roi) {
        return new DoublePolygon(roi).getCentroid();
    }

    /** 4 pi area / perimeter squared: 1 for a disc. */
    public double getCircularity() {
        double p = getPerimeter();
        // Example: a unit square gives 4 pi * 1 / 16, about 0.785.
        return p > 0 ? 4 * Math.PI * getArea() / (p * p) : 0;
    }

    public FloatPoint getMeanPosition() {
        // Only the used points are passed, so spare storage is never averaged.
        return getMeanPosition(Arrays.copyOf(xpoints, npoints), Arrays.copyOf(ypoints, npoints));
    }

    /** Mean of the points, NaN entries left out. */
    public static FloatPoint getMeanPosition(float[] xs, float[] ys) {
        double sx = 0, sy = 0;
        int n = 0;
        for (int i = 0; i < Math.min(xs.length, ys.length); i++) {
            if (!Float.isNaN(xs[i]) && !Float.isNaN(ys[i])) {
                sx += xs[i];
                sy += ys[i];
                n++;
            }
        }
        return n > 0 ? new FloatPoint(sx / n, sy / n) : new FloatPoint();
    }

    public Rectangle2D.Float getFloatBounds() {
        if (npoints == 0) return new Rectangle2D.Float();
        // -Float.MAX_VALUE, not Float.MIN_VALUE, which is the smallest positive float.
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < npoints; i++) {
            minX = Math.min(minX, xpoints[i]);
            maxX = Math.max(maxX, xpoints[i]);
            minY = Math.min(minY, ypoints[i]);
            maxY = Math.max(maxY, ypoints[i]);
        }
        return new Rectangle2D.Float(minX, minY, maxX - minX, maxY - minY);
    }

    public Rectangle getBounds() {
        if (npoints == 0) return new Rectangle();
        Rectangle2D.Float r = getFloatBounds();
        // Floor and ceil make the integer rectangle enclose every point: x from 1.2 to 3.5 gives x
        // = 1, width 3.
        int x = (int) Math.floor(r.x), y = (int) Math.floor(r.y);
        return new Rectangle(x, y, (int) Math.ceil(r.x + r.width) - x, (int) Math.ceil(r.y + r.height) - y);
    }

    /** Index of the point at half the path length. */
    public int getMedIndex() {
        return getNearestIndex(getLength(false) / 2, true);
    }

    /** Path length over the distance between the ends. */
    public double getSinuosity() {
        double d = Geometry.getDist(getFirst(), getLast());
        return d > 0 ? getLength(false) / d : Double.NaN;
    }

    /** The Feret diameter as a polyline: its two ends and their midpoint. */
    public DoublePolygon getFeretPolygon() {
        DoublePolygon line = new DoublePolygon(Roi.POLYLINE);
        if (npoints == 0) return line;
        DoublePolygon hull = getConvexHull();
        // Both indices stay 0 when the hull has one point, giving a one-point line.
        int a = 0, b = 0;
        double max = -1;
        for (int i = 0; i < hull.npoints; i++) {
            for (int j = i + 1; j < hull.npoints; j++) {
                double d = Geometry.getDist(hull.xpoints[i], hull.ypoints[i], hull.xpoints[j], hull.ypoints[j]);
                if (d > max) {
                    max = d;
                    a = i;
                    b = j;
                }
            }
        }
        line.addPoint(hull.xpoints[a], hull.ypoints[a]);
        if (b != a) {
            line.addPoint((hull.xpoints[a] + hull.xpoints[b]) / 2.0, (hull.ypoints[a] + hull.ypoints[b]) / 2.0);
            line.addPoint(hull.xpoints[b], hull.ypoints[b]);
        }
        return line;
    }

    /** Convex hull (monotone chain), counter-clockwise in image coordinates. */
    public DoublePolygon getConvexHull() {
        FloatPoint[] p = toArray();
        // Monotone chain needs the points sorted by x, then y.
        Arrays.sort(p, (a, b) -> a.x != b.x ? Float.compare(a.x, b.x) : Float.compare(a.y, b.y));
        DoublePolygon hull = new DoublePolygon(Roi.POLYGON);
        // Fewer than 3 points are returned sorted and without repeats, but without the attributes
        // copied below.
        if (p.length < 3) {
            for (FloatPoint q : p) hull.addPoint(q);
            hull.removeDoublon();
            return hull;
        }
        FloatPoint[] h = new FloatPoint[2 * p.length];
        int k = 0;
        for (int i = 0; i < p.length; i++) {
            while (k >= 2 && cross(h[k - 2], h[k - 1], p[i]) <= 0) k--;
            h[k++] = p[i];
        }
        // t = k + 1 keeps the upper chain from popping points of the finished lower chain.
        for (int i = p.length - 2, t = k + 1; i >= 0; i--) {
            while (k >= t && cross(h[k - 2], h[k - 1], p[i]) <= 0) k--;
            h[k++] = p[i];
        }
        // The chain ends on the first point again; k - 1 leaves that repeat out.
        for (int i = 0; i < k - 1; i++) hull.addPoint(h[i]);
        hull.copyAttributes(this);
        return hull;
    }

    private static double cross(FloatPoint o, FloatPoint a, FloatPoint b) {
        return (double) (a.x - o.x) * (b.y - o.y) - (double) (a.y - o.y) * (b.x - o.x);
    }

    /** Largest distance from (x, y) to a point of the polygon. */
    public double getMaxDist(double x, double y) {
        double max = 0;
        for (int i = 0; i < npoints; i++) max = Math.max(max, Geometry.getDist(x, y, xpoints[i], ypoints[i]));
        return max;
    }

    /** Smallest distance from p to the outline. */
    public double getMinDist(FloatPoint p) {
        return getMinPointToSegmentDistance(p);
    }

    /** Smallest distance from p to the edges (to the point itself for a single point). */
    public double getMinPointToSegmentDistance(FloatPoint p) {
        if (p == null || npoints == 0) return Double.NaN;
        if (npoints == 1) return Geometry.getDist(p.x, p.y, xpoints[0], ypoints[0]);
        double min = Double.MAX_VALUE;
        int n = segmentCount(isClosed());
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % npoints;
            double t = segmentParameter(p.x, p.y, i, j);
            // Clamped to the segment, so the nearest point never lies on the extended line.
            t = Math.max(0, Math.min(1, t));
            double x = xpoints[i] + t * (xpoints[j] - xpoints[i]), y = ypoints[i] + t * (ypoints[j] - ypoints[i]);
            min = Math.min(min, Geometry.getDist(p.x, p.y, x, y));
        }
        return min;
    }

    private double segmentParameter(double x, double y, int i, int j) {
        double dx = xpoints[j] - xpoints[i], dy = ypoints[j] - ypoints[i];
        double l2 = dx * dx + dy * dy;
        // A zero-length segment gives t = 0, its start point.
        return l2 > 0 ? ((x - xpoints[i]) * dx + (y - ypoints[i]) * dy) / l2 : 0;
    }

    public int getNearestIndex(FloatPoint p) {
        return p != null ? getNearestIndex(p.x, p.y) : -1;
    }

    /** Index of the point nearest (x, y), -1 when empty. */
    public int getNearestIndex(double x, double y) {
        int index = -1;
        double min = Double.MAX_VALUE;
        for (int i = 0; i < npoints; i++) {
            double d = Geometry.getDist(x, y, xpoints[i], ypoints[i]);
            if (d < min) {
                min = d;
                index = i;
            }
        }
        return index;
    }

    /**
     * Number of steps from the first point (front) or from the last point (back) to the point whose
     * path distance from that end is nearest distance.
     */
    public int getNearestIndex(double distance, boolean front) {
        if (npoints == 0) return -1;
        double[] d = getCumulatedDistance();
        double total = d[npoints - 1];
        int best = 0;
        double min = Double.MAX_VALUE;
        for (int i = 0; i < npoints; i++) {
            double v = Math.abs((front ? d[i] : total - d[i]) - distance);
            if (v < min) {
                min = v;
                best = i;
            }
        }
        // Back mode counts from the last point: with 10 points, index 7 gives 2.
        return front ? best : npoints - 1 - best;
    }

    /** The point of the outline (edges included) nearest p. */
    public FloatPoint getNearestPoint(FloatPoint p) {
        if (p == null || npoints == 0) return new FloatPoint();
        if (npoints == 1) return getFirst();
        FloatPoint best = new FloatPoint();
        double min = Double.MAX_VALUE;
        int n = segmentCount(isClosed());
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % npoints;
            double t = Math.max(0, Math.min(1, segmentParameter(p.x, p.y, i, j)));
            double x = xpoints[i] + t * (xpoints[j] - xpoints[i]), y = ypoints[i] + t * (ypoints[j] - ypoints[i]);
            double d = Geometry.getDist(p.x, p.y, x, y);
            if (d < min) {
                min = d;
                best = new FloatPoint(x, y);
            }
        }
        return best;
    }

    /** The point at distance d along the open path; beyond the ends the end edges are extended. */
    private FloatPoint getPointAtDistance(double d) {
        if (npoints == 0) return new FloatPoint();
        if (npoints == 1) return getFirst();
        double acc = 0;
        int last = npoints - 2;
        for (int i = 0; i <= last; i++) {
            double l = segmentLength(i);
            // The last segment also takes any d past the length, so t > 1 extends along the end
            // edge. Example: (0,0), (10,0) with d = 12 gives (12,0), and d = -2 gives (-2,0).
            if (d <= acc + l || i == last) {
                if (d < 0 && i > 0) break;
                double t = l > 0 ? (d - acc) / l : 0;
                return new FloatPoint(xpoints[i] + t * (xpoints[i + 1] - xpoints[i]),
                        ypoints[i] + t * (ypoints[i + 1] - ypoints[i]));
            }
            acc += l;
        }
        return getFirst();
    }

    /** The point at a fraction of the path length (0 first point, 1 last point). */
    public FloatPoint getPointRelative(double rel) {
        if (npoints == 0) return new FloatPoint();
        return getPointAtDistance(rel * getLength(false));
    }

    /** Three points around the fraction rel of the path: one interval before, at, and after. */
    public DoublePolygon getAxisRelative(double rel) {
        DoublePolygon p = new DoublePolygon(Roi.POLYLINE);
        if (npoints < 2 || Double.isNaN(rel)) return p;
        double d = rel * getLength(false);
        // The step is at least 1e-3, so the three points stay apart even when points coincide.
        double step = Math.max(getInterval(), 1e-3);
        p.addPoint(getPointAtDistance(d - step));
        p.addPoint(getPointAtDistance(d));
        p.addPoint(getPointAtDistance(d + step));
        return p;
    }

    // ------------------------------------------------------------------ containment, intersections

    public boolean contains(FloatPoint p) {
        return p != null && !p.isEmpty() && contains(p.x, p.y);
    }

    /** Even-odd test on the outline, holes excluded. */
    public boolean contains(double x, double y) {
        if (npoints < 3) return false;
        boolean inside = false;
        for (int i = 0, j = npoints - 1; i < npoints; j = i++) {
            // Half-open crossing test: a vertex exactly at height y counts for only one of its two
            // edges, so it never toggles twice. The condition also guarantees that the two y
            // values differ, so the division is never by zero. The point order is always closed
            // through the last-first edge, so a polyline's type is ignored here.
            if ((ypoints[i] > y) != (ypoints[j] > y)
                    && x < (xpoints[j] - xpoints[i]) * (y - ypoints[i]) / (ypoints[j] - ypoints[i]) + xpoints[i]) {
                inside = !inside;
            }
        }
        if (inside && holes != null) {
            for (DoublePolygon h : holes) {
                // A point inside any hole counts as outside.
                if (h != null && h.contains(x, y)) return false;
            }
        }
        return inside;
    }

    public static boolean contains(FloatPolygon polygon, float x, float y) {
        return polygon != null && new DoublePolygon(polygon.xpoints, polygon.ypoints, polygon.npoints, Roi.POLYGON).contains(x, y);
    }

    /** True when the Roi's outline and this polygon cross or one lies inside the other. */
    public boolean overlaps(Roi roi) {
        if (roi == null || npoints == 0) return false;
        DoublePolygon other = new DoublePolygon(roi);
        Rectangle2D a = getFloatBounds(), b = other.getFloatBounds();
        // closed bounds, so that a horizontal or vertical line (no width or height) still counts
        if (a.getMinX() > b.getMaxX() || b.getMinX() > a.getMaxX() || a.getMinY() > b.getMaxY() || b.getMinY() > a.getMaxY()) {
            return false;
        }
        // Vertex containment covers one outline inside the other. Edges crossing with no vertex
        // inside are left to the last test.
        for (int i = 0; i < other.npoints; i++) {
            if (contains(other.xpoints[i], other.ypoints[i])) return true;
        }
        for (int i = 0; i < npoints; i++) {
            if (other.contains(xpoints[i], ypoints[i])) return true;
        }
        return getIntersection(other).npoints > 0;
    }

    /** True when the rectangle and this outline share some area (or cross, for a path). */
    public boolean overlaps(double xMin, double yMin, double xMax, double yMax) {
        if (npoints == 0 || xMax <= xMin || yMax <= yMin) return false;
        Rectangle2D.Double r = new Rectangle2D.Double(xMin, yMin, xMax - xMin, yMax - yMin);
        // The interior is tested with the even-odd rule, as contains does.
        if (npoints > 2 && isClosed()) return toPath().intersects(r);
        for (int i = 0; i < segmentCount(false); i++) {
            if (r.intersectsLine(xpoints[i], ypoints[i], xpoints[i + 1], ypoints[i + 1])) return true;
        }
        // A single point overlaps only when it lies inside the rectangle.
        return npoints == 1 && r.contains(xpoints[0], ypoints[0]);
    }

    private Path2D.Double toPath() {
        // Even-odd, to match contains on self-crossing outlines.
        Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
        if (npoints > 0) {
            path.moveTo(xpoints[0], ypoints[0]);
            for (int i = 1; i < npoints; i++) path.lineTo(xpoints[i], ypoints[i]);
            if (isClosed()) path.closePath();
        }
        return path;
    }

    /** The common area of two polygons (its largest piece), empty when they do not overlap. */
    public DoublePolygon intersection(DoublePolygon other) {
        DoublePolygon result = new DoublePolygon(Roi.POLYGON);
        if (other == null || npoints < 3 || other.npoints < 3) return result;
        // toPath leaves out holes, so they are not removed from the common area. Area also closes
        // an open path.
        Area area = new Area(toPath());
        area.intersect(new Area(other.toPath()));
        return largest(area);
    }

    private static DoublePolygon largest(Area area) {
        DoublePolygon best = new DoublePolygon(Roi.POLYGON), current = null;
        double[] c = new double[6];
        for (PathIterator it = area.getPathIterator(null, 0.1); !it.isDone(); it.next()) {
            int seg = it.currentSegment(c);
            if (seg == PathIterator.SEG_MOVETO) {
                // A strictly larger area wins, so the first piece is kept on ties.
                if (current != null && current.getArea() > best.getArea()) best = current;
                current = new DoublePolygon(Roi.POLYGON);
                current.addPoint(c[0], c[1]);
            } else if (seg == PathIterator.SEG_LINETO && current != null) {
                current.addPoint(c[0], c[1]);
            }
        }
        if (current != null && current.getArea() > best.getArea()) best = current;
        // Also drops a closing point that repeats the first.
        best.removeDoublon();
        return best;
    }

    /** Points where the edges of this path cross the edges of the other, in path order. */
    public DoublePolygon getIntersection(DoublePolygon other) {
        DoublePolygon result = new DoublePolygon(Roi.POINT);
        if (other == null) return result;
        int n = segmentCount(isClosed());
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % npoints;
            DoublePolygon p = getIntersections(other, xpoints[i], ypoints[i], xpoints[j], ypoints[j]);
            result.addPoint(p);
        }
        return result;
    }

    /** Points where the segment (x1, y1)-(x2, y2) crosses the polygon's edges, nearest (x1, y1) first. */
    public static DoublePolygon getIntersections(DoublePolygon polygon, double x1, double y1, double x2, double y2) {
        DoublePolygon result = new DoublePolygon(Roi.POINT);
        if (polygon == null) return result;
        List<double[]> hits = polygon.lineHits(x1, y1, x2, y2, FloatLine.SEGMENT);
        for (double[] h : hits) result.addPoint(h[1], h[2]);
        return result;
    }

    /**
     * Crossings of the line through (x1, y1) and (x2, y2) with the edges: each as {s, x, y}, s the
     * line parameter (0 at the first point, 1 at the second), sorted by s. The type restricts s as
     * in FloatLine.
     */
    List<double[]> lineHits(double x1, double y1, double x2, double y2, int lineType) {
        ArrayList<double[]> hits = new ArrayList<double[]>();
        FloatLine line = new FloatLine(new FloatPoint(x1, y1), new FloatPoint(x2, y2), lineType);
        double dx = x2 - x1, dy = y2 - y1;
        int n = segmentCount(isClosed());
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % npoints;
            double ex = xpoints[j] - xpoints[i], ey = ypoints[j] - ypoints[i];
            double den = dx * ey - dy * ex;
            // Parallel edges, collinear overlapping ones included, give no crossing.
            if (den == 0) continue;
            double qx = xpoints[i] - x1, qy = ypoints[i] - y1;
            // s is the position along the line (x1 + s dx) and u the position along edge i->j,
            // from solving x1 + s d = P_i + u e with the 2D cross product.
            double s = (qx * ey - qy * ex) / den;
            double u = (qx * dy - qy * dx) / den;
            // Each edge is half-open, u in [0, 1), so a crossing exactly at a vertex shared by two
            // edges is reported once. The last edge of an open path also takes u = 1, so its end
            // point can still be hit.
            if (u >= 0 && u < 1 || (u == 1 && j == npoints - 1 && !isClosed())) {
                if (line.accepts(s)) hits.add(new double[]{s, x1 + s * dx, y1 + s * dy});
            }
        }
        hits.sort((a, b) -> Double.compare(a[0], b[0]));
        return hits;
    }

    /** Crossings of the vertical line through p with the polygon: the nearest above and below p. */
    public static DoublePolygon getVerticalIntersections(FloatPoint p, DoublePolygon polygon) {
        DoublePolygon result = new DoublePolygon(Roi.POLYLINE);
        if (p == null || p.isEmpty() || polygon == null) return result;
        double[] up = null, down = null;
        for (double[] h : polygon.lineHits(p.x, p.y, p.x, p.y + 1, FloatLine.LINE)) {
            // s <= 0 is at or above p on screen (smaller y): the nearest above has the largest
            // such s, the nearest below the smallest s > 0. A crossing exactly at p goes above.
            if (h[0] <= 0 && (up == null || h[0] > up[0])) up = h;
            if (h[0] > 0 && (down == null || h[0] < down[0])) down = h;
        }
        if (up != null) result.addPoint(up[1], up[2]);
        if (down != null) result.addPoint(down[1], down[2]);
        return result;
    }

    /** Keeps the points that lie inside the other polygon. */
    public DoublePolygon keepPointsInside(DoublePolygon other) {
        DoublePolygon p = new DoublePolygon(type);
        p.copyAttributes(this);
        // no outline to test against (e.g. the sheath of an axis whose width is unknown): keep all
        boolean all = other == null || other.npoints < 3;
        for (int i = 0; i < npoints; i++) {
            // The other polygon's holes also exclude points.
            if (all || other.contains(xpoints[i], ypoints[i])) p.addPoint(xpoints[i], ypoints[i]);
        }
        return p;
    }

    // ------------------------------------------------------------------ directions, lines, projections

    /** Unit tangent at point i, from the points delta before and after (wrapping round a polygon). */
    private double[] getTangent(int i, int delta, boolean wrap) {
        // delta is at least 1, so a and b are never both i.
        delta = Math.max(1, delta);
        int a, b;
        if (wrap && isClosed()) {
            // The double modulo wraps negative indices: i = 1, delta = 3, n = 10 gives -2 % 10 =
            // -2, then 8.
            a = ((i - delta) % npoints + npoints) % npoints;
            b = (i + delta) % npoints;
        } else {
            // At the ends of a path the tangent becomes one-sided.
            a = Math.max(0, i - delta);
            b = Math.min(npoints - 1, i + delta);
        }
        double dx = xpoints[b] - xpoints[a], dy = ypoints[b] - ypoints[a];
        double l = Math.sqrt(dx * dx + dy * dy);
        // Coincident neighbours give (1, 0) as a fallback direction, never NaN.
        return l > 0 ? new double[]{dx / l, dy / l} : new double[]{1, 0};
    }

    private static double[] rotate(double[] v, double angle) {
        double c = Math.cos(angle), s = Math.sin(angle);
        // Counter-clockwise in mathematical axes. With y pointing down, a positive angle turns
        // clockwise on screen, so (1,0) turned by pi/2 is (0,1), pointing down.
        return new double[]{v[0] * c - v[1] * s, v[0] * s + v[1] * c};
    }

    /** The line through point i orthogonal to the path (tangent from the points delta around it). */
    public FloatLine getOrthogonalLine(int i, int delta) {
        i = index(i);
        if (npoints < 2 || i < 0 || i >= npoints) return new FloatLine();
        double[] n = rotate(getTangent(i, delta, true), Math.PI / 2);
        return new FloatLine(getPoint(i), new FloatPoint(xpoints[i] + n[0], ypoints[i] + n[1]), FloatLine.LINE);
    }

    /** A segment of the given length centred on point i and orthogonal to the path. */
    public DoublePolygon getOrthogonalLine(int i, int delta, double length) {
        // getPerpendicularAxis takes the half length, so the segment is length long in total.
        return getPerpendicularAxis(i, delta, length / 2, false, 0);
    }

    /** All crossings of the orthogonal line at point i with the polygon, in order along the line. */
    public DoublePolygon getOrthogonalIntersections(int i, int delta, DoublePolygon polygon) {
        DoublePolygon result = new DoublePolygon(Roi.POLYLINE);
        FloatLine l = getOrthogonalLine(i, delta);
        if (polygon == null || l.isEmpty()) return result;
        for (double[] h : polygon.lineHits(l.t1.x, l.t1.y, l.t2.x, l.t2.y, FloatLine.LINE)) result.addPoint(h[1], h[2]);
        return result;
    }

    /**
     * The cross line at point i: the orthogonal line cut by the boundary on each side, as
     * {side point, point i, other side point}; a side the line does not meet is left out.
     */
    public DoublePolygon getTranservalAxis(int i, DoublePolygon boundary) {
        DoublePolygon result = new DoublePolygon(Roi.POLYLINE);
        FloatLine l = getOrthogonalLine(i, 1);
        if (l.isEmpty() || boundary == null) return result;
        double[] pos = null, neg = null;
        for (double[] h : boundary.lineHits(l.t1.x, l.t1.y, l.t2.x, l.t2.y, FloatLine.LINE)) {
            // s is measured along the unit normal, so it is a distance. 1e-6 ignores a crossing at
            // the point itself.
            if (h[0] > 1e-6 && (pos == null || h[0] < pos[0])) pos = h;
            if (h[0] < -1e-6 && (neg == null || h[0] > neg[0])) neg = h;
        }
        if (pos != null) result.addPoint(pos[1], pos[2]);
        result.addPoint(l.t1);
        if (neg != null) result.addPoint(neg[1], neg[2]);
        return result;
    }

    /** The cross line at point i, from its crossing with side1, through point i, to side2. */
    public DoublePolygon getTranservalAxis(int i, DoublePolygon side1, DoublePolygon side2) {
        DoublePolygon result = new DoublePolygon(Roi.POLYLINE);
        FloatLine l = getOrthogonalLine(i, 1);
        if (l.isEmpty()) return result;
        result.addPoint(l.getIntersection(side1, l.t1));
        result.addPoint(l.t1);
        result.addPoint(l.getIntersection(side2, l.t1));
        return result;
    }

    /**
     * A line through point i at the given angle from the tangent (taken over delta points), one
     * unit long on each side: {end, point i, end}, or both ends only.
     */
    public DoublePolygon getTransversalAxis(int i, int delta, double angle, boolean withCenter) {
        return getAxis(i, delta, 1, withCenter, angle);
    }

    public DoublePolygon getPerpendicularAxis(int i, int delta, double length, boolean withCenter) {
        return getPerpendicularAxis(i, delta, length, withCenter, 0);
    }

    /** The orthogonal line at point i turned by angle, length long on each side. */
    public DoublePolygon getPerpendicularAxis(int i, int delta, double length, boolean withCenter, double angle) {
        return getAxis(i, delta, length, withCenter, Math.PI / 2 + angle);
    }

    private DoublePolygon getAxis(int i, int delta, double length, boolean withCenter, double angle) {
        DoublePolygon result = new DoublePolygon(Roi.POLYLINE);
        i = index(i);
        if (npoints < 2 || i < 0 || i >= npoints) return result;
        double[] d = rotate(getTangent(i, delta, true), angle);
        // The first end lies on the side the turned direction points to.
        result.addPoint(xpoints[i] + d[0] * length, ypoints[i] + d[1] * length);
        if (withCenter) result.addPoint(xpoints[i], ypoints[i]);
        result.addPoint(xpoints[i] - d[0] * length, ypoints[i] - d[1] * length);
        return result;
    }

    /** The line from point i to point j, extended beyond j. */
    public FloatLine getSegment(int i, int j) {
        return new FloatLine(getPoint(i), getPoint(j), FloatLine.RAY);
    }

    /** Projection of p on the path; see ProjectionPoint. A null or empty p gives an empty one. */
    public ProjectionPoint getProjectionOrthogonal(FloatPoint p) {
        if (p == null || p.isEmpty() || npoints == 0) return new ProjectionPoint();
        double length = getLength(false);
        if (npoints == 1) {
            // With a single point the distance along the path is 0 and the projection is the
            // unsigned distance to it.
            return new ProjectionPoint(xpoints[0], ypoints[0], 0, 0, length, Geometry.getDist(p.x, p.y, xpoints[0], ypoints[0]), true);
        }
        double min = Double.MAX_VALUE, bestT = 0;
        int best = 0;
        // Only the open path is searched; a polygon's closing edge is not a candidate.
        for (int i = 0; i < npoints - 1; i++) {
            double t = segmentParameter(p.x, p.y, i, i + 1);
            double tc = Math.max(0, Math.min(1, t));
            double x = xpoints[i] + tc * (xpoints[i + 1] - xpoints[i]), y = ypoints[i] + tc * (ypoints[i + 1] - ypoints[i]);
            double d = Geometry.getDist(p.x, p.y, x, y);
            // The 1e-9 margin keeps the earlier segment on ties, such as a point nearest a shared
            // vertex.
            if (d < min - 1e-9) {
                min = d;
                best = i;
                bestT = t;
            }
        }
        // Only the first and last edges extend beyond the path. There t stays unclamped, so the
        // distance can be negative or above the length, and the last flag is false.
        boolean before = best == 0 && bestT < 0, after = best == npoints - 2 && bestT > 1;
        double t = before || after ? bestT : Math.max(0, Math.min(1, bestT));
        double dx = xpoints[best + 1] - xpoints[best], dy = ypoints[best + 1] - ypoints[best];
        double x = xpoints[best] + t * dx, y = ypoints[best] + t * dy;
        double[] cum = getCumulatedDistance();
        double distance = cum[best] + t * segmentLength(best);
        // Cross product of the segment direction with p: positive on the right-hand side of travel
        // on screen. For a rightward segment, a point below it (larger y) is positive.
        double side = dx * (p.y - ypoints[best]) - dy * (p.x - xpoints[best]);
        double projection = Math.signum(side) * Geometry.getDist(p.x, p.y, x, y);
        // The returned index is the nearer end of the chosen segment.
        int index = t < 0.5 ? best : best + 1;
        return new ProjectionPoint(x, y, index, distance, length, projection, !(before || after));
    }

    public ProjectionPoint getProjectionOrthogonal(ProjectionPoint p) {
        return getProjectionOrthogonal((FloatPoint) p);
    }

    /** First crossing with the boundary of the ray from a, away from b. */
    public static FloatPoint getProjection(FloatPoint a, FloatPoint b, DoublePolygon boundary) {
        // Turning by pi reverses the direction: the ray leaves a away from b.
        return getProjection(a, b, boundary, Math.PI);
    }

    /** First crossing with the boundary of the ray from a toward b, turned by angle. */
    public static FloatPoint getProjection(FloatPoint a, FloatPoint b, DoublePolygon boundary, double angle) {
        if (a == null || b == null || a.isEmpty() || b.isEmpty() || boundary == null) return new FloatPoint();
        double[] d = {b.x - a.x, b.y - a.y};
        double l = Math.hypot(d[0], d[1]);
        if (l == 0) return new FloatPoint();
        d = rotate(new double[]{d[0] / l, d[1] / l}, angle);
        for (double[] h : boundary.lineHits(a.x, a.y, a.x + d[0], a.y + d[1], FloatLine.RAY)) {
            // A crossing at a itself is skipped.
            if (h[0] > 1e-6) return new FloatPoint(h[1], h[2]);
        }
        return new FloatPoint();
    }

    /** The point one unit from p2 in the direction of p1 turned by angle. */
    public static FloatPoint getProjectionPoint(FloatPoint p1, FloatPoint p2, double angle) {
        return getProjectionPoint(p1, p2, angle, 1);
    }

    /** The point at distance dist from p2 in the direction of p1 turned by angle. */
    public static FloatPoint getProjectionPoint(FloatPoint p1, FloatPoint p2, double angle, double dist) {
        double dx = p1.x - p2.x, dy = p1.y - p2.y;
        double l = Math.hypot(dx, dy);
        // Coincident points give p2 itself.
        double[] d = l > 0 ? rotate(new double[]{dx / l, dy / l}, angle) : new double[]{0, 0};
        return new FloatPoint(p2.x + d[0] * dist, p2.y + d[1] * dist);
    }

    /** The point at distance dist from point i, in the direction back to point i-1 turned by angle. */
    public FloatPoint getProjectedPoint(int i, double angle, double dist) {
        i = index(i);
        if (npoints == 0) return new FloatPoint();
        FloatPoint p = getPoint(i);
        // For the first point the reference is point 1 reflected through point 0, so it still lies
        // behind along the path. A lone point uses a reference one unit toward -x. Example: (0,0),
        // (1,0) at i = 0 gives ref (-1,0), so angle 0 points backward.
        FloatPoint ref = npoints > 1 ? (i > 0 ? getPoint(i - 1) : getPoint(1)) : new FloatPoint(p.x - 1, p.y);
        if (i == 0 && npoints > 1) ref = new FloatPoint(2 * p.x - ref.x, 2 * p.y - ref.y);
        return getProjectionPoint(ref, p, angle, dist);
    }

    /**
     * The weighted point t * a + (1 - t) * b: t = 1 gives a. ContourRoi places an edge point at
     * t = 1 - d / |ab|, that is at distance d from a.
     */
    public static FloatPoint getInterpolatedPoint(FloatPoint a, FloatPoint b, double t) {
        // Worked numbers: a = (0,0), b = (10,0), d = 2 give t = 1 - 2/10 = 0.8 and the point
        // (2,0).
        return new FloatPoint(b.x + t * (a.x - b.x), b.y + t * (a.y - b.y));
    }

    /** Centre of the circle through three points, empty when they are aligned. */
    public static FloatPoint getCurvatureCenter(double x1, double y1, double x2, double y2, double x3, double y3) {
        double d = 2 * (x1 * (y2 - y3) + x2 * (y3 - y1) + x3 * (y1 - y2));
        // Aligned points (zero determinant) give an empty point.
        if (Math.abs(d) < 1e-12) return new FloatPoint();
        double s1 = x1 * x1 + y1 * y1, s2 = x2 * x2 + y2 * y2, s3 = x3 * x3 + y3 * y3;
        return new FloatPoint((s1 * (y2 - y3) + s2 * (y3 - y1) + s3 * (y1 - y2)) / d,
                (s1 * (x3 - x2) + s2 * (x1 - x3) + s3 * (x2 - x1)) / d);
    }

    /** Signed curvature (1 / radius) of the circle through three points; 0 when aligned. */
    public static double getCurvature(FloatPoint a, FloatPoint b, FloatPoint c) {
        if (a == null || b == null || c == null || a.isEmpty() || b.isEmpty() || c.isEmpty()) return Double.NaN;
        double ab = Geometry.getDist(a, b), bc = Geometry.getDist(b, c), ca = Geometry.getDist(c, a);
        double cr = (double) (b.x - a.x) * (c.y - a.y) - (double) (b.y - a.y) * (c.x - a.x);
        double den = ab * bc * ca;
        // 1/R = 4 * triangle area / (ab * bc * ca), and cr is twice the signed area. Example:
        // (1,0), (0,1), (-1,0) give cr = 2 and sides sqrt2, sqrt2, 2, so 2 * 2 / 4 = 1, radius 1.
        return den > 0 ? 2 * cr / den : 0;
    }

    /** Signed turning angle at each point i in [from, to), between the arms to i-window and i+window. */
    public double[] getAngularity(int window, boolean wrap, int from, int to) {
        from = Math.max(0, from);
        to = Math.min(npoints, to);
        double[] a = new double[Math.max(0, to - from)];
        window = Math.max(1, window);
        boolean w = wrap && isClosed();
        for (int i = from; i < to; i++) {
            int p = w ? ((i - window) % npoints + npoints) % npoints : i - window;
            int q = w ? (i + window) % npoints : i + window;
            // Near the ends of a path the arms shrink to the points available.
            if (!w && (p < 0 || q >= npoints)) {
                p = Math.max(0, p);
                q = Math.min(npoints - 1, q);
            }
            // At an end point one arm has zero length, so its angle is reported as 0.
            if (p == i || q == i) {
                a[i - from] = 0;
                continue;
            }
            double turn = Geometry.getSignedAngle(xpoints[p], ypoints[p], xpoints[i], ypoints[i], xpoints[q], ypoints[q]);
            a[i - from] = turn >= 0 ? Math.PI - turn : -Math.PI - turn;
        }
        return a;
    }

    /** Curvature (turning angle over arc length) at each point in [from, to), in 1/pixel. */
    public double[] getCurvature(int delta, boolean wrap, boolean absolute, int from, int to) {
        return getCurvature(delta, wrap, absolute, from, to, 1);
    }

    /** Curvature divided by the pixel size, so in calibrated units. */
    public double[] getCurvature(int delta, boolean wrap, boolean absolute, int from, int to, double pixelSize) {
        double[] angles = getAngularity(delta, wrap, from, to);
        boolean w = wrap && isClosed();
        for (int k = 0; k < angles.length; k++) {
            int i = from + k;
            int p = w ? ((i - delta) % npoints + npoints) % npoints : Math.max(0, i - delta);
            int q = w ? (i + delta) % npoints : Math.min(npoints - 1, i + delta);
            double arc = Geometry.getDist(xpoints[p], ypoints[p], xpoints[i], ypoints[i])
                    + Geometry.getDist(xpoints[i], ypoints[i], xpoints[q], ypoints[q]);
            // The turning angle over half the arc. Example: a turn of 0.2 rad with arms of 2 and 2
            // pixels gives 2 * 0.2 / 4 = 0.1 per pixel.
            double c = arc > 0 ? 2 * angles[k] / arc : 0;
            // Example: 0.1 per pixel at a pixel size of 0.5 becomes 0.2 per unit. Zero or negative
            // sizes count as 1.
            c /= pixelSize > 0 ? pixelSize : 1;
            angles[k] = absolute ? Math.abs(c) : c;
        }
        return angles;
    }

    public double[] getSignedCurvature(int delta, boolean wrap) {
        return getCurvature(delta, wrap, false, 0, npoints);
    }

    // ------------------------------------------------------------------ cutting and joining

    /**
     * Points a to b, both included. On a polygon, b before a wraps round through the first point;
     * on a polyline it runs backwards. Indices are clamped to the points.
     */
    public DoublePolygon sub(int a, int b) {
        DoublePolygon p = new DoublePolygon(Roi.POLYLINE);
        p.copyAttributes(this);
        if (npoints == 0) return p;
        // Negative indices are resolved before clamping: sub(-3, -1) is the last three points, and
        // sub(5, 100) on 10 points is 5..9.
        a = Math.max(0, Math.min(npoints - 1, index(a)));
        b = Math.max(0, Math.min(npoints - 1, index(b)));
        if (a <= b) {
            for (int i = a; i <= b; i++) p.addPoint(xpoints[i], ypoints[i]);
        } else if (isClosed()) {
            // Wrapping example: a = 8, b = 1 on 10 points gives 8, 9, 0, 1.
            for (int i = a; i < npoints; i++) p.addPoint(xpoints[i], ypoints[i]);
            for (int i = 0; i <= b; i++) p.addPoint(xpoints[i], ypoints[i]);
        } else {
            // On a polyline, b before a gives the points in reverse order.
            for (int i = a; i >= b; i--) p.addPoint(xpoints[i], ypoints[i]);
        }
        return p;
    }

    /**
     * The path between the projections of two points, those projections included; it runs
     * backwards when b comes first. A missing a stands for the start, a missing b for the end.
     */
    public DoublePolygon sub(FloatPoint a, FloatPoint b) {
        DoublePolygon p = new DoublePolygon(Roi.POLYLINE);
        p.copyAttributes(this);
        if (npoints == 0) return p;
        double length = getLength(false);
        // Projections are clamped to [0, length], so points past the ends cut at the ends.
        double da = a == null || a.isEmpty() ? 0 : Math.max(0, Math.min(length, getProjectionOrthogonal(a).distance));
        double db = b == null || b.isEmpty() ? length : Math.max(0, Math.min(length, getProjectionOrthogonal(b).distance));
        boolean reversed = da > db;
        double lo = Math.min(da, db), hi = Math.max(da, db);
        p.addPoint(getPointAtDistance(lo));
        double[] cum = getCumulatedDistance();
        for (int i = 0; i < npoints; i++) {
            // Strict bounds keep vertices on a cut from being added twice.
            if (cum[i] > lo && cum[i] < hi) p.addPoint(xpoints[i], ypoints[i]);
        }
        p.addPoint(getPointAtDistance(hi));
        p.removeDoublon();
        return reversed ? p.reverse() : p;
    }

    /**
     * Cuts at point index: a polygon becomes one polyline starting and ending there; a polyline
     * becomes the part up to the point and the part from it.
     */
    public DoublePolygon[] split(int index) {
        if (npoints == 0) return new DoublePolygon[0];
        index = Math.max(0, Math.min(npoints - 1, index(index)));
        if (isClosed()) {
            DoublePolygon p = new DoublePolygon(Roi.POLYLINE);
            p.copyAttributes(this);
            // k runs to npoints, so the cut point starts and ends the polyline. Example: 4 points
            // cut at 2 give 2, 3, 0, 1, 2.
            for (int k = 0; k <= npoints; k++) {
                int i = (index + k) % npoints;
                p.addPoint(xpoints[i], ypoints[i]);
            }
            return new DoublePolygon[]{p};
        }
        // Point index belongs to both parts.
        return new DoublePolygon[]{sub(0, index), sub(index, npoints - 1)};
    }

    /** Cuts at the point nearest p. */
    public DoublePolygon[] split(FloatPoint p) {
        if (p == null || p.isEmpty()) return new DoublePolygon[]{duplicate()};
        return split(getNearestIndex(p));
    }

    /** Cuts the path at each of the given points (taken on the path), in path order. */
    public DoublePolygon[] split(FloatPoint[] points) {
        ArrayList<Double> cuts = new ArrayList<Double>();
        for (FloatPoint p : points) {
            // Distances along the open path; a point beyond the ends may fall outside [0, length]
            // and is clamped in cutAt.
            if (p != null && !p.isEmpty()) cuts.add((double) getProjectionOrthogonal(p).distance);
        }
        return cutAt(cuts);
    }

    private DoublePolygon[] cutAt(List<Double> cuts) {
        double length = getLength(false);
        // The ends are added so the pieces cover the whole path; the caller's list is changed and
        // sorted.
        cuts.add(0.0);
        cuts.add(length);
        java.util.Collections.sort(cuts);
        ArrayList<DoublePolygon> pieces = new ArrayList<DoublePolygon>();
        double[] cum = getCumulatedDistance();
        for (int k = 0; k < cuts.size() - 1; k++) {
            double lo = Math.max(0, cuts.get(k)), hi = Math.min(length, cuts.get(k + 1));
            // Repeated cuts or cuts at an end would give zero-length pieces; they are skipped.
            if (hi - lo <= 1e-6) continue;
            DoublePolygon p = new DoublePolygon(Roi.POLYLINE);
            p.copyAttributes(this);
            p.addPoint(getPointAtDistance(lo));
            for (int i = 0; i < npoints; i++) {
                if (cum[i] > lo && cum[i] < hi) p.addPoint(xpoints[i], ypoints[i]);
            }
            p.addPoint(getPointAtDistance(hi));
            p.removeDoublon();
            pieces.add(p);
        }
        return pieces.toArray(new DoublePolygon[0]);
    }

    /** Cuts this path where it crosses the other polygon's edges. */
    public DoublePolygon[] segment(DoublePolygon other) {
        if (other == null) return new DoublePolygon[]{duplicate()};
        DoublePolygon cross = getIntersection(other);
        if (cross.npoints == 0) return new DoublePolygon[]{duplicate()};
        return split(cross.toArray());
    }

    /**
     * Appends the other path at the end of this one, reversed when its last point is nearer the
     * current end than its first; a point repeating the current end is skipped.
     */
    public void concatenate(DoublePolygon other) {
        if (other == null || other.npoints == 0) return;
        if (npoints == 0) {
            addPoint(other);
            return;
        }
        FloatPoint end = getLast();
        // On a tie the other path is appended in its own order.
        boolean rev = Geometry.getDist(end, other.getLast()) < Geometry.getDist(end, other.getFirst());
        for (int k = 0; k < other.npoints; k++) {
            int i = rev ? other.npoints - 1 - k : k;
            // Only a point repeating the current last one is skipped.
            addPoint(other.xpoints[i], other.ypoints[i], true);
        }
    }

    /** Joins the paths one after the other; null when the list is empty. */
    public static DoublePolygon concatenate(ArrayList<DoublePolygon> polygons) {
        DoublePolygon result = null;
        if (polygons != null) {
            for (DoublePolygon p : polygons) {
                if (p == null) continue;
                if (result == null) {
                    // The first path is copied as a polyline, so no input is changed.
                    result = p.duplicate(Roi.POLYLINE);
                } else {
                    result.concatenate(p);
                }
            }
        }
        return result;
    }

    /**
     * The quadrilateral of the wire from point i to point i+1, width wide across the path:
     * {i left, i+1 left, i+1 right, i right}.
     */
    public DoublePolygon getSection(int i, int width) {
        DoublePolygon p = new DoublePolygon(Roi.POLYGON);
        // Only i from 0 to npoints - 2; negative indices are not resolved here.
        if (npoints < 2 || i < 0 || i >= npoints - 1) return p;
        // Tangents do not wrap, so a polygon's first and last sections are not bent by its closing
        // edge.
        double[] n0 = rotate(getTangent(i, 1, false), Math.PI / 2);
        double[] n1 = rotate(getTangent(i + 1, 1, false), Math.PI / 2);
        double h = width / 2.0;
        p.addPoint(xpoints[i] + n0[0] * h, ypoints[i] + n0[1] * h);
        p.addPoint(xpoints[i + 1] + n1[0] * h, ypoints[i + 1] + n1[1] * h);
        p.addPoint(xpoints[i + 1] - n1[0] * h, ypoints[i + 1] - n1[1] * h);
        p.addPoint(xpoints[i] - n0[0] * h, ypoints[i] - n0[1] * h);
        return p;
    }

    // ------------------------------------------------------------------ transformations

    public void translate(double dx, double dy) {
        for (int i = 0; i < npoints; i++) {
            xpoints[i] += dx;
            ypoints[i] += dy;
        }
        if (holes != null) for (DoublePolygon h : holes) if (h != null) h.translate(dx, dy);
    }

    public static Polygon translate(Polygon polygon, int dx, int dy) {
        if (polygon == null) return null;
        // The input polygon is left untouched.
        Polygon p = new Polygon(polygon.xpoints, polygon.ypoints, polygon.npoints);
        p.translate(dx, dy);
        return p;
    }

    public void scale(double f) {
        scale(f, f);
    }

    public void scale(double fx, double fy) {
        for (int i = 0; i < npoints; i++) {
            xpoints[i] *= fx;
            ypoints[i] *= fy;
        }
        if (holes != null) for (DoublePolygon h : holes) if (h != null) h.scale(fx, fy);
    }

    /** Scales by the proportion, then turns a quarter right when it is inverted. */
    public void scale(Proportion p) {
        if (p != null) {
            scale(p.x, p.y);
            if (p.inverted) rotateRight();
        }
    }

    /** Moves the centre of the rectangle to the origin. */
    public void center(Rectangle bounds) {
        if (bounds != null) translate(-bounds.getCenterX(), -bounds.getCenterY());
    }

    /** A quarter turn clockwise on screen about the origin: (x, y) becomes (-y, x). */
    public void rotateRight() {
        for (int i = 0; i < npoints; i++) {
            float x = xpoints[i];
            // Example: (1, 2) becomes (-2, 1).
            xpoints[i] = -ypoints[i];
            ypoints[i] = x;
        }
    }

    /** A copy mirrored about the vertical axis (x becomes -x). */
    public DoublePolygon getReversedXPolygon() {
        DoublePolygon p = duplicate();
        for (int i = 0; i < p.npoints; i++) p.xpoints[i] = -p.xpoints[i];
        return p;
    }

    /** Unit outward normal at point i (left of the path for a polyline). */
    private double[] getNormal(int i, boolean outward) {
        // Turning the tangent by -pi/2 gives the left of travel on screen: (1,0) becomes (0,-1). A
        // positive signed area (clockwise on screen) has its inside on the right, so left is
        // outward and only a negative area needs the flip. Example: on the edge (0,0)->(1,0) of
        // the unit square the normal points to y < 0.
        double[] n = rotate(getTangent(i, 1, true), -Math.PI / 2);
        if (outward && isClosed() && signedArea() < 0) {
            n[0] = -n[0];
            n[1] = -n[1];
        }
        return n;
    }

    /**
     * Moves each point by d along its normal: outward for a polygon (inward if d is negative), to
     * the left for a polyline. The point count is kept.
     */
    public void dilate(double d) {
        if (npoints < 2 || d == 0) return;
        // The winding is read once from the original points. Corners move along the
        // neighbour-based tangent, so the distance to the edges equals d only on straight runs.
        boolean negative = isClosed() && signedArea() < 0;
        // New arrays, so every tangent uses unmoved points.
        float[] x = new float[npoints], y = new float[npoints];
        for (int i = 0; i < npoints; i++) {
            double[] n = rotate(getTangent(i, 1, true), -Math.PI / 2);
            if (negative) {
                n[0] = -n[0];
                n[1] = -n[1];
            }
            x[i] = (float) (xpoints[i] + n[0] * d);
            y[i] = (float) (ypoints[i] + n[1] * d);
        }
        setPoints(x, y, npoints);
    }

    /** A copy shortened by d at both ends (a single middle point when it is shorter than 2d). */
    public DoublePolygon skrink(double d) {
        double length = getLength(false);
        DoublePolygon p = new DoublePolygon(Roi.POLYLINE);
        p.copyAttributes(this);
        // A path no longer than 2d collapses to its middle point.
        if (npoints < 2 || length <= 2 * d) {
            p.addPoint(getPointAtDistance(length / 2));
            return p;
        }
        ArrayList<Double> cuts = new ArrayList<Double>();
        cuts.add(d);
        cuts.add(length - d);
        // cutAt gives up to three pieces; the middle one is picked by where its midpoint projects.
        for (DoublePolygon piece : cutAt(cuts)) {
            FloatPoint mid = piece.getPointRelative(0.5);
            ProjectionPoint pp = getProjectionOrthogonal(mid);
            if (pp.distance > d && pp.distance < length - d) return piece;
        }
        return p;
    }

    /** A copy lengthened by d at both ends along the end edges. */
    public DoublePolygon extend(double d) {
        return extend(d, 0);
    }

    /** A copy lengthened by d along its end edge: at the start (mode 1), the end (mode 2) or both. */
    public DoublePolygon extend(double d, int mode) {
        DoublePolygon p = new DoublePolygon(type);
        p.copyAttributes(this);
        if (npoints < 2) {
            p.addPoint(this);
            return p;
        }
        // Direction from point 0 toward point 1 turned by pi, so the new point is d before the
        // start. Example: (0,0), (10,0) with d = 2 prepends (-2,0).
        if (mode != 2) p.addPoint(getProjectionPoint(getPoint(1), getPoint(0), Math.PI, d));
        p.addPoint(this);
        // Any mode other than 1 or 2 extends both ends.
        if (mode != 1) p.addPoint(getProjectionPoint(getPoint(-2), getPoint(-1), Math.PI, d));
        return p;
    }

    /** A closed outline at distance width/2 around the path, with round ends. */
    public DoublePolygon getSheath(double width) {
        return getBoundary(width, 0, 1, 1, 1);
    }

    /**
     * A closed outline of the given width around the path. The ends are half ellipses whose
     * length along the path is pole1/pole2 times the half width (1 gives round ends); side bends
     * the sides in toward the ends (0 keeps them parallel). Points are about resolution apart.
     */
    public DoublePolygon getBoundary(double width, double side, double pole1, double pole2, double resolution) {
        DoublePolygon b = new DoublePolygon(Roi.POLYGON);
        double h = width / 2;
        // The negated test also rejects a NaN width.
        if (npoints == 0 || !(h > 0)) return b;
        int capSteps = 12;
        if (npoints == 1) {
            // A single point gives a 24-gon of radius width/2.
            for (int k = 0; k < 2 * capSteps; k++) {
                double a = Math.PI * k / capSteps;
                b.addPoint(xpoints[0] + h * Math.cos(a), ypoints[0] + h * Math.sin(a));
            }
        } else {
            DoublePolygon path = duplicate(Roi.POLYLINE);
            double[] cum = path.getCumulatedDistance();
            double length = cum[path.npoints - 1];
            double[] hw = new double[path.npoints];
            for (int i = 0; i < path.npoints; i++) {
                double t = length > 0 ? cum[i] / length : 0.5;
                // side 0 keeps the half width h everywhere. side 1 gives h sin(pi t), 0 at the
                // ends and h at the middle. side 0.5 gives h/2 at the ends.
                hw[i] = h * (1 - side * (1 - Math.sin(Math.PI * t)));
            }
            DoublePolygon right = new DoublePolygon(Roi.POLYLINE);
            for (int i = 0; i < path.npoints; i++) {
                // The normals come from the open copy, so a polygon's ends are not bent by its
                // closing edge.
                double[] n = path.getNormal(i, false);
                b.addPoint(path.xpoints[i] + n[0] * hw[i], path.ypoints[i] + n[1] * hw[i]);
                right.addPoint(path.xpoints[i] - n[0] * hw[i], path.ypoints[i] - n[1] * hw[i]);
            }
            // The order makes one loop: left side start to end, end cap, right side end to start,
            // then start cap.
            addCap(b, path, path.npoints - 1, hw[path.npoints - 1], pole2, capSteps, false);
            right.reverse();
            b.addPoint(right);
            // The start cap flips both tangent and normal, so it runs from the right side over the
            // start tip back to the left side.
            addCap(b, path, 0, hw[0], pole1, capSteps, true);
        }
        b.removeDoublon();
        // The outline is resampled only for a positive resolution.
        if (resolution > 0) b.interpolate(resolution);
        return b;
    }

    /** Half ellipse round the end point i: from the left side, over the tip, to the right side. */
    private static void addCap(DoublePolygon b, DoublePolygon path, int i, double h, double factor, int steps, boolean start) {
        double[] t = path.getTangent(i, 1, false);
        double[] n = path.getNormal(i, false);
        if (start) {
            t = new double[]{-t[0], -t[1]};
            n = new double[]{-n[0], -n[1]};
        }
        // k from 1 to steps - 1 leaves out the cap's two ends, which are already side points.
        for (int k = 1; k < steps; k++) {
            double a = Math.PI * k / steps;
            // u goes from +h to -h across the path; v bulges along the tangent up to factor * h at
            // the tip.
            double u = Math.cos(a) * h, v = Math.sin(a) * h * factor;
            b.addPoint(path.xpoints[i] + n[0] * u + t[0] * v, path.ypoints[i] + n[1] * u + t[1] * v);
        }
    }

    /** Resamples with points spaced interval apart along the outline (ends kept for a path). */
    public DoublePolygon interpolate(double interval) {
        if (npoints < 2 || !(interval > 0)) return this;
        double length = getLength(true);
        if (length == 0) return this;
        // Example: length 10.4 at interval 1 gives n = 10 steps of 1.04: 11 points on a path, 10
        // on a polygon.
        int n = Math.max(1, (int) Math.round(length / interval));
        double step = length / n;
        // A polygon takes n points, the last one step before the start, which is not repeated.
        resample(step, isClosed() ? n : n + 1);
        return this;
    }

    private void resample(double step, int count) {
        boolean closed = isClosed();
        int segs = segmentCount(closed);
        float[] x = new float[count], y = new float[count];
        int seg = 0;
        // segmentLength(0) needs a point; both callers ensure at least 2.
        double acc = 0, segLen = segmentLength(0);
        for (int k = 0; k < count; k++) {
            double d = k * step;
            // The segs - 1 bound keeps any d past the last edge on that edge, where t is clamped
            // to 1.
            while (seg < segs - 1 && d > acc + segLen) {
                acc += segLen;
                seg++;
                segLen = segmentLength(seg);
            }
            int j = (seg + 1) % npoints;
            double t = segLen > 0 ? Math.min(1, (d - acc) / segLen) : 0;
            x[k] = (float) (xpoints[seg] + t * (xpoints[j] - xpoints[seg]));
            y[k] = (float) (ypoints[seg] + t * (ypoints[j] - ypoints[seg]));
        }
        // Summing float steps can stop short of the end, so a path's last sample is pinned to its
        // real end point.
        if (!closed && count > 1) {
            x[count - 1] = xpoints[npoints - 1];
            y[count - 1] = ypoints[npoints - 1];
        }
        setPoints(x, y, count);
    }

    /** Replaces the points by a cubic spline through them, points about interval apart. */
    public DoublePolygon fitSpline(double interval) {
        // Too few points or an unusable interval fall back to interpolate, which itself leaves the
        // points unchanged for an interval that is not positive.
        if (npoints < 3 || !(interval > 0)) return interpolate(interval);
        PolygonRoi roi = new PolygonRoi(new FloatPolygon(Arrays.copyOf(xpoints, npoints), Arrays.copyOf(ypoints, npoints), npoints),
                isClosed() ? Roi.POLYGON : Roi.POLYLINE);
        // At least the current point count, or one point per interval of length, for the ImageJ
        // spline. interpolate then re-spaces the result.
        roi.fitSpline(Math.max(npoints, (int) Math.round(getLength(true) / interval) + 1));
        FloatPolygon fp = roi.getFloatPolygon();
        setPoints(fp.xpoints, fp.ypoints, fp.npoints);
        removeDoublon();
        splineFit = true;
        return interpolate(interval);
    }

    /** A spline copy with points one pixel apart, as ImageJ straightens along a line. */
    public DoublePolygon fitSplineForStraightening() {
        return fitSplineForStraightening(1.0);
    }

    /** A spline copy with points resolution apart. */
    public DoublePolygon fitSplineForStraightening(double resolution) {
        DoublePolygon p = duplicate();
        // The spline is built at 0.5 or finer before the final spacing, so the resampling follows
        // the curve closely.
        p.fitSpline(Math.min(0.5, resolution));
        p.interpolate(resolution > 0 ? resolution : 1.0);
        return p;
    }

    /** Moving average over 2n+1 points (wrapping round a polygon; a path keeps its ends). */
    public void smooth(int n) {
        smooth(n, true);
    }

    public void smooth(int n, boolean wrap) {
        smooth(n, wrap, 0, npoints);
    }

    /** Moving average over 2n+1 points, only for the points from..to-1. */
    public void smooth(int n, int from, int to) {
        smooth(n, false, from, to);
    }

    private void smooth(int n, boolean wrap, int from, int to) {
        if (n <= 0 || npoints < 3) return;
        boolean w = wrap && isClosed();
        // Averages read the unsmoothed copies, so smoothed points never feed their neighbours.
        float[] x = Arrays.copyOf(xpoints, npoints), y = Arrays.copyOf(ypoints, npoints);
        for (int i = Math.max(0, from); i < Math.min(npoints, to); i++) {
            // A path's first and last points never move.
            if (!w && (i == 0 || i == npoints - 1)) continue;
            // Near a path's ends the window shrinks to stay symmetric: n = 5 at i = 2 gives r = 2,
            // five points.
            int r = w ? n : Math.min(n, Math.min(i, npoints - 1 - i));
            double sx = 0, sy = 0;
            for (int k = -r; k <= r; k++) {
                int j = w ? ((i + k) % npoints + npoints) % npoints : i + k;
                sx += xpoints[j];
                sy += ypoints[j];
            }
            x[i] = (float) (sx / (2 * r + 1));
            y[i] = (float) (sy / (2 * r + 1));
        }
        setPoints(x, y, npoints);
    }

    /**
     * Corner cutting: each edge is replaced by two points around its middle, ratio apart as a
     * fraction of the edge (0.5 gives Chaikin's quarter points). A path keeps its ends.
     */
    public void smoothSubDivision(double ratio) {
        if (npoints < 3) return;
        boolean closed = isClosed();
        DoublePolygon p = new DoublePolygon(type);
        if (!closed) p.addPoint(xpoints[0], ypoints[0]);
        int segs = segmentCount(closed);
        // ratio 0.5 gives a = 0.25, b = 0.75 (Chaikin). ratio 0 gives two equal midpoints per
        // edge. ratio 1 keeps the vertices, each doubled.
        double a = (1 - ratio) / 2, b = (1 + ratio) / 2;
        for (int i = 0; i < segs; i++) {
            int j = (i + 1) % npoints;
            p.addPoint(xpoints[i] + a * (xpoints[j] - xpoints[i]), ypoints[i] + a * (ypoints[j] - ypoints[i]));
            p.addPoint(xpoints[i] + b * (xpoints[j] - xpoints[i]), ypoints[i] + b * (ypoints[j] - ypoints[i]));
        }
        if (!closed) p.addPoint(xpoints[npoints - 1], ypoints[npoints - 1]);
        // The count doubles: n points become 2n, open or closed.
        setPoints(p);
    }

    /**
     * Drops points: mode 1 keeps the points deviating more than tolerance from the simplified
     * line (Douglas-Peucker); other modes drop points closer than tolerance to the last kept one.
     * The ends of a path are always kept.
     */
    public DoublePolygon simplify(int mode, double tolerance) {
        if (npoints < 3 || Double.isNaN(tolerance)) {
            removeDoublon();
            return this;
        }
        boolean[] keep = new boolean[npoints];
        if (mode == 1) {
            // Both ends are kept in mode 1, even for a polygon.
            keep[0] = keep[npoints - 1] = true;
            douglasPeucker(0, npoints - 1, tolerance, keep);
        } else {
            keep[0] = true;
            int last = 0;
            for (int i = 1; i < npoints; i++) {
                // Distance is measured to the last kept point, not the previous one, and a point
                // exactly tolerance away is kept.
                if (Geometry.getDist(xpoints[i], ypoints[i], xpoints[last], ypoints[last]) >= tolerance) {
                    keep[i] = true;
                    last = i;
                }
            }
            // A polygon's last point may still be dropped.
            if (!isClosed()) keep[npoints - 1] = true;
        }
        DoublePolygon p = new DoublePolygon(type);
        for (int i = 0; i < npoints; i++) if (keep[i]) p.addPoint(xpoints[i], ypoints[i]);
        p.removeDoublon();
        setPoints(p);
        return this;
    }

    private void douglasPeucker(int a, int b, double tolerance, boolean[] keep) {
        if (b <= a + 1) return;
        double max = -1;
        int index = -1;
        for (int i = a + 1; i < b; i++) {
            double d = distanceToSegment(xpoints[i], ypoints[i], a, b);
            if (d > max) {
                max = d;
                index = i;
            }
        }
        // Points exactly at tolerance are dropped.
        if (max > tolerance) {
            keep[index] = true;
            douglasPeucker(a, index, tolerance, keep);
            douglasPeucker(index, b, tolerance, keep);
        }
    }

    private double distanceToSegment(double x, double y, int a, int b) {
        double t = Math.max(0, Math.min(1, segmentParameter(x, y, a, b)));
        return Geometry.getDist(x, y, xpoints[a] + t * (xpoints[b] - xpoints[a]), ypoints[a] + t * (ypoints[b] - ypoints[a]));
    }

    /** A simplified copy (see simplify(int, double)). */
    public static DoublePolygon simplify(DoublePolygon polygon, int mode, double tolerance) {
        // The polygon must not be null; the original is left unchanged.
        return polygon.duplicate().simplify(mode, tolerance);
    }

    /**
     * Low-pass Butterworth filter of the outline's x(t) and y(t) in Fourier space. The outline is
     * first resampled resolution apart; cutoff is the frequency (fraction of the highest one,
     * divided by scale) kept at half power, order the filter order. The result is dilated by
     * dilate. A path or a small outline is returned as a copy.
     */
    public DoublePolygon getButterworthSmoothedPolygon(int order, double cutoff, double resolution, double dilate, double scale) {
        DoublePolygon p = duplicate();
        // Fewer than 8 points, or a cutoff that is zero, negative or NaN, leaves the copy
        // unfiltered.
        if (!isClosed() || npoints < 8 || !(cutoff > 0)) return p;
        if (resolution > 0) p.interpolate(resolution);
        int n = p.npoints;
        double[] re = new double[n], im = new double[n];
        // Direct DFT of z = x + iy, O(n^2) in the point count after resampling, so a finer
        // resolution costs quadratically.
        for (int k = 0; k < n; k++) {
            for (int t = 0; t < n; t++) {
                double a = -2 * Math.PI * k * t / n;
                re[k] += p.xpoints[t] * Math.cos(a) - p.ypoints[t] * Math.sin(a);
                im[k] += p.xpoints[t] * Math.sin(a) + p.ypoints[t] * Math.cos(a);
            }
        }
        // A scale of 2 halves the cutoff; zero or negative scales count as 1.
        double fc = cutoff / (scale > 0 ? scale : 1);
        for (int k = 0; k < n; k++) {
            // Normalised frequency in [0, 1], 1 at k = n/2. Bins k and n-k are the same frequency
            // with opposite sign and get the same gain. Example: n = 100, k = 10 gives f = 0.2.
            double f = Math.min(k, n - k) / (n / 2.0);
            // The gain is 1 at k = 0, so the centroid never moves, and 1/sqrt(2) (half power) at f
            // = fc. Example: fc = 0.2, order 2, f = 0.4 gives 1/sqrt(17), about 0.24.
            double g = 1 / Math.sqrt(1 + Math.pow(f / fc, 2 * Math.max(1, order)));
            re[k] *= g;
            im[k] *= g;
        }
        float[] x = new float[n], y = new float[n];
        for (int t = 0; t < n; t++) {
            double sx = 0, sy = 0;
            for (int k = 0; k < n; k++) {
                double a = 2 * Math.PI * k * t / n;
                sx += re[k] * Math.cos(a) - im[k] * Math.sin(a);
                sy += re[k] * Math.sin(a) + im[k] * Math.cos(a);
            }
            // The inverse transform is divided by n, which returns the original points when every
            // gain is 1.
            x[t] = (float) (sx / n);
            y[t] = (float) (sy / n);
        }
        p.setPoints(x, y, n);
        if (dilate != 0) p.dilate(dilate);
        return p;
    }

    /** Bezier curve of the given degree through control points taken evenly from the polygon. */
    public static DoublePolygon getBezierCurve(int degree, DoublePolygon polygon) {
        DoublePolygon curve = new DoublePolygon(Roi.POLYLINE);
        if (polygon == null || polygon.npoints == 0) return curve;
        // Degree is clamped to 1 .. npoints - 1, so every control point is a distinct index where
        // possible.
        int m = Math.max(1, Math.min(degree, polygon.npoints - 1));
        double[][] c = new double[m + 1][2];
        for (int i = 0; i <= m; i++) {
            // Control points spread evenly: 11 points with degree 2 take indices 0, 5 and 10.
            int idx = polygon.npoints == 1 ? 0 : (int) Math.round(i * (polygon.npoints - 1) / (double) m);
            c[i][0] = polygon.xpoints[idx];
            c[i][1] = polygon.ypoints[idx];
        }
        // About one sample per pixel of path length, at least 3 points.
        int steps = Math.max(2, (int) Math.ceil(polygon.getLength(false)));
        for (int s = 0; s <= steps; s++) {
            double t = s / (double) steps;
            double[][] q = new double[m + 1][];
            // de Casteljau works on a copy, so the control points are reused for every t.
            for (int i = 0; i <= m; i++) q[i] = c[i].clone();
            for (int r = 1; r <= m; r++) {
                for (int i = 0; i <= m - r; i++) {
                    q[i][0] = (1 - t) * q[i][0] + t * q[i + 1][0];
                    q[i][1] = (1 - t) * q[i][1] + t * q[i + 1][1];
                }
            }
            curve.addPoint(q[0][0], q[0][1]);
        }
        return curve;
    }

    /** Arrow from (x0, y0) to (x1, y1) with a head headLength long and shaft headWidth wide. */
    public static DoublePolygon getArrowPolygon(double x0, double y0, double x1, double y1, double headLength, double headWidth) {
        DoublePolygon p = new DoublePolygon(Roi.POLYGON);
        double l = Geometry.getDist(x0, y0, x1, y1);
        if (l == 0) {
            p.addPoint(x0, y0);
            return p;
        }
        double ux = (x1 - x0) / l, uy = (y1 - y0) / l, nx = -uy, ny = ux;
        // The head never exceeds the arrow's length.
        double head = Math.min(headLength, l);
        double bx = x1 - ux * head, by = y1 - uy * head;
        // hw is half the head length, so the head base is as wide as the head is long.
        double w = headWidth / 2, hw = head / 2;
        // Seven points: shaft left at the tail and at the head base, head left corner, tip, head
        // right corner, shaft right at the head base and at the tail.
        p.addPoint(x0 + nx * w, y0 + ny * w);
        p.addPoint(bx + nx * w, by + ny * w);
        p.addPoint(bx + nx * hw, by + ny * hw);
        p.addPoint(x1, y1);
        p.addPoint(bx - nx * hw, by - ny * hw);
        p.addPoint(bx - nx * w, by - ny * w);
        p.addPoint(x0 - nx * w, y0 - ny * w);
        return p;
    }

    /** The segment from (x0, y0) to (x1, y1). */
    public static DoublePolygon getSegmentPolygon(double x0, double y0, double x1, double y1) {
        DoublePolygon p = new DoublePolygon(Roi.POLYLINE);
        p.addPoint(x0, y0);
        p.addPoint(x1, y1);
        return p;
    }

    // ------------------------------------------------------------------ conversions

    /** The points as x0, y0, x1, y1, ... (the form chart polygon annotations take). */
    public static double[] toDouble(DoublePolygon polygon) {
        // The polygon must not be null.
        double[] d = new double[polygon.npoints * 2];
        for (int i = 0; i < polygon.npoints; i++) {
            d[2 * i] = polygon.xpoints[i];
            d[2 * i + 1] = polygon.ypoints[i];
        }
        return d;
    }

    public static double[] toDoubleArray(float[] values) {
        double[] d = new double[values.length];
        for (int i = 0; i < values.length; i++) d[i] = values[i];
        return d;
    }

    public Polygon2D getPolygon2D() {
        ArrayList<math.geom2d.Point2D> points = new ArrayList<math.geom2d.Point2D>();
        for (int i = 0; i < npoints; i++) points.add(new math.geom2d.Point2D(xpoints[i], ypoints[i]));
        return new SimplePolygon2D(points);
    }

    public FloatPolygon getFloatPolygon() {
        return new FloatPolygon(Arrays.copyOf(xpoints, npoints), Arrays.copyOf(ypoints, npoints), npoints);
    }

    /** The Roi's outline in sub-pixel coordinates. */
    public static FloatPolygon getFloatPolygon(Roi roi) {
        if (roi == null) return new FloatPolygon();
        if (roi instanceof Line) {
            Line l = (Line) roi;
            // A straight Line is taken as its two end points.
            return new FloatPolygon(new float[]{(float) l.x1d, (float) l.x2d}, new float[]{(float) l.y1d, (float) l.y2d}, 2);
        }
        FloatPolygon fp = roi.getFloatPolygon();
        return fp != null ? fp : new FloatPolygon();
    }

    /** A Roi of this shape: a point Roi, a straight line, a polyline or a polygon. */
    public Roi getRoi() {
        Roi roi;
        // Only the used points go into the Roi.
        float[] x = Arrays.copyOf(xpoints, Math.max(npoints, 0)), y = Arrays.copyOf(ypoints, Math.max(npoints, 0));
        // A single point of any type becomes a point Roi.
        if (type == Roi.POINT || npoints == 1) {
            roi = new PointRoi(x, y, npoints);
        } else if (type == Roi.LINE && npoints == 2) {
            roi = new Line(x[0], y[0], x[1], y[1]);
        } else if (isClosed() && npoints > 2) {
            roi = new PolygonRoi(x, y, npoints, Roi.POLYGON);
            if (holes != null && holes.length > 0) {
                ShapeRoi s = new ShapeRoi(roi);
                // Each hole is subtracted in turn; a hole's own holes come through its getRoi.
                for (DoublePolygon h : holes) if (h != null && h.npoints > 2) s = s.not(new ShapeRoi(h.getRoi()));
                roi = s;
            }
        } else {
            roi = new PolygonRoi(x, y, npoints, type == Roi.FREELINE ? Roi.FREELINE : Roi.POLYLINE);
        }
        if (color != null) roi.setStrokeColor(color);
        // Fill only for closed types and a colour that is not fully transparent.
        if (fillColor != null && isClosed() && fillColor.getAlpha() > 0) roi.setFillColor(fillColor);
        if (!Float.isNaN(strokeWidth)) roi.setStrokeWidth(strokeWidth);
        if (name != null) roi.setName(name);
        // Stored 0-based, the Roi gets 1-based values, and an unset part becomes 1. Example: slice
        // 3 with no frame gives channel 0, slice 4, frame 1.
        if (slice >= 0 || frame >= 0) roi.setPosition(0, Math.max(slice, 0) + 1, Math.max(frame, 0) + 1);
        return roi;
    }

    /** A Roi of this shape carrying the name, position and colours of the given Roi. */
    public Roi getRoi(Roi model) {
        Roi roi = getRoi();
        if (model != null) {
            roi.setName(model.getName());
            roi.setStrokeColor(model.getStrokeColor());
            roi.setFillColor(model.getFillColor());
            // The model's values replace this polygon's, null colours included.
            roi.setStrokeWidth(model.getStrokeWidth());
            if (model.hasHyperStackPosition()) {
                roi.setPosition(model.getCPosition(), model.getZPosition(), model.getTPosition());
            } else {
                roi.setPosition(model.getPosition());
            }
        }
        return roi;
    }

    /** A Roi named name, at stack position (1-based), outlined in color. */
    public Roi getRoi(String name, int position, Color color) {
        Roi roi = getRoi();
        roi.setName(name);
        roi.setPosition(position);
        if (color != null) roi.setStrokeColor(color);
        return roi;
    }

    public Roi getRoi(String name, DisplayColor display) {
        return getRoi(name, display, false);
    }

    /**
     * A Roi drawn with the display colour and stroke; as a region it is also filled with the
     * colour made translucent.
     */
    public Roi getRoi(String name, DisplayColor display, boolean region) {
        Roi roi = getRoi();
        roi.setName(name);
        if (display != null && display.getColor() != null) {
            Color c = display.getColor();
            roi.setStrokeColor(c);
            // Alpha 64 of 255, about a quarter opacity.
            if (region && roi.isArea()) roi.setFillColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 64));
        }
        // The display stroke applies only when this polygon has no width of its own.
        if (display != null && display.getStroke() != null && Float.isNaN(strokeWidth)) {
            roi.setStroke(display.getStroke());
        }
        return roi;
    }

    /** The disc of the same area and centroid as the Roi, its radius grown by dilate. */
    public static Roi getCircleRoi(Roi roi, double dilate) {
        if (roi == null) return null;
        DoublePolygon p = new DoublePolygon(roi, Roi.POLYGON);
        FloatPoint c = p.getCentroid();
        // Equal-area radius: area 100 pi gives r = 10, then grown by dilate.
        double r = Math.sqrt(getArea(roi) / Math.PI) + dilate;
        return circle(roi, c, r);
    }

    /** The disc centred on the Roi's centroid that holds all its points, radius grown by dilate. */
    public static Roi getSurroundingCircleRoi(Roi roi, double dilate) {
        if (roi == null) return null;
        DoublePolygon p = new DoublePolygon(roi, Roi.POLYGON);
        FloatPoint c = p.getCentroid();
        double r = p.getMaxDist(c.x, c.y) + dilate;
        return circle(roi, c, r);
    }

    private static Roi circle(Roi model, FloatPoint c, double r) {
        // An empty centroid or a radius that is not positive returns a copy of the Roi.
        if (c.isEmpty() || !(r > 0)) return (Roi) model.clone();
        OvalRoi oval = new OvalRoi(c.x - r, c.y - r, 2 * r, 2 * r);
        oval.setName(model.getName());
        oval.setStrokeColor(model.getStrokeColor());
        oval.setPosition(model.getPosition());
        return oval;
    }

    // ------------------------------------------------------------------ drawing

    private Path2D.Double toScreenPath() {
        return toPath();
    }

    /** Fills with the fill colour, then outlines with the colour (or the graphics' colour) and stroke. */
    public Shape draw(Graphics2D g) {
        Color c = color;
        // With no outline colour but a fill, only the fill is drawn.
        if (c == null && fillColor == null) c = g.getColor();
        draw(g, c, getStroke(), fillColor);
        // The bounds are those of the points, without the stroke width.
        return getFloatBounds();
    }

    /** Draws with the given outline paint, stroke and fill paint (null paints are skipped). */
    public void draw(Graphics2D g, Paint outline, Stroke stroke, Paint fill) {
        if (npoints == 0) return;
        Paint paint = g.getPaint();
        Stroke s = g.getStroke();
        Path2D.Double path = toScreenPath();
        // A path is closed for filling only; its outline stays open.
        if (fill != null && npoints > 2) {
            Path2D.Double closed = (Path2D.Double) path.clone();
            if (!isClosed()) closed.closePath();
            g.setPaint(fill);
            g.fill(closed);
        }
        if (outline != null) {
            g.setPaint(outline);
            if (stroke != null) g.setStroke(stroke);
            if (npoints == 1) {
                // A single point is drawn as a 2-pixel disc.
                g.fill(new java.awt.geom.Ellipse2D.Double(xpoints[0] - 1, ypoints[0] - 1, 2, 2));
            } else {
                g.draw(path);
            }
        }
        // The caller's paint and stroke are restored.
        g.setPaint(paint);
        g.setStroke(s);
    }

    /**
     * Scales this polygon (taken as centred on the origin) to the box by the scale's proportion,
     * centres it in the box and draws it; returns its drawn bounds.
     */
    public Shape draw(Graphics2D g, int x, int y, int width, int height, Scale2D scale, boolean fill) {
        Proportion p = scale.getProportion(getBounds(), width, height, fill);
        DoublePolygon polygon = duplicate();
        polygon.scale(p);
        // Integer division: an odd width or height centres half a pixel off.
        polygon.translate(x + width / 2, y + height / 2);
        polygon.draw(g);
        return polygon.getFloatBounds();
    }

    /** Draws an error band p2 (if it has points) and the polygon p with a common proportion. */
    public static Shape draw(Graphics2D g, DoublePolygon p, DoublePolygon p2, int x, int y, int width, int height, Scale2D scale, boolean fill) {
        CellPolygon cell = new CellPolygon();
        DoublePolygon c = cell;
        c.setPoints(p);
        c.copyAttributes(p);
        // The type is set separately because copyAttributes leaves it out.
        c.type = p.type;
        cell.setErrorPolygon(p2);
        return cell.draw(g, x, y, width, height, scale, fill);
    }

    /** Shows the data and a fitted curve in an ImageJ plot (debugging aid). */
    public static void plot(String title, double[] x, double[] y, double[] fit) {
        plot(title, x, new double[][]{y, fit});
    }

    /** Shows several curves over the same x in an ImageJ plot (debugging aid). */
    public static void plot(String title, double[] x, double[][] ys) {
        // In a headless environment nothing is shown.
        if (java.awt.GraphicsEnvironment.isHeadless()) return;
        Plot plot = new Plot(title, "x", "y");
        Color[] colors = {Color.BLACK, Color.RED, Color.BLUE, Color.GREEN, Color.MAGENTA};
        for (int i = 0; i < ys.length; i++) {
            if (ys[i] == null) continue;
            plot.setColor(colors[i % colors.length]);
            // The first curve is drawn as points (the data), the others as lines.
            plot.addPoints(x, ys[i], i == 0 ? Plot.CIRCLE : Plot.LINE);
        }
        plot.show();
    }

    @Override
    public String toString() {
        return "DoublePolygon[type=" + type + ", n=" + npoints + "]";
    }
}
