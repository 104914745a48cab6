/*
 * A correlation grid that compares every pair of series in the data. Each cell above the diagonal
 * holds the Mann-Whitney U test p-value for the column 0 values of two series. Diagonal cells are
 * NaN, and the lower triangle is left unfilled. The range of all computed values feeds the first
 * colour scale axis, so the LUT spans the actual results.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.GridDataset;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ScaleGridDataset;

import java.io.Serializable;

import org.apache.commons.math3.stat.inference.MannWhitneyUTest;

public class GridChartCorrelation extends GridChartScaled implements Serializable {

	public static String FIELDS[] = new String[]{
			"CorrelationPlot", 
			"Data",
			"",
			"",
			"Series", 
			"Grid", 
			"Criteria", 
			"",
			"Colors",
			"Lut",
			""};
	
	public static String[] OPTIONS = new String[] {"Z bin#", "range"};

	public static String ICON = "CorrelationPlot";
	private static final long serialVersionUID = 1L;
	
	private int testStat  = 0;
	
	public GridChartCorrelation(Property parameters) {
		this(null, parameters);
	}

	public GridChartCorrelation(Result result, Property parameters) {
		super(result, parameters);
		// The test choice is read once, but getCorrelationValue has only a default branch, so
		// every value is a Mann-Whitney result.
		testStat = parameters.getI("TEST_STAT", 0);
	}
	
	@Override
	public ResultChart duplicate() {
		return new GridChartCorrelation(getResult(), getParameters());
	}

	@Override
	public ResultData getResultData() {
		// Only the x column is requested, and getDataset reads it as column 0.
		return resultModel != null ? resultModel.getResultData(xAxis, "", "", series, groups, filter) : null;
	}

	@Override
	public String getLabelXAxis() {
		return series;
	}
	
	@Override
	public String getLabelYAxis() {
		return series;
	}
	
	@Override
	public GridDataset getDataset(ResultData data, Object filter) {
		ScaleGridDataset dataset = getScaleDataset(getDataset());
	
		setCount(0);

		if (data != null) {
			int n = 0;
			
			Object series[] = data.series();
			double values[][] = new double[series.length][];
			Object properties[][] = new Object[series.length][];
			
			for (int i = 0; i < series.length; i++) {
				values[i] = data.getD(0, series[i], filter);
				properties[i] = data.getP(series[i], filter);
			}
			Range range = new Range();
			
			// upper triangle only; the diagonal is left empty
			for (int i=0; i<series.length; i++) {
				for (int j=i; j<series.length; j++) {
					if (i != j) {
						double value = getCorrelationValue(testStat, values[i], values[j]);
						dataset.addValue(value, Property.toString(series[i]), Property.toString(series[j]));
						// The diagonal NaN values never reach the range, so the scale covers only
						// real p-values.
						range.update(value);
					}
					else
						dataset.addValue(Double.NaN, Property.toString(series[i]), Property.toString(series[j]));
				}
			}
			
			dataset.getScaleAxes().updateDataRange(0, range);

			setCount(n);
		}		
		return dataset;
	}
	
	public static double getCorrelationValue(int testStat, double[] sample1, double[] sample2) {
		switch (testStat) {
	
		default:
			MannWhitneyUTest utest = new MannWhitneyUTest();
			try {
				// This returns the asymptotic p-value. When the test throws, the error is shown
				// and the cell becomes NaN instead of aborting the whole grid.
				return utest.mannWhitneyUTest(sample1, sample2);
			} catch (Exception e) {
				RJ.showError("ResulTestStat.MannWhitneyUTest:" + e, e);
				return Double.NaN;
			}
		}
	}

}
