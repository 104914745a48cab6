/*
 * A vertical density chart for cells. For each series it collects the orthogonal x position of
 * every polar coordinate and turns these into a kernel density curve. The curve is then mirrored
 * below zero, so each series draws as a closed, symmetric outline. Behind the curves it draws one
 * averaged contour, plus its error band, built from the distinct shapes of all series. getChart
 * then fixes the domain to -1.5..1.5 and makes the range symmetric, or positive only when Half is
 * on.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.CellPolygon;
import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.KernelDensity1D;
import com.quatetec.resultJ.PlotMarker;
import com.quatetec.resultJ.PolarCoordinateValueContainer;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ScorableShape;
import com.quatetec.resultJ.value.PolarCoordinateValue;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class DensityCell extends DensityChart implements Serializable {
		
	public static String FIELDS[] = new String[]{
			"DensityCell", "", "Data", "", "Series", 
			"Grid", "Criteria", "Legend", "Colors"};
	
	public static String CHECKBOXES[] = new String[]{"Area", "Line","Half"};
	public static boolean CHECKBOXES_DEFAULT[] = new boolean[]{true,true,false};

	public static String OPTIONS[] = new String[]{
			"resolution", 
			"range"};

	public static String[] OPTIONS_DEFAULT = new String[]{
			"100", 
			"auto"};
	
	public final static int CATEGORY=1;

	public static String ICON="HistoCell_icon";
	
	private static final long serialVersionUID = 1L;
	
	public DensityCell(Property parameters) {
		this(null, parameters);
	}
	
	public DensityCell(Result result, Property parameters) {
		super(result, parameters);
		// Adds a light grey marker at 0, created once per chart instance.
		addMarker(new PlotMarker(2, 0, 0, Color.LIGHT_GRAY));
	}
	
	@Override
	public ResultChart duplicate() {
		return new DensityCell(result, parameters);
	}

	@Override
	public String getLabelXAxis() {
		return "Longitudinal Position";
	}
	
	@Override
	public JFreeChart getChart(ResultData data, Object filter) {
		JFreeChart chart = super.getChart(data, filter);
		XYPlot plot = chart.getXYPlot();
		plot.getDomainAxis().setRange(-1.5, 1.5);

		// The auto range bound is doubled to leave headroom. For example, an upper bound of 0.4
		// gives -0.8..0.8, or 0..0.8 when Half is on.
		double max = plot.getRangeAxis().getRange().getUpperBound() * 2;
		if (isActive("Half"))
			plot.getRangeAxis().setRange(0, max);
		else
			plot.getRangeAxis().setRange(-max, max);
		
		return chart;
	}
	
	@Override
	public int getDefaultOrientation() {
		return 1;
	}
	

	@Override
	public XYSeriesCollection getDataset(XYSeriesCollection dataset, ResultData data, Object filter) {
		if (dataset != null)
			dataset.removeAllSeries();
		else
			dataset= new XYSeriesPolygonCollection();

		setCount(0);
		// OPTION_1 and OPTION_2 follow the order of OPTIONS, so OPTION_1 holds the resolution and
		// OPTION_2 the range.
		String s_range = parameters.getS("OPTION_2","auto");
		String s_resolution = parameters.getS("OPTION_1","auto");

		Range range = !"auto".equals(s_range) && !s_range.isEmpty() ? new Range(s_range) : null;
		// "auto" or an empty string means 100 sample points; any other text goes through
		// Property.toInt.
		int resolution = !"auto".equals(s_resolution) && !s_resolution.isEmpty() ? Property.toInt(s_resolution) : 100;
		
		if (data != null) {
			int n = 0;
			
			// "all" fetches objects from every series at once, so the background contour is shared
			// rather than per series.
			Object contours[] = data.getO(1, "all", filter);
			
			// A set keeps each shape once, even when several coordinates point to the same shape.
			HashSet<ScorableShape> shapes = new HashSet<ScorableShape>();
			for (Object object: contours) {
				if (object instanceof PolarCoordinateValueContainer) {
					PolarCoordinateValue value[] = ((PolarCoordinateValueContainer)object).getPolarCoordinates();
					for (PolarCoordinateValue c:value)
						shapes.add(c.shape);
				}
			}
			
			// The contour is only added when the dataset can hold polygons, so a caller-supplied
			// plain XYSeriesCollection gets the density curves alone.
			if (shapes.size()>0 && dataset instanceof XYSeriesPolygonCollection) {
				CellPolygon polygon = ContourShape.getContourStat(
						16, 
						shapes.toArray(new ContourShape[0])).getPolygon(0);
				
				polygon.setColor(Color.DARK_GRAY);
				polygon.setStrokeWidth(1);
				polygon.setName("Contour");
				polygon.rotateRight();
				polygon.setStyle(getPolygonStyle(polygon.getName()));
				polygon.setAxisMode(2);
				
				DoublePolygon errorPolygon = polygon.getErrorPolygon();
				if (errorPolygon != null) {
					errorPolygon.rotateRight();
					errorPolygon.setFillColor(new Color(220, 220, 220, 100));
					errorPolygon.setStrokeWidth(0);
					errorPolygon.setName("Error");
					errorPolygon.setStyle(getPolygonStyle(errorPolygon.getName()));
					errorPolygon.setAxisMode(2);
					
					((XYSeriesPolygonCollection)dataset).addPolygon(errorPolygon);
				}
				
				((XYSeriesPolygonCollection)dataset).addPolygon(polygon);
			}
			
			for (Object serie:data.series()) {
				Object response[] = data.getO(1, serie, filter);
				ArrayList<Double> x_coords = new ArrayList<Double>();
				for (Object r:response) {
					
					if (r instanceof PolarCoordinateValueContainer) {
						PolarCoordinateValue value[] = ((PolarCoordinateValueContainer)r).getPolarCoordinates();
						for (PolarCoordinateValue c:value) {
							shapes.add(c.shape);
							x_coords.add(new Double(c.orth.x));
						}
					}
				}
				double x[] = Geometry.toDouble(x_coords.toArray(new Double[0]));
				
				// Auto-sort is off, so points stay in the order they are added; sorting would
				// break the mirrored outline.
				XYSeries s = new XYSeries(data.getSeriesHeading(serie, x.length), false);

				// Without a fixed range, each series uses a range taken from its own x values, so
				// curves of different series may span different extents.
				Range r = range != null ? range : new Range(x);
				FloatPoint p[] = new KernelDensity1D(x, r, resolution).getKDEValues();
				for (FloatPoint c:p) {
					s.add(c.x, c.y);
				}
				// mirrored lower half of the density outline
				for (int i = p.length-1; i >= 0; i--) {
					// Walking back from the last point to the first closes the outline. For
					// example, points (a,y1),(b,y2) become (a,y1),(b,y2),(b,-y2),(a,-y1).
					s.add(p[i].x, -p[i].y);							
				}
				dataset.addSeries(s);
				// The count adds up coordinates, not objects, so one container with five
				// coordinates counts as 5.
				n += x.length;
			}
			setCount(n);
		}		
		return dataset;
	}

}
