package com.quatetec.microbeJ;

import com.quatetec.microbeJ.value.AffiliationCountValue;
import com.quatetec.microbeJ.value.AssociationLocationValue;
import com.quatetec.microbeJ.value.AssociationValue;
import com.quatetec.microbeJ.value.TrajectoryValue;
import com.quatetec.resultJ.Channel;
import com.quatetec.resultJ.Criteria;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.DisplayColor;
import com.quatetec.resultJ.Distance;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.EditListItem;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.FloatShape;
import com.quatetec.resultJ.Heading;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ListOfAttribute;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.Parent;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RangeAttribute;
import com.quatetec.resultJ.RelativeDistance;
import com.quatetec.resultJ.RelativePolygon;
import com.quatetec.resultJ.RelativePosition;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.SafeRoi;
import com.quatetec.resultJ.SafeRoiMap;
import com.quatetec.resultJ.Stat;
import com.quatetec.resultJ.value.CoordinateValue;
import com.quatetec.resultJ.value.AssociationPropertyValue;
import com.quatetec.resultJ.value.IntensityValue;
import com.quatetec.resultJ.value.StatValue;
import com.quatetec.resultJ.value.Statistics;
import com.quatetec.resultJ.value.TypeCountValue;
import com.quatetec.resultJ.value.Value;

import ij.ImagePlus;
import ij.gui.Line;
import ij.gui.Overlay;
import ij.gui.PointRoi;
import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.gui.TextRoi;
import ij.plugin.RoiEnlarger;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import javax.swing.ImageIcon;

/**
 * One detected object: its outline and measures (Boundary), the morphology that accepted it, its
 * intensity, the sub-particles associated with it (affiliation), its associations to parents, its
 * type, its place in a time track, and the row it gives to the result table.
 */
public class Particle extends Boundary implements Cloneable, Serializable, EditListItem, Parent {

    private static final long serialVersionUID = 1L;

    /** How a particle inside a parent is measured to it (INSIDE_MODE index). */
    public static final String[] INSIDE_ASSOCIATION = {"*none*", "From Part. Center", "From Part. Boundary",
        "From Part. Pole", "From Part. Pole Boundary"};
    /** How a particle outside a parent is measured to it (OUTSIDE_MODE index). */
    public static final String[] OUTSIDE_ASSOCIATION = {"From Cell Boundary", "From Cell Pole", "From Cell Pole Boundary"};
    /**
     * Index-aligned with OUTSIDE_ASSOCIATION: the two pole modes need an axis, as
     * getOutsideAssociation requires hasAxis for mode 1 and above.
     */
    public static final boolean[] OUTSIDE_ASSOCIATION_AXIS_ACTIVE = {false, true, true};

    /** Sub-particles linked to this particle, by kind (0 associated lists, 1 features, 2 chains). */
    public Affiliation affiliation = new Affiliation();
    protected ArrayList<Association> associations = new ArrayList<>();
    protected ArrayList<AssociationList> spatial = new ArrayList<>();
    /** 0 when rejected, else 1 + the index of the morphology that accepted the particle. */
    protected int category = 1;
    protected boolean accepted = true;
    protected boolean active = true, visible = true;
    protected boolean segmented, segmentationActive = true;
    /**
     * Counts how often this outline came out of a split; toSegment compares it with the iteration
     * limit.
     */
    protected int segmentationIndex;
    protected int index;
    protected double sortingValue;
    /**
     * NaN means not fixed, and the getters then fall back to the measures of the outline.
     */
    protected double fixedArea = Double.NaN, fixedLength = Double.NaN, fixedWidth = Double.NaN;
    /**
     * Transient fields are not serialized, so they are null after reading back and are rebuilt
     * when needed (attributes lazily in getAttributes).
     */
    protected transient ImChannel channels;
    // the signal of the membrane section (SIGNAL_REGION_MEMBRANE), per channel
    protected Channel membrane;
    protected SafeRoi innerRoi;
    protected SafeRoiMap accessoryRois;
    protected ListOfType types = new ListOfType();
    protected HashMap<Object, Property> groups;
    protected TimeParticle timeParticle;
    protected transient ListOfParticle list;
    protected transient ListOfAttribute attributes;
    protected FloatPoint center;
    protected transient HashMap<Integer, Object> cells;
    /** The background statistics that the z-score was measured against (null: the whole image). */
    protected transient Statistics background;

    public Particle() {
        // No roi: updateBoundary measures nothing until an outline is set.
        this(0, "", (Roi) null, new ImPosition(), null, null);
    }

    /** A copy of another particle's outline and settings under a new mode and name. */
    public Particle(int mode, String name, Particle particle) {
        // The settings and the outline are taken from the other particle under the new mode. The
        // channels, the signals and the centre refer to the same objects as the other particle's.
        super(mode, name, particle, particle.getParameters());
        this.category = particle.category;
        this.accepted = particle.accepted;
        this.intensity = particle.intensity;
        this.zscore = particle.zscore;
        this.channels = particle.channels;
        this.signals = particle.signals;
        this.center = particle.center;
        this.properties.add(particle.properties, false);
        // Run last so that the measures are recomputed for the new mode.
        updateBoundary();
    }

    public Particle(int mode, String name, Shape shape, Parameter parameters) {
        super(mode, name, shape, parameters);
        updateBoundary();
    }

    public Particle(int mode, String name, Roi roi, ImPosition imPosition, ImCalibration calibration, Parameter parameters) {
        // Without an explicit calibration, the parameters' calibration is used, and null when
        // there are none.
        super(mode, name, roi, imPosition, calibration != null ? calibration
            : (parameters != null ? parameters.getCalibration() : null), parameters);
        updateBoundary();
    }

    // ------------------------------------------------------------------ kinds (overridden)

    public String getTitle() {
        return "Particle";
    }

    public ImageIcon getIcon() {
        return MJ.getIcon(getTitle().toLowerCase());
    }

    public ListOfParticle newList() {
        return new ListOfParticle();
    }

    public Particle toParticle(Roi roi) {
        return new Particle(getMode(), "", roi, getImPosition(), getCalibration(), getParameters());
    }

    public ArrayList<Particle> toParticle(Roi[] rois) {
        ArrayList<Particle> particles = new ArrayList<>();
        for (Roi roi : rois) {
            if (roi != null) {
                particles.add(toParticle(roi));
            }
        }
        return particles;
    }

    /** The particles found in a mask, the way this kind of particle is detected. */
    public ArrayList<Particle> get(ImMask mask) {
        return ListOfMaxima.get(mask, this);
    }

    /** A one-particle list holding this particle, for association lists. */
    public ListOfParticle getList() {
        ListOfParticle l = newList();
        l.put(getPosition(), this);
        return l;
    }

    // ------------------------------------------------------------------ outline

    /** Re-reads the measures and the axes from the current outline. */
    public final void updateBoundary() {
        // Dropping the cached attributes makes getAttributes measure them again against the new
        // outline.
        attributes = null;
        if (getRoi() != null) {
            setSkeleton();
            setAccessoryRoi();
            updateShapeProperty();
        }
    }

    /** Replaces the outline with a new roi (editing, segmentation, axis correction). */
    public void updateBoundary(Roi roi) {
        if (roi != null) {
            // ImageJ roi positions are 1-based and particle positions 0-based: position 0 gives
            // roi position 1.
            roi.setPosition(getPosition() + 1);
            raw.setRoi(roi);
            update(roi);
            // Cleared so that the mask is rebuilt from the new roi.
            mask = null;
            updateBoundary();
        }
    }

    /** Takes a new outline, shaped as the area mode says (basic, smoothed, circle, ellipse). */
    public void updateBoundary(DoublePolygon polygon, int areaMode) {
        Roi roi = Shape.getBoundaryRoi(polygon, areaMode, getPosition(), getRoi() != null ? getRoi().getStrokeColor() : null);
        // A fitted or set centre survives the new outline only when it still lies inside it.
        // Otherwise it goes back to null, which means the computed centre.
        FloatPoint c = center;
        updateBoundary(roi);
        center = c != null && new DoublePolygon(roi).contains(c.x, c.y) ? c : null;
    }

    /** Roi used by the editor for an extra drawing (filament line, transversal line...). */
    public void setAccessoryRoi() {
    }

    public void setAccessoryRoi(String name, Roi roi) {
        if (accessoryRois == null) {
            accessoryRois = new SafeRoiMap();
        }
        accessoryRois.set(name, roi);
    }

    public void setAccessoryRoi(String name, SafeRoi roi) {
        if (accessoryRois == null) {
            accessoryRois = new SafeRoiMap();
        }
        accessoryRois.set(name, roi);
    }

    public Roi getAccessoryRoi(String name) {
        return accessoryRois != null ? accessoryRois.get(name) : null;
    }

    public void setInnerRoi(Roi roi) {
        innerRoi = roi != null ? new SafeRoi(roi) : null;
    }

    /** Sets the centre of the particle (a fitted spot, a drawn strip); null reverts to the computed one. */
    public void setCenter(FloatPoint center) {
        this.center = center;
    }

    public void setCenter(double x, double y) {
        this.center = new FloatPoint(x, y);
    }

