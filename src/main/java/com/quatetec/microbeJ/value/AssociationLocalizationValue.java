/*
 * Describes where an association sits: a string naming its localisation plus a table of derived
 * flags and indices kept in step with LABELS. The constructor reads the association's localisation
 * code and relative position; with no relative position, the side, axis and tip flags are all
 * false. get returns the matching entry and otherwise falls back to the string value.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.microbeJ.Association;
import com.quatetec.resultJ.RelativePosition;
import com.quatetec.resultJ.value.StringValue;

import java.io.Serializable;

public class AssociationLocalizationValue extends StringValue implements
		Serializable {

	public final Object[] objects;

	public final static String[] LABELS = { "title", "index", "side", "axis",
			"inside", "outside", "branch", "pole", "midcell", "polar",
			"betwixt", "tip", "midmost" };

	private static final long serialVersionUID = 1L;

	public AssociationLocalizationValue(Association association) {
		RelativePosition rel = association.getRelativePosition();
		objects = new Object[LABELS.length];
		int localisation = association.getLocalisation();
		// The localisation code indexes LOCALISATION_NAME, so it must lie within that array.
		objects[0] = Association.LOCALISATION_NAME[localisation];
		set(Association.LOCALISATION_NAME[localisation]);
		objects[1] = localisation;
		// side and axis are split at a normalized y of 0.5; both are false when there is no
		// relative position.
		objects[2] = rel != null && rel.norm.y >= 0.5;
		objects[3] = rel != null && rel.norm.y < 0.5;
		objects[4] = association.inside;
		objects[5] = !association.inside;
		// The axis and pole indices are stored 1-based.
		objects[6] = association.axisId + 1;
		objects[7] = association.indicePole + 1;
		// localisation codes: 0 = polar, 1 = midcell, 2 = betwixt
		objects[8] = localisation == 1;
		objects[9] = localisation == 0;
		objects[10] = localisation == 2;
		// tip is true only for a polar association whose polar coordinate a is at most 1.
		objects[11] = localisation == 0
				&& rel != null && rel.polar.a <= 1;
		objects[12] = association.isMidmost();
	}

	@Override
	public Object get(String label) {
		if (objects != null) {
			for (int i = 0; i < LABELS.length; i++) {
				if (LABELS[i].equals(label)) {
					return objects[i];
				}
			}
		}
		return super.get(label);
	}

	@Override
	public String[] getLabels() {
		return LABELS;
	}

}
