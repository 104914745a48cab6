/*
 * Builds a chart that groups each result series' contour shapes into bins and draws one statistic
 * shape per bin, shifted along x to the bin value. getResultData queries only the x-axis field,
 * and getDataset turns that data into XYPolygonSeries. When channels are active, each bin also
 * gets one heatmap per channel. getRenderer(int, collection) then draws those heatmaps as a
 * background annotation; otherwise a renderer with lines and shapes both off is used. getDataset
 * records the total shape count through setCount.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.CellPolygon;
import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.Map2D;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultBin;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.XYMapAnnotation;
import com.quatetec.resultJ.XYPolygonSeries;
import com.quatetec.resultJ.XYScaleSeriesCollection;
import com.quatetec.resultJ.XYZShapeRenderer;

import java.awt.Color;
import java.io.Serializable;
import java.util.Arrays;

import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.ui.Layer;
import org.jfree.data.xy.XYDataItem;

public class XYShapeCellSize extends XYZScatter implements Serializable {

	private static final long serialVersionUID = 1L;
	public static String[] FIELDS = { "XYShapeCellSize", 
		"Shape", "", "", "", "Grid", "Criteria", "Legend", "Colors", "", "Stat", "", "", "", "", "", "Channels"};
	public static String[] CHECKBOXES = { 
		"", "", "", "", "", ""};
	public static boolean[] CHECKBOXES_DEFAULT = { 
		false, true, true, false, false, false,};
	public static String[] OPTIONS = { "bin#", "range" };
	public static String[] OPTIONS_DEFAULT = { "auto", "auto" };
	public static String ICON = "XYShape_icon";
	public static final int CATEGORY = 2;

	public XYShapeCellSize(Property parameters) {
		this(null, parameters);
	}
	
	public XYShapeCellSize(Result result, Property parameters) {
		super(result, parameters);
	}
	
	public ResultChart duplicate() {
		return new XYShapeCellSize(result, parameters);
	}
	
	public int getPolygonRangeMode() {
		return 0;
	}
	
	public String getLabelXAxis() {
		return "length";
	}
	
	public String getLabelYAxis() {
		return "length";
	}
	
	public boolean isUniformActive() {
		return true;
	}

	public boolean isScaleActive() {
		return isChannelActive();
	}
	
	public boolean isRenderingUniform() {
		return true;
	}
	
	public int getDefaultAxisMode() {
		return 1;
	}
	
	public int getDefaultBackgroundMode() {
		return isChannelActive() ? 1 : super.getDefaultBackgroundMode();
	}
	
	public XYItemRenderer getRenderer() {
		return new XYLineAndShapeRenderer(false, false);
	}
	
	public XYItemRenderer getRenderer(int category, XYScaleSeriesCollection collection) {
		if (isChannelActive()) {
			XYLineAndShapeRenderer renderer = new XYZShapeRenderer(false, false, false, false, true);
			XYMapAnnotation annotation = new XYMapAnnotation(collection, collection.getMap2D());
			annotation.setToolTipText("Heatmap");
			// Layer.BACKGROUND draws the heatmap before the series, so the polygons stay visible
			// on top of it.
			renderer.addAnnotation(annotation, Layer.BACKGROUND);
			return renderer; 
		} else {
			return getRenderer();
		}
	}
	
	@Override
	public ResultData getResultData() {
		// The y and z fields are passed as empty strings, because only the x axis drives the
		// binning.
		return resultModel != null ? resultModel.getResultData(xAxis, "", "", series, groups, filter) : null;
	}
	
	public XYScaleSeriesCollection getDataset(XYScaleSeriesCollection collection, ResultData resultData, Object resultSet) {
		if (collection != null) {
			// A supplied collection is reused after clearing its old series; otherwise a new one
			// comes from getDataset().
			collection.removeAllSeries();
		} else {
			collection = getDataset();
		}
		// Reset first so that a null resultData leaves the count at zero.
		setCount(0);
		if (resultData != null) {
			int count = 0;
			// 16 is the default contour statistic when none is selected
			int stat_code = (stat == 0) ? 16 : stat;
			int i = 0;
			for (Object seriesHeading : resultData.series()) {
				Object[] values = resultData.getO(0, seriesHeading, resultSet);
				XYPolygonSeries series = new XYPolygonSeries(resultData.getSeriesHeading(seriesHeading, values.length), false);
				ContourShape[] shapes = ContourShape.toContourShape(values);
				count += shapes.length;
				ResultBin bin = new ResultBin(shapes, parameters.getS("OPTION_2", "auto"), parameters.getS("OPTION_1", "0"));
				// Each bin row is as long as the whole shape array, so it still fits if every
				// shape falls into one bin; binCount holds each row's fill level.
				ContourShape[][] binShapes = new ContourShape[bin.getBinCount()][shapes.length];
				int[] binCount = new int[bin.getBinCount()];
				for (ContourShape shape : shapes) {
					if (shape != null) {
						int binID = bin.getIndex(shape);
						// Shapes whose bin index falls outside 0..binCount-1 are silently dropped.
						if (binID >= 0 && binID < binShapes.length) {
							binShapes[binID][binCount[binID]++] = shape;
						}
					}
				}
				for (int b = 0; b < bin.getBinCount(); b++) {
					if (binCount[b] > 0) {
						// The row is trimmed to its filled entries before the statistic is taken,
						// e.g. 3 shapes in a 10-slot row give an array of 3.
						ContourShape contourShape = ContourShape.getContourStat(stat_code, Arrays.copyOf(binShapes[b], binCount[b]));
						CellPolygon polygon = contourShape.getPolygon(i);
						// A bin whose statistic polygon has no points adds neither polygon nor
						// items nor heatmaps.
						if (polygon.npoints > 0) {
							double x = bin.getBinValue(b);
							polygon.translate(x, 0);
							// Bins are labelled from 1, so bin index 0 is named "1".
							polygon.setName(Integer.toString(b + 1));
							polygon.setColor(Color.DARK_GRAY);
							series.addPolygon(polygon);
							// These two items, e.g. (4, 2) and (4, -2) for x = 4, make the y range
							// span -x/2 to x/2 at each bin; the plain renderer draws nothing for
							// them.
							series.add(new XYDataItem(x, x / 2));
							series.add(new XYDataItem(x, -x / 2));
							if (isChannelActive()) {
								for (int j = 0; j < channels.length; j++) {
									// Channel numbers are 1-based, so one is subtracted for
									// getMap2D.
									Map2D map2D = contourShape.getMap2D(i, channels[j] - 1, isActive("Normalize"));
									map2D.translate(x, 0);
									series.addMap2D(map2D);
								}
							}
						}
					}
				}
				collection.addSeries(series);
			}
			// This total counts every entry of each shape array, including null and out-of-range
			// shapes that were not binned.
			setCount(count);
		}
		return collection;
	}

}
