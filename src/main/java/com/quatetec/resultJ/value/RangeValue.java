/*
 * A float value carrying fixed min and max bounds, readable by the "min" and "max" keys alongside
 * the inherited keys.
 */
package com.quatetec.resultJ.value;

import java.io.Serializable;

public class RangeValue extends FloatValue implements Serializable {

    private static final long serialVersionUID = 1L;
	public final float min;
	public final float max;
	public static final String[] LABELS = new String[] {"min", "max"};
	
	// The value defaults to the upper bound of the range.
	public RangeValue(float min, float max) {
	    this(max, min, max);
	}

	/**
	 * The bounds are stored as given, with no check on their order or on whether value lies
	 * between them.
	 */
	public RangeValue(float value, float min, float max) {
		super(value);
		this.min = min;
		this.max = max;
	}
	

	public Object get(String unit) {
		if ("min".equals(unit)) {
			return min;
		}
		if ("max".equals(unit)) {
			return max;
		}
		return super.get(unit);
	}

	public String[] getLabels() {
		return LABELS;
	}
}
