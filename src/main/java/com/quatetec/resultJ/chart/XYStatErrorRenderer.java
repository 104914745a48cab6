package com.quatetec.resultJ.chart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYErrorRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.util.ShapeUtils;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYIntervalSeriesCollection;

/**
 * Error renderer that can switch the error line and the caps off separately. It can also draw a
 * series' raw values as translucent points and paths.
 */
public class XYStatErrorRenderer extends XYErrorRenderer {
	private boolean capOn;
	private boolean errorOn;
	private boolean dataPoint;

	/**
	 * Defaults: error line and caps drawn, raw values not drawn.
	 */
	public XYStatErrorRenderer() {
		this(true, true, false);
	}

	public XYStatErrorRenderer(boolean errorOn, boolean capOn, boolean dataPoint) {
		this.capOn = capOn;
		this.errorOn = errorOn;
		this.dataPoint = dataPoint;
	}
	
	/**
	 * Initialises the renderer. This method will be called before the first item is rendered, giving the
	 * renderer an opportunity to initialise any state information it wants to maintain. The renderer can do 
	 * nothing if it chooses.
	 * 
	 * @param g2  the graphics device.
	 * @param dataArea  the area inside the axes.
	 * @param plot  the plot.
	 * @param data  the data.
	 * @param info  an optional info collection object to return data back to the caller.
	 *
	 * @return The renderer state.
	 */
	public XYItemRendererState initialise(Graphics2D g2, Rectangle2D dataArea, XYPlot plot, XYDataset data, PlotRenderingInfo info) {
		// Returns the subclass state rather than the base renderer state.
		XYItemRendererState state= new XYStatItemRendererState(info);
		return state;
	}


