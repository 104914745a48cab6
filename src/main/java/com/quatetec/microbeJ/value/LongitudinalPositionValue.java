/*
 * Holds a position along the cell measured from pole 1, with derived offsets to a center (0.5 by
 * default) and the complement 1 minus the position for pole 2. For example, 0.2 gives center -0.3,
 * pole2 0.8 and center_abs 0.3.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.resultJ.value.FloatValue;

public class LongitudinalPositionValue extends FloatValue {

	public final double center;
	public final static String[] LABELS = { "center", "pole1", "pole2",
			"center_abs" };

	public LongitudinalPositionValue(double pos) {
		this(pos, 0.5);
	}

	public LongitudinalPositionValue(double pos, double center) {
		super(pos);
		this.center = center;
	}

	@Override
	public Object get(String label) {
		if ("center".equals(label)) {
			return getF() - center;
		}
		if ("pole1".equals(label)) {
			return getF();
		}
		if ("pole2".equals(label)) {
			return (1 - getF());
		}
		if ("center_abs".equals(label)) {
			return Math.abs(getF() - center);
		}
		return super.get(label);
	}

	@Override
	public String[] getLabels() {
		return LABELS;
	}
}
