/*
 * Counts associations per localisation type and labels each count with the association
 * localisation names.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.microbeJ.Association;
import com.quatetec.resultJ.value.CountMultiValue;

import java.io.Serializable;
import java.util.Arrays;

public class LocalizationTypeCountValue extends CountMultiValue implements
		Serializable {

	private static final long serialVersionUID = 1L;

	public LocalizationTypeCountValue(int[] array) {
		super(array);
	}

	@Override
	public String[] getRawLabels() {
		return Association.LOCALISATION_NAME;
	}

	/**
	 * Trims the names to the counter's size, so a size of 2 gives the first two names.
	 */
	@Override
	public String[] getLabels() {
		return Arrays.copyOf(getRawLabels(), getSize());
	}
}