    public FloatPoint getCenter() {
        // Order of precedence: a set centre, then the axis centre (mode 2 and above), then the
        // polygon.
        if (center != null) {
            return center;
        }
        Axis a = getAxis();
        if (a != null && a.getCenter() != null && getMode() >= 2) {
            return new FloatPoint(a.getCenter().x, a.getCenter().y);
        }
        DoublePolygon p = getPolygon();
        if (p == null || p.npoints == 0) {
            // An empty outline has no centre: both coordinates are NaN.
            return new FloatPoint(Double.NaN, Double.NaN);
        }
        // Lines and outlines of fewer than 3 points use the point halfway along their length,
        // since they have no area centroid.
        return p.npoints < 3 || isPolyLine() ? p.getPointRelative(0.5) : p.getCentroid();
    }

    public double getX() {
        return getCenter().x;
    }

    public double getY() {
        return getCenter().y;
    }

    /** 1 the centre, 2 and 3 the first and last point of the main axis. */
    public FloatPoint getCoord(int c) {
        Axis a = getAxis();
        // Without an axis, or with an empty main axis, both poles fall back to the centre.
        if (a != null && (c == 2 || c == 3)) {
            DoublePolygon main = a.get(Axis.MAIN);
            if (main != null && main.npoints > 0) {
                return c == 2 ? main.getFirst() : main.getLast();
            }
        }
        return getCenter();
    }

    public double getDistWith(double x, double y, int c) {
        return getCoord(c).getDist(new FloatPoint(x, y));
    }

    public boolean contains(double x, double y) {
        Roi roi = getRoi();
        // Lines and points have no area: a point within 1 raw pixel of them counts as contained.
        return roi != null && (isPolyLine() || isPoint() ? getDistanceToOutline(x, y) <= 1 : new DoublePolygon(roi).contains(x, y));
    }

    public boolean isInside(double x, double y, double z) {
        return contains(x, y);
    }

    /** Shortest distance from a point to the outline (raw pixels). */
    public double getDistanceToOutline(double x, double y) {
        DoublePolygon p = getPolygon();
        if (p == null || p.npoints == 0) {
            return Double.NaN;
        }
        double min = Double.MAX_VALUE;
        int n = p.npoints;
        // A closed outline of n points has n segments, the last one wrapping back to the start. A
        // line or a point has n - 1 segments.
        int last = isPolyLine() || isPoint() ? n - 1 : n;
        for (int i = 0; i < last; i++) {
            int j = (i + 1) % n;
            min = Math.min(min, segmentDistance(x, y, p.xpoints[i], p.ypoints[i], p.xpoints[j], p.ypoints[j]));
        }
        // One point gives no segment to measure, so the plain distance to it is returned.
        return n == 1 ? Math.hypot(x - p.xpoints[0], y - p.ypoints[0]) : min;
    }

    static double segmentDistance(double x, double y, double x1, double y1, double x2, double y2) {
        double dx = x2 - x1, dy = y2 - y1;
        double l2 = dx * dx + dy * dy;
        // t is the projection onto the segment, clamped to 0..1; a zero-length segment uses its
        // first end. Example: from (0,0) to (10,0), the point (4,3) gives t 0.4, foot (4,0),
        // distance 3. The point (-2,0) clamps to t 0 and gives distance 2.
        double t = l2 > 0 ? Math.max(0, Math.min(1, ((x - x1) * dx + (y - y1) * dy) / l2)) : 0;
        return Math.hypot(x - (x1 + t * dx), y - (y1 + t * dy));
    }

    /** The nearest point of the outline to (x, y). */
    public FloatPoint getNearestOutlinePoint(double x, double y) {
        DoublePolygon p = getPolygon();
        // Without a polygon the query point itself is returned.
        FloatPoint best = new FloatPoint(x, y);
        double min = Double.MAX_VALUE;
        // The wrapping segment is skipped for open outlines, but only when there is more than one
        // point.
        for (int i = 0; p != null && i < (p.npoints > 1 && (isPolyLine() || isPoint()) ? p.npoints - 1 : p.npoints); i++) {
            int j = (i + 1) % p.npoints;
            double dx = p.xpoints[j] - p.xpoints[i], dy = p.ypoints[j] - p.ypoints[i];
            double l2 = dx * dx + dy * dy;
            double t = l2 > 0 ? Math.max(0, Math.min(1, ((x - p.xpoints[i]) * dx + (y - p.ypoints[i]) * dy) / l2)) : 0;
            double px = p.xpoints[i] + t * dx, py = p.ypoints[i] + t * dy;
            double d = Math.hypot(x - px, y - py);
            if (d < min) {
                min = d;
                best = new FloatPoint(px, py);
            }
        }
        return best;
    }

    public boolean overlaps(Particle particle) {
        // Particles at different positions (slices or frames) never overlap.
        if (particle == null || particle.getPosition() != getPosition()) {
            return false;
        }
        Rectangle r1 = getBounds(), r2 = particle.getBounds();
        // The bounding boxes are compared first, as a cheap rejection before the per-point tests.
        if (!r1.intersects(r2)) {
            return false;
        }
        // Overlap is decided from the vertices: it holds as soon as a vertex of either outline
        // lies inside the other.
        DoublePolygon p = particle.getPolygon();
        for (int i = 0; p != null && i < p.npoints; i++) {
            if (contains(p.xpoints[i], p.ypoints[i])) {
                return true;
            }
        }
        DoublePolygon q = getPolygon();
        for (int i = 0; q != null && i < q.npoints; i++) {
            if (particle.contains(q.xpoints[i], q.ypoints[i])) {
                return true;
            }
        }
        return false;
    }

    public ImChannel getChannels() {
        return channels;
    }

    public void setChannel(ImChannel channels) {
        this.channels = channels;
    }

    // ------------------------------------------------------------------ measures

    @Override
    public double getArea() {
        return !Double.isNaN(fixedArea) ? fixedArea : super.getArea();
    }

    @Override
    public double getLength() {
        return !Double.isNaN(fixedLength) ? fixedLength : super.getLength();
    }

    @Override
    public double getWidth() {
        return !Double.isNaN(fixedWidth) ? fixedWidth : super.getWidth();
    }

    /** Fixes the area shown for this particle (a strip has none). */
    public void setArea(double area) {
        fixedArea = area;
    }

    public void setLength(double length) {
        fixedLength = length;
    }

    public void setWidth(double width) {
        fixedWidth = width;
    }

    public void setWidthStat(Stat stat) {
        fixedWidth = stat != null ? stat.mean : Double.NaN;
    }

    public void setIntensity(ImageProcessor ip) {
        if (ip != null) {
            // resetRoi makes the statistics cover the whole processor, so the z-score is taken
            // against the whole image.
            ip.resetRoi();
            ImageStatistics s = ip.getStatistics();
            setIntensity(ip, s.mean, s.stdDev);
        }
        updateShapeProperty();
    }

    public void setIntensity(ImageProcessor ip, ImageStatistics statistics) {
        if (statistics != null) {
            setIntensity(ip, statistics.mean, statistics.stdDev);
            updateShapeProperty();
        } else {
            setIntensity(ip);
        }
    }

    /** Intensity inside the outline, with its z-score against background statistics (the whole image without them). */
    public void setIntensity(ImageProcessor ip, Statistics background) {
        this.background = background;
        if (background != null) {
            setIntensity(ip, background.mean, background.stdDev);
            updateShapeProperty();
        } else {
            setIntensity(ip);
        }
    }

    public void setIntensity(double value) {
        intensity = value;
        updateShapeProperty();
    }

    /** Writes the measures into the property table, as the result columns read them. */
    public void updateShapeProperty() {
        Property shape = new Property("SHAPE");
        shape.setNotNaN("area", getArea());
        shape.setNotNaN("perimeter", getPerimeter());
        // Length and width are written only from measurement level 1 on, or when a length was
        // fixed (a strip).
        if (getMode() >= 1 || !Double.isNaN(fixedLength)) {
            shape.setNotNaN("length", getLength());
            shape.setNotNaN("width", getWidth());
        }
        // the shape descriptors, when the "Shape descriptors" option asks for them
        boolean descriptors = getShapeFilter().shapeDescriptors;
        if (descriptors) {
            shape.setNotNaN("circularity", getCircularity());
            shape.setNotNaN("solidity", getSolidity());
        }
        if (getMode() >= 2) {
            if (descriptors) {
                shape.setNotNaN("curvature", getCurvature());
                shape.setNotNaN("sinuosity", getSinuosity());
                shape.setNotNaN("angularity", getAngularity());
            }
            shape.setNotNaN("orientation", getOrientation());
            Stat w = getWidthStat();
            if (w != null && descriptors) {
                // SHAPE.width keeps the width, its statistics read further (SHAPE.width.mean)
                Value width = new Value(getWidth());
                width.setNotNaN("mean", w.mean);
                width.setNotNaN("min", w.min);
                width.setNotNaN("max", w.max);
                width.setNotNaN("variation", getWidthVariation());
                width.setNotNaN("symmetry", getWidthSymmetry());
                shape.set("width", width);
            }
            // Pole and junction counts exist only with an axis (mode 2 and above).
            shape.set("pole", getPoleCount());
            shape.set("junction", getJunctionCount());
            Axis axis = getAxis();
            if (axis != null && getShapeFilter().shapeFit) {
                shape.set("shape", axis.getContourShape());
            }
        }
        shape.set("hole", getHolesCount());
        properties.set("SHAPE", shape);
        FloatPoint c = getCenter();
        // The location is in calibrated units, while the centre is in raw pixels.
        properties.set("LOCATION", new CoordinateValue(calibration.getX(c.x), calibration.getY(c.y)));
        Property intensity = new Property("INTENSITY");
        intensity.setNotNaN("mean", this.intensity);
        intensity.setNotNaN("zscore", zscore);
        if (signals != null) {
            for (int i = 0; i < signals.getSize(); i++) {
                if (signals.get(i) != null) {
                    // Channel keys are 1-based: signal index 0 is written as ch1.
                    intensity.set("ch" + (i + 1), signals.get(i));
                }
            }
        }
        setSectionProperty(intensity);
        properties.set("INTENSITY", intensity);
        // POSITION is shown 1-based.
        properties.set("POSITION", getPosition() + 1);
        setNeighbourProperty();
        PolarityParameters polarity = getShapeFilter().polarity;
        if (polarity.isActive() && getAxis() != null) {
            // 0 nothing to orient by, 1 undecided (equal or missing values), 2 oriented
            properties.set("POLARITY", getAxis().gePolarityStatus());
        }
        ListOfAssociation sub = affiliation.get(0);
        if (sub != null) {
            // MAXIMA.count: the associated particles, with one entry per associated list
            ArrayList<AssociationPropertyValue> lists = new ArrayList<>();
            int total = 0;
            for (int i = 0; i < sub.size(); i++) {
                // Lists without a title are left out, and their children don't add to
                // MAXIMA.count.
                if (!sub.getTitle(i).isEmpty()) {
                    AssociationPropertyValue v = getAssociationProperty(sub.getList(i), sub.getParameters(i));
                    v.setName(sub.getTitle(i));
                    // The count sums every titled list. Example: lists with 3 and 2 relevant
                    // children give a count of 5.
                    total += v.intValue();
                    lists.add(v);
                }
            }
            AffiliationCountValue count = new AffiliationCountValue(total, lists.toArray(new AssociationPropertyValue[0]));
            count.set("count", total);
            properties.set("MAXIMA", count);
        }
    }