	/**
	 * Draws the visual representation for a single data item.
	 * 
	 * @param g2  the graphics device.
	 * @param state  the renderer state.
	 * @param dataArea  the area within which the data is being drawn.
	 * @param info  collects information about the drawing
	 * @param plot  the plot (can be used to obtain standard color information etc).
	 * @param domainAxis  the domain axis.
	 * @param rangeAxis  the range axis.
	 * @param data  the data.
	 * @param series  series index (zero-based).
	 * @param item  item index (zero-based).
	 * @param crosshairState  crosshair state info.
	 * @param pass  the pass index.
	 */
	public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea,
				PlotRenderingInfo info, XYPlot plot, ValueAxis domainAxis,
				ValueAxis rangeAxis, XYDataset data, int series, int item,
				CrosshairState crosshairState, int pass) {

		// Error bars are drawn only in pass 0 and only for interval datasets. drawItem2 below
		// still runs for every pass and item.
		if (pass == 0 && data instanceof IntervalXYDataset && getItemVisible(series, item)) {
			IntervalXYDataset ixyd = (IntervalXYDataset) data;

			PlotOrientation orientation = plot.getOrientation();

			if (getDrawXError()) {
				double xlow = ixyd.getStartXValue(series, item);
				double xhigh = ixyd.getEndXValue(series, item);
				double y = ixyd.getYValue(series, item);
				RectangleEdge edge = plot.getDomainAxisEdge();
				xlow = domainAxis.valueToJava2D(xlow, dataArea, edge);
				xhigh = domainAxis.valueToJava2D(xhigh, dataArea, edge);
				y = rangeAxis.valueToJava2D(y, dataArea, plot.getRangeAxisEdge());
				// The cap length is the full cap width, split evenly around the point. For
				// example, a length of 6 spans y-3 to y+3.
				double halfEW = (getCapLength() / 2.0);
				Line2D.Double line = null;
				Line2D.Double top = null;
				Line2D.Double bottom = null;
				// In horizontal orientation, screen x and y swap, so domain values run vertically.
				if (orientation == PlotOrientation.VERTICAL) {
					line = new Line2D.Double(xlow, y, xhigh, y);
					top = new Line2D.Double(xlow, y - halfEW, xlow, y + halfEW);
					bottom = new Line2D.Double(xhigh, y - halfEW, xhigh, y + halfEW);
				} else {
					line = new Line2D.Double(y, xlow, y, xhigh);
					top = new Line2D.Double(y - halfEW, xlow, y + halfEW, xlow);
					bottom = new Line2D.Double(y - halfEW, xhigh, y + halfEW, xhigh);
				}
				// A set error paint or stroke overrides the per-item paint or stroke.
				if (getErrorPaint() != null) {
					g2.setPaint(getErrorPaint());
				} else {
					g2.setPaint(getItemPaint(series, item));
				}
				if (getErrorStroke() != null) {
					g2.setStroke(getErrorStroke());
				} else {
					g2.setStroke(getItemStroke(series, item));
				}
				// Line and caps are checked independently. With both off nothing is drawn, yet
				// paint and stroke on g2 are still changed.
				if (errorOn) 
					g2.draw(line);
				if (capOn) {
					g2.draw(top);
					g2.draw(bottom);
				}
			}

			if (getDrawYError()) {
				double ylow = ixyd.getStartYValue(series, item);
				double yhigh = ixyd.getEndYValue(series, item);
				double x = ixyd.getXValue(series, item);
				RectangleEdge edge = plot.getRangeAxisEdge();
				ylow = rangeAxis.valueToJava2D(ylow, dataArea, edge);
				yhigh = rangeAxis.valueToJava2D(yhigh, dataArea, edge);
				x = domainAxis.valueToJava2D(x, dataArea, plot.getDomainAxisEdge());

				double halfEW = (getCapLength() / 2.0);
				Line2D.Double line = null;
				Line2D.Double top = null;
				Line2D.Double bottom = null;
				if (orientation == PlotOrientation.VERTICAL) {
					line = new Line2D.Double(x, ylow, x, yhigh);
					top = new Line2D.Double(x - halfEW, ylow, x + halfEW, ylow);
					bottom = new Line2D.Double(x - halfEW, yhigh, x + halfEW, yhigh);
				} else {
					line = new Line2D.Double(ylow, x, yhigh, x);
					top = new Line2D.Double(ylow, x - halfEW, ylow, x + halfEW);
					bottom = new Line2D.Double(yhigh, x - halfEW, yhigh, x + halfEW);
				}
				if (getErrorPaint() != null) {
					g2.setPaint(getErrorPaint());
				} else {
					g2.setPaint(getItemPaint(series, item));
				}
				if (getErrorStroke() != null) {
					g2.setStroke(getErrorStroke());
				} else {
					g2.setStroke(getItemStroke(series, item));
				}
				if (errorOn) 
					g2.draw(line);
				if (capOn) { 
					g2.draw(top);
					g2.draw(bottom);
				}
			}

		}
		drawItem2(g2, state, dataArea, info, plot, domainAxis, rangeAxis, data, series, item, crosshairState, pass);
	}
		
	public void drawItem2(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea,
				PlotRenderingInfo info, XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis, 
				XYDataset data, int series, int item, CrosshairState crosshairState, int pass) {
		// Hidden items draw neither connecting lines nor shapes.
		if (!getItemVisible(series, item)) return;

		// first pass - draw the lines that connect the items...
		if (isLinePass(pass)) {
			if (getItemLineVisible(series, item)) {
				if (getDrawSeriesLineAsPath()) {
					drawPrimaryLineAsPath(state, g2, plot, data, pass, series, item, domainAxis, rangeAxis, dataArea);
				} else {
					drawPrimaryLine(state, g2, plot, data, pass, series, item, domainAxis, rangeAxis, dataArea);
				}
			}
			// Raw values are drawn only once per series, on its last item, so they are not
			// repeated for every item.
			if (dataPoint && item == state.getLastItemIndex() && data instanceof XYIntervalSeriesCollection) {
				XYIntervalSeries intervalSeries = ((XYIntervalSeriesCollection) data).getSeries(series);
				if (intervalSeries instanceof XYValueIntervalSeries) {
					// xy[i][0] holds the x values and xy[i][1] the y values of group i. The y
					// array must be at least as long as the x array. Each group becomes one path.
					double[][][] xy = ((XYValueIntervalSeries) intervalSeries).getValues();
					if (xy != null) {
						
						PlotOrientation orientation = plot.getOrientation();
						RectangleEdge xAxisLocation = plot.getDomainAxisEdge();
						RectangleEdge yAxisLocation = plot.getRangeAxisEdge();
						Shape hotspot = getItemShape(series, item);
						for (int i = 0; i < xy.length; i++) {

							GeneralPath path = new GeneralPath();
							ArrayList<Shape> shapeList = new ArrayList<Shape>();
							for (int j = 0; j < xy[i][0].length; j++) {

								double x = domainAxis.valueToJava2D(xy[i][0][j], dataArea, xAxisLocation);
								double y = rangeAxis.valueToJava2D(xy[i][1][j], dataArea, yAxisLocation);
								double xx = (orientation == PlotOrientation.HORIZONTAL) ? y : x;
								double yy = (orientation == PlotOrientation.HORIZONTAL) ? x : y;
								// Each value gets the item shape moved to its screen point.
								shapeList.add(ShapeUtils.createTranslatedShape(hotspot, xx, yy));
								if (j == 0) {
									path.moveTo((float)xx, (float)yy);
								} else {
									path.lineTo((float)xx, (float)yy);
								}
							}
							// Alpha 50 of 255 keeps the raw values faint behind the summary
							// points.
							g2.setPaint(getItemPaint(series, item, 50));
							if (((XYValueIntervalSeries) intervalSeries).isLineValueActive()) {
								g2.setStroke(getItemStroke(series, item));
								g2.draw(path);
							}
							if (getItemShapeVisible(series, item)) {
								for (Shape shape : shapeList) {
									// Shapes that do not touch the data area are skipped.
									if (shape != null && shape.intersects(dataArea)) {
										if (getItemShapeFilled(series, item)) {
											g2.fill(shape);
										}
										if (getDrawOutlines()) {
											g2.setStroke(getItemOutlineStroke(series, item));
											g2.draw(shape);
										}
									}
								}
							}
						}
					}
				}
			}

		}
		else if (isItemPass(pass)) {
			// Entities are collected only when rendering info and its owner are present.
			EntityCollection entities = null;
			if (info != null) {
				ChartRenderingInfo owner = info.getOwner();
				if (owner != null) {
					entities = owner.getEntityCollection();
				}
			}
			drawSecondaryPass(g2, plot, data, pass, series, item, domainAxis, dataArea, rangeAxis, crosshairState, entities);
		}
	}
	

	/**
	 * Returns the paint for an item with the given alpha applied when the paint is a color.
	 *
	 * @param series the series index (zero-based).
	 * @param item the item index (zero-based).
	 * @param alpha the alpha value (0-255).
	 *
	 * @return The item paint.
	 */
	public Paint getItemPaint(int series, int item, int alpha) {
		// Only Color paints take the alpha. Other paints are returned unchanged.
		Paint paint = this.getItemPaint(series, item);
		if (paint instanceof Color) {
			Color color = (Color) paint;
			paint = new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
		}
		return paint;
	}	
	

}
