/*
 * Holds a coordinate that can also carry a reference distance, a center flag and named sections of
 * coordinate arrays, all reachable through label lookup. get tries "center" first. It then tries
 * any label starting with "dist", passing on the part after the first dot. Next it tries a section
 * whose name matches the part before the dot, and only then the parent's labels. getLabels lists
 * the parent labels plus whichever of these extras are set.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.value.AbstractValue;
import com.quatetec.resultJ.value.ArrayValue;
import com.quatetec.resultJ.value.CoordinateValue;
import com.quatetec.resultJ.value.ReferenceValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class AdvancedCoordinateValue extends CoordinateValue implements Serializable {

	public ReferenceValue dist;
	public Boolean center;
	private AbstractValue[] section;

	private static final long serialVersionUID = 1L;

	public AdvancedCoordinateValue(FloatPoint point) {
		super(point);
	}

	public AdvancedCoordinateValue(double x, double y) {
		super(x, y);
	}

	public AdvancedCoordinateValue(double x, double y, double z) {
		super(x, y, z);
	}

	/**
	 * Renames the reference to "dist" so it matches the label that get and getLabels use; passing
	 * null clears it.
	 */
	public void setReference(ReferenceValue dist) {
		this.dist = dist;
		if (this.dist != null) {
			this.dist.setName("dist");
		}
	}

	public void setCenter(boolean b) {
		center = new Boolean(b);
	}

	/**
	 * Each non-empty row becomes an ArrayValue named after the title of its first coordinate. A
	 * row that is null, empty or starts with null leaves a null slot, which get and getLabels
	 * skip. If two rows share a title, get returns the first.
	 */
	public void setSection(CoordinateValue[][] section) {
		this.section = new AbstractValue[section.length];
		for (int i = 0; i < section.length; i++) {
			if (section[i] == null || section[i].length <= 0
					|| section[i][0] == null) {
				continue;
			}
			this.section[i] = new ArrayValue(section[i]);
			this.section[i].setName(section[i][0].getTitle());
		}
	}

	@Override
	public Object get(String label) {
		if ("center".equals(label)) {
			return center;
		}
		// Matched by prefix, so "dist.x" asks the reference for "x" and plain "dist" returns the
		// reference itself.
		if (label.startsWith("dist")) {
			if (label.contains(".")) {
				return dist.get(label.substring(label.indexOf(".") + 1));
			} else {
				return dist;
			}
		}
		if (section != null) {
			// For a label such as "A.b" the key is "A", and the matching section is then asked for
			// "b".
			String key = label.contains(".") ? label
					.substring(0, label.indexOf(".")) : label;
			for (AbstractValue value : section) {
				if (value != null) {
					String name = value.getName();
					if (name != null && name.equals(key)) {
						return label.contains(".") ? value.get(label
								.substring(label.indexOf(".") + 1)) : value;
					}
				}
			}
		}
		return super.get(label);
	}

	@Override
	public String[] getLabels() {
		ArrayList<String> labels = new ArrayList<String>();
		labels.addAll(Arrays.asList(super.getLabels()));
		if (center != null) {
			labels.add("center");
		}
		if (dist != null) {
			labels.add("dist");
		}
		if (section != null) {
			for (int i = 0; i < section.length; i++) {
				if (section[i] != null) {
					labels.add(section[i].getName());
				}
			}
		}
		return labels.toArray(new String[0]);
	}
}
