/*
 * Represents a detected feature as a Particle that also carries a ratio and a position along its
 * parent. Each setter writes both the field and a named property, so the value travels with the
 * particle's other properties. getAttributes turns a boundary's measures into the range attributes
 * a ShapeFilter checks. The is*Active and range methods return fixed flags and null ranges that
 * subclasses can override. getFeature finds nothing here, and createFeature builds a plain
 * Feature.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.value.LongitudinalPositionValue;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.DoubleRangeAttribute;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ListOfAttribute;
import com.quatetec.resultJ.RangeAttribute;
import com.quatetec.resultJ.SliderRange;

import ij.gui.Roi;
import ij.plugin.tool.PlugInTool;

import java.io.Serializable;
import java.util.ArrayList;

public class Feature extends Particle implements Cloneable, Serializable {

    /**
     * Kept in step with the "RATIO" property only when written through setRatio; assigning the
     * public field directly leaves the property stale.
     */
    public double ratio;
    /**
     * Set through setRelativePosition. FeatureParameter.getFeatures picks the feature whose value
     * lies nearest 0.5.
     */
    public double rPosition;
    public static final int NORMAL = 0;
    public static final int SEGMENTATION = 1;
    /**
     * Its length (6) sizes the per-channel factor and color arrays in
     * FeatureParameter.setParameter.
     */
    public static final String[] SOURCES = {"Channel 1", "Channel 2",
	"Channel 3", "Channel 4",
	"Channel 5", "Channel 6"};
    public static final String[] FEATURE_MODE_EMPTY = {"", ""};
    public static final String[] FEATURE_MODE_WIDTH =
	{"Normal", "Inverted", "Both"};
    public static final String[] FEATURE_MODE_INTENSITY = {"Bright", "Dark"};
    public static final String[] FEATURE_MODE_POSITION =
	{"Inclusive", "Exclusive"};
    public static final String[] FEATURE_POSITION_TYPE =
	{"Relative", "Absolute"};
    /**
     * Index i matches the method number that FeatureParameter.getLabel and getProfile switch on,
     * from 0 "Absolute" to 10 "Zscore".
     */
    public static final String[] PROFILE_DETECTION_METHOD = {
	"Absolute", "Rel-Mean", "Rel-Median",
	"Rel-Min", "Rel-Max", "Rel-Q1", "Rel-Q3",
	"Rel-Local Median", "Derivative", "Derivative abs",
	"Zscore"
    };
    /**
     * This class's own range getters return null; these constants are not used by any code shown
     * here.
     */
    public static final SliderRange DEFAULT_TOLERANCE_RANGE =
	new SliderRange("Tolerance", 0.0, 1.0, 0.01, 0.1);
    public static final SliderRange DEFAULT_TOLERANCE_RANGE2 =
	new SliderRange("Tolerance", 0.0, 5000.0, 10.0, 1000.0);
    public static final SliderRange DEFAULT_ZSCORE_RANGE =
	new SliderRange("Zscore", 0d, 50, 0.1, 2);
    private static final long serialVersionUID = 1L;

    public Feature() {
    }

    public Feature(String name, Roi roi, ImPosition pos, double ratio, Parameter p) {
	// An originium of -1 is passed when none is given.
	this(-1, name, roi, pos, ratio, p);
    }

    public Feature(int originium, String name, Roi roi, ImPosition pos, double ratio, Parameter p) {
	this(originium, name, roi, pos, ratio, null, p);
    }

    public Feature(int originium, String name, Roi roi, ImPosition pos, double ratio,
	ImCalibration calibration, Parameter p) {
	super(originium, name, roi, pos, calibration, p);
	setRatio(ratio);
    }

    /**
     * Declared final, so the call from the constructor cannot dispatch to a subclass override
     * before that subclass is initialized.
     */
    public final void setRatio(double ratio) {
	this.ratio = ratio;
	this.setProperty("RATIO", ratio);
    }

    public void setRelativePosition(double p) {
	rPosition = p;
	// The property stores the position wrapped as a LongitudinalPositionValue, not the raw double.
	this.setProperty("RELATIVE_POSITION", new LongitudinalPositionValue(rPosition));
    }

    public double getRelativePosition() {
	return rPosition;
    }

    public boolean isSegmentable() {
	return false;
    }

    /**
     * The ratio attribute comes first, and only when b is a Feature whose ratio is active. Area,
     * width, length and intensity follow. A null b gives an empty list.
     */
    @Override
    public ListOfAttribute getAttributes(Boundary b, ShapeFilter filter, int mode) {
	ArrayList att = new ArrayList();
	if (b != null) {
	    if (b instanceof Feature) {
		Feature f = (Feature) b;
		if (f.isRatioActive()) {
		    att.add(new RangeAttribute(filter.ratio, f.getRatio()));
		}
	    }
	    att.add(new RangeAttribute(filter.area, b.getArea()));
	    att.add(new RangeAttribute(filter.width, b.getWidth()));
	    att.add(new RangeAttribute(filter.length, b.getLength()));
	    // The z-score flag is read from this object rather than from b, and it chooses a paired
	    // intensity/zscore attribute.
	    if (isSignalZscoreActive()) {
		att.add(new DoubleRangeAttribute(filter.intensity, b.getIntensity(),
		    filter.zscore, b.getZscore()));
	    } else {
		att.add(new RangeAttribute(filter.intensity, b.getIntensity()));
	    }
	    // The position comes from this feature's rPosition, not from b, unlike the measures above.
	    att.add(new RangeAttribute(filter.relativePosition, rPosition));
	}
	return new ListOfAttribute(att);
    }

    @Override
    public double getDistWith(double x, double y, int c) {
	// Channel 0 measures the orthogonal projection onto the ROI outline. Any other c measures from
	// the coordinate that getCoord returns for c.
	if (c == 0) {
	    return new DoublePolygon(getRoi()).getProjectionOrthogonal(new FloatPoint(x, y)).projection;
	} else {
	    return getCoord(c).getDist(x, y);
	}
    }

    public double getRatio() {
	return ratio;
    }

    public String getTitle() {
	return "Feature";
    }

    /**
     * Returns an empty array, so FeatureParameter.getFeatures loops zero times when the base class
     * is instantiated.
     */
    public Feature[] getFeature(Axis axis, ImChannel channel,
	FeatureParameter featureParameter, Roi selection) {
	return new Feature[0];
    }

    /**
     * This methode returns true if the feature (bottom) can be associated with
     * the segment (top)
     */
    public boolean isAssociationInsideActive() {
	return true;
    }

    /**
     * This methode returns true if the segment (top) can be associated with the
     * feature (bottom)
     */
    public boolean isAssociationOutsideActive() {
	return false;
    }

    public int getDefaultStroke() {
	return 1;
    }

    public boolean isProfileActive() {
	return true;
    }

    public boolean isMultiAxis() {
	return true;
    }

    public SliderRange getTolerance1Range() {
	return null;
    }

    public SliderRange getTolerance2Range() {
	return null;
    }

    public boolean isThresholdActive() {
	return false;
    }

    public boolean isRangeActive() {
	return false;
    }

    public boolean isPositionActive() {
	return true;
    }

    public boolean isDebugActive() {
	return true;
    }

    public boolean isDerivativeActive() {
	return false;
    }

    public boolean isCurvatureActive() {
	return false;
    }

    public SliderRange getZscoreRange() {
	return null;
    }

    public boolean isSignalZscoreActive() {
	return false;
    }

    public boolean isDeltaActive() {
	return false;
    }

    public boolean isGaussianFitActive() {
	return false;
    }

    public boolean isPeakFitActive() {
	return false;
    }

    /**
     * True here, so getAttributes adds a ratio attribute for any plain Feature boundary.
     */
    public boolean isRatioActive() {
	return true;
    }

    public boolean isChannelsActive() {
	return false;
    }

    public boolean getDefaultIntersectionValue() {
	return false;
    }

    public String[] getSources() {
	return SOURCES;
    }

    public String[] getModeLabels(int profileMode) {
	return FEATURE_MODE_INTENSITY;
    }

    public synchronized Object clone() throws CloneNotSupportedException {
	return (Feature) super.clone();
    }

    public Feature createFeature(int type, Roi roi, ImPosition pos, ImCalibration calibration, Parameter p) {
	// Builds a plain Feature named after the type with ratio 0; for example, type 3 gives the name
	// "f3".
	return new Feature(-1, "f" + type, roi, pos, 0, calibration, p);
    }

    public PlugInTool[] getEditingTools() {
	return new PlugInTool[0];
    }
}
