/*
 * Holds colocalization settings read from a Property and measures distances between two particles.
 * getDist returns an empty distance when the chosen value exceeds the threshold. The threshold is
 * stored as given, and setCalibration derives a raw-unit copy, but getDist compares against the
 * stored value.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Distance;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RelativeDistance;

import java.awt.Color;
import java.io.Serializable;

public class ColocalizationParameter implements Serializable
{

	private boolean active;
	private final double threshold;
	/**
	 * Equals threshold until setCalibration converts it to raw distance.
	 */
	private double rawThreshold;
	private final int index;
	private final int mode;
	private final Color color;
	private final int distanceMode;
	private static final long serialVersionUID = 1L;

	/**
	 * Labels indexed by mode: 0 absolute, 1 relative, 2 longitudinal, 3 lateral.
	 */
	public static final String[] COLOCALIZATION_MODE = {"Absolute", "Relative",
			"Longitudinal", "Lateral"};

	public ColocalizationParameter() {
		this(new Property());
	}

	public ColocalizationParameter(Property p) {
		p = (p != null) ? p : new Property();
		active = p.getB("COLOCALIZATION", false);
		threshold = p.getD("COLOCALIZATION_THRESHOLD", 0);
		index = p.getI("COLOCALIZATION_INDEX", 0);
		mode = p.getI("COLOCALIZATION_MODE", 0);
		color = p.getC("COLOCALIZATION_COLOR", Color.ORANGE);
		distanceMode = p.getI("COLOCALIZATION_DISTANCE_MODE", 0);
		rawThreshold = threshold;
	}

	public double getThreshold() {
		return threshold;
	}

	public double getRawThreshold() {
		return rawThreshold;
	}

	public int getIndex() {
		return index;
	}

	public int getDistanceMode() {
		return distanceMode;
	}

	public Color getColor() {
		return color;
	}

	public void setActive(boolean b) {
		this.active = b;
	}

	public boolean isActive() {
		return active;
	}

	public void setCalibration(ImCalibration calibration) {
		this.rawThreshold = calibration.getRawDistance(
				threshold);
	}

	/**
	 * Modes 1 to 3 measure relative to a parent; when p is null, both particles need an equal
	 * non-null parent, otherwise an empty Distance is returned. Mode 2 tests deltaX, mode 3
	 * deltaY, and other modes the full value. A threshold of 0 accepts any distance. A failed test
	 * returns an empty RelativeDistance in relative modes and an empty Distance in absolute mode.
	 */
	public Distance getDist(Particle p, Particle p1, Particle p2) {
		switch (mode) {
			case 1:
			case 2:
			case 3:
				if (p == null) {
					p = p1.getParent();
					Particle p3 = p2.getParent();
					if (p == null || p3 == null || !p.equals(p3)) {
						return new Distance();
					}
				}
				Distance d = p.getRelativeDistance(distanceMode, p1, p2);
				d.setColor(color);
				double v;
				switch (mode) {
					case 2:
						v = d.deltaX;
						break;
					case 3:
						v = d.deltaY;
						break;
					default:
						v = d.getValue();
				}
				if (threshold == 0 || (v <= threshold)) {
					return d;
				}
				else {
					return new RelativeDistance();
				}
			default:
				d = p1.getAbsoluteDistance(distanceMode, p2);
				d.setColor(color);
				v = d.getValue();
				if (threshold == 0 || (v <= threshold)) {
					return d;
				}
				else {
					return new Distance();
				}
		}

	}
}
