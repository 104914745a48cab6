/*
 * Stores one feature-detection step's settings, which setParameter reads from Property keys into
 * public fields. type indexes FEATURE_DETECTION_CLASS to choose the Feature subclass. method
 * chooses how getProfile rescales an intensity profile and how getLabel names it. getFeatures runs
 * the chosen subclass's getFeature and may trim each result to the parent boundary. It sets each
 * result's category and may move the axis center to the result nearest mid-position.
 * setCalibration later replaces deltaRaw with a raw-distance copy of delta.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImFilter;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Range;

import ij.gui.Roi;
import ij.process.AutoThresholder;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

public class FeatureParameter extends Parameter implements Serializable {

    /**
     * Index into FEATURE_DETECTION_CLASS; any value outside it resolves to Feature.class.
     */
    public int type;
    public Range treshold;
    public Range position;
    public boolean positionRelative;
    public boolean multiAxis;
    public int mode;
    public String modeLabel;
    public boolean modeAuto;
    public boolean modeNormal;
    public boolean modeInverted;
    public boolean modeBoth;
    /**
     * Profile method number from 0 to 10, matching Feature.PROFILE_DETECTION_METHOD.
     */
    public int method;
    public double tolerance;
    public int thresholdOffset;
    public String thresholdMethodName;
    public int thresholdMode;
    public AutoThresholder.Method thresholdMethod;
    public double tolerance2;
    public double zscore;
    public double profileResolution;
    public double profileThickness;
    public double profileThicknessRatio;
    public int profileMethod;
    public double profileDilate;
    public int profileCurvatureDelta;
    public boolean profileBoundary;
    public boolean profileIntersection;
    public int profileDerivativeDelta;
    public String source;
    public int sourceChannelIndex;
    public Range delta;
    public Range deltaRaw;
    public int profileFilter;
    public int profileFilterSize;
    public PeakFitParameters peakfit;
    public boolean segmentationAxis;
    public boolean segmentationAxisFilament;
    public boolean chart;
    public boolean simplified;
    public double[] channelFactor;
    public Color[] channelColor;
    public ImFilter imageFilter;
    /**
     * The order fixes the meaning of stored type numbers; FEATURE_CONSTRICTION = 0 matches the
     * first entry, so reordering reinterprets saved settings.
     */
    public static final Class[] FEATURE_DETECTION_CLASS = {
	Constriction.class, Strip.class,
	Section.class, Patch.class, Nucleus.class,
	Spot.class, DivisionSite.class, Shift.class,
	Stain.class, Ring.class, MultiSection.class,
	Fiber.class, Stick.class
    };
    public static final int FEATURE_CONSTRICTION = 0;
    private static final long serialVersionUID = 1L;

    public FeatureParameter() {
	this(new Property());
    }

    public FeatureParameter(Property properties) {
	super(properties);
    }

    @Override
    public final void setParameter() {
	// Superclass fields are read first.
	super.setParameter();
	type = getI("FEATURE_TYPE", 0);
	treshold = getRange("FEATURE_MIN_THRESHOLD",
				   "FEATURE_MAX_THRESHOLD", 0.0, Double.MAX_VALUE);
	position = getRange("FEATURE_MIN_POSITION",
				   "FEATURE_MAX_POSITION",
				   "FEATURE_MODE_POSITION", 0.0, 1.0, 0);
	// Both names point at the same Range object until setCalibration assigns deltaRaw a converted
	// value.
	delta = deltaRaw = getRange("FEATURE_MIN_DELTA",
	    "FEATURE_MAX_DELTA", 0.0, Double.MAX_VALUE);
	// Stored value 0 means relative; every other value means absolute, following
	// Feature.FEATURE_POSITION_TYPE.
	positionRelative = getI("FEATURE_POSITION_TYPE", 0) == 0;
	source = getS("FEATURE_SOURCE").toLowerCase();
	sourceChannelIndex = toChannelIndex(source);
	// Needs type, read above, because it instantiates that type's Feature only to ask isMultiAxis.
	multiAxis = getFeatureField(type).getFeature().isMultiAxis();
	mode = getI("FEATURE_MODE", 0);
	modeLabel = getS("FEATURE_MODE_LABEL", "");
	// Labels compare case-insensitively, so at most one of the four flags is true; any other label
	// leaves all four false.
	modeAuto = "auto".equals(modeLabel.toLowerCase());
	modeNormal = "normal".equals(modeLabel.toLowerCase());
	modeInverted = "inverted".equals(modeLabel.toLowerCase());
	modeBoth = "both".equals(modeLabel.toLowerCase());
	method = getI("FEATURE_METHOD", 0);
	tolerance = getD("FEATURE_TOLERANCE", 0.1);
	thresholdOffset = getI("FEATURE_THRESHOLD_OFFSET", 0);
	thresholdMethodName = getS("FEATURE_THRESHOLD_METHOD", "Default");
	thresholdMode = getI("FEATURE_THRESHOLD_MODE", 0);
	thresholdMethod = ImProcessor.getAutoThresholderMethod(thresholdMethodName);
	tolerance2 = getD("FEATURE_TOLERANCE_MAXIMA", 0.1);
	zscore = getD("FEATURE_ZSCORE", 2.0);
	// Only the exact lower-case text "auto" selects the default 0.5.
	profileResolution = "auto".equals(getS("FEATURE_PROFILE_RESOLUTION", ""))
	    ? 0.5 : getD("FEATURE_PROFILE_RESOLUTION", 0.5);
	profileThickness = "auto".equals(getS("FEATURE_PROFILE_THICKNESS", ""))
	    ? 0.0 : getD("FEATURE_PROFILE_THICKNESS", 0.0);
	profileThicknessRatio = (getD("FEATURE_PROFILE_THICKNESS_RATIO", 1.0));
	profileDerivativeDelta = getI("FEATURE_PROFILE_DERIVATIVE_DELTA", 2);
	// Converts the delta into profile samples using double division; for example, 2 at resolution
	// 0.5 gives ceil(4.0) = 4. It must run after profileResolution is set.
	profileDerivativeDelta =
	    (int) Math.ceil(profileDerivativeDelta / profileResolution);
	profileMethod = getI("FEATURE_PROFILE_METHOD", 0);
	profileCurvatureDelta = getI("FEATURE_PROFILE_CURVATURE_DELTA", 2);
	profileDilate = getD("FEATURE_PROFILE_DILATE", 0.0);
	profileBoundary = getB("FEATURE_PROFILE_BOUNDARY", true);
	profileIntersection = getB("FEATURE_PROFILE_INTERSECTION", false);
	chart = getB("FEATURE_CHART", false);
	profileFilter = getI("FEATURE_PROFILE_FILTER", 1);
	profileFilterSize = getI("FEATURE_PROFILE_FILTER_SIZE", 2);
	// Same conversion as the derivative delta; for example, 3 at resolution 0.4 gives ceil(7.5) =
	// 8.
	profileFilterSize = (int) Math.ceil(profileFilterSize / profileResolution);
	channelFactor = new double[Feature.SOURCES.length];
	channelColor = new Color[Feature.SOURCES.length];
	// Reads keys suffixed 0 through 5, one per entry of Feature.SOURCES.
	for (int i = 0; i < channelFactor.length; i++) {
	    channelFactor[i] = getD("FEATURE_PROFILE_CHANNEL_FACTOR_" + i, 1.0);
	    channelColor[i] = getC("FEATURE_PROFILE_CHANNEL_COLOR_" + i, RJ.TRANSPARENT);
	}
	segmentationAxis = getB("SEGMENTATION_AXIS", true);
	segmentationAxisFilament = getB("SEGMENTATION_AXIS_FILAMENT", true);
	// These receive this object after every other field has been assigned.
	imageFilter = new ImFilter(this);
	peakfit = new PeakFitParameters(this);
    }

    public double getChannelFactor(int index) {
	// An index out of range yields the neutral factor 1.0.
	return (index >= 0 && index < channelFactor.length) ? channelFactor[index] : 1.0;
    }

    public Color getChannelColor(int index) {
	// An index out of range yields black.
	return (index >= 0 && index < channelColor.length) ? channelColor[index] : Color.BLACK;
    }

    @Override
    public void setCalibration(ImCalibration calibration) {
	super.setCalibration(calibration);
	// Calibration must be non-null, because it is dereferenced here.
	deltaRaw = calibration.getRawDistance(delta);
    }

    public static Class getFeatureClass(int t) {
	// For example, 5 gives Spot.class, while 13 or -1 gives Feature.class.
	return (t >= 0 && t < FEATURE_DETECTION_CLASS.length)
	    ? FEATURE_DETECTION_CLASS[t] : Feature.class;
    }

    public static FeatureField getFeatureField(int t) {
	return new FeatureField(getFeatureClass(t));
    }

    public static FeatureField[] getFeatureFields() {
	ArrayList<FeatureField> table = new ArrayList<FeatureField>();
	int index = 0;
	for (Class c : FEATURE_DETECTION_CLASS) {
	    FeatureField m = new FeatureField(c);
	    // Each index equals the class's position in FEATURE_DETECTION_CLASS, so it matches the
	    // type number.
	    m.setIndex(index++);
	    table.add(m);
	}
	return table.toArray(new FeatureField[0]);
    }

    public static String getFeatureTitle(int t) {
	Class cl = getFeatureClass(t);
	return new FeatureField(cl).getTitle();
    }

    public double[] filter(double[] p) {
	return Geometry.arrayFilter(p, profileFilter, profileFilterSize);
    }

    public String getLabel(String unit) {
	switch (method) {
	    // Method 0 and any unknown number both label the profile with the given unit.
	    case 0: return unit;
	    case 1: return "Relative to mean";
	    case 2: return "Relative to median";
	    case 3: return "Relative to min";
	    case 4: return "Relative to max";
	    case 5: return "Relative to Q1";
	    case 6: return "Relative to Q3";
	    case 7: return "Relative to local median";
	    case 8: return "derivative";
	    case 9: return "abs(derivative)";
	    case 10: return "Zscore";
	}
	return unit;
    }

    /**
     * Methods 1–6 divide every sample by one statistic of p. For example, p = {2, 4, 6} with the
     * mean 4 gives {0.5, 1, 1.5}. A statistic of 0 yields infinities or NaN.
     */
    public double[] getProfile(Axis axis, double[] p) {
	switch (method) {
	    case 0:
		return p;
	    case 1:
	    case 2:
	    case 3:
	    case 4:
	    case 5:
	    case 6: {
		double t;
		switch (method) {
		    case 1:
			t = Geometry.mean(p);
			break;
		    case 3:
			t = Geometry.min(p);
			break;
		    case 4:
			t = Geometry.max(p);
			break;
		    case 5:
			t = Geometry.lowerQuartile(p);
			break;
		    case 6:
			t = Geometry.higherQuartile(p);
			break;
		    default:
			// Method 2, the median, reaches this default branch, since it has no case of its own.
			t = Geometry.median(p);
			break;
		}
		double[] q = new double[p.length];
		for (int i = 0; i < p.length; i++) {
		    q[i] = p[i] / t;
		}
		return q;
	    }
	    case 7: {
		// The median window scales with the axis aspect ratio; for example, width 1, length 10 and
		// 50 samples give a window of 5.
		double[] r = Geometry.medianFilter(p,
		    (int) Math.round(axis.getWidth() / axis.getLength() * p.length));
		double[] q = new double[p.length];
		for (int i = 0; i < p.length; i++) {
		    q[i] = p[i] / r[i];
		}
		return q;
	    }
	    case 8:
		return Geometry.getDerivative(p, profileDerivativeDelta);
	    case 9:
		return Geometry.abs(Geometry.getDerivative(p, profileDerivativeDelta));
	    case 10: {
		double mean = Geometry.mean(p);
		double std = Geometry.stdev(p);
		double[] r = new double[p.length];
		for (int i = 0; i < p.length; i++) {
		    // Absolute distance from the mean in standard deviations; for example, mean 4, std 2
		    // and sample 8 give 2.
		    r[i] = Math.abs(mean - p[i]) / std;
		}
		return r;
	    }
	}
	return p;
    }

    public static boolean isModeDerivative(int mode) {
	// True for the two derivative method numbers 8 and 9; the non-short-circuit | gives the same
	// result for booleans.
	return mode == 8 | mode == 9;
    }

    public Feature getFeatureInstance() {
	return getFeatureInstance(type);
    }

    public static Feature getFeatureInstance(int t) {
	return MJ.getFeatureInstance(getFeatureClass(t));
    }

    public static FeatureParameter[] toArray(Property[] properties) {
	// Null input gives an empty array; otherwise each Property becomes one new parameter in the
	// same order.
	if (properties != null) {
	    FeatureParameter[] feature = new FeatureParameter[properties.length];
	    for (int i = 0; i < properties.length; i++) {
		feature[i] = new FeatureParameter(properties[i]);
	    }
	    return feature;
	}
	return new FeatureParameter[0];
    }

    public boolean isSegmentationFilamentActive() {
	return segmentationAxisFilament;
    }

    public boolean isChartActive() {
	return chart;
    }

    public boolean isMultiAxis() {
	return multiAxis;
    }

    public boolean isPositionRelative() {
	return positionRelative;
    }

    public Feature[] getFeatures(ImChannel signal, Axis axis) {
	return getFeatures(signal, axis, null);
    }

    public Feature[] getFeatures(ImChannel signal, Axis axis, Roi selection) {
	Feature s = getFeatureInstance();
	if (axis != null && s != null) {
	    Feature[] feature = s.getFeature(axis, signal, this, selection);
	    // Tracks the result whose relative position is closest to 0.5; on a tie the earlier result
	    // is kept.
	    double minDist = Double.MAX_VALUE;
	    Feature minF = null;
	    for (Feature f : feature) {
		if (f != null) {
		    // Intersection option: a feature with an area that crosses the parent's outline keeps
		    // only its part inside, measured again against the background it was found with.
		    DoublePolygon inside = profileIntersection && f.getArea() > 0 && f.getPolygon().getIntersection(axis.getBoundary()).npoints > 0
			? f.getPolygon().intersection(axis.getBoundary()) : null;
		    // At least three points are needed to form an area. Otherwise the feature keeps its
		    // original outline.
		    if (inside != null && inside.npoints > 2) {
			Roi cut = inside.getRoi();
			cut.copyAttributes(f.getRoi());
			f.updateBoundary(cut);
			// Intensity is measured again on the chosen source channel, using the background
			// stored on the feature.
			f.setIntensity(signal.getProcessor(sourceChannelIndex), f.background);
		    }
		    f.setCategory(Feature.NORMAL, getShapes());
		    double dist = Math.abs(0.5 - f.getRelativePosition());
		    if (dist < minDist) {
			minDist = dist;
			minF = f;
		    }
		}
	    }
	    // The center moves only when the association option is on and at least one non-null
	    // feature was found.
	    if (association.isSetCenterActive() && minF != null) {
		axis.setCenter(minF.getCenter());
	    }
	    // The array is returned as produced, null entries included.
	    return feature;
	} else {
	    // A null axis or a type with no instance gives an empty array.
	    return new Feature[0];
	}
    }
}
