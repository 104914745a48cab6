/*
 * Groups the Y values of each series by distinct X value and summarises each group as a StatItem.
 * The summary is drawn either with a deviation or error renderer, or as a plain line or scatter
 * chart. getChart obtains the collection from getDataset before choosing a renderer. With a Z
 * axis, the raw points of each series are split into one polyline per distinct Z value. Otherwise
 * all of a series' points form a single polyline.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.JChart;
import com.quatetec.resultJ.NumberAxisExtended;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.StatItem;
import com.quatetec.resultJ.XYObjectIntervalDataItem;

import java.io.Serializable;
import java.util.HashMap;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.DeviationRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYIntervalSeriesCollection;

public class XYScatterStat extends XYScatter implements Serializable
{
	public static String[] FIELDS = new String[]
	{"XYStat", "X axis", "Y axis", "Categories", "Series", "Grid", "Criteria", "Legend", "Colors", "", "Stat", "", "", "Deviation"};
	public static String[] CHECKBOXES = new String[]
	{"Shape", "Line", "Continuous", "", "", ""};
	public static boolean[] CHECKBOXES_DEFAULT = new boolean[]
	{true, true, false, false, false, false};
	public static String ICON = "XYStat_icon";
	private static final long serialVersionUID = 1L;

	/**
	 * Transient: it is rebuilt by getChart and never serialised. getDataset clears it and refills
	 * it when it is passed back in.
	 */
	public transient XYIntervalSeriesCollection dataset;

	public XYScatterStat(Property parameters)
	{
		this(null, parameters);
	}

	public XYScatterStat(Result result, Property parameters)
	{
		super(result, parameters);
	}

	public ResultChart duplicate()
	{
		return new XYScatterStat(result, parameters);
	}

	public JFreeChart getChart(ResultData data, Object filter)
	{
		// In multi-chart mode each call gets a new collection, so separate charts never share one
		// dataset.
		dataset = getDataset(multiChart ? null : dataset, data, filter);
		JFreeChart chart;
		if (isDeviationActive())
		{
			XYLineAndShapeRenderer renderer;
			// The deviation setting picks the renderer: 2 and 4 use XYStatErrorRenderer with
			// different flags, 3 draws a DeviationRenderer band, and any other active value uses
			// the default XYStatErrorRenderer.
			switch (deviation)
			{
			case 2:
				renderer = new XYStatErrorRenderer(true, false, false);
				break;
			case 3:
				renderer = new DeviationRenderer();
				break;
			case 4:
				renderer = new XYStatErrorRenderer(false, false, true);
				break;
			default:
				renderer = new XYStatErrorRenderer();
			}
			NumberAxis domainAxis = new NumberAxisExtended(getLabelXAxis());
			// Zero is dropped from auto-ranging so the axes fit the data instead of stretching to
			// the origin.
			domainAxis.setAutoRangeIncludesZero(false);
			NumberAxis rangeAxis = new NumberAxisExtended(getLabelYAxis());
			rangeAxis.setAutoRangeIncludesZero(false);
			chart = new JChart(title, new XYPlot(dataset, domainAxis, rangeAxis, renderer));
			// The plot is assembled by hand rather than through ChartFactory, so the current theme
			// has to be applied explicitly.
			ChartUtils.applyCurrentTheme (chart);
			((XYPlot)chart.getPlot()).setDomainPannable(true);
		}
		else
		{
			if (isActive("Line"))
				chart = ChartFactory.createXYLineChart(title, getLabelXAxis(), getLabelYAxis(), dataset, orientation, true, true, false);
			else
				chart = ChartFactory.createScatterPlot(title, getLabelXAxis(), getLabelYAxis(), dataset, orientation, true, true, false);
		}
		return chart;
	}
	
	public String getLabelXAxis()
	{
		return getLabelAxis(0);
	}

	public String getLabelYAxis()
	{
		return getLabelAxis(1);
	}

	public boolean isErrorActive()
	{
		return true;
	}

	public XYIntervalSeriesCollection getDataset(XYIntervalSeriesCollection d, ResultData data, Object filter)
	{
		if (d != null)
			d.removeAllSeries();
		else
			d = new XYIntervalSeriesCollection();
		setCount(0);
		if (data == null)
			return d;

		// Slots 0–2 hold the X, Y and third-axis values of the series, and slot 3 holds the
		// per-row P objects.
		Object[][] val = new Object[4][];
		int stat = getStatMode();
		int k = 0;
		// -1 is passed when no X axis is chosen; otherwise 0, the X column.
		HashMap hashMap = Geometry.getUniqueCount(stat, data, xAxis.isEmpty() ? -1 : 0, filter);
		for (Object serie : data.series())
		{
			for(int i = 0; i < 3; i++)
				val[i] = data.getO(i, serie, filter);
			val[3] = data.getP(serie, filter);
			XYValueIntervalSeries collection = new XYValueIntervalSeries(data.getSeriesHeading(serie, val[0].length));

			for (Object x : ResultData.getUniqueObject(val[0]))
			{
				// subData keeps only the rows whose X equals x; subData[1] is their Y values,
				// which are both summarised and stored on the item.
				Object[][] subData = ResultData.getSubDataObject(x, val);
				double xv = Property.toDouble(x);
				StatItem item = Geometry.getItem(stat, subData[1], x.toString(), hashMap);
				// The count sums item.count over every X group of every series.
				k += item.count;
				collection.add(new XYObjectIntervalDataItem(xv, xv, xv, item, subData[1]), true);
			}
			if (!zAxis.isEmpty())
			{
				Object[] z = ResultData.getUniqueObject(val[2]);
				double[][][] v = new double[z.length][][];
				int i = 0;
				for (Object u : z)
				{
					// Here the rows are filtered on the third-axis column (index 2) instead of on
					// X.
					Object[][] subData = ResultData.getSubDataObject(u, val, 2);
					v[i] = new double[2][];
					v[i][0] = Property.toDouble(subData[0]);
					v[i][1] = Property.toDouble(subData[1]);
					i++;
				}
				collection.setValues(v, true);
			}
			else
			{
				double[][][] v = new double[1][][];
				v[0] = new double[2][];
				v[0][0] = Property.toDouble(val[0]);
				v[0][1] = Property.toDouble(val[1]);
				// The single polyline is registered with false, whereas the per-Z polylines above
				// pass true.
				collection.setValues(v, false);
			}
			d.addSeries(collection);
			
		}
		setCount(k);
		return d;
	}
}
