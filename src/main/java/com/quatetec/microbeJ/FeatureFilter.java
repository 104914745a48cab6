/*
 * Holds the feature-detection settings read from a Property. The "FEATURE" flag switches them on,
 * and the "FEATURES" entries become one FeatureParameter each. Both segmentation flags are
 * computed once in the constructor, from the first parameter only. setImage and setCalibration
 * forward to every parameter in order.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;

import java.io.Serializable;

public class FeatureFilter implements Serializable, Cloneable {

    private final boolean active;
    private final boolean segmentationActive;
    private final boolean segmentationFilamentActive;
    private final FeatureParameter[] segmentFilter;
    private static final long serialVersionUID = 1L;

    public FeatureFilter() {
	this(null);
    }

    public FeatureFilter(Property property) {
	// A null property yields an inactive filter with no parameters.
	active = property != null && property.getB("FEATURE", false);
	segmentFilter = property != null
		? FeatureParameter.toArray(property.getArrayP("FEATURES", new Property[0]))
		: new FeatureParameter[0];
	// These must follow the assignment of segmentFilter, which they read.
	segmentationActive = isSegmentationActive(segmentFilter);
	segmentationFilamentActive = isSegmentationFilamentActive(segmentFilter);
    }

    public boolean isActive() {
	return active;
    }

    public boolean isSegmentationActive() {
	return segmentationActive;
    }

    public boolean isSegmentationFilamentActive() {
	return segmentationFilamentActive;
    }

    public FeatureParameter[] getFeatureParameters() {
	return segmentFilter;
    }

    /**
     * Only the first entry is consulted; an empty array or a null first entry gives false. A null
     * array throws NullPointerException.
     */
    public static boolean isSegmentationActive(FeatureParameter[] sf) {
	return (sf.length > 0 && sf[0] != null) ? sf[0].isSegmentationActive() : false;
    }

    public static boolean isSegmentationFilamentActive(FeatureParameter[] sf) {
	return (sf.length > 0 && sf[0] != null) ? sf[0].isSegmentationFilamentActive() : false;
    }

    public void setImage(ImPlus imp) {
	if (segmentFilter != null) {
	    for (FeatureParameter f : segmentFilter) {
		f.setImage(imp);
	    }
	}
    }

    /**
     * Each parameter converts its delta range to raw distance with this calibration.
     */
    public void setCalibration(ImCalibration calibration) {
	if (segmentFilter != null) {
	    for (FeatureParameter f : segmentFilter) {
		f.setCalibration(calibration);
	    }
	}
    }
}
