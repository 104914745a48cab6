/*
 * Draws a DoublePolygon on a JFreeChart XYPlot. Each vertex is converted from data values to
 * screen coordinates through the plot's domain and range axes, and the points are joined into one
 * path. The path is closed and optionally filled only when the shape is a polygon, then outlined.
 * It is registered as a chart entity when a tool tip or URL is set, so the chart can report it
 * under the mouse.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.annotations.AbstractXYAnnotation;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.ui.RectangleEdge;

/**
 * A polygon (or poly-line) drawn on an XY plot in data coordinates, with an outline and an
 * optional fill, and a tool tip.
 */
public class XYDoublePolygonAnnotation extends AbstractXYAnnotation {

    private static final long serialVersionUID = 1L;

    private final DoublePolygon polygon;
    private final transient Stroke stroke;
    private final transient Paint outline, fill;

    /**
     * A null stroke becomes a one-pixel solid BasicStroke and a null outline becomes black. A null
     * fill is kept as it is and means the closed shape is drawn without a fill.
     */
    public XYDoublePolygonAnnotation(DoublePolygon polygon, Stroke stroke, Paint outline, Paint fill) {
        this.polygon = polygon;
        this.stroke = stroke != null ? stroke : new BasicStroke(1f);
        this.outline = outline != null ? outline : Color.BLACK;
        this.fill = fill;
    }

    @Override
    public void draw(Graphics2D g2, XYPlot plot, Rectangle2D dataArea, ValueAxis domainAxis, ValueAxis rangeAxis,
                     int rendererIndex, PlotRenderingInfo info) {
        // Fewer than two points give no line to draw, so nothing is painted and no entity is
        // added.
        if (polygon == null || polygon.npoints < 2) {
            return;
        }
        PlotOrientation orientation = plot.getOrientation();
        // The axis edges are resolved against the plot orientation so that valueToJava2D maps each
        // value onto the correct side of dataArea.
        RectangleEdge xEdge = Plot.resolveDomainAxisLocation(plot.getDomainAxisLocation(), orientation);
        RectangleEdge yEdge = Plot.resolveRangeAxisLocation(plot.getRangeAxisLocation(), orientation);
        GeneralPath path = new GeneralPath();
        for (int i = 0; i < polygon.npoints; i++) {
            double x = domainAxis.valueToJava2D(polygon.xpoints[i], dataArea, xEdge);
            double y = rangeAxis.valueToJava2D(polygon.ypoints[i], dataArea, yEdge);
            // On a horizontal plot the domain axis runs vertically, so the converted domain value
            // becomes the screen y and the range value the screen x.
            if (orientation == PlotOrientation.HORIZONTAL) {
                double t = x;
                x = y;
                y = t;
            }
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        if (polygon.isPolygon()) {
            path.closePath();
            // The fill is painted before the outline so the outline stays visible on top of it; an
            // open poly-line is never filled.
            if (fill != null) {
                g2.setPaint(fill);
                g2.fill(path);
            }
        }
        g2.setStroke(stroke);
        g2.setPaint(outline);
        g2.draw(path);
        String tip = getToolTipText();
        // An entity is added only when there is a tool tip or URL to attach, and it uses the same
        // path so hit testing matches the drawn shape.
        if (tip != null || getURL() != null) {
            addEntity(info, path, rendererIndex, tip, getURL());
        }
    }
}
