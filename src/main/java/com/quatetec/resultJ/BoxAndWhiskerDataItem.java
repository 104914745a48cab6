/*
 * A JFreeChart box-and-whisker item that also keeps its raw values, per-value positions from
 * BoxPlotRenderer, and a lazily built kernel density polygon used to draw a violin shape.
 * getRawPolygon builds the density curve once and records its extents. The overridden min/max
 * regular values then report the extent of the density curve instead of the statistics passed in.
 * getPolygon scales the curve to a pixel width and mirrors it into a closed outline, and clip cuts
 * a polygon to a vertical value range.
 */
package com.quatetec.resultJ;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.List;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.statistics.BoxAndWhiskerItem;

@SuppressWarnings("serial")
public class BoxAndWhiskerDataItem extends BoxAndWhiskerItem {

	private final double[] values;
	private final double[] positions;
	private DoublePolygon polygon;
	private Range yPolygonRange;
	private Range xPolygonRange;
	private BoxAndWhiskerItem parent;
	
	public BoxAndWhiskerDataItem(double values[], Number mean, Number median, Number q1, Number q3, Number minRegularValue, Number maxRegularValue, Number minOutlier, Number maxOutlier, List outliers, int category) {
		super(mean, median, q1, q3, minRegularValue, maxRegularValue, minOutlier, maxOutlier, outliers);
		// Copied so later changes to the caller's array cannot alter this item.
		this.values = Arrays.copyOf(values, values.length);
		// Positions use the whisker bounds passed to the constructor, not the overridden getters.
		positions = BoxPlotRenderer.getPositions(category, values, minRegularValue.doubleValue(), maxRegularValue.doubleValue());
		yPolygonRange = new Range();
		xPolygonRange = new Range();
	}

	public DoublePolygon getRawPolygon() {
		// Built once and cached. In the polygon, x is the density (the KDE point's y) and y is the
		// data value (the KDE point's x). As a result, yPolygonRange tracks density and
		// xPolygonRange tracks values.
		if (polygon == null) {
			Range range = new Range(values);
			KernelDensity1D kde = new KernelDensity1D(values, range, 100);
			yPolygonRange = new Range();
			xPolygonRange = new Range();
			polygon = new DoublePolygon(6);
			for (FloatPoint point : kde.getKDEValues()) {
				polygon.addPoint(point.y, point.x);
				yPolygonRange.update(point.y);
				xPolygonRange.update(point.x);
			}
		}
		return polygon;
	}

	@Override
	public Number getMaxRegularValue() {
		// getRawPolygon is called first so that the ranges are filled before they are read.
		getRawPolygon();
		return xPolygonRange.max;
	}

	@Override
	public Number getMinRegularValue() {
		getRawPolygon();
		return xPolygonRange.min;
	}

	public void setParent(BoxAndWhiskerItem parent) {
		this.parent = parent;
	}

	public BoxAndWhiskerItem getParent() {
		return parent;
	}
	
	public int count() {
		return values.length;
	}

	public double[] getValues() {
		return Arrays.copyOf(values, values.length);
	}

	public double[] getPositions() {
		return Arrays.copyOf(positions, positions.length);
	}
	
	public DoublePolygon getPolygon(ValueAxis axis, Rectangle2D dataArea, RectangleEdge location, double width, Range valueRange) {
		
		DoublePolygon polygon = getRawPolygon();
		if (polygon != null) {
			// The ratio maps the peak density to half the width, so the mirrored shape spans the
			// full width: width 20 with peak 0.5 gives ratio 20, and the peak lands at 10.
			double ratio = width / (2 * yPolygonRange.max);
			DoublePolygon p = new DoublePolygon(6);
			for (int i=0; i < polygon.npoints; i++) {
				double xpoint = polygon.xpoints[i] * ratio;
				// Negative scaled densities are clamped to 0; the y coordinate becomes the value's
				// Java2D position on the axis.
				p.addPoint(xpoint > 0 ? xpoint : 0, axis.valueToJava2D(polygon.ypoints[i], dataArea, location));
			}
			if (p.npoints > 0) {
				DoublePolygon polygon2 = new DoublePolygon(6);

				for (int i=0; i < p.npoints; i++) {
					polygon2.addPoint(p.xpoints[i], p.ypoints[i]);
				}

							
				p = polygon2;
				// mirror the density curve to close the violin shape
				DoublePolygon p1 = p.getReversedXPolygon();

				// Reversing the mirrored copy lets the appended points continue from the last
				// point back toward the first, so the outline goes up one side and down the other.
				p1.reverse();
				p.addPoint(p1);
				
				p.setType(2);
				return p;
			}
		}
		// Returned when the density curve produced no points.
		return null;
	}
	
	/**
	 * Returns a new polygon and leaves p unchanged. Points whose y lies outside range are dropped.
	 * Each crossing of a range edge adds an interpolated point on that edge: with a previous y of
	 * 0, a current y of 5 and range [2,8], entering gives per = (2-0)/(5-0) = 0.4, so x is taken
	 * 40% of the way along.
	 */
	public DoublePolygon clip(DoublePolygon p, Range range) {
		
			DoublePolygon p1 = new DoublePolygon(6);
			boolean insideFlag = false;
			for (int i=0; i < p.npoints; i++) {
				if (range.contains(p.ypoints[i])) {
					if (!insideFlag) {
						if (i > 0) {
							double ymin = p.ypoints[i] > p.ypoints[i-1] ? range.min : range.max;
							double per = (ymin - p.ypoints[i-1]) / (p.ypoints[i] - p.ypoints[i-1]);
							p1.addPoint(p.xpoints[i-1] + (per * (p.xpoints[i] - p.xpoints[i-1])), ymin);
						}
					}
					p1.addPoint(p.xpoints[i], p.ypoints[i]);
					insideFlag = true;
				} else {
					if (insideFlag) {
						if (i > 0) {
							// When leaving, a rising segment crosses the max edge and a falling
							// one crosses the min edge.
							double ymin = p.ypoints[i] > p.ypoints[i-1] ? range.max : range.min;
							double per = (ymin - p.ypoints[i-1]) / (p.ypoints[i] - p.ypoints[i-1]);
							p1.addPoint(p.xpoints[i-1] + (per * (p.xpoints[i] - p.xpoints[i-1])), ymin);
						}
					}
					insideFlag = false;
				}
			}
			return p1;
	}
}
