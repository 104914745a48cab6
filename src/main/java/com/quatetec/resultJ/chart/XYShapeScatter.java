/*
 * Provides a scatter chart on top of XYZScatter whose first scale axis is a ShapeScaleAxis.
 * duplicate creates a new chart from the same result and parameters.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.ListOfScaleAxis;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ShapeScaleAxis;

import java.io.Serializable;

public class XYShapeScatter extends XYZScatter implements Serializable  {
	

	private static final long serialVersionUID = 1L;
	
	public static String[] FIELDS = { "XYZShapePlot", 
		"X axis", "Y axis", "Z axis", "Series", "Grid", "Criteria", "", "", ""};
	public static String ICON = "XYZShape_icon";


	public XYShapeScatter(Property parameters) {
		this(null, parameters);
	}
	
	public XYShapeScatter(Result result, Property parameters) {
		super(result, parameters);
	}
	
	public void setDefaultScaleAxes(ListOfScaleAxis listOfScaleAxis) {
		// Only slot 0 is replaced; the list's active flag follows isScaleActive().
		listOfScaleAxis.set(0, new ShapeScaleAxis(getLabelScaleAxis(0), this, parameters));
		listOfScaleAxis.setActive(isScaleActive());
	}	

	public ResultChart duplicate() {
		return new XYShapeScatter(getResult(), getParameters());
	}
	

}