    /**
     * The signal of the channel, and that of the membrane section when asked: the band along the
     * outline, of the given thickness (calibrated), inward or outward.
     */
    @Override
    public void setSignal(int channel, ImageProcessor ip, SignalParameter parameter, Statistics statistics) {
        super.setSignal(channel, ip, parameter, statistics);
        Roi roi = getRoi();
        if (parameter == null || !parameter.isMembraneRegionActive() || roi == null || ip == null) {
            return;
        }
        // A positive thickness shrinks the outline by that many raw pixels, and the xor keeps the
        // band between the two outlines. A negative one grows it and gives the outer band.
        Roi other = RoiEnlarger.enlarge(roi, -calibration.getRawDistance(parameter.getThicknessPeriphery()));
        if (membrane == null) {
            membrane = new Channel();
        }
        setAccessoryRoi("membrane", new ShapeRoi(roi).xor(new ShapeRoi(other)));
        membrane.set(channel, getSignal(ip, getAccessoryRoi("membrane"), parameter, statistics));
    }

    /**
     * The intensity sections that the SIGNAL_REGION options ask, each with the signal of every
     * channel: pole1, pole2, half1, half2, side1, side2 and body of the main axis, and membrane.
     */
    private void setSectionProperty(Property intensity) {
        SignalParameter sp = getShapeFilter().signal;
        Axis a = getAxis();
        if (!sp.isSectionActive() || a == null) {
            return;
        }
        // i 0 and 1 are the first and second pole, half and side of the axis. Their keys are
        // 1-based.
        for (int i = 0; i < 2; i++) {
            Pole pole = sp.isPoleSectionActive() ? a.getPole(i) : null;
            if (pole != null && pole.cSignal != null) {
                intensity.set("pole" + (i + 1), pole.getIntensityValue());
            }
            Boundary half = sp.isHalfSectionActive() ? a.getHalf(i) : null;
            if (half != null && half.getSignals() != null) {
                intensity.set("half" + (i + 1), half.getIntensityValue());
            }
            Boundary side = sp.isSideSectionActive() ? a.getSide(i) : null;
            if (side != null && side.getSignals() != null) {
                intensity.set("side" + (i + 1), side.getIntensityValue());
            }
        }
        if (membrane != null) {
            intensity.set("membrane", getSectionIntensity(membrane));
        }
        if (sp.isBodySectionActive() && a.getBodyChannel() != null) {
            intensity.set("body", getSectionIntensity(a.getBodyChannel()));
        }
    }

    /** A section's intensity: the mean in the particle's own channel, with the signal of every channel. */
    private IntensityValue getSectionIntensity(Channel section) {
        // The section's mean is read in the particle's own channel, and is NaN when that channel
        // was not measured there.
        Statistics own = section.get(getChannel());
        return new IntensityValue(own != null ? own.mean : Double.NaN, section);
    }

    /**
     * Orients the axes as the polarity settings (ORIENTATION) ask: the halves (poles) and the sides
     * are swapped so that the named property, read on each half and side (INTENSITY.ch2.mean from
     * their signals, MAXIMA.count from the associated particles), rises from the first to the
     * second (or falls, when not ascending). True when an axis was flipped.
     */
    public boolean setPolarity() {
        PolarityParameters polarity = getShapeFilter().polarity;
        if (!polarity.isActive()) {
            return false;
        }
        boolean swapped = false;
        for (Axis a : getAxes()) {
            Boundary[] portions = a != null ? a.getPortions() : null;
            if (portions == null) {
                continue;
            }
            // The portions' INTENSITY must be set before the axis reads them to decide its
            // orientation.
            for (Boundary b : portions) {
                if (b != null && b.getSignals() != null) {
                    b.setProperty("INTENSITY", b.getIntensityValue());
                }
            }
            // The affiliation goes in first so that MAXIMA.count can be read per portion.
            a.setPolarity(affiliation);
            swapped |= a.setPolarity(polarity);
        }
        // Relative positions depend on which pole and side come first, so the links are redone
        // only after a flip.
        if (swapped) {
            updateAssociations();
        }
        // Always refreshed, since POLARITY may change even without a flip.
        updateShapeProperty();
        return swapped;
    }

    /**
     * The relevant children of one associated list: their count (by type) and, as the association
     * settings ask, their locations, localization types, coverages and spacings.
     */
    private AssociationPropertyValue getAssociationProperty(ArrayList<Particle> children, Parameter parameter) {
        ArrayList<Particle> relevant = new ArrayList<>();
        ArrayList<Association> links = new ArrayList<>();
        // Only relevant children count. A child without a link to this particle is counted but
        // gives no location, coverage or spacing, so these arrays may be shorter than the count.
        for (Particle c : children) {
            if (c != null && c.isRelevant()) {
                relevant.add(c);
                Association a = c.getAssociation(this);
                if (a != null) {
                    links.add(a);
                }
            }
        }
        AssociationPropertyValue v = new AssociationPropertyValue(relevant.size(), getTypeCountValue(relevant));
        AssociationParameter ap = parameter != null ? parameter.association : null;
        if (ap == null) {
            return v;
        }
        if (ap.isLocationActive()) {
            AssociationLocationValue[] locations = new AssociationLocationValue[links.size()];
            for (int i = 0; i < locations.length; i++) {
                locations[i] = links.get(i).getLocationValue();
            }
            v.setLocations(locations, getLength());
        }
        if (ap.isLocalizationActive()) {
            v.setLocalizationType(Association.getLocalisationTypeCount(links));
        }
        if (ap.isCoverageActive()) {
            double[] coverage = new double[links.size()];
            for (int i = 0; i < coverage.length; i++) {
                coverage[i] = links.get(i).coverage;
            }
            v.setCoverage(new StatValue(coverage));
        }
        if (ap.isSpacingActive()) {
            v.setSpacing(getSpacing(links, ap.getSpacingMode()));
        }
        return v;
    }

