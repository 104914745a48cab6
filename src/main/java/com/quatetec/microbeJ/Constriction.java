/*
 * Defines a Strip feature titled Constriction, with width or length sources, the default tolerance
 * range and a range check that is always active. createFeature builds new instances named "c" plus
 * the index, with a NaN margin.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.SliderRange;

import ij.gui.Roi;

import java.io.Serializable;

public class Constriction extends Strip implements Cloneable, Serializable
{

	private static final long serialVersionUID = 1L;

	public static final String[] CONSTRICTION_SOURCES = {"Width", "Length"};

	public Constriction() {
	}

	public Constriction(String name, Roi roi, ImPosition position, double margin, ImCalibration calibration,
			Parameter p) {
		super(name, roi, position, margin, calibration, p);
	}

	@Override
	public String getTitle() {
		return "Constriction";
	}

	@Override
	public synchronized Object clone() throws CloneNotSupportedException {
		return (Constriction) super.clone();
	}

	@Override
	public String[] getModeLabels(int mode) {
		// Mode 0 uses the width labels; any other mode gets two "Normal" labels.
		return (mode == 0) ? FEATURE_MODE_WIDTH : new String[]{"Normal", "Normal"};
	}


	@Override
	public SliderRange getTolerance1Range() {
		return DEFAULT_TOLERANCE_RANGE;
	}

	@Override
	public boolean isRangeActive() {
		return true;
	}

	@Override
	public String[] getSources() {
		return CONSTRICTION_SOURCES;
	}


	@Override
	public Feature createFeature(int n, Roi roi, ImPosition position, ImCalibration calibration, Parameter p) {
		return new Constriction("c" + n, roi, position, Double.NaN, calibration, p);
	}
}
