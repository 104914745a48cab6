/*
 * Turns one morphology's saved settings (a Property) into public fields, all read once in the
 * constructor. Every range comes from a MIN_/MAX_ key pair. Most extra analyses are switched on
 * only when the OPTION master flag is set. Sub-parameter objects (signal, polarity, features,
 * chain, segmentation...) are built from the same Property. setCalibration must run before
 * pixel-based values such as axisCorrectionWidthRaw are used, and it passes the calibration to the
 * sub-parameters that take one. The static methods merge an array of morphologies into one
 * setting, mostly over the active ones: by union, maximum, any-true, or the first active
 * morphology.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ContourRoi;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImFilter;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.LabelRange;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Threshold;
import com.quatetec.resultJ.TypeParameters;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The limits and options of one morphology, read from the keys that the morphology panels write
 * (MIN_x/MAX_x ranges, MODE, ...). A particle is kept when every measure falls in its range.
 * Ranges are in calibrated units; the *Raw fields hold pixel values.
 */
public class ShapeFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Read from ACTIVE, true by default; the static summaries skip morphologies where this is
     * false.
     */
    public boolean active;
    public int mode;
    public String criteria;
    public Range area, length, width, circularity, curvature, sinuosity, angularity, angularityRange,
            angularityVariation, solidity, intensity, zscore, intensityAxis, widthRange, widthVariation,
            widthSymmetry, nbFeature, nbHole, nbJunction, nbPole, ratio, relativePosition, gAmplitude,
            gFWHM, gR2, sliceCount;
    /**
     * Built from MODE_THRESHOLD (default 0) and active only when MODE_THRESHOLD_ACTIVE is set.
     */
    public Threshold modeThreshold;
    /**
     * From NB_LIMIT, default 10000; cutOff(shapes) takes the largest over the active morphologies.
     */
    public int cutOff;
    public double areaCutOff;
    public boolean excludeOnEdges;
    public boolean advancedAttributes;
    // "Shape descriptors" option: the shape measures beyond the size ones (circularity, solidity...)
    public boolean shapeDescriptors;
    // boundary smoothing
    public double boundaryDilate, boundaryResolution, boundarySmoothCutoff;
    public int boundarySmoothFactor, boundarySmoothMode, boundarySmoothOrder;
    public boolean fitSpline, portion, convexHull;
    // "Shape" option: the outline shape of the cell (SHAPE.shape) for the shape charts
    public boolean shapeFit;
    // "Straighten" option: the image along the axis (STRAIGHTEN), widened on each side (calibrated)
    public boolean straighten;
    public double straightenDilate;
    // axis
    public boolean axisCorrection, axisSimplification;
    /**
     * Holds the calibrated AXIS_CORRECTION_WIDTH until setCalibration converts it to pixels.
     */
    public double axisCorrectionTolerance, axisCorrectionWidth, axisCorrectionWidthRaw;
    public int axisSmooth;
    public int interpolationMode, interpolationWidthMode;
    public double interpolationWidth, poleFactor, sideFactor, poleResolution;
    public int poleMode;
    // maxima
    public int modeDetection, modeArea;
    public double tolerance, maximaMaxArea, maximaZscore, maximaSegmentationThickness;
    public boolean maximaSegmentation, maximaOverlapping;
    public String maximaOverlappingProperty;
    public boolean excludeBoundary;
    public int excludeBoundaryDilate;
    public ImFilter imageFilter;
    public GaussianFitParameters gaussianFit;
    // segmentation and edge correction
    public boolean clusterSegmentation, clusterEdgeSegmentation, featureSegmentation, intersection;
    public SegmentationSettings segmentation;
    public boolean edgeCorrection, edgeCorrectionDebug, edgeCorrectionProcess;
    public double edgeCorrectionSigma, edgeCorrectionThickness;
    public int edgeCorrectionChannel;
    // sub-parts
    public SignalParameter signal;
    public PolarityParameters polarity;
    public ProfileParameters[] profiles;
    public ColocalizationParameter colocalization;
    public FeatureParameter chain;
    public boolean chainActive;
    public Features feature;
    // "Type" option: the typing schemes (TYPES) of this morphology, none without TYPE_DETECTION
    public TypeParameters[] types;
    // contacts, distances and clumps between the particles of a position (CONTACT, DISTANCE, CLUMP)
    public boolean contact, contactDistance, distance, distanceList, clump;
    public double contactTolerance, distanceThreshold, clumpArea;
    public int distanceMode;
    public Color contactColor, distanceColor;
    public Display display;
    public transient ImPlus image;
    protected ImCalibration calibration;
    /**
     * The settings this filter was read from; it is never null, because the constructor replaces
     * null with an empty Property.
     */
    private final Property properties;

    public ShapeFilter() {
        this(new Property());
    }

    public ShapeFilter(Property p) {
        // With a null argument, every getter below falls back to its default, giving a default
        // morphology.
        properties = p != null ? p : new Property();
        Property q = properties;
        active = q.getB("ACTIVE", true);
        mode = q.getI("MODE", ListOfBacteria.DEFAULT_MODE);
        criteria = q.getS("CRITERIA", "");
        area = r(q, "AREA");
        length = r(q, "LENGTH");
        width = r(q, "WIDTH");
        circularity = r(q, "CIRCULARITY");
        curvature = r(q, "CURVATURE");
        sinuosity = r(q, "SINUOSITY");
        angularity = r(q, "ANGULARITY");
        angularityRange = r(q, "RANGE_ANGULARITY");
        angularityVariation = r(q, "VARIATION_ANGULARITY");
        solidity = r(q, "SOLIDITY");
        intensity = r(q, "INTENSITY");
        zscore = r(q, "ZSCORE");
        intensityAxis = r(q, "INTENSITY_AXIS");
        widthRange = r(q, "RANGE_WIDTH");
        widthVariation = r(q, "VARIATION_WIDTH");
        widthSymmetry = r(q, "SYMMETRY_WIDTH");
        nbFeature = r(q, "FEATURE_COUNT");
        // the pole and junction counts filter only with the Branching option, as the morphology panel offers them
        boolean branching = q.getB("BRANCHING", false);
        // Without BRANCHING, these counts get a range of 0 to Double.MAX_VALUE, so any count
        // passes whatever MIN_/MAX_POLE_COUNT hold.
        nbPole = branching ? r(q, "POLE_COUNT") : new LabelRange("pole_count", 0, Double.MAX_VALUE);
        nbJunction = branching ? r(q, "JUNCTION_COUNT") : new LabelRange("junction_count", 0, Double.MAX_VALUE);
        // with no hole range set, any count passes while holes are kept (INCLUDE_HOLES), none otherwise
        nbHole = new LabelRange("hole_count", q.getRange("MIN_HOLE_COUNT", "MAX_HOLE_COUNT", 0, q.getB("INCLUDE_HOLES", true) ? Double.MAX_VALUE : 0));
        ratio = r(q, "RATIO");
        // Unlike the other ranges, this one is not labelled, and its default span is 0 to 1 rather
        // than 0 to Double.MAX_VALUE.
        relativePosition = q.getRange("MIN_RELATIVE_POSITION", "MAX_RELATIVE_POSITION", 0, 1);
        gAmplitude = r(q, "GAUSSIAN_AMPLITUDE");
        gFWHM = r(q, "GAUSSIAN_FWHM");
        gR2 = r(q, "GAUSSIAN_R2");
        sliceCount = r(q, "SLICE_COUNT");
        modeThreshold = new Threshold(q.getD("MODE_THRESHOLD", 0));
        modeThreshold.setActive(q.getB("MODE_THRESHOLD_ACTIVE", false));
        cutOff = q.getI("NB_LIMIT", 10000);
        areaCutOff = q.getD("AREA_CUTOFF", 1000);
        // Master switch: convex hull, shape fit, straighten, segmentation, edge correction,
        // signal, polarity, profiles, section, contact, distance and clump are each off unless it
        // is set, whatever their own keys hold.
        boolean option = q.getB("OPTION", false);
        excludeOnEdges = q.getB("EXCLUDE_ON_EDGE", true);
        advancedAttributes = q.getB("ADVANCED_ATTRIBUTES", false);
        shapeDescriptors = q.getB("SHAPE", true);

        boundaryDilate = q.getD("BOUNDARY_DILATE", 0);
        boundaryResolution = q.getD("BOUNDARY_RESOLUTION", 0.5);
        boundarySmoothFactor = q.getI("BOUNDARY_SMOOTH", 2);
        boundarySmoothMode = q.getI("BOUNDARY_SMOOTH_MODE", 0);
        boundarySmoothOrder = q.getI("BOUNDARY_SMOOTH_ORDER", 2);
        boundarySmoothCutoff = q.getD("BOUNDARY_SMOOTH_CUTOFF", 0.1);
        fitSpline = q.getB("BOUNDARY_FIT_SPLINE", false);
        portion = q.getB("PORTION", true);
        convexHull = option && q.getB("CONVEXHULL", false);
        shapeFit = option && q.getB("SHAPE_FIT", false);
        straighten = option && q.getB("STRAIGHTEN", false);
        straightenDilate = q.getD("STRAIGHTEN_DILATE", 0);

        axisCorrection = q.getB("AXIS_CORRECTION", false);
        axisCorrectionTolerance = q.getD("AXIS_CORRECTION_TOLERANCE", 0);
        axisCorrectionWidth = q.getD("AXIS_CORRECTION_WIDTH", 2);
        // Kept equal to the calibrated width so the field has a value before setCalibration
        // replaces it with a pixel distance.
        axisCorrectionWidthRaw = axisCorrectionWidth;
        axisSmooth = q.getI("AXIS_SMOOTH", 1);
        axisSimplification = q.getB("AXIS_SIMPLIFICATION", false);
        interpolationMode = q.getI("INTERPOLATION_MODE", 0);
        interpolationWidthMode = q.getI("INTERPOLATION_WIDTH_MODE", 1);
        interpolationWidth = q.getD("INTERPOLATION_WIDTH", 1);
        poleFactor = q.getD("POLE_FACTOR", 1);
        sideFactor = q.getD("SIDE_FACTOR", 0);
        poleMode = q.getI("POLE_MODE", Axis.POLEMODE_AUTO);
        poleResolution = q.getD("POLE_RESOLUTION", 1);

        modeDetection = q.getI("MODE_DETECTION", 0);
        modeArea = q.getI("MODE_AREA", Shape.AREA_MODE_BASIC);
        tolerance = q.getD("TOLERANCE", 0);
        // The default is the upper bound of the area range read above, so area must be assigned
        // first; with no MAXIMA_MAX_AREA key, maxima are limited by the same maximum as particles.
        maximaMaxArea = q.getD("MAXIMA_MAX_AREA", area.max);
        maximaZscore = q.getD("MAXIMA_ZSCORE", 0);
        maximaSegmentation = q.getB("MAXIMA_SEGMENTATION", false);
        maximaSegmentationThickness = q.getD("SEGMENTATION_THICKNESS", 0.1);
        maximaOverlapping = q.getB("MAXIMA_OVERLAPPING", false);
        maximaOverlappingProperty = q.getS("MAXIMA_OVERLAPPING_PROPERTY", "INTENSITY");
        excludeBoundary = q.getB("EXCLUDE_BOUNDARY", false);
        excludeBoundaryDilate = q.getI("EXCLUDE_BOUNDARY_DILATE", 0);
        imageFilter = new ImFilter(q);
        gaussianFit = new GaussianFitParameters(q);

        // Cluster and feature segmentation both need OPTION and SEGMENTATION.
        boolean segment = option && q.getB("SEGMENTATION", false);
        // SEGMENTATION_MODE 2 selects feature segmentation and any other value selects cluster
        // segmentation, so at most one of the two is set here. For example, mode 2 gives cluster
        // false and feature true.
        clusterSegmentation = segment && q.getI("SEGMENTATION_MODE", 0) != 2;
        featureSegmentation = segment && q.getI("SEGMENTATION_MODE", 0) == 2;
        // Edge segmentation follows the segmentation switch alone, not the mode, and defaults to
        // true; so it is on with feature segmentation too.
        clusterEdgeSegmentation = segment && q.getB("SEGMENTATION_EDGE", true);
        // Built even when segmentation is off, so the segmentation field is never null.
        segmentation = new SegmentationSettings(q);
        intersection = q.getB("INTERSECTION", false);
        edgeCorrection = option && q.getB("EDGE_CORRECTION", false);
        edgeCorrectionSigma = q.getD("EDGE_CORRECTION_SIGMA", 1);
        edgeCorrectionThickness = q.getD("EDGE_CORRECTION_THICKNESS", 10);
        edgeCorrectionDebug = q.getB("EDGE_CORRECTION_DEBUG", false);
        edgeCorrectionChannel = q.getI("EDGE_CORRECTION_CHANNEL", 0);
        edgeCorrectionProcess = q.getB("EDGE_CORRECTION_PROCESS", true);

        signal = new SignalParameter(q);
        // The signal keeps its own ACTIVE state only when OPTION is on; otherwise it is forced
        // off.
        signal.setActive(option && signal.isActive());
        polarity = new PolarityParameters(q);
        polarity.setActive(option && polarity.isActive());
        ArrayList<Property> profile = new ArrayList<>();
        // PROFILES is read only with OPTION and PROFILE both set; null entries are dropped before
        // the profile parameters are built.
        for (Property pp : option && q.getB("PROFILE", false) ? q.getArrayP("PROFILES", new Property[0]) : new Property[0]) {
            if (pp != null) {
                profile.add(pp);
            }
        }
        profiles = ProfileParameters.toArray(profile.toArray(new Property[0]));
        colocalization = new ColocalizationParameter(q);
        chainActive = q.getB("CHAIN", false);
        // the chain settings are a detection of their own, read only when chains are detected
        Property chains = q.getP("CHAINS");
        // chain stays null unless CHAIN is set; with CHAIN set but no CHAINS block, it gets the
        // defaults of an empty Property. setCalibration checks for the null.
        chain = chainActive ? new FeatureParameter(chains != null ? chains : new Property()) : null;
        // the SECTION option adds the Section feature of its settings to the features
        boolean features = q.getB("FEATURE", false), section = option && q.getB("SECTION", false);
        // The FEATURES list is read when FEATURE is set or SECTION is off. With SECTION on and
        // FEATURE off, only the Section feature added below is kept. With both off, the list is
        // still read but stays inactive through the flag given to Features.
        ArrayList<Property> settings = new ArrayList<>(Arrays.asList(features || !section ? q.getArrayP("FEATURES", new Property[0]) : new Property[0]));
        if (section) {
            settings.add(section(q.getP("SECTIONS")));
        }
        // Features are switched on by FEATURE or SECTION; Features.isActive also needs at least
        // one non-null setting.
        feature = new Features(features || section, FeatureParameter.toArray(settings.toArray(new Property[0])));
        // the cells are also cut at their features when the first feature setting asks for it
        featureSegmentation |= feature.isActive() && FeatureFilter.isSegmentationActive(feature.toArray(new FeatureParameter[0]));
        contact = option && q.getB("CONTACT", false);
        contactTolerance = q.getD("CONTACT_DISTMAX", 0);
        contactDistance = q.getB("CONTACT_DISTANCE", false);
        contactColor = q.getC("CONTACT_COLOR", RJ.TRANSPARENT);
        distance = option && q.getB("DISTANCE", false);
        distanceMode = q.getI("DISTANCE_MODE", 0);
        distanceThreshold = q.getD("DISTANCE_THRESHOLD", 0);
        distanceList = q.getB("DISTANCE_LIST", false);
        distanceColor = q.getC("DISTANCE_COLOR", RJ.TRANSPARENT);
        clump = option && q.getB("CLUMP", false);
        clumpArea = q.getD("CLUMP_AREA", 0);
        display = new Display(q);
        // With TYPE_DETECTION off, an empty array is passed, so types holds no schemes.
        types = TypeParameters.toArray(q.getB("TYPE_DETECTION", false) ? q.getArrayP("TYPES", new Property[0]) : new Property[0]);
    }

    /** The feature of the SECTION option: Section on one channel, MultiSection on all of them. */
    private static Property section(Property sections) {
        // Builds a Property from the SECTIONS settings, so FEATURE_TYPE and FEATURE_SOURCE can be
        // set for the feature list.
        Property p = new Property(sections);
        // A source that maps to no channel index (a negative result) means all channels, which
        // selects the MultiSection feature.
        boolean all = Parameter.toChannelIndex(p.getS("FEATURE_SOURCE", "")) < 0;
        // FEATURE_TYPE stores the position of the chosen class in FEATURE_DETECTION_CLASS, not the
        // class itself.
        p.set("FEATURE_TYPE", Arrays.asList(FeatureParameter.FEATURE_DETECTION_CLASS).indexOf(all ? MultiSection.class : Section.class));
        if (all) {
            // The channel-less source is replaced by the first multi-section source.
            p.set("FEATURE_SOURCE", MultiSection.MULTI_SECTION_SOURCES[0]);
        }
        return p;
    }

    /** The MIN_key-MAX_key range, labelled (e.g. "area") for the tester's overlay. */
    private static Range r(Property q, String key) {
        // An unset range defaults to 0 through Double.MAX_VALUE. The label is the key in lower
        // case, e.g. "RANGE_WIDTH" gives "range_width", so MIN_RANGE_WIDTH and MAX_RANGE_WIDTH
        // bound it.
        return new LabelRange(key.toLowerCase(), q.getRange("MIN_" + key, "MAX_" + key, 0, Double.MAX_VALUE));
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAdvancedAttributesActive() {
        return advancedAttributes;
    }

    public boolean isChainActive() {
        return chainActive;
    }

    public boolean isConvexHullActive() {
        return convexHull;
    }

    public boolean isFitSplineActive() {
        return fitSpline;
    }

    /** Halves and sides are also built when the half or side intensities or the polarity need them. */
    public boolean isPortionActive() {
        // Since && binds tighter than ||, polarity adds halves and sides only when it is active
        // and also asks for portions.
        return portion || signal.isSectionOrientationActive() || polarity.isActive() && polarity.isPortionActive();
    }

    /** The overlap with the parent is also kept when its intensity is asked (intersection section). */
    public boolean isIntersectionActive() {
        return intersection || signal.isIntersectionSectionActive();
    }

    public boolean isSegmentationActive() {
        return clusterSegmentation || featureSegmentation;
    }

    /**
     * Builds the particle of this morphology (a Chain when chains are detected). An outline traced
     * from the mask is first smoothed as the BOUNDARY_* settings say (once: the shape keeps it).
     */
    public Particle newParticle(Shape shape, Parameter parameter) {
        // Only a traced ContourRoi is smoothed. The smoothed roi replaces the shape's roi, so a
        // second call with the same shape finds a non-contour roi and leaves it alone.
        if (shape.getRoi() instanceof ContourRoi) {
            shape.getSafeRoi().setRoi(Shape.getSmoothedRoi(shape.getRoi(), this, 1, false));
        }
        // Chains are built whenever this morphology detects chains; both kinds get this
        // morphology's mode and an empty name.
        Particle p = isChainActive() ? new Chain(mode, "", shape, parameter) : new Bacteria(mode, "", shape, parameter);
        // the smoothed outline is no longer a traced contour: the particle keeps the edge flag
        p.isOnEdge = shape.isOnEdge();
        return p;
    }

    public void setCalibration(ImCalibration calibration) {
        // A null calibration is replaced by a default ImCalibration, so later calls on
        // this.calibration do not meet null.
        this.calibration = calibration != null ? calibration : new ImCalibration();
        // Converts the calibrated axis correction width to pixels; the Raw field is only right
        // after this call.
        axisCorrectionWidthRaw = this.calibration.getRawDistance(axisCorrectionWidth);
        // Only colocalization, the Gaussian fit, the chain settings and each feature receive the
        // calibration here.
        colocalization.setCalibration(this.calibration);
        gaussianFit.setCalibration(this.calibration);
        if (chain != null) {
            chain.setCalibration(this.calibration);
        }
        for (FeatureParameter f : feature) {
            f.setCalibration(this.calibration);
        }
    }

    public void setImage(ImPlus image) {
        this.image = image;
        // Each feature setting gets the image, because detecting features along the axis reads it.
        for (FeatureParameter f : feature) {
            f.setImage(image);
        }
    }

    // ---------------------------------------------------- summaries over the morphologies

    /** Union of the area ranges of the active morphologies. */
    public static Range area(ShapeFilter[] shapes) {
        Range range = null;
        for (ShapeFilter s : shapes) {
            if (s != null && s.isActive()) {
                if (range == null) {
                    // The first active range seeds the union through duplicate(); later active
                    // ranges only widen its min and max. For example, [10, 50] and [30, 200] give
                    // [10, 200], and [10, 20] with [30, 40] gives [10, 40], including the gap.
                    range = s.area.duplicate();
                } else {
                    range.min = Math.min(range.min, s.area.min);
                    range.max = Math.max(range.max, s.area.max);
                }
            }
        }
        // With no active morphology (or an empty array), the range accepts any area from 0 up.
        return range != null ? range : new Range(0, Double.MAX_VALUE);
    }

    public static double areaCutOff(ShapeFilter[] shapes) {
        // Starts at 1, so the result is at least 1 even when every active cutoff is smaller or
        // none is active.
        double v = 1;
        for (ShapeFilter s : shapes) {
            if (s != null && s.isActive()) {
                v = Math.max(v, s.areaCutOff);
            }
        }
        return v;
    }

    public static int cutOff(ShapeFilter[] shapes) {
        int v = 0;
        for (ShapeFilter s : shapes) {
            if (s != null && s.isActive()) {
                v = Math.max(v, s.cutOff);
            }
        }
        // A largest limit of 0 or below (or no active morphology) falls back to the same 10000
        // default as NB_LIMIT.
        return v > 0 ? v : 10000;
    }

    public static Range sliceCount(ShapeFilter[] shapes) {
        // The slice count range is not merged; it comes from the first active morphology only.
        ShapeFilter s = first(shapes);
        return s != null ? s.sliceCount : new Range(0, Double.MAX_VALUE);
    }

    /**
     * The first non-null active morphology, used by the summaries that take one morphology's value
     * rather than merging.
     */
    private static ShapeFilter first(ShapeFilter[] shapes) {
        for (ShapeFilter s : shapes) {
            if (s != null && s.isActive()) {
                return s;
            }
        }
        // With none active, falls back to the first element, even if inactive or null; returns
        // null only for an empty array.
        return shapes.length > 0 ? shapes[0] : null;
    }

    /** Edges are excluded only when every active morphology excludes them. */
    public static boolean excludeOnEdges(ShapeFilter[] shapes) {
        // Set once an active morphology is seen, so an array with no active morphology gives false
        // rather than true.
        boolean any = false;
        for (ShapeFilter s : shapes) {
            if (s != null && s.isActive()) {
                if (!s.excludeOnEdges) {
                    return false;
                }
                any = true;
            }
        }
        return any;
    }

    public static boolean edgeCorrection(ShapeFilter[] shapes) {
        ShapeFilter s = first(shapes);
        return s != null && s.edgeCorrection;
    }

    public static double edgeCorrectionSigma(ShapeFilter[] shapes) {
        ShapeFilter s = first(shapes);
        return s != null ? s.edgeCorrectionSigma : 1;
    }

    public static double edgeCorrectionThickness(ShapeFilter[] shapes) {
        ShapeFilter s = first(shapes);
        return s != null ? s.edgeCorrectionThickness : 10;
    }

    public static boolean edgeCorrectionDebug(ShapeFilter[] shapes) {
        ShapeFilter s = first(shapes);
        return s != null && s.edgeCorrectionDebug;
    }

    public static int edgeCorrectionChannel(ShapeFilter[] shapes) {
        ShapeFilter s = first(shapes);
        return s != null ? s.edgeCorrectionChannel : 0;
    }

    public static boolean edgeCorrectionProcess(ShapeFilter[] shapes) {
        ShapeFilter s = first(shapes);
        // With no morphology to read, edge correction processing defaults to true, as
        // EDGE_CORRECTION_PROCESS does.
        return s == null || s.edgeCorrectionProcess;
    }

    public static boolean clusterSegmentation(ShapeFilter[] shapes) {
        for (ShapeFilter s : shapes) {
            if (s != null && s.isActive() && s.clusterSegmentation) {
                return true;
            }
        }
        return false;
    }

    public static boolean clusterEdgeSegmentation(ShapeFilter[] shapes) {
        for (ShapeFilter s : shapes) {
            // Needs cluster or feature segmentation, so edge segmentation can be reported with
            // feature segmentation alone.
            if (s != null && s.isActive() && s.isSegmentationActive() && s.clusterEdgeSegmentation) {
                return true;
            }
        }
        return false;
    }

    public static boolean featureSegmentation(ShapeFilter[] shapes) {
        for (ShapeFilter s : shapes) {
            if (s != null && s.isActive() && s.featureSegmentation) {
                return true;
            }
        }
        return false;
    }

    public static boolean convexHull(ShapeFilter[] shapes) {
        for (ShapeFilter s : shapes) {
            if (s != null && s.isActive() && s.convexHull) {
                return true;
            }
        }
        return false;
    }

    public static boolean isChainActive(ShapeFilter[] shapes) {
        for (ShapeFilter s : shapes) {
            if (s != null && s.isActive() && s.chainActive) {
                return true;
            }
        }
        return false;
    }

    /** True when an entry of the table names the given property (e.g. "INTENSITY.ch2.mean" for INTENSITY), ignoring case. */
    public static boolean contains(String[][] table, String name) {
        if (table != null && name != null) {
            for (String[] row : table) {
                for (String entry : row != null ? row : new String[0]) {
                    // A substring match on upper-cased text, so "INTENSITY" matches
                    // "intensity.ch2.mean" and also any other entry containing those letters. Null
                    // rows and entries are skipped.
                    if (entry != null && entry.toUpperCase().contains(name.toUpperCase())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "ShapeFilter [mode " + mode + ", area " + area + ", length " + length + ", width " + width + "]";
    }

    /** Cluster segmentation settings (SEGMENTATION_* keys) with their candidate methods. */
    public static class SegmentationSettings implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Read from the SEGMENTATION_* keys. mode repeats the value that split cluster and feature
         * segmentation above; minParts defaults to 1 and iterations to 2.
         */
        public final int mode, method, minParts, iterations;
        public final boolean optimization, debug;
        public final SegmentationMethod[] methods;

        public SegmentationSettings(Property q) {
            mode = q.getI("SEGMENTATION_MODE", 0);
            method = q.getI("SEGMENTATION_METHOD", 0);
            minParts = q.getI("SEGMENTATION_MIN_NBPART", 1);
            iterations = q.getI("SEGMENTATION_NB_ITERATION", 2);
            optimization = q.getB("SEGMENTATION_OPTIMIZATION", true);
            debug = q.getB("SEGMENTATION_DEBUG", false);
            // SEGMENTATION_METHOD picks the method list: 1 is the extended set, 2 is the
            // user-defined list, and any other value is the mask watershed alone.
            methods = SegmentationMethod.getMethods(q, method);
        }

        public boolean isDebugActive() {
            return debug;
        }
    }

    /** The features detected along the axis of each kept particle (FEATURE / FEATURES keys). */
    public static class Features extends ArrayList<FeatureParameter> {
        private static final long serialVersionUID = 1L;
        /**
         * The FEATURE or SECTION switch given at construction; it is kept separate from the list
         * so an empty or switched-off list reads as inactive.
         */
        private final boolean on;

        public Features(boolean on, FeatureParameter[] features) {
            this.on = on;
            for (FeatureParameter f : features) {
                if (f != null) {
                    add(f);
                }
            }
        }

        public boolean isActive() {
            // Needs the switch and at least one feature; null settings were never added, so they
            // do not count.
            return on && !isEmpty();
        }

        public boolean isSegmentationFilamentActive() {
            for (FeatureParameter f : this) {
                // The first feature asking for filament segmentation, and not marked ACTIVE false,
                // decides the result; that result is still false when the feature list as a whole
                // is switched off.
                if (f.isSegmentationFilamentActive() && f.getB("ACTIVE", true)) {
                    return isActive();
                }
            }
            return false;
        }
    }
}
