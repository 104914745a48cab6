/*
 * Renders XY series as lines, shapes or polygons, taking paint and shape per item from a scale
 * axis keyed by the item's z value when scale mode is on. drawItem separates the passes: the line
 * pass joins consecutive items with gradient segments, and the item pass draws either an item's
 * polygons or its translated shape. In density mode polygon edges get per-vertex gradients and
 * each outline is added to the renderer state. When the last item is reached, the accumulated
 * shape clips the drawing of the dataset's maps. That accumulation relies on initialise returning
 * an XYPolygonItemRendererState.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.chart.XYScatter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.ui.Layer;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.util.LineUtils;
import org.jfree.chart.util.ShapeUtils;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class XYZShapeRenderer extends XYLineAndShapeRenderer {

    /**
     * Set once in the constructor; lines is also passed to super with shapes, polygon allows
     * drawing XYZObjectPolygon items, and density switches on gradient edges and map drawing.
     */
    final boolean lines, polygon, scale, density;

    public XYZShapeRenderer(boolean lines, boolean shapes, boolean scale, boolean polygon, boolean density) {
        super(lines, shapes);
        this.lines = lines;
        this.polygon = polygon;
        this.scale = scale;
        this.density = density;
    }

    public void drawAnnotations(Graphics2D g2, Rectangle2D dataArea, ValueAxis domainAxis, ValueAxis rangeAxis, Layer layer, PlotRenderingInfo info) {
        super.drawAnnotations(g2, dataArea, domainAxis, rangeAxis, layer, info);

    }

    /**
     * The scale axis is looked up by the series index, and only a PaintScaleAxis applies; when z
     * is null, getZValue passes NaN. If any check fails or the axis returns null, the renderer's
     * ordinary series paint is used.
     */
    public Paint getItemPaint(XYDataset dataset, int series, int item) {
        Paint paint = null;
        if (scale && dataset != null && dataset instanceof XYScaleSeriesCollection) {
            XYSeries xySeries = ((XYScaleSeriesCollection)dataset).getSeries(series);
            ScaleAxis scaleAxis = ((XYScaleSeriesCollection)dataset).getScaleAxes().get(series);
            if (xySeries != null && scaleAxis != null  && scaleAxis instanceof PaintScaleAxis) {
                XYDataItem dataItem = xySeries.getDataItem(item);
                if (dataItem instanceof XYZObjectItem) {
                    paint = scaleAxis.getPaint(((XYZObjectItem)dataItem).getZValue());
                }
            }
        }
        return paint != null ? paint : super.getItemPaint(series, item);
    }

    /**
     * Mirrors getItemPaint but needs a ShapeScaleAxis, passing null as the first argument to
     * getShape; otherwise the default series shape is used.
     */
    public Shape getItemShape(XYDataset dataset, int series, int item) {
        Shape shape = null;
        if (scale && dataset != null && dataset instanceof XYScaleSeriesCollection) {
            XYSeries xySeries = ((XYScaleSeriesCollection)dataset).getSeries(series);
            ScaleAxis scaleAxis = ((XYScaleSeriesCollection)dataset).getScaleAxes().get(series);
            if (xySeries != null && scaleAxis != null  && scaleAxis instanceof ShapeScaleAxis) {
                XYDataItem dataItem = xySeries.getDataItem(item);
                if (dataItem instanceof XYZObjectItem) {
                    shape = scaleAxis.getShape(null, ((XYZObjectItem)dataItem).getZValue());
                }
            }
        }
        return shape != null ? shape : super.getItemShape(series, item);
    }

    /**
     * Each call returns a new polygon state and does not call super's initialise, so the shapes
     * collected in density mode accumulate in this new state.
     */
    public XYItemRendererState initialise(Graphics2D g2, Rectangle2D dataArea, XYPlot plot, XYDataset dataset, PlotRenderingInfo info) {
        return new XYPolygonItemRendererState(info);
    }


    public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info, XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item, CrosshairState crosshairState, int pass) {

        if (!getItemVisible(series, item)) {
            return;
        }
        // The line pass draws connecting segments and the item pass draws shapes or polygons; any
        // other pass draws nothing.
        if (isLinePass(pass)) {
            if (getItemLineVisible(series, item)) {
                drawPrimaryLine(state, g2, plot, dataset, pass, series, item, domainAxis, rangeAxis, dataArea);
            }
        } else if (isItemPass(pass)) {
            EntityCollection entities = null;
            if (info != null) {
                entities = info.getOwner().getEntityCollection();
            }
            ShapePolygon[] polygons = null;
            // Polygons are used only when polygon mode is on, the dataset is an XYSeriesCollection
            // and the item is an XYZObjectPolygon; in every other case the item is drawn as a
            // single shape.
            if (polygon && (dataset instanceof XYSeriesCollection)) {
                XYSeries xySeries = ((XYSeriesCollection) dataset).getSeries(series);
                if (xySeries != null) {
                    XYDataItem dataItem = xySeries.getDataItem(item);
                    if (dataItem instanceof XYZObjectPolygon) {
                        polygons = ((XYZObjectPolygon) dataItem).getPolygons();
                    }
                }
            }
            if (polygons != null){
                // Each polygon in the item's array is drawn for the same item, so label, crosshair
                // and entity are handled once per polygon.
                for (ShapePolygon polygon : polygons) {
                    drawPolygon(state, g2, plot, dataset, pass, series, item, domainAxis, dataArea, rangeAxis, crosshairState, entities, polygon);
                }
            } else {
                drawSecondaryPass(g2, plot, dataset, pass, series, item, domainAxis, dataArea, rangeAxis, crosshairState, entities);
            }

        }
    }

    /**
     * Converts each polygon vertex from data to screen space and builds a Path2D. In density mode,
     * each edge is drawn as its own gradient segment and the path is added to the state; otherwise
     * the outline is stroked and closed polygons get a translucent fill.
     */
    protected void drawPolygon(XYItemRendererState state, Graphics2D g2, XYPlot plot, XYDataset dataset, int pass, int series, int item, ValueAxis domainAxis, Rectangle2D dataArea, ValueAxis rangeAxis, CrosshairState crosshairState, EntityCollection entities, ShapePolygon _polygon) {
        Shape entityArea = null;
        double xx = dataset.getXValue(series, item);
        double yy = dataset.getYValue(series, item);
        
        XYScaleSeriesCollection ds = (dataset instanceof XYScaleSeriesCollection) ? (XYScaleSeriesCollection)dataset : null;
        // Vertex colours always come from the first scale axis, whichever series is being drawn;
        // with no scale dataset every vertex uses the item paint.
        ScaleAxis scaleAxis = ds != null ? ds.getScaleAxes().get(0) : null;

        // Open paths are drawn with a 5-pixel round stroke so they stay visible as lines; closed
        // polygons use the item's outline stroke.
        Stroke stroke = !_polygon.isPolygon() ? new BasicStroke(5, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND) : getItemOutlineStroke(series, item);
        if (Double.isNaN(yy) || Double.isNaN(xx)) {
            return;
        }
        PlotOrientation orientation = plot.getOrientation();
        RectangleEdge xAxisLocation = plot.getDomainAxisEdge();
        RectangleEdge yAxisLocation = plot.getRangeAxisEdge();
        double transX1 = domainAxis.valueToJava2D(xx, dataArea, xAxisLocation);
        double transY1 = rangeAxis.valueToJava2D(yy, dataArea,
                yAxisLocation);

        if (getItemShapeVisible(series, item)) {
            Path2D.Float polygon2D = new Path2D.Float();
            double firstX = Double.NaN, firstY = Double.NaN, prevX = Double.NaN, prevY = Double.NaN;
            Paint p = getItemPaint(series, item);
            Color firstColor = null, prevColor = null;
            int l = 0;
            Line2D nextLine = new Line2D.Double();
            g2.setStroke(stroke);
            for (FloatPoint point : _polygon.getPoints()) {
                // In horizontal orientation the point's y is mapped by the range axis to the
                // screen x, and its x by the domain axis to the screen y.
                double x = orientation == PlotOrientation.HORIZONTAL ? 
                        rangeAxis.valueToJava2D(point.y, dataArea, yAxisLocation) :
                        domainAxis.valueToJava2D(point.x, dataArea, xAxisLocation);
                double y = orientation == PlotOrientation.HORIZONTAL ?
                        domainAxis.valueToJava2D(point.x, dataArea, xAxisLocation) :
                        rangeAxis.valueToJava2D(point.y, dataArea, yAxisLocation);
                // A paint that is not a Color leaves c null, which disables the gradient for both
                // edges that meet at this vertex.
                Paint ptp = scaleAxis != null ? scaleAxis.getPaint(point.z) : p;
                Color c = ptp instanceof Color ? (Color)ptp : null;
                // The first vertex only starts the path and records the colour the closing edge
                // will need.
                if (l == 0) {
                    polygon2D.moveTo(x, y);
                    firstX = x;
                    firstY = y;
                    firstColor = c;
                } else  {
                    // in density mode each edge is drawn with a gradient between its end point colours
                    if (density && (c != null) && (prevColor != null)) {
                        // clipLine trims the segment to dataArea, but the GradientPaint keeps the
                        // unclipped vertex positions, so the colours stay anchored at the real
                        // vertices.
                        nextLine.setLine((float)prevX, (float)prevY, (float)x, (float)y);
                        if (LineUtils.clipLine(nextLine, dataArea)) {
                            GradientPaint gp = new GradientPaint((float)prevX, (float)prevY, prevColor, (float)x, (float)y, c);
                            g2.setPaint(gp);
                            g2.draw(nextLine);
                        }
                    }
                    polygon2D.lineTo(x, y);
                }
                prevX = x;
                prevY = y;
                prevColor = c;
                l++;
            }
            // A closing edge back to the first vertex is added only for closed polygons that have
            // at least one vertex; with no points firstX stays NaN and nothing is added.
            if (_polygon.isPolygon() && !Double.isNaN(firstX) && !Double.isNaN(firstY)) {
                polygon2D.lineTo(firstX, firstY);
                if (density && (firstColor != null) && (prevColor != null)) {
                    nextLine.setLine((float)prevX, (float)prevY, (float)firstX, (float)firstY);
                    if (LineUtils.clipLine(nextLine, dataArea)) {
                        GradientPaint gp = new GradientPaint((float)prevX, (float)prevY, prevColor, (float)firstX, (float)firstY, firstColor);
                        g2.setPaint(gp);
                        g2.draw(nextLine);
                    }
                }
            }
            entityArea = polygon2D;
            
            // In density mode the path is added even when it lies outside dataArea, so the
            // accumulated clip covers every polygon.
            if (polygon2D.intersects(dataArea) || (density && state instanceof XYPolygonItemRendererState)) {
                if (density && state instanceof XYPolygonItemRendererState) {
                    ((XYPolygonItemRendererState)state).addShape(polygon2D);
                    // Maps are drawn once, after the last item has contributed its polygon,
                    // clipped to the shape the state has built; the previous clip is put back
                    // afterwards.
                    if (item == state.getLastItemIndex()) {
                        if (ds != null) {
                            Shape clip = g2.getClip();
                            g2.setClip(((XYPolygonItemRendererState)state).getShape());
                            if (ds.isMapActive()) {
                                // Maps are drawn only when explicit maps exist, because
                                // isMapActive ignores maps held by density series.
                                XYMapAnnotation.draw(g2, plot, dataArea, domainAxis, rangeAxis, ds.getScaleAxes().toArray(), ds.getMap2D());
                            }

                            g2.setClip(clip);
                        }
                    }
                } else {
                    g2.setStroke(stroke);
                    g2.setPaint(p);
                    g2.draw(polygon2D);
                    if (_polygon.isPolygon()) {
                        // A paint that is not a Color is filled in black; alpha 100 of 255 makes
                        // the fill translucent, so red (255,0,0) fills as (255,0,0,100) over the
                        // opaque outline.
                        Color fill = (p instanceof Color)  ? (Color)p : Color.BLACK;
                        g2.setPaint(new Color(fill.getRed(), fill.getGreen(), fill.getBlue(), 100));
                        g2.fill(polygon2D);
                    }
                }
            }
        }
        double labelX = transX1;
        double labelY = transY1;
        // In horizontal orientation the screen axes swap, so the label anchor swaps too.
        if (orientation == PlotOrientation.HORIZONTAL) {
            labelX = transY1;
            labelY = transX1;
        }

        // add an item label..
        if (isItemLabelVisible(series, item)) {
            drawItemLabel(g2, orientation, dataset, series, item, labelX,
                    labelY, yy < 0.0);
        }

        plot.getDomainAxisIndex(domainAxis);
        plot.getRangeAxisIndex(rangeAxis);
        // Crosshair and entity positions use the item's own x and y, not the polygon vertices.
        updateCrosshairValues(crosshairState, xx, yy, XYScatter.getDatasetIndex(plot, dataset),
                transX1, transY1, plot.getOrientation());
        if (entities != null) {
            // The entity area is the polygon path; it stays null when shapes are hidden for this
            // item.
            addEntity(entities, entityArea, dataset, series, item, transX1,
                    transY1);
        }

    }

    /**
     * Draws the item's shape, taken from the scale axis when one applies, centred on the item's
     * screen position. It fills, outlines, labels and registers the shape as an entity.
     */
    protected void drawSecondaryPass(Graphics2D g2, XYPlot plot,
                                     XYDataset dataset, int pass, int series, int item, ValueAxis domainAxis,
                                     Rectangle2D dataArea, ValueAxis rangeAxis, CrosshairState crosshairState,
                                     EntityCollection entities) {
        Shape entityArea = null;
        double xx = dataset.getXValue(series, item);
        double yy = dataset.getYValue(series, item);
        if (Double.isNaN(yy) || Double.isNaN(xx)) {
            return;
        }
        PlotOrientation orientation = plot.getOrientation();
        RectangleEdge xAxisLocation = plot.getDomainAxisEdge();
        RectangleEdge yAxisLocation = plot.getRangeAxisEdge();
        double transX1 = domainAxis.valueToJava2D(xx, dataArea, xAxisLocation);
        double transY1 = rangeAxis.valueToJava2D(yy, dataArea,
                yAxisLocation);
        if (getItemShapeVisible(series, item)) {
            // The dataset-aware getItemShape is used, so a ShapeScaleAxis can vary the marker by
            // z.
            Shape shape = getItemShape(dataset, series, item);
            if (orientation == PlotOrientation.HORIZONTAL) {
                shape = ShapeUtils.createTranslatedShape(shape, transY1,
                        transX1);
            }
            else if (orientation == PlotOrientation.VERTICAL) {
                shape = ShapeUtils.createTranslatedShape(shape, transX1,
                        transY1);
            }
            entityArea = shape;
            if (shape.intersects(dataArea)) {
                if (getItemShapeFilled(series, item)) {
                    Paint paint;
                    if (this.getUseFillPaint()) {
                        paint = getItemFillPaint(series, item);
                    }
                    else {
                        // When fill paint is off, the fill comes from the scale axis by z where
                        // one applies.
                        paint = getItemPaint(dataset, series, item);
                    }
                    g2.setPaint(paint);
                    g2.fill(shape);
                    // A fill equal to the plot background would make the marker invisible, so a
                    // light grey outline is drawn around it.
                    if (paint.equals(plot.getBackgroundPaint())) {
                         g2.setPaint(Color.LIGHT_GRAY);
                        g2.draw(shape);
                    }
                }
                if (getDrawOutlines()) {
                    if (getUseOutlinePaint()) {
                        g2.setPaint(getItemOutlinePaint(series, item));
                    }
                    else {
                        g2.setPaint(getItemPaint(dataset, series, item));
                    }
                    g2.setStroke(getItemOutlineStroke(series, item));
                    g2.draw(shape);
                }
            }
        }
        double labelX = transX1;
        double labelY = transY1;
        if (orientation == PlotOrientation.HORIZONTAL) {
            labelX = transY1;
            labelY = transX1;
        }

        // add an item label..
        if (isItemLabelVisible(series, item)) {
            drawItemLabel(g2, orientation, dataset, series, item, labelX,
                    labelY, yy < 0.0);
        }

        plot.getDomainAxisIndex(domainAxis);
        plot.getRangeAxisIndex(rangeAxis);
        updateCrosshairValues(crosshairState, xx, yy, XYScatter.getDatasetIndex(plot, dataset),
                transX1, transY1, orientation);
        // Unlike drawPolygon, the entity is added only when the anchor lies inside dataArea.
        if (entities != null && ShapeUtils.isPointInRect(dataArea,
                labelX, labelY)) {
            addEntity(entities, entityArea, dataset, series, item, labelX,
                    labelY);
        }

    }

    /**
     * Draws the segment from the previous item to this one, with a gradient from the previous
     * item's paint to this item's paint when both are Colors.
     */
    protected void drawPrimaryLine(XYItemRendererState state, Graphics2D g2,
                                   XYPlot plot, XYDataset dataset, int pass, int series, int item,
                                   ValueAxis domainAxis, ValueAxis rangeAxis, Rectangle2D dataArea) {
        // Item 0 has no predecessor, so each segment is drawn when its second end point is
        // processed.
        if (item == 0) {
            return;
        }
        double xx1 = dataset.getXValue(series, item);
        double yy1 = dataset.getYValue(series, item);
        Paint p = getItemPaint(dataset, series, item);
        if (Double.isNaN(yy1) || Double.isNaN(xx1)) {
            return;
        }

        double xx0 = dataset.getXValue(series, item - 1);
        double yy0 = dataset.getYValue(series, item - 1);
        Paint pp = getItemPaint(dataset, series, item - 1);

        if (Double.isNaN(yy0) || Double.isNaN(xx0)) {
            return;
        }

        RectangleEdge xAxisLocation = plot.getDomainAxisEdge();
        RectangleEdge yAxisLocation = plot.getRangeAxisEdge();

        double transX0 = domainAxis.valueToJava2D(xx0, dataArea, xAxisLocation);
        double transY0 = rangeAxis.valueToJava2D(yy0, dataArea,
                yAxisLocation);
        double transX1 = domainAxis.valueToJava2D(xx1, dataArea, xAxisLocation);
        double transY1 = rangeAxis.valueToJava2D(yy1, dataArea,
                yAxisLocation);

        // Axis conversion can still give NaN, so the screen coordinates are checked again.
        if (Double.isNaN(transX0) || Double.isNaN(transY0)
                || Double.isNaN(transX1) || Double.isNaN(transY1)) {
            return;
        }

        PlotOrientation orientation = plot.getOrientation();
        GradientPaint gp = null;
        Color pp1 = pp instanceof Color ? (Color)pp : null, p1 = p instanceof Color ? (Color)p : null;
        if (orientation == PlotOrientation.HORIZONTAL) {
            // Horizontal orientation swaps x and y on screen, both for the line and for the
            // gradient end points.
            state.workingLine.setLine(transY0, transX0, transY1, transX1);
            gp = (pp1 != null && p1 != null) ? new GradientPaint((float)transY0, (float)transX0, pp1, (float)transY1, (float)transX1, p1) : null;
        }
        else if (orientation == PlotOrientation.VERTICAL) {
            state.workingLine.setLine(transX0, transY0, transX1, transY1);
            gp = (pp1 != null && p1 != null) ? new GradientPaint((float)transX0, (float)transY0, pp1, (float)transX1, (float)transY1, p1) : null;
        }
        // clipLine trims workingLine to dataArea in place and returns false when the segment lies
        // wholly outside it.
        if (LineUtils.clipLine(state.workingLine, dataArea)) {

            g2.setStroke(getItemStroke(series, item));
            // Without a gradient the segment falls back to the series paint from
            // getItemPaint(series, item), not to the scale paint.
            g2.setPaint(gp != null ? gp : getItemPaint(series, item));
            g2.draw(state.workingLine);
        }
    }
}
