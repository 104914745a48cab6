/*
 * Reads two image-series import options from a Property store at construction time: whether to
 * open all series and whether to concatenate them. true is passed to getB as the default for both.
 * The no-argument constructor reads from a new Property.
 */
package com.quatetec.resultJ;

import java.io.Serializable;

public class BioformatsParameters implements Serializable {

	private final boolean openAllSeries;
	private final boolean concatenate;
	private static final long serialVersionUID = 1L;

	public BioformatsParameters() {
		this(new Property());
	}
	
	public BioformatsParameters(Property properties) {
		openAllSeries = properties.getB("BIOFORMAT_OPENALL_SERIES", true);
		concatenate = properties.getB("BIOFORMAT_CONCATENATE_SERIES", true);
	}

	public boolean openAllSeries() {
		return openAllSeries;
	}

	public boolean isConcatenate() {
		return concatenate;			
	}

}
