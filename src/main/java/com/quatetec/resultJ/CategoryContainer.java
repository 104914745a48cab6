/*
 * Lets a chart component supply the categories to show on a given category axis.
 */
package com.quatetec.resultJ;

import java.util.List;

import org.jfree.chart.axis.CategoryAxis;

public interface CategoryContainer {
	
	public List getCategoriesForAxis(CategoryAxis axis);
}
