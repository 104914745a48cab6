/*
 * A violin-plot variant of BoxAndWhisker that passes mode 1 to the base constructor and uses its
 * own default alpha and checkbox set.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;

import java.io.Serializable;

public class BoxViolin extends BoxAndWhisker implements Serializable {
	
	public static String FIELDS[] = new String[]{
			"ViolinPlot",  "", 
			"Data", 
			"Categories", 
			"Series", 
			"Grid", 
			"Criteria", 
			"Legend", 
			"Colors"
			};
	
	public static String CHECKBOXES[] = new String[]{"Box","Filled","Mean","Median","Outliers","GridSeries"};
	public static boolean CHECKBOXES_DEFAULT[] = new boolean[]{true,true,true,true,false,true};
	public static String ICON = "violin_icon";
	
	private static final long serialVersionUID = 1L;
		
	public BoxViolin(Property parameters) {
		this(null, parameters);
	}
	
	public BoxViolin(Result result, Property parameters) {
		// Mode 1 selects the violin drawing in BoxAndWhisker, in place of BoxNotched's 2.
		super(result, parameters, 1);
	}

	@Override
	public ResultChart duplicate() {
		return new BoxViolin(result, parameters);
	}
	
	/**
	 * Same default alpha as DensityChart, overriding the base chart's value.
	 */
	@Override
	public int getDefaultAlpha() {
		return 100;
	}
	
}
