/*
 * Exposes an integer count together with a set of association property values, looked up by name.
 * get builds a Key from the label and lets it resolve against the first non-null mode whose name
 * equals the key's root; otherwise the integer's own lookup applies.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.resultJ.Key;
import com.quatetec.resultJ.value.AssociationPropertyValue;
import com.quatetec.resultJ.value.IntegerValue;

import java.util.ArrayList;

public class AffiliationCountValue extends IntegerValue {

	private final AssociationPropertyValue[] mode;

	public AffiliationCountValue(int n, AssociationPropertyValue[] mode) {
		super(n);
		this.mode = mode;
	}

	@Override
	public Object get(String label) {
		Key key = new Key(label);
		for (int i = 0; i < mode.length; i++) {
			if (mode[i] != null && key.rootEquals(mode[i].getName())) {
				return key.get(mode[i]);
			}
		}
		return super.get(label);
	}

	@Override
	public String[] getLabels() {
		// Lists only the names of non-null modes; the parent's labels are not included.
		ArrayList<String> labels = new ArrayList<String>();
		for (AssociationPropertyValue mode2 : mode) {
			if (mode2 != null) {
				labels.add(mode2.getName());
			}
		}
		return labels.toArray(new String[0]);
	}

}
