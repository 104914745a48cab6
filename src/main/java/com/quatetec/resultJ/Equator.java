/*
 * Serializable holder of three distances, d, p and h. They are stored as floats, default to NaN,
 * and are converted together through a calibration.
 */
package com.quatetec.resultJ;

import java.io.Serializable;

public class Equator implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public float d;
	public float h;
	public float p;

	public Equator() {
		this(Double.NaN, Double.NaN, Double.NaN);
	}
	
	/**
	 * The arguments come in the order d, p, h.
	 */
	public Equator(double d, double p, double h) {
		this.d = (float) d;
		this.p = (float) p;
		this.h = (float) h;
	}

	/**
	 * Each call converts the current values again, so a second call applies the calibration twice.
	 */
	public void setCalibration(ImCalibration cal) {
		d = (float) cal.getDistance(d);
		p = (float) cal.getDistance(p);
		h = (float) cal.getDistance(h);
	}

}
