/*
 * Models one stretch of a particle's axis between up to two poles. The constructor cuts the main
 * line between the orthogonal projections of the first two pole origins, records where those poles
 * fall along it as a range, and measures the parent boundary around the cut axis: two
 * side-distance profiles, a width profile and a fan of radii at each end. Flipping poles or sides
 * swaps the paired entries and clears the cached angularity and contour shape, so their getters
 * rebuild them. Changing the pole order also needs updateAxisRef, because pole 0's first point
 * sets the axis orientation.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ProjectionPoint;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.ShapeSection;
import com.quatetec.resultJ.value.Signal;
import com.quatetec.resultJ.value.Statistics;

import ij.process.ImageProcessor;

import java.io.Serializable;

public class Segment implements Serializable {

    private final Axis parent;
    private final DoublePolygon main;
    private final DoublePolygon axis;
    private final double length;
    private final double shortLength;
    private final double origin;
    private final ShapeSection[] sides;
    private final Pole[] poles;
    /**
     * Interval of distances along main that runs from the first pole's projection to the second;
     * flipPoles mirrors it against length.
     */
    private final Range shortaxis;
    /**
     * Caches built by their getters; being transient, they come back null after default
     * deserialization and are rebuilt on first use.
     */
    private transient double[] angularity;
    private transient ContourShape contourShape;

    /**
     * Number of rays in each pole fan; a half turn split into 8 steps puts the rays 22.5 degrees
     * apart, with rays 0 and 8 opposite.
     */
    public static final int NB_POLE_WIRE = 9;

    private static final long serialVersionUID = 1L;

    public Segment(Axis parent, DoublePolygon main, Pole[] poles) {
        this.parent = parent;
        this.main = main;
        shortaxis = new Range();
        this.poles = poles !=null?poles:new Pole[0];
        if (this.main != null) {
            // A null pole passes a null point here; an empty projection falls back to the start
            // (0) or end (length) of main.
            if (this.poles.length > 1) {
                FloatPoint p1 = this.poles[0] != null ?
                        this.poles[0].origin : null;
                FloatPoint p2 = this.poles[1] != null ?
                        this.poles[1].origin : null;
                ProjectionPoint pp1 = this.main.getProjectionOrthogonal(p1);
                ProjectionPoint pp2 = this.main.getProjectionOrthogonal(p2);
                axis = this.main.sub(pp1, pp2);
                this.parent.getResolution().interpolate(axis);
                this.length = this.main.getLength(true);
                shortaxis.min = pp1.isEmpty() ? 0 : pp1.distance;
                shortaxis.max = pp2.isEmpty() ? length : pp2.distance;
                // This reduces to max minus min: with length 10, min 2 and max 7 it gives 10 - 2 -
                // 3 = 5.
                this.shortLength = this.length - shortaxis.min -
                        (this.length - shortaxis.max);
                // The origin is the middle of the pole range (2 + 5/2 = 4.5 above) only when the
                // second pole exists; otherwise it is 0.
                this.origin = poles[1] != null ?
                        (shortaxis.min+shortLength/2) : 0;
            }
            else {
                // With fewer than two poles the whole main line is the axis, and the range spans
                // its full length.
                axis = this.main.duplicate();
                this.length = shortLength = axis.getLength(true);
                shortaxis.min = 0;
                shortaxis.max = length;
                this.origin = 0;
            }

        }
        else {
            // Without a main line the axis is empty, the lengths are NaN and the range keeps the
            // values of a new Range.
            axis = new DoublePolygon();
            this.length = Double.NaN;
            this.shortLength = Double.NaN;
            this.origin = 0;
        }
        // Indices and orientation are set before the boundary is measured along axis.
        setPoleIndex();
        updateAxisRef();
        ShapeSection[][] sec = getShapeSections(this.parent.getBoundary(), axis);
        sides = sec[0];
        // sec[1] holds the two pole fans, and poles take them by index; with no boundary every
        // section is null.
        if (poles != null) {
            for (int i = 0; i < poles.length; i++) {
                if (poles[i] != null) {
                    poles[i].setShapeSection(sec[1][i]);
                }
            }
        }
    }

    public boolean contains(double d) {
        return shortaxis.contains(d);
    }

    public final void setPoleIndex() {
        for (int i = 0; i < poles.length; i++) {
            if (poles[i] != null) {
                poles[i].setIndex(i);
            }
        }
    }

    /**
     * Maps a distance along main to a relative position: with origin 4.5 and shortLength 5, x = 2
     * gives 1, x = 4.5 gives 0 and x = 7 gives -1.
     */
    public double getXrel(double x) {
        return 2*(origin - x)/shortLength;
    }

    /**
     * Each pole sets its own polarity from the parent; the orientation is then applied again from
     * pole 0's first point.
     */
    public void setPolarity() {
        for (Pole p : poles) {
            if (p != null) {
                p.setPolarity(parent);
            }
        }
        updateAxisRef();
    }

    public Pole getPole(int i) {
        return i>=0 && i<poles.length ? poles[i] : null;
    }

    public Pole[] getPoles() {
        return this.poles;
    }

    /**
     * Returns the non-null pole with the smallest center distance, the earlier one on a tie, or
     * null if every slot is null.
     */
    public Pole getPole(double x, double y) {
        if (poles != null) {
            Pole pole = null;
            double dMin = Double.MAX_VALUE;
            for (Pole p : poles) {
                if (p!=null) {
                    double d = p.getCenterDistWith(x, y);
                    if(d < dMin) {
                        dMin = d;
                        pole = p;
                    }
                }
            }
            return pole;
        }
        return null;
    }

    /**
     * Mirrors the range: with length 10, min 2 and max 7 it becomes min 3, max 8; pole indices and
     * orientation are then reset.
     */
    public void flipPoles() {
        Segment.flip(poles);
        for (ShapeSection ss : sides) {
            ss.reverse();
        }
        double tmp = shortaxis.min;
        shortaxis.min = length - shortaxis.max;
        shortaxis.max = length - tmp;

        angularity = null;
        setPoleIndex();
        contourShape = null;
        updateAxisRef();
    }

    /**
     * Only sides[0] and sides[1] trade places; the width profile at sides[2] is unchanged.
     */
    public void flipSides() {
        Segment.flip(sides);
        for (Pole p : poles) {
            // a branch axis (one pole) has a null second pole
            if (p != null) {
                p.flipSides();
            }
        }
        updateAxisRef();
        angularity = null;
        contourShape = null;
    }

    /**
     * Without a first pole, axis and main keep their current orientation.
     */
    public final void updateAxisRef() {
        if (poles.length > 0 && poles[0] != null) {
            axis.setOrientation(poles[0].getFirstPoint());
            if (main != null) {
                main.setOrientation(axis.getOrientation());
            }
        }

    }

    public int getSize() {
        return axis.npoints;
    }

    public double getLength() {
        return length;
    }

    public double getShortLength() {
        return shortLength;
    }

    public DoublePolygon getPolygon() {
        return axis;
    }

    /**
     * Per-point widths, each the sum of the two side distances at that axis point.
     */
    public double[] getWidths() {
        return sides[2].toDoubleArray();
    }

    /**
     * Computed on the first call only; later calls return that array whatever window they pass,
     * until a flip clears it.
     */
    public double[] getAngularities(int window) {
        if(angularity == null) {
            angularity = axis.getAngularity(window, false, 0, axis.npoints);
        }
        return angularity;
    }

    /**
     * Built once in calibrated units from the axis, both lengths, the two sides and the two pole
     * fans, with any missing section left null.
     */
    public ContourShape getContourShape() {
        if (contourShape == null) {
            ImCalibration cal = parent.getCalibration();
            DoublePolygon dbl = cal.getPolygon(axis);
            float l = cal.getDistanceF(getLength());
            float w = cal.getDistanceF(getShortLength());
            ShapeSection[] ss = new ShapeSection[4];
            ss[0] = sides[0] != null ? sides[0].duplicate(cal):null;
            ss[1] = sides[1] != null ? sides[1].duplicate(cal):null;
            ss[2] = (poles.length > 0 && poles[0] != null &&
                    poles[0].shapeSection != null) ?
                    poles[0].shapeSection.duplicate(cal)
                    : null;
            ss[3] = (poles.length > 1 && poles[1] != null &&
                    poles[1].shapeSection != null) ?
                    poles[1].shapeSection.duplicate(cal)
                    : null;
            contourShape = new ContourShape(l, w, ss, dbl);
        }
        return contourShape;
    }

    /**
     * For each axis point, the transversal across bnd has its point 1 on the axis: d1 is the
     * distance to point 0, d2 to point 2, and the width is their sum. A transversal of fewer than
     * three points gives NaN.
     */
    private static ShapeSection[][] getShapeSections(DoublePolygon bnd,
                                                     DoublePolygon axis) {
        // Missing input gives arrays of nulls, so every side and pole section is null.
        if (bnd == null || axis == null) {
            return new ShapeSection[2][3];
        }
        double[][] result = new double[3][]; // d1, d2 and w
        double[][] poleResult = new double[2][]; // pole w1 and pole w2
        double[] d1 = new double[axis.npoints];
        double[] d2 = new double[axis.npoints];
        double[] w = new double[axis.npoints];
        // These zero-filled defaults stay if an end transversal has too few points.
        double[] pole1 = new double[NB_POLE_WIRE];
        double[] pole2 = new double[NB_POLE_WIRE];

        if (axis.npoints > 1) {
            for (int i = 0; i < axis.npoints; i++) {
                DoublePolygon transerval = axis.getTranservalAxis(i, bnd);
                if (transerval.npoints > 2) {
                    d1[i] = Geometry.getDist(transerval.getPoint(1),
                            transerval.getPoint(0));
                    d2[i] = Geometry.getDist(transerval.getPoint(1),
                            transerval.getPoint(2));
                    w[i] =  d1[i] + d2[i];
                    // End fans are aimed using the neighbouring axis point, so they open away from
                    // the rest of the axis.
                    if (i == 0) {
                        pole1 = getPoleWidths(bnd, transerval.getPoint(0),
                                transerval.getPoint(1), axis.getPoint(i+1));
                    }
                    else if (i == axis.npoints - 1) {
                        pole2 = getPoleWidths(bnd, transerval.getPoint(0),
                                transerval.getPoint(1), axis.getPoint(i-1));
                    }
                }
                else {
                    d1[i] = Double.NaN;
                    d2[i] = Double.NaN;
                    w[i] = Double.NaN;
                }
            }
        }
        else {
            // A one-point axis uses the nearest boundary point and its projection across p1, and
            // sweeps the two fans in opposite turn directions.
            FloatPoint p1 = axis.getFirst();
            FloatPoint p2 = bnd.getNearestPoint(p1);
            FloatPoint p3 = DoublePolygon.getProjection(p1, p2, bnd);
            d1[0] = Geometry.getDist(p1, p2);
            d2[0] = Geometry.getDist(p1, p3);
            w[0] = d1[0] + d2[0];
            pole1 = getPoleWidths(bnd, p2, p1, -1);
            pole2 = getPoleWidths(bnd, p3, p1, 1);
        }
        result[0] = d1;
        result[1] = d2;
        result[2] = w;
        poleResult[0] = pole1;
        poleResult[1] = pole2;
        ShapeSection[][] sections = new ShapeSection[2][];
        sections[0] = ShapeSection.toArray(result);
        sections[1] = ShapeSection.toArray(poleResult);
        return sections;
    }

    /**
     * The sign of the turn p0, p1, endPoint picks the sweep direction of the fan.
     */
    public static double[] getPoleWidths(DoublePolygon bnd, FloatPoint p0,
                                         FloatPoint p1, FloatPoint endPoint) {
        double a = Geometry.getSignedAngle(p0, p1, endPoint);
        return getPoleWidths(bnd, p0, p1, a);
    }

    // Distances from p1 to the boundary along rays spread over a half turn
    public static double[] getPoleWidths(DoublePolygon bnd, FloatPoint p0,
                                         FloatPoint p1, double a) {
        double[] r = new double[NB_POLE_WIRE];
        // A positive a gives steps of -π/8 and any other a gives +π/8, so the angles run from 0 to
        // ±π across the nine rays.
        double step =  (a > 0 ? -Math.PI : Math.PI) / (double)(r.length-1);
        for (int i = 0; i < r.length; i++) {
            FloatPoint hp = DoublePolygon.getProjection(p1, p0, bnd, i*step);
            r[i] = Geometry.getDist(p1, hp);
        }
        return r;
    }

    /**
     * Each pole computes its own signal. With exactly two results, each gets its share of the
     * combined sum: sums of 30 and 10 give 0.75 and 0.25, and a zero total gives NaN.
     */
    public void setSignal(int ch, ImageProcessor ip,
                          SignalParameter param, Statistics stats) {
        Signal s[] = new Signal[poles.length];
        for (int i=0; i<poles.length; i++) {
            if (poles[i] != null) {
                s[i] = poles[i].setSignal(ch, ip, param, stats);
            }
        }
        if (s.length == 2 && s[0] != null && s[1] != null) {
            double total = s[0].sum + s[1].sum;
            s[0].setProportion(s[0].sum / total);
            s[1].setProportion(s[1].sum / total);
        }
    }

    /**
     * Swaps only the first two entries; null or shorter arrays are left as they are.
     */
    public static void flip(Object[] array){
        if(array != null && array.length > 1) {
            Object tmp = array[0]; array[0] = array[1]; array[1] = tmp;
        }
    }
}
