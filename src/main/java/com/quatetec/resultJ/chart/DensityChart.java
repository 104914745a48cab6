/*
 * A one-dimensional kernel density chart. For each series it estimates the density of the values
 * in data column 1 and plots it as one XY series. Two options control the estimate: resolution,
 * with a default of 100, and range, which is either fixed or taken from each series' own values.
 * The XYDensityRenderer draws the result as area, line or both.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.KernelDensity1D;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.XYDensityRenderer;

import java.io.Serializable;

import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class DensityChart extends XYScatter implements Serializable {
		
	public static String FIELDS[] = new String[]{
			"DensityPlot", "", "Data", "", "Series", 
			"Grid", "Criteria", "Legend", "Colors"};
	
	public static String CHECKBOXES[] = new String[]{"Area", "Line"};
	public static boolean CHECKBOXES_DEFAULT[] = new boolean[]{true,true};

	public static String OPTIONS[] = new String[]{
			"resolution", 
			"range"};

	public static String[] OPTIONS_DEFAULT = new String[]{
			"100", 
			"auto"};
	
	public static String ICON="Histo2_icon";

	private static final long serialVersionUID = 1L;
	
	public DensityChart(Property parameters) {
		this(null, parameters);
	}
	
	public DensityChart(Result result, Property parameters) {
		super(result, parameters);
	}

	@Override
	public ResultChart duplicate() {
		return new DensityChart(result, parameters);
	}

	@Override
	public String getLabelXAxis() {
		return getLabelAxis(1);
	}
	
	@Override
	public String getLabelYAxis() {
		return "Density";
	}
	
	@Override
	public XYItemRenderer getRenderer() {
		return new XYDensityRenderer(isActive("Area"), isActive("Line"));
	}
	
	@Override
	public int getDefaultAlpha() {
		return 100;
	}
	
	@Override
	public float getDefaultThickness(float f) {
		// The base thickness is returned unchanged, with no per-chart scaling.
		return f;
	}
	
	@Override
	public XYSeriesCollection getDataset(XYSeriesCollection dataset, ResultData data, Object filter) {
		if (dataset != null)
			dataset.removeAllSeries();
		else
			dataset= new XYSeriesPolygonCollection();

		setCount(0);
		String s_range = parameters.getS("OPTION_2","auto");
		String s_resolution = parameters.getS("OPTION_1","auto");

		// Range text other than "auto" or empty gives one fixed range shared by all series;
		// otherwise each series uses the extent of its own values.
		Range range = !"auto".equals(s_range) && !s_range.isEmpty() ? new Range(s_range) : null;
		int resolution = !"auto".equals(s_resolution) && !s_resolution.isEmpty() ? Property.toInt(s_resolution) : 100;
		
		if (data != null) {
			int n = 0;

			for (Object serie:data.series()) {
				// Column 1 matches the x-axis label from getLabelAxis(1).
				double x[] = data.getD(1, serie, filter);
				XYSeries s = new XYSeries(data.getSeriesHeading(serie, x.length), false);

				Range r = range != null ? range : new Range(x);
				// The estimator returns about resolution points across r, added in order as x =
				// position and y = density.
				FloatPoint p[] = new KernelDensity1D(x, r, resolution).getKDEValues();
				for (FloatPoint c:p)
					s.add(c.x, c.y);
				dataset.addSeries(s);
				// The total count adds up the raw values from all series and replaces the count
				// reset earlier.
				n += x.length;

			}
			setCount(n);
		}		
		return dataset;
	}

}
