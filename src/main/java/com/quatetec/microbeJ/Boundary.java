package com.quatetec.microbeJ;

import com.quatetec.resultJ.Channel;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Resolution;
import com.quatetec.resultJ.Stat;
import com.quatetec.resultJ.value.IntensityValue;
import com.quatetec.resultJ.value.PositionValue;
import com.quatetec.resultJ.value.Signal;
import com.quatetec.resultJ.value.Statistics;

import ij.IJ;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.gui.TextRoi;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A closed outline with its skeleton (one Axis per branch) and the shape measures read from them:
 * area, perimeter, length, width, circularity, solidity, curvature, sinuosity, angularity, poles,
 * junctions, holes, intensity and the signal of each channel. Lengths and areas are returned
 * calibrated; the raw values come from the outline in pixels.
 */
public class Boundary extends Shape implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    /** Measurement levels: 0 area only, 1 adds length and width, 2 the medial axis, 3 the axis with a rebuilt outline, 4 filaments. */
    public static final String[] MODE_NAME = {"Basic", "Coccus", "Rod-shaped", "Rod-shaped (fitted)", "Filament"};
    public static final String[] INTERPOLATION_NAME = {"None", "Normal", "Custom"};
    /** How two particles are measured apart: centre to centre, or outline to outline. */
    public static final String[] DISTANCE_MODE_NAME = {"Center-Center", "Boundary-Boundary", "Center-Boundary"};
    /** Profiles that can be read along a particle (see getProfile). */
    public static final String[] PROFILE_NAME = {"Medial Axis", "Contour", "Extended Medial Axis"};
    /**
     * PROFILE_NAME, PROFILE_INDEX and PROFILE_CENTER are parallel: "Medial Axis" reads
     * getProfile(2), "Contour" getProfile(0), "Extended Medial Axis" getProfile(10). Keep the
     * three in the same order and length.
     */
    public static final int[] PROFILE_INDEX = {2, 0, 10};
    public static final boolean[] PROFILE_CENTER = {true, false, true};

    protected String name;
    protected int mode;
    protected Parameter parameters;
    protected Skeleton skeleton;
    protected int skeletonCount;
    public Property properties;
    protected double perimeter = Double.NaN;
    protected double intensity = Double.NaN;
    protected double zscore = Double.NaN;
    protected Channel signals;

    /** A portion (half or side) of a particle: measured at level 1, with no axis of its own until set. */
    public Boundary(String name, Roi roi, ImPosition imPosition, ImCalibration calibration, Parameter parameters) {
        this(1, name, roi, imPosition, calibration, parameters);
    }

    /**
     * A mode of 100 + level makes a test piece (cluster segmentation): its axes are built at once,
     * at that level, so that it can be measured against a morphology.
     */
    public Boundary(int mode, String name, Roi roi, ImPosition imPosition, ImCalibration calibration, Parameter parameters) {
        // A null position is replaced by a default one.
        super(roi, imPosition != null ? imPosition : new ImPosition(), calibration);
        // Mode 102 is stored as level 2 and its axes are built here; a null roi gets no skeleton.
        init(mode >= 100 ? mode - 100 : mode, name, parameters);
        if (mode >= 100 && roi != null) {
            setSkeleton();
        }
    }

    public Boundary(int mode, String name, Shape shape, Parameter parameters) {
        super(shape);
        init(mode, name, parameters);
    }

    private void init(int mode, String name, Parameter parameters) {
        this.mode = mode;
        // The name is never null, so the property set always has a title.
        this.name = name != null ? name : "";
        this.parameters = parameters;
        this.properties = new Property(this.name);
    }

    // ------------------------------------------------------------------ identity

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name != null ? name : "";
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Parameter getParameters() {
        return parameters;
    }

    public void setParameters(Parameter parameters) {
        this.parameters = parameters;
    }

    public ShapeFilter getShapeFilter() {
        // Without parameters a default filter is returned rather than null.
        return parameters != null ? parameters.getShape(getShapeIndex()) : new ShapeFilter();
    }

    public Property getProperties() {
        return properties;
    }

    public ImPlus getImage() {
        return parameters != null ? parameters.getImage() : null;
    }

    public PositionValue getPositionValue() {
        return new PositionValue(getPosition());
    }

    // ------------------------------------------------------------------ skeleton

    public Skeleton getSkeleton() {
        return skeleton;
    }

    /** Replaces the skeleton by a single axis (used for halves and sides). */
    public void setSkeleton(Axis axis) {
        // The count is kept in step with the skeleton: 1 with an axis, 0 without.
        skeletonCount = axis != null ? 1 : 0;
        skeleton = axis != null ? new Skeleton(new Axis[]{axis}) : null;
    }

    /**
     * Builds the skeleton of the outline: one axis per active bone. Levels 0 and 1 (outline
     * measures only) have no axis, except a poly-line particle, which is its own single axis.
     */
    public void setSkeleton() {
        // Cleared first, so an early return leaves no stale axes.
        skeleton = null;
        skeletonCount = 0;
        if (mode < 1 || getRoi() == null) {
            return;
        }
        Resolution resolution = new Resolution(1.0);
        ArrayList<Axis> axes = new ArrayList<>();
        if (isPolyLine()) {
            skeletonCount = 1;
            axes.add(new Axis(this, getPolygon(), Axis.NO_POLE, resolution));
        } else if (mode >= 2) {
            // Null, empty and inactive (pruned) bones are dropped, so spurs never become axes.
            Bone[] bones = Skeleton.getBones(getSafeRoi(), 1, 2, null);
            ArrayList<Bone> active = new ArrayList<>();
            for (Bone bone : bones) {
                if (bone != null && bone.npoints > 0 && bone.isActive()) {
                    active.add(bone);
                }
            }
            skeletonCount = active.size();
            for (Bone bone : active) {
                axes.add(new Axis(this, bone, resolution));
            }
        }
        // Axis indices start at 1, in the order the axes were added.
        int id = 1;
        for (Axis axis : axes) {
            axis.setIndex(id++);
        }
        skeleton = axes.isEmpty() ? null : new Skeleton(axes.toArray(new Axis[0]));
        // level 3 (fitted) rebuilds the outline around the axis; a poly-line gets a sheath
        Axis first = getAxis();
        // The outline is replaced only by a rebuilt boundary of more than two points, which is the
        // least that still encloses an area.
        if (first != null && (first.isBoundaryChanged() || mode == 3) && first.getBoundary() != null && first.getBoundary().npoints > 2) {
            raw.setRoi(first.getBoundary().getRoi());
        }
    }

    public int getSkeletonCount() {
        return skeleton != null ? skeleton.size() : skeletonCount;
    }

    public Axis[] getAxes() {
        return skeleton != null ? skeleton.getAxes() : new Axis[0];
    }

    /** The longest axis, which carries the width, curvature and angularity of the particle. */
    public Axis getAxis() {
        Axis longest = null;
        for (Axis a : getAxes()) {
            // Strictly longer wins, so the first of equal axes is kept and an axis with a NaN
            // length never wins.
            if (a != null && (longest == null || a.getLength() > longest.getLength())) {
                longest = a;
            }
        }
        return longest;
    }

    public boolean hasAxis() {
        return getAxis() != null;
    }

    // ------------------------------------------------------------------ measures

    public void setPerimeter(double perimeter) {
        this.perimeter = perimeter;
    }

    /** Calibrated perimeter of the outline, or the value set for a portion. */
    public double getPerimeter() {
        // NaN means not set; a value set for a portion takes precedence over the outline.
        if (!Double.isNaN(perimeter)) {
            return perimeter;
        }
        DoublePolygon p = getPolygon();
        return p != null ? calibration.getDistance(p.getLength(true)) : Double.NaN;
    }

    private double getRawPerimeter() {
        DoublePolygon p = getPolygon();
        // The outline is measured closed, except a poly-line, which is measured open.
        return p != null ? p.getLength(!isPolyLine()) : Double.NaN;
    }

    /** Total length of the axes, or the Feret diameter without an axis (calibrated). */
    public double getLength() {
        Axis[] axes = getAxes();
        if (axes.length > 0) {
            double l = 0;
            for (Axis a : axes) {
                // Axes with a NaN length are skipped, so one bad axis does not make the total NaN.
                if (a != null && !Double.isNaN(a.getLength())) {
                    l += a.getLength();
                }
            }
            return calibration.getDistance(l);
        }
        DoublePolygon p = getPolygon();
        if (p == null || p.npoints == 0) {
            return Double.NaN;
        }
        // The Feret polygon is measured as an open line, the diameter itself.
        DoublePolygon feret = p.getFeretPolygon();
        return calibration.getDistance(feret != null ? feret.getLength(false) : Double.NaN);
    }

    /** Mean width along the main axis, or the width of the equivalent rectangle (calibrated). */
    public double getWidth() {
        Axis a = getAxis();
        if (a != null && !Double.isNaN(a.getWidth())) {
            return calibration.getDistance(a.getWidth());
        }
        double l = getLength();
        // Area over length: area 12 and length 4 give a width of 3. Zero or NaN length gives NaN.
        return l > 0 ? getArea() / l : Double.NaN;
    }

    public Stat getWidthStat() {
        Axis a = getAxis();
        return a != null ? a.getWidthStat(calibration) : null;
    }

    /** Relative spread of the widths along the axis: (max - min) / mean. */
    public double getWidthVariation() {
        Stat s = getWidthStat();
        // Widths from 0.8 to 1.2 with mean 1.0 give 0.4. A zero mean gives NaN.
        return s != null && s.mean != 0 ? (s.max - s.min) / s.mean : Double.NaN;
    }

    public double getWidthSymmetry() {
        Axis a = getAxis();
        return a != null ? calibration.getDistance(a.getWidthSymetry()) : Double.NaN;
    }

    /**
     * How much the main axis bends (1 / radius, calibrated), whatever the side it bends to (the
     * axis keeps the sign).
     */
    public double getCurvature() {
        Axis a = getAxis();
        return a != null ? calibration.getInvDistance((float) Math.abs(a.getCurvature())) : Double.NaN;
    }

    public double getSinuosity() {
        Axis a = getAxis();
        return a != null ? a.getSinuosity() : Double.NaN;
    }

    public double getAngularity() {
        Axis a = getAxis();
        return a != null ? a.getAngularity() : Double.NaN;
    }

    public Stat getAngularityStat() {
        Axis a = getAxis();
        return a != null ? a.getAngularityStat() : null;
    }

    public double getAngularityAmplitude() {
        Stat s = getAngularityStat();
        return s != null ? s.amplitude : Double.NaN;
    }

    public double getOrientation() {
        Axis a = getAxis();
        return a != null ? a.getOrientation() : Double.NaN;
    }

    /** 4 pi area / perimeter^2, from the raw outline; 1 for a circle. */
    public double getCircularity() {
        double p = getRawPerimeter();
        double a = getRawArea();
        // A poly-line has no area, and a zero perimeter would divide by zero; both give NaN.
        if (isPolyLine() || Double.isNaN(p) || p == 0) {
            return Double.NaN;
        }
        // A circle of radius 10 gives 4 pi 314.16 / 62.83^2 = 1.0, a square of side 10 gives 4 pi
        // 100 / 1600 = 0.785. The result is capped at 1.
        return Math.min(1.0, 4 * Math.PI * a / (p * p));
    }

    /** Area over the area of the convex hull. */
    public double getSolidity() {
        DoublePolygon p = getPolygon();
        if (p == null || p.npoints < 3 || isPolyLine()) {
            return Double.NaN;
        }
        double hull = p.getConvexHull().getArea();
        // Capped at 1; a zero hull area gives NaN.
        return hull > 0 ? Math.min(1.0, getRawArea() / hull) : Double.NaN;
    }

    public int getPoleCount() {
        // Counts the poles of every axis, not only of the main one.
        int n = 0;
        for (Axis a : getAxes()) {
            if (a != null) {
                for (Pole p : a.getPoles()) {
                    if (p != null) {
                        n++;
                    }
                }
            }
        }
        return n;
    }

    public int getJunctionCount() {
        return skeleton != null ? skeleton.getJunctionCount() : 0;
    }

    public double getIntensity() {
        return intensity;
    }

    public double getZscore() {
        return zscore;
    }

    /** Mean intensity inside the outline and its z-score against the image statistics (mean, stdDev). */
    public void setIntensity(ImageProcessor ip, double mean, double stdDev) {
        Roi roi = getRoi();
        if (ip == null || roi == null) {
            return;
        }
        // A line or a point has no interior, so the mean is sampled at its vertices with
        // interpolation.
        if (isPolyLine() || isPoint()) {
            intensity = lineMean(ip, getPolygon());
        } else {
            // The roi is reset afterwards so the processor is not left restricted for the next
            // caller.
            ip.setRoi(roi);
            intensity = ip.getStatistics().mean;
            ip.resetRoi();
        }
        // the z-score counts towards the objects: brighter on a dark background, darker on a light
        // one; a feature's contrast is its own mode (0 bright objects, as its panel reads it)
        boolean dark = parameters instanceof FeatureParameter ? ((FeatureParameter) parameters).mode == 0
                : parameters == null || parameters.threshold == null || parameters.threshold.darkBackground;
        // With image mean 100 and stdDev 20, an intensity of 140 gives 2 on a dark background and
        // -2 on a light one. A zero stdDev gives NaN.
        zscore = stdDev > 0 ? (dark ? 1 : -1) * (intensity - mean) / stdDev : Double.NaN;
    }

    private static double lineMean(ImageProcessor ip, DoublePolygon line) {
        double sum = 0;
        int n = 0;
        // A null or empty line gives NaN.
        for (int i = 0; line != null && i < line.npoints; i++) {
            sum += ip.getInterpolatedValue(line.xpoints[i], line.ypoints[i]);
            n++;
        }
        return n > 0 ? sum / n : Double.NaN;
    }

    public void setProperty(String key, Object value) {
        properties.set(key, value);
    }

    /** A measure by name (area, perimeter, length, width, circularity, solidity, intensity...). */
    public double getMeasure(String key) {
        // The key is trimmed and lower-cased, so " Area" matches; unknown keys give NaN.
        switch (key.trim().toLowerCase()) {
            case "area":
                return getArea();
            case "perimeter":
                return getPerimeter();
            case "length":
                return getLength();
            case "width":
                return getWidth();
            case "circularity":
                return getCircularity();
            case "solidity":
                return getSolidity();
            case "curvature":
                return getCurvature();
            case "intensity":
                return getIntensity();
            default:
                return Double.NaN;
        }
    }

    /** The outline in green when accepted, red when not. */
    public Overlay setToOverlay(Overlay overlay, boolean accepted) {
        Roi roi = getRoi();
        if (overlay != null && roi != null) {
            // The clone takes the colour, so the particle's own roi keeps its colour.
            Roi r = (Roi) roi.clone();
            r.setStrokeColor(accepted ? Color.GREEN : Color.RED);
            overlay.add(r);
        }
        return overlay;
    }

    /** A label at the centre giving the named measures (comma-separated), green or red. */
    public Roi getLabelRoi(String label, boolean accepted) {
        StringBuilder text = new StringBuilder();
        for (String key : label.split(",")) {
            if (!key.trim().isEmpty()) {
                // Blank keys, as from ",,", are skipped; values are shown with two decimals.
                text.append(key.trim()).append(": ").append(IJ.d2s(getMeasure(key), 2)).append("\n");
            }
        }
        DoublePolygon p = getPolygon();
        // An empty outline puts its label at the origin.
        FloatPoint c = p != null && p.npoints > 0 ? p.getCentroid() : new FloatPoint(0, 0);
        TextRoi t = new TextRoi(c.x, c.y, text.toString(), new Font("SansSerif", Font.PLAIN, 8));
        t.setStrokeColor(accepted ? Color.GREEN : Color.RED);
        return t;
    }

    // ------------------------------------------------------------------ signals

    /** Intensity statistics of the image inside the roi (the whole image for a null roi). */
    public static Signal getSignal(ImageProcessor ip, Roi roi, SignalParameter parameter, Statistics statistics) {
        // Without a parameter the z-score setting is 0; a null processor gives no signal.
        return ip != null ? new Signal(ip, roi, parameter != null ? parameter.zscore : 0, statistics) : null;
    }

    public void setSignal(int channel, ImageProcessor ip, SignalParameter parameter, Statistics statistics) {
        // The outline and each of its axes are measured on the same channel.
        setSignal(channel, getSignal(ip, getRoi(), parameter, statistics));
        for (Axis a : getAxes()) {
            if (a != null) {
                a.setSignal(channel, ip, parameter, statistics);
            }
        }
    }

    public void setSignal(int channel, Signal signal) {
        // The channel set is made on first use, so getSignals stays null until a signal is set.
        if (signals == null) {
            signals = new Channel();
        }
        signals.set(channel, signal);
    }

    public Signal getSignal(int channel) {
        return signals != null ? signals.get(channel) : null;
    }

    public Channel getSignals() {
        return signals;
    }

    /** The signal of each measured channel ("ch2.mean"...), its value the mean in its own channel; null when none was measured. */
    public IntensityValue getIntensityValue() {
        Signal own = getSignal(getChannel());
        // Null until some channel was measured, even if the own channel is missing; then its value
        // is NaN.
        return signals != null ? new IntensityValue(own != null ? own.mean : Double.NaN, signals) : null;
    }

    // ------------------------------------------------------------------ profiles

    /**
     * A line read along the particle: 0 the closed outline, 2 the medial axis, 10 the medial axis
     * extended at both ends so that it crosses the outline.
     */
    public DoublePolygon getProfile(int index) {
        Axis a = getAxis();
        switch (index) {
            case 2:
                // Index 2 follows the longest way through all axes, not only the main one. Without
                // an axis, every index gives the outline.
                return a != null ? getLongestPath() : getPolygon();
            case 10:
                if (a != null) {
                    DoublePolygon axis = a.get(Axis.MAIN).duplicate();
                    // Each end is prolonged by the axis width, at least 2 pixels: a width of 5
                    // adds 5 pixels at each end.
                    double w = Math.max(2, a.getWidth());
                    return extend(axis, w);
                }
                return getPolygon();
            default:
                return getPolygon();
        }
    }

    /** The longest way through the skeleton, axis after axis from end to end, as one poly-line. */
    public DoublePolygon getLongestPath() {
        Axis[] axes = getAxes();
        ArrayList<Object[]> best = new ArrayList<>();
        // Every axis is tried as the start in both directions. The search is exhaustive, so its
        // cost grows fast with the number of branches.
        for (Axis a : axes) {
            for (boolean reversed : new boolean[]{false, true}) {
                ArrayList<Object[]> path = new ArrayList<>();
                path.add(new Object[]{a, reversed});
                // Walked reversed, an axis leaves from its start node; otherwise it leaves from
                // its end.
                best = longest(path, reversed ? a.start : a.end, best);
            }
        }
        ArrayList<DoublePolygon> parts = new ArrayList<>();
        for (Object[] step : best) {
            DoublePolygon p = ((Axis) step[0]).get(Axis.MAIN).duplicate();
            parts.add((Boolean) step[1] ? p.reverse() : p);
        }
        // No axis gives null.
        return parts.isEmpty() ? null : DoublePolygon.concatenate(parts);
    }

    private static ArrayList<Object[]> longest(ArrayList<Object[]> path, AxisNode node, ArrayList<Object[]> best) {
        // A copy is kept because the path is changed again while backtracking.
        if (length(path) > length(best)) {
            best = new ArrayList<>(path);
        }
        if (node != null) {
            for (Axis next : node) {
                boolean used = false;
                for (Object[] step : path) {
                    // Each axis is used at most once, so a loop in the skeleton cannot recurse
                    // forever.
                    used |= step[0] == next;
                }
                if (!used && next != null) {
                    // An axis entered at its end is walked reversed and continues from its start.
                    boolean reversed = next.start != node;
                    path.add(new Object[]{next, reversed});
                    best = longest(path, reversed ? next.start : next.end, best);
                    // Backtrack so the next branch starts from the same path.
                    path.remove(path.size() - 1);
                }
            }
        }
        return best;
    }

    private static double length(ArrayList<Object[]> path) {
        double l = 0;
        for (Object[] step : path) {
            l += ((Axis) step[0]).getLength();
        }
        return l;
    }

    public Roi getProfileRoi(int index) {
        DoublePolygon p = getProfile(index);
        return p != null && p.npoints > 0 ? p.getRoi() : null;
    }

    /** Prolongs both ends of a poly-line along their last segment by d pixels. */
    static DoublePolygon extend(DoublePolygon axis, double d) {
        // Fewer than two points: the same polygon is returned, not a copy.
        if (axis.npoints < 2) {
            return axis;
        }
        DoublePolygon out = new DoublePolygon(Roi.POLYLINE);
        double x0 = axis.xpoints[0], y0 = axis.ypoints[0], x1 = axis.xpoints[1], y1 = axis.ypoints[1];
        // A zero-length end segment leaves the end point doubled instead of dividing by zero.
        double n = Math.hypot(x0 - x1, y0 - y1);
        // End (0, 0) after (3, 4), n = 5, d = 10: the new point is (-6, -8), 10 pixels beyond the
        // end.
        out.addPoint(n > 0 ? x0 + (x0 - x1) * d / n : x0, n > 0 ? y0 + (y0 - y1) * d / n : y0);
        for (int i = 0; i < axis.npoints; i++) {
            out.addPoint(axis.xpoints[i], axis.ypoints[i]);
        }
        int k = axis.npoints - 1;
        x0 = axis.xpoints[k];
        y0 = axis.ypoints[k];
        x1 = axis.xpoints[k - 1];
        y1 = axis.ypoints[k - 1];
        n = Math.hypot(x0 - x1, y0 - y1);
        out.addPoint(n > 0 ? x0 + (x0 - x1) * d / n : x0, n > 0 ? y0 + (y0 - y1) * d / n : y0);
        return out;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
