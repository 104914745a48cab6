package com.quatetec.resultJ;

import com.quatetec.resultJ.value.PolarCoordinateValue;
import com.quatetec.resultJ.value.PolarPolygonValue;

import ij.gui.Roi;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The shape of a segmented cell in calibrated units: its length, the length of its body between
 * the two pole origins, the width profiles of its two sides along that body (sections 0 and 1) and
 * of its two poles (sections 2 and 3, rays from side 1 through the tip to side 2), and its body
 * axis. In the straight frame the body lies on the x axis from -bodyLength/2 (pole 1) to
 * +bodyLength/2 (pole 2) with side 1 toward +y. Mode 0 draws the cell straightened, mode 1 along
 * its own (or mean) curved axis. Orientation 1 swaps the poles, 2 the sides, 3 both. The outlines
 * and points given to the charts stand upright (the frame turned a quarter right: pole 1 down,
 * side 1 left), as the charts show cells along y; getStraightenPolygon keeps the straight frame of
 * the straightened images.
 */
public class ContourShape extends ScorableShape implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Normalized axes are resampled to this many points. Only axes of exactly this count are
     * averaged in getContourStat.
     */
    private static final int AXIS_POINTS = 50;

    public final float length;
    public final float bodyLength;
    private final ShapeSection[] sections;
    private final DoublePolygon axis;

    public ContourShape(float length, float bodyLength, ShapeSection[] sections, DoublePolygon axis) {
        this(length, bodyLength, sections, axis, true);
    }

    private ContourShape(float length, float bodyLength, ShapeSection[] sections, DoublePolygon axis, boolean normalize) {
        super(2, 4);
        this.length = length;
        this.bodyLength = bodyLength;
        // Always four slots: a shorter array is padded with null, a longer one cut. The sections
        // themselves are shared, not copied.
        this.sections = sections != null ? Arrays.copyOf(sections, 4) : new ShapeSection[4];
        // Axes built inside this class (turned or averaged) are already centered along +x and skip
        // normalizing.
        this.axis = normalize ? normalizeAxis(axis) : axis;
        setSize(length);
    }

    /** The axis moved so that its middle is at the origin and turned so that it runs along +x. */
    private static DoublePolygon normalizeAxis(DoublePolygon axis) {
        // With fewer than two points the axis is empty, and toCurved then keeps points in the
        // straight frame.
        if (axis == null || axis.npoints < 2) return new DoublePolygon(Roi.POLYLINE);
        DoublePolygon a = axis.duplicate(Roi.POLYLINE);
        // Centered on the point getPointRelative returns at 0.5.
        FloatPoint mid = a.getPointRelative(0.5);
        a.translate(-mid.x, -mid.y);
        // The chord from first to last point is turned onto +x. Example: a chord pointing up
        // (pi/2) is turned by -pi/2.
        double angle = Math.atan2(a.getLast().y - a.getFirst().y, a.getLast().x - a.getFirst().x);
        double c = Math.cos(-angle), s = Math.sin(-angle);
        for (int i = 0; i < a.npoints; i++) {
            float x = a.xpoints[i], y = a.ypoints[i];
            a.xpoints[i] = (float) (x * c - y * s);
            a.ypoints[i] = (float) (x * s + y * c);
        }
        a.setSize(AXIS_POINTS);
        return a;
    }

    public int getSideWireCount() {
        return Math.max(size(sections[0]), size(sections[1]));
    }

    public int getPoleWireCount() {
        return Math.max(size(sections[2]), size(sections[3]));
    }

    private static int size(ShapeSection s) {
        return s != null ? s.size() : 0;
    }

    // ------------------------------------------------------------------ outlines

    private float[] profile(int section, int which, int count) {
        ShapeSection s = sections[section];
        if (s == null || s.size() == 0) return null;
        if (count <= 0) count = s.size();
        return s.interpolate(which, count - 1);
    }

    /**
     * The straight outline from the values (0), lower (1) or upper (2) profiles, sides resampled
     * to sideCount points and poles to poleCount rays (0 keeps their own counts); null when a
     * profile is missing.
     */
    private DoublePolygon getStraightOutline(int which, int sideCount, int poleCount) {
        float[] s1 = profile(0, which, sideCount), s2 = profile(1, which, sideCount);
        float[] p1 = profile(2, which, poleCount), p2 = profile(3, which, poleCount);
        // Null only when all four profiles are missing; a single missing profile just leaves its
        // part out.
        if (s1 == null && s2 == null && p1 == null && p2 == null) return null;
        double h = bodyLength / 2.0;
        DoublePolygon p = new DoublePolygon(Roi.POLYGON);
        // One loop: side 1 from pole 1 to pole 2 at +y, pole 2, side 2 back at -y, then pole 1.
        addSide(p, s1, h, 1, false);
        addPole(p, p2, h, false);
        addSide(p, s2, h, -1, true);
        addPole(p, p1, -h, true);
        return p;
    }

    private static void addSide(DoublePolygon p, float[] s, double h, int sign, boolean reverse) {
        if (s == null) return;
        int n = s.length;
        for (int k = 0; k < n; k++) {
            int i = reverse ? n - 1 - k : k;
            // Samples spread evenly over the body. Example: n = 5, h = 2 gives x = -2, -1, 0, 1,
            // 2; one sample sits at x = 0.
            double x = n > 1 ? -h + 2 * h * i / (n - 1) : 0;
            p.addPoint(x, sign * s[i]);
        }
    }

    /** The inner rays of a pole: pole 2 from side 1 through +x, pole 1 from side 2 through -x. */
    private static void addPole(DoublePolygon p, float[] rays, double x0, boolean first) {
        // The first and last rays lie on the sides and are left out. With fewer than three rays,
        // no inner ray remains.
        if (rays == null || rays.length < 3) return;
        int m = rays.length;
        for (int k = 1; k < m - 1; k++) {
            int i = first ? m - 1 - k : k;
            // Example, m = 5: pole 2 takes pi/4, 0, -pi/4; pole 1 takes 5pi/4, pi, 3pi/4, running
            // from side 2 round -x to side 1.
            double theta = first ? Math.PI / 2 + i * Math.PI / (m - 1) : Math.PI / 2 - i * Math.PI / (m - 1);
            p.addPoint(x0 + rays[i] * Math.cos(theta), rays[i] * Math.sin(theta));
        }
    }

    /** A point of the straight frame placed along the curved axis. */
    private FloatPoint toCurved(double x, double y) {
        // Without a usable axis or body, the point stays in the straight frame.
        if (axis.npoints < 2 || bodyLength <= 0) return new FloatPoint(x, y);
        double l = axis.getLength(false);
        // Body x from -bodyLength/2 to +bodyLength/2 maps to arc length 0 to l. Example:
        // bodyLength 4, l 6, x 1 gives s 4.5.
        double s = (x + bodyLength / 2.0) / bodyLength * l;
        double[] cum = axis.getCumulatedDistance();
        int i = 0;
        while (i < axis.npoints - 2 && cum[i + 1] < s) i++;
        double dx = axis.xpoints[i + 1] - axis.xpoints[i], dy = axis.ypoints[i + 1] - axis.ypoints[i];
        double seg = Math.hypot(dx, dy);
        if (seg == 0) return new FloatPoint(x, y);
        double t = (s - cum[i]) / seg;
        double px = axis.xpoints[i] + t * dx, py = axis.ypoints[i] + t * dy;
        // Left-hand unit normal, so +y (side 1) stays on the left of the axis direction, as in the
        // straight frame.
        double nx = -dy / seg, ny = dx / seg;
        return new FloatPoint(px + y * nx, py + y * ny);
    }

    /** The outline of that mode, upright. */
    private DoublePolygon toMode(DoublePolygon straight, int mode) {
        if (straight == null) return null;
        DoublePolygon p = new DoublePolygon(straight.getType());
        for (int i = 0; i < straight.npoints; i++) {
            p.addPoint(mode == 1 ? toCurved(straight.xpoints[i], straight.ypoints[i]) : straight.getPoint(i));
        }
        p.rotateRight();
        return p;
    }

    @Override
    public CellPolygon getShapePolygon(int mode, int orientation) {
        // Orientation 0 uses this shape itself, with no copy.
        ContourShape shape = orientation != 0 ? getItem(orientation) : this;
        return shape.buildPolygon(mode);
    }

    private CellPolygon buildPolygon(int mode) {
        CellPolygon cell = new CellPolygon();
        DoublePolygon outline = toMode(getStraightOutline(0, 0, 0), mode);
        if (outline != null) cell.addPoint(outline);
        DoublePolygon outer = toMode(getStraightOutline(2, 0, 0), mode);
        DoublePolygon inner = toMode(getStraightOutline(1, 0, 0), mode);
        // The error band is a ring: the upper outline, back to its start, across to the lower
        // outline, then the lower outline reversed.
        if (outer != null && inner != null) {
            DoublePolygon band = new DoublePolygon(Roi.POLYGON);
            band.addPoint(outer);
            band.addPoint(outer.getFirst());
            band.addPoint(inner.getFirst());
            band.addPoint(inner.reverse());
            cell.setErrorPolygon(band);
        }
        return cell;
    }

    /** The straight outline with the given numbers of side points and pole rays (landmarks). */
    public DoublePolygon getStraightenPolygon(int sideCount, int poleCount) {
        DoublePolygon p = getStraightOutline(0, sideCount, poleCount);
        // An empty polygon rather than null when no profile exists.
        return p != null ? p : new DoublePolygon();
    }

    /** A copy of the outline of that mode, named and drawn as given. */
    public CellPolygon getCellPolygon(int mode, String name, Color color, float strokeWidth) {
        CellPolygon p = new CellPolygon();
        CellPolygon source = getPolygon(mode);
        p.addPoint(source);
        p.setErrorPolygon(source.getErrorPolygon() != null ? source.getErrorPolygon().duplicate() : null);
        p.setName(name);
        p.setColor(color);
        p.setStrokeWidth(strokeWidth);
        return p;
    }

    /**
     * The side 1 half of the straight outline (closed along the axis), turned so that the cell's
     * length runs along y from -length/2 to length/2 and its half width along +x.
     */
    public CellPolygon getHalfCellPolygon(int mode) {
        return half(false);
    }

    /** As getHalfCellPolygon, the pole 2 half only: y from 0 to length/2. */
    public CellPolygon getQuarterCellPolygon(int mode) {
        return half(true);
    }

    private CellPolygon half(boolean quarter) {
        CellPolygon cell = new CellPolygon();
        float[] s1 = profile(0, 0, 0), p1 = profile(2, 0, 0), p2 = profile(3, 0, 0);
        double h = bodyLength / 2.0;
        DoublePolygon p = new DoublePolygon(Roi.POLYGON);
        if (quarter) {
            // The quarter starts at the body's center on the axis.
            p.addPoint(0, 0);
        } else if (p1 != null) {
            int m = p1.length;
            // Pole 1 rays from the middle ray (the tip on -x) back toward side 1. Example: m = 5
            // gives angles pi and 3pi/4.
            for (int i = (m - 1) / 2; i >= 1; i--) {
                double theta = Math.PI / 2 + i * Math.PI / (m - 1);
                p.addPoint(-h + p1[i] * Math.cos(theta), p1[i] * Math.sin(theta));
            }
        }
        if (s1 != null) {
            int n = s1.length;
            for (int i = 0; i < n; i++) {
                double x = n > 1 ? -h + 2 * h * i / (n - 1) : 0;
                // The quarter keeps only body samples at x of 0 or more.
                if (!quarter || x >= 0) p.addPoint(x, s1[i]);
            }
        }
        if (p2 != null) {
            int m = p2.length;
            // Pole 2 rays from side 1 to the middle ray. Example: m = 5 gives angles pi/4 and 0.
            for (int i = 1; i <= (m - 1) / 2; i++) {
                double theta = Math.PI / 2 - i * Math.PI / (m - 1);
                p.addPoint(h + p2[i] * Math.cos(theta), p2[i] * Math.sin(theta));
            }
        }
        // Turned so that the length runs along y and the half width along +x.
        for (int i = 0; i < p.npoints; i++) cell.addPoint(Math.max(0, p.ypoints[i]), p.xpoints[i]);
        cell.removeDoublon();
        return cell;
    }

    /**
     * The intensity map of a channel over the outline of that mode. A shape carries no pixel
     * values (it is built from widths only), so the map covers the outline's bounds and holds no
     * cells; normalize is kept for the callers' signature.
     */
    public Map2D getMap2D(int mode, int channel, boolean normalize) {
        CellPolygon p = getPolygon(mode);
        return new Map2D(p.getFloatBounds(), new double[0][0]);
    }

    // ------------------------------------------------------------------ points

    /** A polar position (see Axis.getRelativePosition) in the straight frame. */
    public FloatPoint toStraight(Polar polar) {
        if (polar == null || polar.isNaN()) return new FloatPoint();
        double h = bodyLength / 2.0;
        // On the body, p runs from 1 (pole 1, x = -h) to -1 (pole 2, x = +h). The width is read at
        // (1 - p) / 2 and scaled by r. Example: p = 0, a > 0, r = 0.5, width 0.4 gives (0, 0.2).
        if (Math.abs(polar.p) < 1) {
            ShapeSection s = polar.a >= 0 ? sections[0] : sections[1];
            double w = s != null ? s.getValue((1 - polar.p) / 2) : 0;
            return new FloatPoint(-polar.p * h, Math.signum(polar.a) * polar.r * w);
        }
        // p of 1 or more lies in pole 1 (section 2); p of -1 or less lies in pole 2 (section 3).
        boolean first = polar.p > 0;
        ShapeSection s = sections[first ? 2 : 3];
        // Ray fraction: a = pi/2 gives 0, a = 0 gives 0.5, a = -pi/2 gives 1. Outside these it is
        // clamped.
        double f = Math.max(0, Math.min(1, 0.5 - polar.a / Math.PI));
        double radius = polar.r * (s != null ? s.getValue(f) : 0);
        // Pole 1 mirrors the angle about -x, so a = 0 reaches the tip at -h minus the radius.
        double phi = first ? Math.PI - polar.a : polar.a;
        return new FloatPoint((first ? -h : h) + radius * Math.cos(phi), radius * Math.sin(phi));
    }

    /**
     * The cells' positions placed on this shape (straight for mode 0, curved for mode 1), each
     * carrying its depth and object; with polygons, the positions' outlines too; with abs, y is
     * taken positive (both sides folded on side 1).
     */
    public FloatObjectPoint[] getPoints(PolarCoord[] coords, boolean polygons, boolean abs, int mode) {
        ArrayList<FloatObjectPoint> list = new ArrayList<FloatObjectPoint>();
        for (PolarCoord c : coords) {
            // Null and NaN positions are dropped, so the result can be shorter than coords and
            // indices need not match.
            if (c == null || c.isNaN()) continue;
            FloatPoint p = place(c.polar, abs, mode);
            FloatObjectPoint o = new FloatObjectPoint(p.x, p.y, c.z, c.o);
            if (polygons && c.getPolarPolygons() != null) {
                ArrayList<ShapePolygon> shapes = new ArrayList<ShapePolygon>();
                for (PolarPolygonValue ppv : c.getPolarPolygons()) {
                    if (ppv == null) continue;
                    ArrayList<FloatPoint> points = new ArrayList<FloatPoint>();
                    for (PolarCoordinateValue v : ppv.toArray()) {
                        // NaN vertices are dropped from the outline.
                        if (v != null && !v.polar.isNaN()) points.add(place(v.polar, abs, mode));
                    }
                    shapes.add(new ShapePolygon(ppv.getShapeType(), points.toArray(new FloatPoint[0])));
                }
                o.setPolygons(shapes.toArray(new ShapePolygon[0]));
            }
            list.add(o);
        }
        return list.toArray(new FloatObjectPoint[0]);
    }

    private FloatPoint place(Polar polar, boolean abs, int mode) {
        FloatPoint p = toStraight(polar);
        if (abs) p.y = Math.abs(p.y);
        FloatPoint q = mode == 1 ? toCurved(p.x, p.y) : p;
        // (x, y) becomes (-y, x), the upright frame: pole 1 (-h, 0) goes to (0, -h), down, and
        // side 1 goes to -x, left.
        return new FloatPoint(-q.y, q.x);
    }

    // ------------------------------------------------------------------ items and statistics

    /** The shape turned: 1 swaps the poles, 2 the sides, 3 both. */
    @Override
    public ContourShape getItem(int orientation) {
        // Only references are copied; reversed sections come new from getReverse.
        ShapeSection[] s = new ShapeSection[4];
        for (int i = 0; i < 4; i++) s[i] = sections[i];
        DoublePolygon a = axis.duplicate();
        // Swapping poles mirrors x. The side profiles run from pole 1 to pole 2, so they are
        // reversed. The axis is reversed too, so it still starts at -x.
        if ((orientation & 1) != 0) {
            s[0] = rev(s[0]);
            s[1] = rev(s[1]);
            ShapeSection t = s[2];
            s[2] = s[3];
            s[3] = t;
            for (int i = 0; i < a.npoints; i++) a.xpoints[i] = -a.xpoints[i];
            a.reverse();
        }
        // Swapping sides mirrors y. Pole rays run from one side to the other, so they are
        // reversed.
        if ((orientation & 2) != 0) {
            ShapeSection t = s[0];
            s[0] = s[1];
            s[1] = t;
            s[2] = rev(s[2]);
            s[3] = rev(s[3]);
            for (int i = 0; i < a.npoints; i++) a.ypoints[i] = -a.ypoints[i];
        }
        // The turned axis is still centered along +x, so it is not normalized again.
        return new ContourShape(length, bodyLength, s, a, false);
    }

    private static ShapeSection rev(ShapeSection s) {
        return s != null ? s.getReverse() : null;
    }

    @Override
    public Scorable getItem(int stat, ScorableShape[] items) {
        return getContourStat(stat, items);
    }

    /** The shapes among the objects (also those held by polar positions). */
    public static ContourShape[] toContourShape(Object[] objects) {
        ArrayList<ContourShape> list = new ArrayList<ContourShape>();
        if (objects != null) {
            for (Object o : objects) {
                if (o instanceof ContourShape) {
                    list.add((ContourShape) o);
                } else if (o instanceof PolarCoordinateValueContainer) {
                    for (PolarCoordinateValue v : ((PolarCoordinateValueContainer) o).getPolarCoordinates()) {
                        if (v != null && v.shape != null) list.add(v.shape);
                    }
                }
            }
        }
        return list.toArray(new ContourShape[0]);
    }

    public static ContourShape getContourStat(int stat, ScorableShape[] shapes) {
        ArrayList<ContourShape> list = new ArrayList<ContourShape>();
        // Items that are not ContourShapes are ignored.
        for (ScorableShape s : shapes) if (s instanceof ContourShape) list.add((ContourShape) s);
        return getContourStat(stat, list.toArray(new ContourShape[0]));
    }

    /**
     * The shape made of the statistic (Geometry codes) of the lengths and of the width profiles
     * sample by sample, with the mean of the axes; error profiles come with mean±stdv, mean±sem
     * and median[iqr]; no statistic (0) stands for median[iqr], as for poles. Null when there is no
     * shape.
     */
    public static ContourShape getContourStat(int stat, ContourShape[] shapes) {
        if (stat <= 0) stat = Geometry.STAT_MEDIAN_IQR;
        ArrayList<ContourShape> list = new ArrayList<ContourShape>();
        if (shapes != null) for (ContourShape s : shapes) if (s != null) list.add(s);
        // No shape, or only nulls, gives null.
        if (list.isEmpty()) return null;
        int n = list.size();
        double[] l = new double[n], b = new double[n];
        ShapeSection[][] s = new ShapeSection[4][n];
        DoublePolygon mean = new DoublePolygon(Roi.POLYLINE);
        int axes = 0;
        float[] mx = new float[AXIS_POINTS], my = new float[AXIS_POINTS];
        for (int i = 0; i < n; i++) {
            ContourShape c = list.get(i);
            l[i] = c.length;
            b[i] = c.bodyLength;
            for (int k = 0; k < 4; k++) s[k][i] = c.sections[k];
            // Only 50-point axes are summed. Example: 3 shapes with 2 such axes average those 2.
            // With none, the mean axis stays empty and curved mode stays straight.
            if (c.axis.npoints == AXIS_POINTS) {
                for (int j = 0; j < AXIS_POINTS; j++) {
                    mx[j] += c.axis.xpoints[j];
                    my[j] += c.axis.ypoints[j];
                }
                axes++;
            }
        }
        for (int j = 0; axes > 0 && j < AXIS_POINTS; j++) mean.addPoint(mx[j] / axes, my[j] / axes);
        ShapeSection[] sections = new ShapeSection[4];
        for (int k = 0; k < 4; k++) sections[k] = ShapeSection.stat(stat, s[k]);
        return new ContourShape((float) stat(stat, l), (float) stat(stat, b), sections, mean, false);
    }

    private static double stat(int stat, double[] v) {
        double r = Geometry.getStat(stat, v);
        // When the statistic comes out NaN, the median is used.
        return Double.isNaN(r) ? Geometry.median(v) : r;
    }
}
