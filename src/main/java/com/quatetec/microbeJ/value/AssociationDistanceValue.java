/*
 * Copies an association's distances to cell landmarks from a RelativePosition into slots kept in
 * step with LABELS; the float value itself is the distance to the center. get returns the slot
 * whose label matches exactly, and getLabels leaves out labels whose distance is NaN.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.resultJ.RelativePosition;
import com.quatetec.resultJ.value.FloatValue;

import java.io.Serializable;
import java.util.ArrayList;

public class AssociationDistanceValue extends FloatValue implements
		Serializable {

	/**
	 * Slot i holds the distance for LABELS[i], so both arrays must keep the same order.
	 */
	public final Float[] distance = new Float[LABELS.length];

	public final static String[] LABELS = { "center", "pole", "pole1", "pole2",
			"side", "axis", "linker", "midcell", "contour", "equator",
			"equator1", "equator2" };

	private static final long serialVersionUID = 1L;

	public AssociationDistanceValue(RelativePosition rel) {
		distance[0] = rel.distCenter;
		// "pole" is the nearer of the two pole distances, and "midcell" is the center distance
		// without its sign.
		distance[1] = Math.min(rel.distPole1, rel.distPole2);
		distance[2] = rel.distPole1;
		distance[3] = rel.distPole2;
		distance[4] = rel.distSide;
		distance[5] = rel.distAxis;
		distance[6] = rel.dist;
		distance[7] = Math.abs(rel.distCenter);
		distance[8] = rel.distContour;
		// "equator" keeps the signed equator distance with the smaller magnitude, e.g. 3 and -1
		// give -1.
		distance[9] = Math.abs(rel.distEquator1) > Math.abs(rel.distEquator2) ? rel.distEquator2
				: rel.distEquator1;
		distance[10] = rel.distEquator1;
		distance[11] = rel.distEquator2;
		set(rel.distCenter);
	}

	@Override
	public Object get(String label) {
		if (distance != null) {
			for (int i = 0; i < LABELS.length; i++) {
				if (LABELS[i].equals(label)) {
					return distance[i];
				}
			}
		}
		return super.get(label);
	}

	@Override
	public String[] getLabels() {
		ArrayList<String> labels = new ArrayList<String>();
		for (int i = 0; i < LABELS.length; i++) {
			if (!Float.isNaN(distance[i])) {
				labels.add(LABELS[i]);
			}
		}
		return labels.toArray(new String[0]);
	}

}
