/*
 * Wraps four points (start, end, center, centroid) as CoordinateValue objects, each named after
 * its entry in LABELS, and resolves property lookups by label. get() with no argument returns the
 * start coordinate's value.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.value.AbstractValue;
import com.quatetec.resultJ.value.CoordinateValue;
import com.quatetec.resultJ.value.StringValue;

import java.io.Serializable;

public class TimeCoordinateValue extends StringValue implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final String[] LABELS = {"start", "end", "center", "centroid"};
	/**
	 * Slot i holds the coordinate named LABELS[i], so the label table and this array must keep the
	 * same order and length.
	 */
	public final AbstractValue[] coord = new AbstractValue[LABELS.length];

	public TimeCoordinateValue(FloatPoint start, FloatPoint end, FloatPoint center, FloatPoint centroid) {
		coord[0] = new CoordinateValue(start);
		coord[1] = new CoordinateValue(end);
		coord[2] = new CoordinateValue(center);
		coord[3] = new CoordinateValue(centroid);
		for (int i = 0; i < coord.length; ++i) {
			coord[i].setName(LABELS[i]);
		}
	}

	@Override
	public Object get() {
		return coord[0].get();
	}
	
	@Override
	public Object get(String property) {
		if (coord != null) {
			for (int i = 0; i < LABELS.length; ++i) {
				// Matching is by prefix, with labels tried in LABELS order, so "start" and
				// "startAnything" both select coord[0].
				if (property.startsWith(LABELS[i])) {
					if (property.contains(".")) {
						// Everything after the first dot is forwarded: "end.a.b" asks coord[1] for
						// "a.b". A bare label returns the coordinate object itself.
						return coord[i].get(property.substring(property.indexOf(".")+1));
					} else return coord[i];
				}
			}			
		}
		return super.get(property);
	}

	@Override
	public String[] getLabels() {
		return LABELS;
	}

}