    /**
     * Distances between the children along their parent, in the parent's frame (with the angle of
     * each gap to the axis, in degrees): between neighbours in axis order (mode 0), or from each
     * child to its nearest other child (mode 1, pairing).
     */
    private static SpacingValue getSpacing(ArrayList<Association> links, int mode) {
        ArrayList<FloatPoint> points = new ArrayList<>();
        for (Association a : links) {
            if (a.getRelativePosition() != null) {
                points.add(a.getRelativePosition().rel);
            }
        }
        // Sorted by the x of the parent's frame, so mode 0 pairs neighbours along the axis.
        Collections.sort(points, new java.util.Comparator<FloatPoint>() {
            @Override
            public int compare(FloatPoint a, FloatPoint b) {
                return Double.compare(a.x, b.x);
            }
        });
        ArrayList<double[]> gaps = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            FloatPoint a = points.get(i), b = null;
            // Mode 1 gives one gap per child, so a mutual pair is counted twice. Example: children
            // at x 0, 2 and 7 give gaps 2 and 5 in mode 0, and 2, 2 and 5 in mode 1.
            if (mode == 1) {
                for (FloatPoint q : points) {
                    // Compared by identity, so two children at the same place still pair, with a
                    // gap of 0.
                    if (q != a && (b == null || a.getDist(q) < a.getDist(b))) {
                        b = q;
                    }
                }
            } else if (i + 1 < points.size()) {
                b = points.get(i + 1);
            }
            if (b != null) {
                // The angle is the direction of the gap in degrees, from -180 to 180.
                gaps.add(new double[]{a.getDist(b), Math.toDegrees(Math.atan2(b.y - a.y, b.x - a.x))});
            }
        }
        double[] d = new double[gaps.size()], angle = new double[gaps.size()];
        for (int i = 0; i < d.length; i++) {
            d[i] = gaps.get(i)[0];
            angle[i] = gaps.get(i)[1];
        }
        return new SpacingValue(d, angle);
    }

    /** The measures shown on the pieces of a segmentation test, for a measurement level. */
    public static String getTestLabel(int mode) {
        // Level 1 and above have an axis, so length and width can be shown.
        return mode >= 1 ? "area,length,width" : "area,circularity";
    }

    public static ArrayList<String> getListProperty() {
        String[] keys = {"NAME", "SHAPE.area", "SHAPE.perimeter", "SHAPE.length", "SHAPE.width", "SHAPE.circularity",
            "SHAPE.solidity", "SHAPE.curvature", "SHAPE.sinuosity", "SHAPE.angularity", "SHAPE.orientation",
            "SHAPE.width.mean", "SHAPE.width.min", "SHAPE.width.max", "SHAPE.width.variation", "SHAPE.width.symmetry",
            "SHAPE.pole", "SHAPE.junction", "SHAPE.hole", "LOCATION.x", "LOCATION.y", "INTENSITY.mean",
            "INTENSITY.zscore", "POSITION"};
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, keys);
        // The association columns follow the particle's own columns.
        list.addAll(Association.getListProperty());
        return list;
    }

    // ------------------------------------------------------------------ morphology and category

    public ShapeFilter getShapeFilters(int index) {
        // An index out of range, or no parameters, gives null.
        return parameters != null && index >= 0 && index < parameters.getShapesCount() ? parameters.getShape(index) : null;
    }

    /** The filter's attributes for this particle: each measure against its range. */
    public ListOfAttribute getAttributes(Boundary boundary, ShapeFilter filter, int rank) {
        ArrayList att = new ArrayList();
        if (boundary != null && filter != null) {
            att.add(new RangeAttribute(filter.area, boundary.getArea()));
            // Length and width are compared only when both the boundary and the filter are at
            // least at level 1.
            if (Math.min(boundary.getMode(), filter.mode) >= 1) {
                att.add(new RangeAttribute(filter.length, boundary.getLength()));
                att.add(new RangeAttribute(filter.width, boundary.getWidth()));
            }
            att.add(new RangeAttribute(filter.circularity, boundary.getCircularity()));
            att.add(new RangeAttribute(filter.intensity, boundary.getIntensity()));
            att.add(new RangeAttribute(filter.zscore, boundary.getZscore()));
        }
        return new ListOfAttribute(att);
    }

    /** True when the filter accepts the boundary: every attribute in range and the criteria met. */
    public boolean isAccepted(Boundary boundary, ShapeFilter filter, int rank) {
        // A missing or inactive filter rejects.
        if (filter == null || !filter.isActive()) {
            return false;
        }
        // an outline touching the image edge is let through only to be segmented (Include on Edges)
        if (filter.excludeOnEdges && boundary.isOnEdge()) {
            return false;
        }
        ListOfAttribute att = getAttributes(boundary, filter, rank);
        // Only the particle's own attributes are cached. Pieces tested during segmentation don't
        // replace them.
        if (boundary == this) {
            attributes = att;
        }
        if (!att.isAccepted()) {
            return false;
        }
        // The criteria are evaluated only once every range passes; empty or absent criteria
        // accept.
        return filter.criteria == null || filter.criteria.isEmpty() || Criteria.eval(filter.criteria, boundary.getProperties());
    }

    /** Used by cluster segmentation: does a piece of this particle pass this particle's morphology. */
    public boolean isAccepted(Boundary boundary) {
        // The rank is the accepted morphology (category is 1-based), or the current shape index
        // when rejected.
        return isAccepted(boundary, getShapeFilter(), category > 0 ? category - 1 : getShapeIndex());
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    /** Tests the morphology of this index only; the particle is accepted under it or rejected. */
    public void setCategory(int index, ShapeFilter[] filters) {
        setShapeIndex(index);
        ShapeFilter f = filters != null && index >= 0 && index < filters.length ? filters[index] : null;
        accepted = f != null && isAccepted(this, f, index);
        // Morphology index 0 accepted gives category 1; a rejection gives 0.
        category = accepted ? index + 1 : 0;
        updateShapeProperty();
    }

    /** Tests each active morphology in turn; the first that accepts gives the category. */
    public void setCategory(ShapeFilter[] filters) {
        // Reset first so that, when no filter matches, the particle ends rejected with category 0.
        // The first active match wins, so the order of the filters matters.
        accepted = false;
        category = 0;
        if (filters != null) {
            for (int i = 0; i < filters.length; i++) {
                if (filters[i] != null && filters[i].isActive() && isAccepted(this, filters[i], i)) {
                    setShapeIndex(i);
                    setMorphology(i);
                    accepted = true;
                    category = i + 1;
                    break;
                }
            }
        }
        updateShapeProperty();
    }

    /** Forces the category: 0 rejects the particle, c > 0 accepts it under morphology c - 1. */
    public void setCategory(int category) {
        // A negative category is taken as 0 and rejects.
        this.category = Math.max(0, category);
        accepted = category > 0;
        if (category > 0) {
            setShapeIndex(category - 1);
        }
    }

    public void setMorphology(int index) {
        setShapeIndex(index);
    }

    public ListOfAttribute getAttributes() {
        if (attributes == null) {
            // A rejected particle (category 0) is ranked under the first morphology.
            attributes = getAttributes(this, getShapeFilter(), Math.max(0, category - 1));
        }
        return attributes;
    }

    public boolean isRelevant() {
        return accepted && active;
    }

    /** Relevance inside a group: the group's own flag when one was set, else the particle's. */
    public boolean isRelevant(Object group) {
        Property p = groups != null ? groups.get(group) : null;
        // The group flag RELEVANT defaults to true, so it can only narrow relevance, never restore
        // it.
        return isRelevant() && (p == null || p.getB("RELEVANT", true));
    }

    /** A particle is relevant to another (its parent) when it is associated with it. */
    public boolean isRelevant(Particle parent) {
        if (!isRelevant()) {
            return false;
        }
        if (parent == null) {
            return true;
        }
        for (Association a : getAssociations()) {
            if (a != null && a.getParent() == parent) {
                return true;
            }
        }
        // Without an association to the parent, containment of the centre decides.
        return parent.contains(getX(), getY());
    }

    public boolean isVisible(Object group) {
        return visible && isRelevant(group);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    // ------------------------------------------------------------------ segmentation

    public int getSegmentationIndex() {
        return segmentationIndex;
    }

    public void setSegmentationIndex(int index) {
        segmentationIndex = index;
    }

    public void setMaxSegmentationIndex() {
        // Half of Integer.MAX_VALUE is beyond any iteration limit, so toSegment turns false, and
        // adding to it stays in range.
        segmentationIndex = Integer.MAX_VALUE / 2;
    }

    public void setSegmentationActive(boolean active) {
        segmentationActive = active;
    }

    /** Worth splitting: rejected, segmentation allowed and not split too often already. */
    public boolean toSegment() {
        ShapeFilter sf = getShapeFilter();
        // No segmentation settings allow 2 splits; a setting below 1 still allows one.
        int max = sf.segmentation != null ? Math.max(1, sf.segmentation.iterations) : 2;
        return segmentationActive && !isAccepted() && segmentationIndex < max && sf.isSegmentationActive();
    }

    public boolean isSegmented() {
        return segmented;
    }

    public void setSegmented(boolean segmented) {
        this.segmented = segmented;
    }

    /** Splits a cluster: by the features along the axis, or by the best watershed candidate. */
    public ArrayList<Particle> getSegmentation(ImChannel channel, Parameter parameters, boolean darkBackground) {
        ArrayList<Particle> out;
        if (getShapeFilter().featureSegmentation) {
            // the features of the settings that cut the cell (their Segmentation option)
            ArrayList<Particle> features = new ArrayList<>();
            for (FeatureParameter fp : getShapeFilter().feature) {
                // Only the active feature settings that have their Segmentation option on cut the
                // particle.
                if (fp.getB("ACTIVE", true) && fp.isSegmentationActive()) {
                    features.addAll(getFeatures(channel, fp));
                }
            }
            out = new FeatureSegmentation(this, features, channel, parameters, darkBackground, true).getParticles();
        } else {
            out = new ClusterSegmentation(this, channel, parameters, darkBackground,
                getShapeFilter().segmentation.minParts).getParticles();
        }
        // When nothing comes out, the particle itself is returned, so callers always get at least
        // one particle.
        if (out == null || out.isEmpty()) {
            out = new ArrayList<>();
            out.add(this);
        }
        return out;
    }

    /** Cuts the outline along the given lines; every closed piece becomes a new particle. */
    public Particle[] segment(Roi[] rois, boolean checkPolygons) {
        Roi outline = getRoi();
        if (outline == null) {
            return new Particle[0];
        }
        // each line takes a band of its stroke width (at least a pixel) out of the area
        ShapeRoi shape = new ShapeRoi(outline);
        for (Roi r : rois) {
            if (r == null) {
                continue;
            }
            DoublePolygon cut = new DoublePolygon(r, Roi.POLYLINE);
            Path2D.Double path = new Path2D.Double();
            for (int i = 0; i < cut.npoints; i++) {
                if (i == 0) {
                    path.moveTo(cut.xpoints[i], cut.ypoints[i]);
                } else {
                    path.lineTo(cut.xpoints[i], cut.ypoints[i]);
                }
            }
            // A line of zero stroke width still cuts a band 1 pixel wide.
            shape = shape.not(new ShapeRoi(new BasicStroke(Math.max(1f, r.getStrokeWidth())).createStrokedShape(path)));
        }
        // the area may give one piece as several outlines that meet along a line across it: outlines
        // that touch are one piece, so that only the pieces the lines separate are kept
        ArrayList<ArrayList<DoublePolygon>> pieces = new ArrayList<>();
        for (Roi r : shape.getRois()) {
            ArrayList<DoublePolygon> piece = new ArrayList<>();
            piece.add(new DoublePolygon(r, Roi.POLYGON));
            // Walked backwards because remove shifts the later indices. Every earlier group
            // touching the new outline is merged into it, so touching chains join transitively.
            for (int k = pieces.size() - 1; k >= 0; k--) {
                if (touch(pieces.get(k), piece)) {
                    piece.addAll(pieces.remove(k));
                }
            }
            pieces.add(piece);
        }
        ArrayList<Particle> out = new ArrayList<>();
        for (ArrayList<DoublePolygon> piece : pieces) {
            ShapeRoi joined = new ShapeRoi(piece.get(0).getRoi());
            for (int k = 1; k < piece.size(); k++) {
                joined.or(new ShapeRoi(piece.get(k).getRoi()));
            }
            // After the union only the first outline is kept as the piece.
            DoublePolygon p = new DoublePolygon(joined.getRois()[0], Roi.POLYGON);
            // With checkPolygons, pieces of 1 pixel of area or less are dropped.
            if (!checkPolygons || p.getArea() > 1) {
                Particle q = toParticle(p.getRoi());
                // Each piece is tested against all the morphologies again, not just the one of
                // this particle.
                q.setCategory(getParametersShapes());
                // cancelling the segmentation gives back this particle
                q.setAncestor(this);
                out.add(q);
            }
        }
        return out.toArray(new Particle[0]);
    }

    /** Does an outline of one group have a point on (within half a pixel of) an outline of the other. */
    private static boolean touch(ArrayList<DoublePolygon> outlines, ArrayList<DoublePolygon> others) {
        for (DoublePolygon o : outlines) {
            for (DoublePolygon other : others) {
                for (int i = 0; i < other.npoints; i++) {
                    // Two outlines are taken as touching within half a pixel, which is below the 1
                    // pixel band a cut removes.
                    if (o.getMinDist(other.get(i)) < 0.5) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private ShapeFilter[] getParametersShapes() {
        // Without parameters, a single default filter is used.
        return parameters != null ? parameters.getShapes() : new ShapeFilter[]{new ShapeFilter()};
    }

    public boolean isParentStemActive() {
        return useParentStem;
    }

    // ------------------------------------------------------------------ axes

    public void updateAxis(ImageProcessor ip, ShapeFilter filter) {
        for (Axis a : getAxes()) {
            if (a != null) {
                a.setCorrectedAxis(ip, filter);
            }
        }
        updateShapeProperty();
    }

    public void flipPoles() {
        for (Axis a : getAxes()) {
            if (a != null) {
                a.flipPoles();
            }
        }
        updateAssociations();
    }

    public void flipSides() {
        for (Axis a : getAxes()) {
            if (a != null) {
                a.flipSides();
            }
        }
        updateAssociations();
    }

    /** The line across the particle at the axis point nearest to p. */
    public Roi getTransversalRoi(FloatPoint p) {
        Axis a = getAxis();
        if (a != null) {
            DoublePolygon t = a.getTranservalAxis(p);
            if (t != null && t.npoints > 1) {
                return t.getRoi();
            }
        }
        FloatPoint c = getCenter();
        // Without an axis, or with too short a transversal line, a line from the centre to p is
        // returned.
        return new Line(c.x, c.y, p.x, p.y);
    }

    public FloatShape[] getReferences() {
        return new FloatShape[0];
    }

    public Display getDisplayFilter() {
        return getShapeFilter().display;
    }

    // ------------------------------------------------------------------ relative positions

    /** The axis nearest to a point (the main axis for a single-axis particle). */
    public Axis getNearestAxis(FloatPoint p) {
        Axis best = null;
        double min = Double.MAX_VALUE;
        for (Axis a : getAxes()) {
            DoublePolygon main = a != null ? a.get(Axis.MAIN) : null;
            if (main == null || main.npoints == 0) {
                continue;
            }
            double d = Double.MAX_VALUE;
            for (int i = 0; i < main.npoints; i++) {
                // Distance to the nearest vertex of the main axis, not to its segments.
                d = Math.min(d, Math.hypot(main.xpoints[i] - p.x, main.ypoints[i] - p.y));
            }
            if (d < min) {
                min = d;
                best = a;
            }
        }
        return best;
    }

    @Override
    public RelativePosition getRelativePosition(FloatPoint p, int reference) {
        Axis a = getNearestAxis(p);
        RelativePosition pos;
        if (a != null) {
            pos = a.getRelativePosition(p, reference);
            // The axis id records which axis of a multi-axis particle the position is read on.
            pos.axisId = a.getId();
        } else {
            pos = new RelativePosition(getCenter(), p);
            // Without an axis the position is taken from the centre, and the contour distance from
            // the outline.
            pos.distCenter = pos.dist;
            pos.distContour = (float) getDistanceToOutline(p.x, p.y);
        }
        // distances and lengths in calibrated units, as the contour shape of the axis
        pos.setCalibration(calibration);
        return pos;
    }

    public RelativePolygon getRelativePolygon(DoublePolygon polygon, int reference) {
        return new RelativePolygon(this, polygon, reference);
    }

    public DoublePolygon[] getPolygons() {
        return super.getPolygons();
    }

    /** A link from this particle's centre to (x, y). */
    public DoublePolygon getLinkPolygon(double x, double y) {
        DoublePolygon link = new DoublePolygon(Roi.POLYLINE);
        FloatPoint c = getCenter();
        link.addPoint(c.x, c.y);
        link.addPoint(x, y);
        return link;
    }

    public DoublePolygon getLinkPolygon(double x, double y, double x2, double y2) {
        return getLinkPolygon(x, y);
    }

    public Roi getLinkRoi(FloatPoint p1, FloatPoint p2) {
        if (p1 == null || p2 == null) {
            return null;
        }
        Line line = new Line(p1.x, p1.y, p2.x, p2.y);
        line.setPosition(getPosition() + 1);
        return line;
    }

    // ------------------------------------------------------------------ distances

    /** Distance between two particles: centres, outlines, or centre to outline (DISTANCE_MODE_NAME). */
    public Distance getAbsoluteDistance(int mode, Particle p) {
        if (p == null) {
            return new Distance();
        }
        FloatPoint c1 = getCenter(), c2 = p.getCenter();
        Distance d;
        switch (mode) {
            case 1: {
                FloatPoint a = getNearestOutlinePoint(c2.x, c2.y);
                FloatPoint b = p.getNearestOutlinePoint(a.x, a.y);
                // The outline points are found in two steps: the point of this outline nearest the
                // other centre, then the other outline's point nearest that. The distance is 0
                // when either centre lies inside the other particle.
                d = contains(c2.x, c2.y) || p.contains(c1.x, c1.y) ? new Distance(0, a, b) : new Distance(b, a, calibration);
                break;
            }
            case 2: {
                FloatPoint b = p.getNearestOutlinePoint(c1.x, c1.y);
                d = new Distance(c1, b, calibration);
                break;
            }
            default:
                d = new Distance(c1, c2, calibration);
        }
        d.setObject(this, p);
        return d;
    }

    /** Distance between two particles measured in this particle's axis frame. */
    public Distance getRelativeDistance(int mode, Particle p1, Particle p2) {
        RelativePosition r1 = getRelativePosition(p1.getCenter(), 0);
        RelativePosition r2 = getRelativePosition(p2.getCenter(), 0);
        RelativeDistance d = new RelativeDistance(r1, r2);
        d.setObject(p1, p2);
        return d;
    }

    // ------------------------------------------------------------------ associations to parents

    /** How a point inside this particle is linked to it (null roi: the outline). */
    public ParentAssociation getInsideAssociation(int slice, double x, double y, double radius, Parameter parameters) {
        return getInsideAssociation(slice, null, x, y, radius, parameters);
    }

    public ParentAssociation getInsideAssociation(int slice, Roi roi, double x, double y, double radius, Parameter parameters) {
        ParentAssociation pa = new ParentAssociation();
        boolean inside = roi != null ? roi.containsPoint(x, y) : contains(x, y);
        double border = getDistanceToOutline(x, y);
        // Outside the particle and beyond the radius, the association stays empty. With radius 0,
        // only a point inside counts.
        if (!inside && !(radius > 0 && border <= radius)) {
            return pa;
        }
        AssociationParameter ap = parameters != null ? parameters.association : null;
        // insideMode indexes INSIDE_ASSOCIATION: 0 none (distance 0), 1 centre, 2 boundary, 3
        // pole, 4 pole boundary.
        int mode = ap != null ? ap.insideMode : 0;
        FloatPoint c = getCenter();
        double d;
        switch (mode) {
            case 1:
                d = Math.hypot(x - c.x, y - c.y);
                break;
            case 2:
                d = border;
                break;
            case 3:
            case 4:
                d = getPoleDistance(x, y, mode == 4);
                break;
            default:
                d = 0;
        }
        pa.setCenter(c);
        // The limit is converted to raw pixels, and is unlimited when unset or not positive.
        double max = ap != null && ap.insideDistMax != null && ap.insideDistMax > 0
            ? calibration.getRawDistance(ap.insideDistMax) : Double.MAX_VALUE;
        pa.setDistance(d, max);
        return pa;
    }

    /** How a point outside this particle is linked to it: from its outline or from a pole. */
    public ParentAssociation getOutsideAssociation(int slice, double x, double y, double radius, Parameter parameters) {
        return getOutsideAssociation(slice, null, x, y, radius, parameters);
    }

    public ParentAssociation getOutsideAssociation(int slice, Roi roi, double x, double y, double radius, Parameter parameters) {
        ParentAssociation pa = new ParentAssociation();
        AssociationParameter ap = parameters != null ? parameters.association : null;
        int mode = ap != null ? ap.outsideMode : 0;
        double d;
        FloatPoint ref;
        // outsideMode indexes OUTSIDE_ASSOCIATION. The pole modes (1, and 2 measured from the
        // boundary) need an axis and fall back to the outline without one.
        if (mode >= 1 && hasAxis()) {
            d = getPoleDistance(x, y, mode == 2);
            ref = getNearestPole(x, y);
        } else {
            // With a roi the nearest vertex is used, not the nearest point on a segment.
            ref = roi != null ? new DoublePolygonPoint(new DoublePolygon(roi)).nearest(x, y) : getNearestOutlinePoint(x, y);
            d = Math.hypot(x - ref.x, y - ref.y);
        }
        pa.setCenter(getCenter());
        pa.setReference(ref);
        double max = ap != null && ap.outsideDistMax > 0 ? calibration.getRawDistance(ap.outsideDistMax) : Double.MAX_VALUE;
        // The child's radius is taken off. Example: a spot of radius 2 whose centre is 5 px from
        // the outline is at 3; the distance never goes below 0.
        pa.setDistance(Math.max(0, d - Math.max(0, radius)), max);
        return pa;
    }

    /** Links this particle to a candidate parent: from inside it, or from outside (useMean). */
    public ParentAssociation getAssociation(int slice, boolean useMean, Particle parent, double radius, Parameter parameters) {
        if (parent == null) {
            return new ParentAssociation();
        }
        FloatPoint c = getCenter();
        // useMean measures from outside the parent, otherwise from inside.
        return useMean ? parent.getOutsideAssociation(slice, c.x, c.y, radius, parameters)
            : parent.getInsideAssociation(slice, c.x, c.y, radius, parameters);
    }

    private FloatPoint getNearestPole(double x, double y) {
        // Without an axis the centre stands for the pole.
        FloatPoint best = getCenter();
        double min = Double.MAX_VALUE;
        for (Axis a : getAxes()) {
            DoublePolygon m = a != null ? a.get(Axis.MAIN) : null;
            if (m == null || m.npoints == 0) {
                continue;
            }
            // The poles are the first and last points of each main axis.
            for (FloatPoint p : new FloatPoint[]{m.getFirst(), m.getLast()}) {
                double d = Math.hypot(p.x - x, p.y - y);
                if (d < min) {
                    min = d;
                    best = p;
                }
            }
        }
        return best;
    }

    private double getPoleDistance(double x, double y, boolean fromBoundary) {
        FloatPoint p = getNearestPole(x, y);
        if (fromBoundary) {
            // With fromBoundary, the pole is first moved to its nearest outline point.
            p = getNearestOutlinePoint(p.x, p.y);
        }
        return Math.hypot(p.x - x, p.y - y);
    }

    /** Nearest-point helper for an arbitrary outline. */
    private static class DoublePolygonPoint {
        private final DoublePolygon p;

        DoublePolygonPoint(DoublePolygon p) {
            this.p = p;
        }

        FloatPoint nearest(double x, double y) {
            FloatPoint best = new FloatPoint(x, y);
            double min = Double.MAX_VALUE;
            for (int i = 0; i < p.npoints; i++) {
                double d = Math.hypot(p.xpoints[i] - x, p.ypoints[i] - y);
                if (d < min) {
                    min = d;
                    best = new FloatPoint(p.xpoints[i], p.ypoints[i]);
                }
            }
            return best;
        }
    }

    public void addAssociation(Association association) {
        if (association != null) {
            associations.add(association);
        }
    }

    public void clearAssociations() {
        associations.clear();
    }

    public ArrayList<Association> getAssociations() {
        return associations;
    }

    public int getAssociationCount() {
        return associations.size();
    }

    public Association getAssociation() {
        // The first association is the one taken as the parent.
        return associations.isEmpty() ? null : associations.get(0);
    }

    public Association getAssociation(Particle parent) {
        for (Association a : associations) {
            if (a != null && a.getParent() == parent) {
                return a;
            }
        }
        return null;
    }

    public Particle getParent() {
        Association a = getAssociation();
        return a != null ? a.getParent() : null;
    }

    public Particle getAncestor() {
        return ancestor;
    }

    /** Recomputes the links of the associations after the axes changed. */
    public void updateAssociations() {
        for (Association a : associations) {
            if (a != null) {
                a.setRelativePosition();
            }
        }
        // The children of the associated lists (kind 0) also hold links to this particle, which
        // depend on its axes.
        for (Particle child : affiliation.getList(0)) {
            Association a = child.getAssociation(this);
            if (a != null) {
                a.setRelativePosition();
            }
        }
    }

    /** The association to source, recomputed. */
    public Association updateAssociation(Particle source) {
        Association a = getAssociation(source);
        if (a != null) {
            a.setRelativePosition();
        }
        return a;
    }

    /** Called once associations are made; subclasses may reshape (filaments join their links). */
    public void settleAssociation() {
    }

    /** The association row of a child of this particle: this name, and the part of this particle it covers. */
    public AssociationValue getParentLabel(Particle child) {
        AssociationValue v = new AssociationValue(getName());
        Association a = child != null ? child.getAssociation(this) : null;
        // Coverage is shown only when the child's own association settings ask for it.
        if (a != null && child.getParameters() != null && child.getParameters().association.isCoverageActive()) {
            v.setCoverage(a.coverage);
        }
        return v;
    }

    /** The name of the parent this particle is associated with, or "". */
    public String getParentLabel() {
        Particle p = getParent();
        return p != null ? p.getName() : "";
    }

    public void addAffiliation(int type, int index, String title, Particle particle, Parameter parameters) {
        ArrayList<Particle> l = new ArrayList<>();
        l.add(particle);
        affiliation.add(type, index, title, l, parameters);
        updateShapeProperty();
    }

    public void removeAffiliation(int type, int index, Particle particle) {
        ListOfAssociation l = affiliation.get(type);
        if (l != null) {
            l.remove(index, particle);
        }
        updateShapeProperty();
    }

    // ------------------------------------------------------------------ features and chains

    /** The features that each feature setting finds along the axes. */
    public ArrayList<Feature> getFeatures(ImChannel channel, FeatureParameter parameter) {
        ArrayList<Feature> features = new ArrayList<>();
        if (parameter != null) {
            for (Axis a : getAxes()) {
                if (a != null) {
                    Feature[] f = parameter.getFeatures(channel, a);
                    if (f != null) {
                        for (Feature x : f) {
                            if (x != null) {
                                features.add(x);
                            }
                        }
                    }
                }
            }
        }
        return features;
    }

    /** Detects the features of every feature setting of the filter and keeps them in the affiliation. */
    public void setFeature(ImChannel channel, ShapeFilter filter) {
        int i = 0;
        for (FeatureParameter fp : filter.feature) {
            if (fp.getB("ACTIVE", true)) {
                // Without a given channel, the particle's stored channels are used.
                ArrayList<Feature> f = getFeatures(channel != null ? channel : this.channels, fp);
                for (Feature x : f) {
                    // each feature is linked to this particle (its PARENT and place in it)
                    ParentAssociation pa = x.getAssociation(x.getSlice(), false, this, 0, fp);
                    // An invalid link still gets the centre, so the feature is tied to a point of
                    // the particle.
                    if (!pa.isValid()) {
                        pa.setCenter(getCenter());
                    }
                    x.addAssociation(new Association(this, x, pa, true, fp.association.center, false));
                }
                // An untitled setting is named after its kind of feature.
                String title = fp.getTitle().isEmpty() ? fp.getFeatureInstance().getTitle() : fp.getTitle();
                affiliation.add(1, i, title, new ArrayList<Particle>(f), fp);
            }
            // Incremented for inactive settings too, so the affiliation index matches the
            // setting's place in filter.feature.
            i++;
        }
        // the feature count is one of the shape limits
        setCategory(Math.max(0, getShapeIndex()), getParametersShapes());
    }

    /** Keeps a list of sub-parts (chains, sectors) under a name. */
    public void setSector(int index, String title, ArrayList<Particle> sectors, Parameter parameter) {
        affiliation.add(2, index, title, sectors, parameter);
    }

    // ------------------------------------------------------------------ types

    public void setType(int level, Type type) {
        types.set(level, type);
        // The TYPE column is rewritten from all levels at each change.
        properties.set("TYPE", types.getValue());
    }

    public int[][] getTypeCounts(ArrayList<Particle> particles) {
        // First pass sizes the table: rows are the most type levels of any particle, columns the
        // highest type index + 1. Example: indices 0 and 2 on a level give 3 columns.
        int levels = 0, max = 0;
        for (Particle p : particles) {
            if (p != null) {
                levels = Math.max(levels, p.types.getSize());
                for (int i = 0; i < p.types.getSize(); i++) {
                    max = Math.max(max, p.types.getIndex(i) + 1);
                }
            }
        }
        int[][] counts = new int[levels][max];
        for (Particle p : particles) {
            if (p != null) {
                for (int i = 0; i < p.types.getSize(); i++) {
                    if (p.types.get(i) != null) {
                        // Levels without a type are not counted.
                        counts[i][p.types.getIndex(i)]++;
                    }
                }
            }
        }
        return counts;
    }

    public TypeCountValue getTypeCountValue(ArrayList<Particle> particles) {
        return new TypeCountValue(particles.size(), getTypeCounts(particles));
    }

    // ------------------------------------------------------------------ colocalization

    /** Keeps a spatial link (mode 2: colocalization) from this particle to another. */
    public void addSpatialAssociation(int mode, SpatialAssociation association) {
        // The list grows to reach the mode: 0 contact, 1 distance, 2 colocalization.
        while (spatial.size() <= mode) {
            spatial.add(new AssociationList());
        }
        spatial.get(mode).add(association);
    }

    public AssociationList getSpatialAssociation(int mode) {
        // A mode with nothing stored gives a new empty list, which is not kept.
        return mode >= 0 && mode < spatial.size() ? spatial.get(mode) : new AssociationList();
    }

    /** Marks this particle as colocalized, for the result table (distance: to its closest partner). */
    public void setColocalization() {
        AssociationList l = getSpatialAssociation(2);
        properties.set("COLOCALIZATION", l.size());
        double min = Double.NaN;
        for (Item item : l) {
            if (item instanceof SpatialAssociation) {
                double v = ((SpatialAssociation) item).getDistance().getValue();
                // It stays NaN on an empty list, and setNotNaN then leaves the distance out.
                min = Double.isNaN(min) || v < min ? v : min;
            }
        }
        properties.setNotNaN("COLOCALIZATION_DISTANCE", min);
    }

    /**
     * Links each particle of list1 to its closest particle of list2 that the parameter accepts
     * (distance under the threshold), in both directions.
     */
    public static void setSpatialAssociation(int mode, Particle parent, Particle[] list1, Particle[] list2,
                                             ColocalizationParameter parameter) {
        for (Particle p1 : list1) {
            if (p1 == null || !p1.isRelevant()) {
                continue;
            }
            Distance best = null;
            Particle closest = null;
            for (Particle p2 : list2) {
                // Partners are only other particles at the same position.
                if (p2 == null || p2 == p1 || !p2.isRelevant() || p2.getPosition() != p1.getPosition()) {
                    continue;
                }
                Distance d = parameter.getDist(parent, p1, p2);
                if (d != null && !d.isEmpty() && !Double.isNaN(d.getValue()) && (best == null || d.getValue() < best.getValue())) {
                    best = d;
                    closest = p2;
                }
            }
            // Linked both ways. A particle that is the closest of several others gains a link from
            // each.
            if (closest != null) {
                p1.addSpatialAssociation(mode, new SpatialAssociation(closest, best));
                closest.addSpatialAssociation(mode, new SpatialAssociation(p1, best));
                p1.setColocalization();
                closest.setColocalization();
            }
        }
    }

    /**
     * Links the particles of one position to each other as their options ask: to those whose
     * outlines lie within the contact tolerance (mode 0, for CONTACT and CLUMP), and to those within
     * the distance threshold, measured as DISTANCE_MODE says (mode 1, for DISTANCE; a threshold of
     * 0 takes them all). The linkers take the colours of the options.
     */
    public static void setNeighbours(ArrayList<Particle> particles) {
        for (Particle p : particles) {
            ShapeFilter f = p != null && p.isRelevant() ? p.getShapeFilter() : null;
            // When none of the options is on, the inner loop gets an empty list and does nothing.
            for (Particle q : f != null && (f.contact || f.clump || f.distance) ? particles : new ArrayList<Particle>()) {
                if (q == null || q == p || !q.isRelevant()) {
                    continue;
                }
                Distance c = f.contact || f.clump ? p.getAbsoluteDistance(1, q) : null;
                // Contact uses the outline distance (mode 1), which is 0 when the particles
                // overlap.
                if (c != null && c.getValue() <= f.contactTolerance) {
                    // A link made only for CLUMP gets no colour.
                    c.setColor(f.contact ? f.contactColor : null);
                    p.addSpatialAssociation(0, new SpatialAssociation(q, c));
                }
                Distance d = f.distance ? p.getAbsoluteDistance(f.distanceMode, q) : null;
                if (d != null && (f.distanceThreshold == 0 || d.getValue() <= f.distanceThreshold)) {
                    d.setColor(f.distanceColor);
                    p.addSpatialAssociation(1, new SpatialAssociation(q, d));
                }
            }
        }
    }

    /**
     * CONTACT and DISTANCE: the count of the particles linked, their names and, when asked, the
     * distances to them. CLUMP: the particles in contact, step by step, with this one make a clump
     * when there are two or more and their area reaches CLUMP_AREA; its count (0: no clump), area
     * and names.
     */
    private void setNeighbourProperty() {
        ShapeFilter f = getShapeFilter();
        if (f.contact) {
            properties.set("CONTACT", getNeighbourProperty("CONTACT", getSpatialAssociation(0), f.contactDistance));
        }
        if (f.distance) {
            properties.set("DISTANCE", getNeighbourProperty("DISTANCE", getSpatialAssociation(1), f.distanceList));
        }
        if (f.clump) {
            AssociationList clump = new AssociationList();
            // The clump starts with this particle and grows while it is walked, following contact
            // links step by step. Example: areas 10, 5 and 7 give a size of 3 and an area of 22,
            // counted 3 when CLUMP_AREA is 22 or less.
            clump.add(new SpatialAssociation(this, null));
            double area = 0;
            for (int i = 0; i < clump.size(); i++) {
                area += clump.get(i).getParticle().getArea();
                for (Item item : clump.get(i).getParticle().getSpatialAssociation(0)) {
                    // Members already in the clump are skipped, so contact cycles don't loop.
                    if (!Arrays.asList(clump.toParticleArray()).contains(item.getParticle())) {
                        clump.add(item);
                    }
                }
            }
            Property p = getNeighbourProperty("CLUMP", clump, false);
            p.set("count", clump.size() > 1 && area >= f.clumpArea ? clump.size() : 0);
            p.set("area", area);
            properties.set("CLUMP", p);
        }
    }

    private static Property getNeighbourProperty(String title, AssociationList list, boolean distances) {
        Property p = new Property(title);
        String names = "";
        double[] d = new double[list.size()];
        for (int i = 0; i < d.length; i++) {
            names += (i > 0 ? "," : "") + list.get(i).getParticle().getName();
            // Distances are read only when asked; the lists that ask hold SpatialAssociation
            // items.
            d[i] = distances ? ((SpatialAssociation) list.get(i)).getDistance().getValue() : Double.NaN;
        }
        p.set("count", list.size());
        p.set("name", names);
        if (distances) {
            p.set("distance", new StatValue(d));
        }
        return p;
    }

    // ------------------------------------------------------------------ time

    public void setTimeParticle(TimeParticle timeParticle) {
        this.timeParticle = timeParticle;
    }

    public TrajectoryValue getTimeProperty() {
        Object o = properties.get("TRAJECTORY");
        return o instanceof TrajectoryValue ? (TrajectoryValue) o : null;
    }

    // ------------------------------------------------------------------ properties

    public void setProperty(Object group, String key, Object value) {
        if (group == null) {
            // A null group writes the shared properties.
            setProperty(key, value);
            return;
        }
        if (groups == null) {
            groups = new HashMap<>();
        }
        Property p = groups.get(group);
        if (p == null) {
            p = new Property();
            groups.put(group, p);
        }
        p.set(key, value);
    }

    public Property getProperty(Object group) {
        Property p = new Property(getName());
        // Group values are added after the shared ones and so take over on equal keys.
        p.add(properties, true);
        Property g = groups != null ? groups.get(group) : null;
        if (g != null) {
            p.add(g, true);
        }
        return p;
    }

    public void setExperimentProperty(String key, Object value) {
        properties.set(key, value);
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        properties.set("NAME", getName());
    }

    // ------------------------------------------------------------------ results

    /** The result row of this particle: its properties, with its image and outline. */
    public Data getData(Object group) {
        // The measures are refreshed first so the row matches the current outline.
        updateShapeProperty();
        properties.set("NAME", getName());
        properties.set("TITLE", getTitle());
        properties.set("RELEVANT", isRelevant());
        // PARENT: the parent's name with the place in it (PARENT.location..., Association.getListProperty)
        Association a = getAssociation();
        Object association = a != null ? a.getProperties() : null;
        // PARENT holds the association's properties when there is a parent, else the parent's
        // name, or "" without one.
        properties.set("PARENT", a != null && a.hasParent() ? association : getParentLabel());
        if (association != null) {
            properties.set("ASSOCIATION", association);
        }
        Data data = new Data(getProperty(group));
        data.setImage(getImage());
        data.setOverlay(getOverlayBoundary(false, false));
        data.setOverlaySelected(getOverlay());
        return data;
    }

    /** Adds the row of this particle, with the rows of its associated particles and features as its children. */
    public Result setToResult(Result result, Object group) {
        if (result != null) {
            Data data = getData(group);
            Result sub = new Result();
            for (ListOfAssociation l : affiliation.toArray()) {
                // Only kinds 0 and 1 (associated lists and features) become child rows; chains
                // don't.
                for (int i = 0; l.type < 2 && i < l.size(); i++) {
                    ArrayList<Particle> children = l.getList(i);
                    if (!children.isEmpty()) {
                        Result r = new Result(l.getTitle(i), children.get(0).getIcon());
                        for (Particle c : children) {
                            c.setToResult(r, group);
                        }
                        sub.put(l.getTitle(i), r);
                    }
                }
            }
            result.add(data, sub);
        }
        return result;
    }

    // ------------------------------------------------------------------ overlays

    public Overlay getOverlay() {
        return setToOverlay(new Overlay(), null, false);
    }

    /** The outline (coloured by acceptance) and, for accepted particles, the axes. */
    public Overlay getOverlayBoundary(boolean setSelected, boolean setModValue) {
        Display d = getDisplayFilter();
        Overlay o = new Overlay();
        addToOverlay(getRoi(), o, d.boundary.isActive(), setSelected, setModValue, d.boundary.getStroke(), d.rejected.getColor());
        return o;
    }

    /** Adds a copy of roi drawn in the particle's colour, or in the rejected colour. */
    public void addToOverlay(Roi roi, Overlay overlay, boolean active, boolean setSelected, boolean setModValue,
                             BasicStroke stroke, Color rejectedColor) {
        if (roi == null || !active) {
            return;
        }
        // A copy is drawn so that restyling leaves the particle's own roi alone.
        Roi r = (Roi) roi.clone();
        // A relevant particle uses its roi's own colour when it has one, else the boundary colour;
        // a rejected one uses the rejected colour.
        Color c = isRelevant() ? getDisplayFilter().boundary.getColor() : rejectedColor;
        if (roi.getStrokeColor() != null && isRelevant()) {
            c = roi.getStrokeColor();
        }
        r.setStrokeColor(c);
        if (stroke != null) {
            r.setStroke(stroke);
        }
        r.setName(getName());
        r.setPosition(getPosition() + 1);
        overlay.add(r);
    }

    public Overlay setToOverlay(Overlay overlay) {
        return setToOverlay(overlay, null, false);
    }

    public Overlay setToOverlay(Overlay overlay, Object group, boolean anaglyph) {
        Overlay o = overlay != null ? overlay : new Overlay();
        if (group != null && !isVisible(group)) {
            return o;
        }
        ListOfRoi.copyOverlay(o, getOverlayBoundary(false, false));
        // Relevant particles from level 1 on draw their axes, and rejected ones draw them in the
        // rejected style. A relevant level-0 particle has none drawn.
        if (isRelevant() && getMode() >= 1) {
            for (Axis a : getAxes()) {
                if (a != null) {
                    a.setToOverlay(o, getDisplayFilter());
                }
            }
        } else if (!isRelevant()) {
            for (Axis a : getAxes()) {
                if (a != null) {
                    a.setToOverlay(o, getDisplayFilter(), false);
                }
            }
        }
        Display d = getDisplayFilter();
        // the tester (LABEL_ATTRIBUTES: a colour, or true for the outline colour) lists each
        // measure against its range beside the particle, a rejected one in red
        Object labels = parameters != null ? parameters.get("LABEL_ATTRIBUTES") : null;
        // LABEL_ATTRIBUTES is either a colour or TRUE, meaning the outline colour.
        if ((labels instanceof Color || Boolean.TRUE.equals(labels)) && getRoi() != null) {
            Rectangle b = getRoi().getBounds();
            getAttributes().toOverlay(o, new DisplayColor(labels instanceof Color ? (Color) labels : d.boundary.getColor(), true),
                new FloatPoint(b.x + b.width, b.y));
        }
        if (d.label.isActive()) {
            FloatPoint c = getCenter();
            TextRoi t = new TextRoi(c.x, c.y, getName(), d.label.getFont() != null ? d.label.getFont() : new Font("SansSerif", Font.PLAIN, 9));
            t.setStrokeColor(d.label.getColor());
            t.setPosition(getPosition() + 1);
            o.add(t);
        }
        Roi band = getAccessoryRoi("membrane");
        if (band != null) {
            // The stored band takes the membrane colour, which addToOverlay keeps only when the
            // particle is relevant.
            band.setStrokeColor(d.membrane.getColor());
            addToOverlay(band, o, d.membrane.isActive(), false, false, null, d.rejected.getColor());
        }
        for (Association a : associations) {
            Roi link = a != null ? a.getLinkerRoi() : null;
            if (link != null && d.linker.isActive() && isRelevant()) {
                link.setStrokeColor(d.linker.getColor());
                link.setPosition(getPosition() + 1);
                o.add(link);
            }
            // the bond: where the particle overlaps its parent, filled in its colour
            Roi bond = a != null ? a.getIntersectionRoi() : null;
            if (bond != null && d.bond.isActive() && isRelevant()) {
                bond.setFillColor(d.bond.getColor());
                bond.setPosition(getPosition() + 1);
                o.add(bond);
            }
        }
        // the linkers to the particles in contact, at a distance or colocalized, in their colours
        for (AssociationList l : isRelevant() ? spatial : new ArrayList<AssociationList>()) {
            for (Item item : l) {
                Roi link = ((SpatialAssociation) item).getLinkRoi(this);
                if (link != null) {
                    o.add(link);
                }
            }
        }
        return o;
    }

    // ------------------------------------------------------------------ EditListItem

    @Override
    public boolean fit(Criteria criteria) {
        return criteria == null || properties.fit(criteria);
    }

    @Override
    public boolean isItemActive() {
        return active;
    }

    @Override
    public boolean isItemVisible() {
        return visible;
    }

    @Override
    public void setItemVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isChildOf(String field) {
        Particle p = getParent();
        return p != null && (p.getName().equals(field) || p.isChildOf(field));
    }

    @Override
    public boolean setItemActive(boolean status) {
        active = status;
        return true;
    }

    @Override
    public Set<String> keys() {
        return properties.keys();
    }

    /** A value typed in the table cell of a column, kept for that column. */
    @Override
    public void setValueAt(int column, Object value) {
        if (cells == null) {
            cells = new HashMap<>();
        }
        // A typed value takes precedence in getValueAt until that column is set through its
        // heading.
        cells.put(column, value);
    }

    @Override
    public void setValueAt(Heading label, Object value) {
        properties.set(label.getLabel(), value);
        if (cells != null) {
            // Setting a value through the heading drops the typed override of that column.
            cells.remove(label.getIndex());
        }
    }

    @Override
    public Object getValueAt(int column, Heading label) {
        Object typed = cells != null ? cells.get(column) : null;
        return typed != null ? typed : properties.get(label.getLabel());
    }

    @Override
    public ImPlus[] getImages() {
        ImPlus image = getImage();
        return image != null ? new ImPlus[]{image} : new ImPlus[0];
    }

    @Override
    public void setItemColor(Color color) {
        setColor(color);
    }

    @Override
    public void setItemFillColor(Color color) {
        setFillColor(color);
    }

    @Override
    public Overlay getItemOverlay() {
        return getOverlay();
    }

    @Override
    public Overlay setItemToOverlay(Overlay overlay) {
        return setToOverlay(overlay);
    }

    @Override
    public Overlay setSelectedItemToOverlay(Overlay overlay) {
        Overlay o = setToOverlay(overlay);
        Roi roi = getRoi();
        if (roi != null) {
            Roi r = (Roi) roi.clone();
            r.setStrokeColor(Color.YELLOW);
            r.setPosition(getPosition() + 1);
            o.add(r);
        }
        return o;
    }

    @Override
    public boolean contains(ImPlus image) {
        // Matched against the image of the parameters.
        return image != null && parameters != null && image.equals(parameters.getImage());
    }

    @Override
    public boolean contains(ImagePlus image) {
        ImPlus im = getImage();
        // Images are matched by title.
        return image != null && im != null && image.getTitle().equals(im.getTitle());
    }

    @Override
    public boolean isItemSelected(int z, int c, int t, DoublePolygon polygon) {
        if (!isAtPosition(z, t)) {
            return false;
        }
        if (polygon != null && !polygon.isClosed()) {
            // a line or path (the cutting tools) selects the particles that it crosses
            return polygon.overlaps(getRoi());
        }
        FloatPoint center = getCenter();
        return polygon != null && polygon.contains(center.x, center.y);
    }

    @Override
    public boolean isItemSelected(int z, int c, int t, double x, double y) {
        return isAtPosition(z, t) && contains(x, y);
    }

    /**
     * The table model passes the 0-based slice and frame of the click, a negative one for any: a
     * time-lapse has its particles on frames (the slice is then 0), other stacks on slices (the
     * frame is then 0).
     */
    private boolean isAtPosition(int z, int t) {
        // Example: a click on frame 4 of a time-lapse (slice 0) gives max 4, matching a particle
        // at position 4.
        return z < 0 || t < 0 || Math.max(z, t) == getPosition();
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setSortingValue(double value) {
        sortingValue = value;
    }

    @Override
    public double getSortingValue() {
        return sortingValue;
    }

    @Override
    public void set(String key, Object object) {
        properties.set(key, object);
    }

    @Override
    public Object get(String key) {
        return properties.get(key);
    }

    @Override
    public Property getProperty() {
        return properties;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Particle p = (Particle) super.clone();
        // New association and spatial lists are made, holding the same entries as the original's.
        // Properties are duplicated; every other field refers to the same object as the
        // original's.
        p.associations = new ArrayList<>(associations);
        p.spatial = new ArrayList<>(spatial);
        p.properties = properties.duplicate();
        return p;
    }

    @Override
    public String toString() {
        return getTitle() + " " + getName() + " [" + getPosition() + "]";
    }
}
