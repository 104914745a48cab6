/*
 * A box-and-whisker chart where each box is built from cell contour shapes instead of plain
 * numbers. getItem merges the shapes of one category and series into an average contour, then
 * reads summary statistics from that contour's y coordinates. It also attaches one intensity map
 * for each active channel. setDefaultScaleAxes sets up the matching paint scales, and getRenderer
 * draws the shape using the mode fixed in the constructor.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.CellPolygon;
import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ListOfScaleAxis;
import com.quatetec.resultJ.Map2D;
import com.quatetec.resultJ.PaintScaleAxis;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ShapeItem;

import java.awt.Color;
import java.io.Serializable;
import java.util.Arrays;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.statistics.BoxAndWhiskerItem;

public class BoxShape extends BoxAndWhisker implements Serializable {

	public static String FIELDS[] = new String[]{
			"ShapePlot",   "", 
			"Data",        "Categories",   "Series", 
			"Grid",        "Criteria",    "Legend", 
			"Colors",      "",            "", 
			"",            "",            "", 
			"",            "",            "", 
			"Channels"
			};

	public static String CHECKBOXES[] = new String[]{"Box", "GridSeries", "Straighten", "Overlap", "Normalize"};
	public static boolean CHECKBOXES_DEFAULT[] = new boolean[]{true, true, true, false, false};
	public static String ICON = "BoxShape_icon";

	public final static int CATEGORY=2;

	private static final long serialVersionUID = 1L;
	private int shapeMode = 0;
	public transient JFreeChart chart;

	public BoxShape(Property parameters) {
		this(null, parameters);
	}

	public BoxShape(Result result, Property parameters) {
		super(result, parameters);
		// Straighten on gives mode 0 and off gives mode 1. The mode is read only here, so a
		// changed checkbox takes effect through duplicate(), which re-runs this constructor.
		shapeMode = isActive("Straighten") ? 0 : 1;
	}

	@Override
	public ResultChart duplicate() {
		return new BoxShape(result, parameters);
	}

	@Override
	public BoxAndWhiskerItem getItem(Object objects[]) {
		ContourShape shapes[] = ContourShape.toContourShape(objects);

		ContourShape contourStat = ContourShape.getContourStat(16, shapes);
		// A category where the series has no shape gives no item, as in BoxAndWhisker.
		if (contourStat == null)
			return null;
		CellPolygon polygon = contourStat.getPolygon(shapeMode);

		float values[];
		// The error polygon is used when there is one, so the statistics describe the spread band
		// rather than the mean outline.
		DoublePolygon errorPolygon = polygon != null ? polygon.getErrorPolygon() : null;
		DoublePolygon poly = errorPolygon != null ? errorPolygon : polygon;
		if (poly != null)
			values = Arrays.copyOf(poly.ypoints, poly.npoints);
		else
			values = new float[0];

		double mean = Geometry.mean(values);
		double median = Geometry.median(values);
		double q1 = Geometry.lowerQuartile(values);
		double q3 = Geometry.higherQuartile(values);

		// With no points, all four bounds stay 0; otherwise the whisker range equals the data min
		// and max, so no values are ever marked as outliers here.
		double min = 0;
		double max = 0;
		double minrange = 0;
		double maxrange = 0;

		if (values.length > 0) {
			min = Geometry.min(values);
			max = Geometry.max(values);
			minrange = min;
			maxrange = max;
		}

		Map2D[] maps;
		// Each channel's map comes from the same averaged contour and shape mode, and is
		// normalised only when the Normalize checkbox is on.
		if (isChannelActive()) {
			maps = new Map2D[channels.length];
			// channel numbers are 1-based, map indices 0-based
			for (int i = 0; i < channels.length; i++)
				maps[i] = contourStat.getMap2D(shapeMode, channels[i] - 1, isActive("Normalize"));
		} else
			maps = new Map2D[0];

		return new ShapeItem(contourStat, maps, mean, median, q1, q3, min, max, minrange, maxrange, null);
	}

	@Override
	public void setDefaultScaleAxes(ListOfScaleAxis axes) {

		if (isChannelActive()) {

			// With several channels, each one gets its own axis and LUT. A single channel shares
			// the chart's own parameters under the name "Intensity".
			if (channels.length > 1) {

				for (int i = 0; i < channels.length; i++) {
					// The copy carries the LUT for index i, so the per-channel settings stay off
					// the chart's own parameters.
					Property property = parameters.duplicate();
					property.set("SCALE_LUT", getDefaultLut(i));
					// For example, channels {1, 3} give the axes "Intensity_ch1" at index 0 and
					// "Intensity_ch3" at index 1.
					axes.set(i, new PaintScaleAxis("Intensity_ch" + channels[i], this, property));
				}
			} else {
				axes.set(0, new PaintScaleAxis("Intensity", this, parameters));
			}
			axes.setActive(true);
		}
	}


	@Override
	public CategoryItemRenderer getRenderer() {
		return new ShapeBoxRenderer(shapeMode, isActive("Box"), isActive("Filled"), new Color(0, 0, 0), 3, 20, isActive("Overlap"));
	}

	@Override
	public String getDefaultLut() {
		return "fire";
	}

	/**
	 * Grid series are always on, whatever the GridSeries checkbox says.
	 */
	@Override
	public boolean isGridSeriesActive() {
		return true;
	}
}
