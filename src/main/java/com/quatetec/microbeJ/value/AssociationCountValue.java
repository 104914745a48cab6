/*
 * Holds a count of associations that also carries float fields ("count", "intensity", "sum") and
 * optional nested counts. A nested count can be reached by its name or by its 1-based position.
 * get answers an empty label or "count" with the integer, and a field name with its stored float.
 * Otherwise it takes the part before the first dot to pick a sub-count and passes it the rest.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.value.IntegerValue;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;

public class AssociationCountValue extends IntegerValue implements Serializable {

	private final float[] values;
	private AssociationCountValue[] subCount;

	public final static String[] FIELDS = { "count", "intensity", "sum" };

	private static final long serialVersionUID = 1L;

	public AssociationCountValue(String name) {
		super(0);
		setName(name);
		// The name-only constructor allocates one slot more than FIELDS, and every slot starts at
		// zero.
		values = new float[FIELDS.length + 1];
	}

	public AssociationCountValue(String name, float[] values) {
		// The integer is values[0] rounded, e.g. 2.6 gives 3. The array is copied to exactly
		// FIELDS.length entries and padded with zeros if it is shorter.
		super(Math.round(values[0]));
		setName(name);
		this.values = Arrays.copyOf(values, FIELDS.length);
	}

	public void setSubCount(AssociationCountValue[] subCount) {
		this.subCount = Arrays.copyOf(subCount, subCount.length);
	}

	@Override
	public Object get(String label) {
		if (label != null) {
			if (label.isEmpty() || "count".equals(label)) {
				return get();
			}
			for (int i = 0; i < FIELDS.length; i++) {
				if (FIELDS[i].equals(label)) {
					return values[i];
				}
			}
			int dotIndex = label.indexOf(".");
			String head = dotIndex >= 0 ? label.substring(0, dotIndex) : label;
			String tail = dotIndex >= 0 ? label.substring(dotIndex + 1) : "";
			int index = -1;
			// A numeric head is a 1-based position, so "2.sum" reads "sum" from subCount[1].
			// Positions out of range fall through to the parent lookup.
			if (Property.isNumeric(head)) {
				index = Property.toInt(head) - 1;
			} else if (subCount != null) {
				for (int i = 0; i < subCount.length; i++) {
					if (head.equals(subCount[i].getName())) {
						index = i;
						break;
					}
				}
			}
			if (subCount != null && index >= 0 && index < subCount.length) {
				return tail.isEmpty() ? subCount[index] : subCount[index]
						.get(tail);
			}
		}
		return super.get(label);
	}

	@Override
	public String[] getLabels() {
		// The set removes duplicate sub-count names, and the order of the returned labels is not
		// fixed.
		HashSet<String> labels = new HashSet<String>();
		if (subCount != null) {
			for (AssociationCountValue value : subCount) {
				labels.add(value.getName());
			}
		}
		labels.addAll(Arrays.asList(FIELDS));
		return labels.toArray(new String[0]);
	}

}
