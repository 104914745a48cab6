/*
 * Draws one summary contour per series. The contours of a series' objects are combined into a
 * single shape, which is plotted as a closed outline with a translucent error band. When channels
 * are active, a per-channel intensity map is added as a background heatmap. getDataset() picks the
 * collection type from the channel state, and getDataset(d, data, filter) fills it. getChart then
 * centres both axes on zero around the shape and attaches the heatmap and scale legend.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.CellPolygon;
import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.ListOfScaleAxis;
import com.quatetec.resultJ.PaintScaleAxis;
import com.quatetec.resultJ.PlotMarker;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.XYMapAnnotation;
import com.quatetec.resultJ.XYObjectItem;
import com.quatetec.resultJ.XYPolygonSeries;
import com.quatetec.resultJ.XYScaleSeriesCollection;

import java.awt.Color;
import java.io.Serializable;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.ui.Layer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;

public class XYShape extends XYScatter implements Serializable
{
	public static String[] FIELDS = new String[]
	{"XYShape", "Shape", "", "", "Series", "Grid", "Criteria", "Legend", "Colors", "", "Stat", "", "", "", "", "", "Channels"};
	public static String[] CHECKBOXES = new String[]
	{"Shape", "Line", "Straighten", "", "", ""};
	public static boolean[] CHECKBOXES_DEFAULT = new boolean[]
	{false, true, true, false, false, false};
	public static String ICON = "XYShape_icon";
	public static final int CATEGORY = 2;
	private static final long serialVersionUID = 1L;

	public XYShape(Property parameters)
	{
		this(null, parameters);
	}

	public XYShape(Result result, Property parameters)
	{
		super(result, parameters);
		// Every shape chart starts with a light grey PlotMarker.
		addMarker(new PlotMarker(2, 1, 0.0, Color.LIGHT_GRAY));
	}
	
	public ResultChart duplicate()
	{
		return new XYShape(result, parameters);
	}

	public JFreeChart getChart(ResultData data, Object filter)
	{
		JFreeChart chart = super.getChart(data, filter);
		if (chart == null)
			return chart;
		XYPlot plot = chart.getXYPlot();
		XYSeriesCollection d = (XYSeriesCollection)plot.getDataset();
		// Axes are made symmetric about zero from the upper bounds alone, e.g. a domain upper
		// bound of 4.2 gives ceil(6.3) = 7 and a range of -7..7.
		double gMaxX = Math.ceil(d.getDomainUpperBound(true) * 1.5);
		double gMaxY = Math.ceil(d.getRangeUpperBound(true) * 1.5);
		setRangeDataset(plot, new Range(-gMaxX, gMaxX), new Range(-gMaxY, gMaxY));
		if (isChannelActive())
		{
			XYDataset dataset = plot.getDataset();
			// The heatmap is added only when the dataset is an XYScaleSeriesCollection, the type
			// getDataset() returns while channels are active.
			XYScaleSeriesCollection map = dataset instanceof XYScaleSeriesCollection ? (XYScaleSeriesCollection)dataset : null;
			XYItemRenderer renderer = plot.getRenderer();
			if (map != null)
			{
				XYMapAnnotation annotation = new XYMapAnnotation(map, map.getMap2D());
				annotation.setToolTipText("Heatmap");
				renderer.addAnnotation(annotation, Layer.BACKGROUND);
				ListOfScaleAxis listOfScaleAxes = getListOfScaleAxes();
				setScaleStyle(plot.getRangeAxis(), listOfScaleAxes);
				setScaleLegendToChart(chart, listOfScaleAxes);
			}
		}	
		return chart;
	}

	public void setDefaultScaleAxes(ListOfScaleAxis listOfScaleAxes)
	{
		if (isChannelActive())
		{
			// With several channels, each one gets its own LUT on a copy of the parameters, so the
			// shared parameters are left unchanged. A single channel uses the parameters directly.
			if (channels.length > 1)
				for (int i = 0; i < channels.length; i++)
				{
					Property prop = parameters.duplicate();
					prop.set("SCALE_LUT", getDefaultLut(i));
					listOfScaleAxes.set(i, new PaintScaleAxis("Intensity_ch"+channels[i], this, prop));
				}
			else
				listOfScaleAxes.set(0, new PaintScaleAxis("Intensity", this, parameters));
			listOfScaleAxes.setActive(true);
		}
	}

	public int getDefaultBackgroundMode() 
	{
		return isChannelActive() ? 1 : super.getDefaultBackgroundMode();
	}
	
	public String getLabelXAxis() 
	{
		return "x";
	}
	
	public String getLabelYAxis() 
	{
		return "y";
	}
	
	public boolean isUniformActive()
	{
		return true;
	}

	public int getDefaultAxisMode()
	{
		return 1;
	}

	public XYSeriesCollection getDataset()
	{
		// Channel mode needs a scale-aware collection for the maps; otherwise a polygon collection
		// carries the error polygons.
		return isChannelActive() ? new XYScaleSeriesCollection(getListOfScaleAxes()) : new XYSeriesPolygonCollection();
	}

	public XYSeriesCollection getDataset(XYSeriesCollection d, ResultData data, Object filter)
	{
		if (d != null)
			d.removeAllSeries();
		else
			d = getDataset();
		setCount(0);
		if (data == null)
			return d;
		int k = 0;
		for (Object serie : data.series())
		{
			Object[] val = data.getO(0, serie, filter);
			XYPolygonSeries collection = new XYPolygonSeries(data.getSeriesHeading(serie, val.length), false);
			ContourShape[] shapes = ContourShape.toContourShape(val);
			// The count is the number of contour shapes, summed over all series.
			k += shapes.length;

			// A stat of 0 is replaced by mode 16 when combining the shapes.
			int s = stat == 0 ? 16 : stat;
			// "Straighten" selects polygon mode 0, and unchecked selects mode 1. The same mode is
			// used for the outline and the channel maps.
			int st = isActive("Straighten") ? 0 : 1;
			ContourShape shape = ContourShape.getContourStat(s, shapes);
			CellPolygon poly = shape.getPolygon(st);
			
			if (isChannelActive())
				for (int i = 0; i < channels.length; i++)
					collection.addMap2D(shape.getMap2D(st, channels[i]-1, isActive("Normalize")));

			if (poly.npoints > 0)
			{
				// The loop runs npoints+1 times and repeats the first vertex at the end, so the
				// outline is drawn closed.
				for (int i = 0; i <= poly.npoints; i++)
					if (i == poly.npoints)
						collection.add(new XYObjectItem(poly.xpoints[0], poly.ypoints[0], null));
					else
						collection.add(new XYObjectItem(poly.xpoints[i], poly.ypoints[i], null));
				DoublePolygon roi = poly.getErrorPolygon();
				if (roi != null)
				{
					// The error polygon gets no outline colour and a translucent grey fill, so it
					// shows as a shaded band behind the contour.
					roi.setColor(null);
					roi.setFillColor(new Color(220, 220, 220, 100));
					collection.addPolygon(roi);
				}
			}
			d.addSeries(collection);
		}
		setCount(k);
		return d;
	}
}
