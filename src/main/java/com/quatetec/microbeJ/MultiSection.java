/*
 * Section variant that always reports channels as active and offers the single source "Channels";
 * createFeature builds further MultiSections named "s" plus the index with a NaN bar width. The
 * shorter constructor passes a null calibration to the full one.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPosition;

import ij.gui.Roi;

import java.io.Serializable;

public class MultiSection extends Section implements Cloneable, Serializable {
	public static final String[] MULTI_SECTION_SOURCES = {"Channels"};
	
	public MultiSection() {		
	}	

	public MultiSection(String name, Roi roi, ImPosition position, double barWidth, Parameter propertyFilter) {
		this(name, roi, position, barWidth, null, propertyFilter);
	}

	public MultiSection(String name, Roi roi, ImPosition position, double barWidth, ImCalibration calibration, Parameter propertyFilter) {		
		super(name, roi, position, barWidth, calibration, propertyFilter);
	}
	
	@Override	
	public synchronized Object clone() throws CloneNotSupportedException
	{
		return (MultiSection) super.clone();
	}
	
	@Override
	public boolean isChannelsActive() {
		return true;
	}

	@Override
	public String getTitle() {
		return "MultiSection";
	}

	@Override
	public String[] getSources() {
		// Returns the shared static array, so a caller that writes into it changes the sources of
		// every MultiSection.
		return MULTI_SECTION_SOURCES;
	}

	@Override
	public Feature createFeature(int index, Roi roi, ImPosition imPosition, ImCalibration calibration, Parameter propertyFilter) {
		return new MultiSection("s"+index, roi, imPosition, Double.NaN, calibration, propertyFilter);
	}	
	
}
