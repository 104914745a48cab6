/*
 * A notched box-and-whisker chart that inherits all of BoxAndWhisker's behaviour and only passes a
 * different mode number to its constructor.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;

import java.io.Serializable;

public class BoxNotched extends BoxAndWhisker implements Serializable {
		
	public static String FIELDS[] = new String[]{
			"NotchedBoxPlot","",
			"Data", 
			"Categories", 
			"Series", 
			"Grid", 
			"Criteria", 
			"Legend", 
			"Colors"
			};
	
	public static String ICON="notched_icon";
	
	private static final long serialVersionUID = 1L;
		
	public BoxNotched(Property parameters) {
		this(null, parameters);
	}
	
	public BoxNotched(Result result, Property parameters) {
		// The third argument picks the box variant inside BoxAndWhisker: this class passes 2,
		// while BoxViolin passes 1.
		super(result, parameters, 2);
	}
	
	@Override
	public ResultChart duplicate() {
		return new BoxNotched(result, parameters);
	}
}
