/*
 * Processor value that also carries an optional Range, reported through RangeContainer.
 * Constructors that omit the range leave it null, and the shortest one uses index 0.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.RangeContainer;

public class ProfileProcessorValue 
		extends ProcessorValue 
		implements RangeContainer {

	private final Range range;

	public ProfileProcessorValue(ImProcessor[] processors) {
		this(0, processors);
	}
	
	public ProfileProcessorValue(int index, ImProcessor[] processors) {
		this(index, processors, null);
	}
	
	public ProfileProcessorValue(
			int index, ImProcessor[] processors, Range range) {
		super(index, processors);
		this.range = range;
	}
	
	@Override
	public Range getRange() {
		return range;
	}

}
