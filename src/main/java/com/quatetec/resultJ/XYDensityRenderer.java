/*
 * Extends the line renderer with a filled area under each series. On the first pass, when a
 * series' first item is drawn, the whole series becomes one closed path and is filled; the normal
 * line drawing then continues. Each series' area flag is kept in a map and falls back to the
 * constructor's default. The superclass is created with shapes turned off.
 */
package com.quatetec.resultJ;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.xy.XYDataset;

/**
 * Renderer of density curves: each series is a line and/or the area between the curve and zero,
 * filled with the series paint (translucent when the series color is).
 */
public class XYDensityRenderer extends XYLineAndShapeRenderer {

    private final boolean defaultAreaVisible;
    /**
     * Per-series overrides; a series missing from the map uses defaultAreaVisible.
     */
    private final HashMap<Integer, Boolean> areasVisible = new HashMap<Integer, Boolean>();
    private static final long serialVersionUID = 1L;

    public XYDensityRenderer(boolean areaVisible, boolean lineVisible) {
        // Lines follow lineVisible, and shapes start turned off.
        super(lineVisible, false);
        this.defaultAreaVisible = areaVisible;
    }

    public boolean getSeriesAreasVisible(int series) {
        Boolean b = areasVisible.get(series);
        return b != null ? b : defaultAreaVisible;
    }

    /** The area of a series is drawn only when the renderer was created with areas on. */
    public void setSeriesAreasVisible(int series, boolean visible) {
        areasVisible.put(series, visible);
        // The change event makes the chart redraw with the new setting.
        fireChangeEvent();
    }

    @Override
    public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info,
            XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item,
            CrosshairState crosshairState, int pass) {
        // Filling at item 0 of pass 0 draws each area once, before any line segment of that
        // series. The line of that series therefore stays visible on top.
        if (pass == 0 && item == 0 && defaultAreaVisible && getSeriesAreasVisible(series) && isSeriesVisible(series))
            fillArea(g2, dataArea, plot, domainAxis, rangeAxis, dataset, series);
        super.drawItem(g2, state, dataArea, info, plot, domainAxis, rangeAxis, dataset, series, item, crosshairState, pass);
    }

    private void fillArea(Graphics2D g2, Rectangle2D dataArea, XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis,
            XYDataset dataset, int series) {
        int n = dataset.getItemCount(series);
        // An area needs at least two points; a shorter series is not filled.
        if (n < 2)
            return;
        RectangleEdge xEdge = plot.getDomainAxisEdge(), yEdge = plot.getRangeAxisEdge();
        boolean horizontal = plot.getOrientation() == PlotOrientation.HORIZONTAL;
        // The base is at value 0, or at the axis lower bound when that is above 0. Example: a
        // lower bound of -1 puts the base at 0, and a lower bound of 2 puts it at 2.
        double base = rangeAxis.valueToJava2D(Math.max(0, rangeAxis.getLowerBound()), dataArea, yEdge);
        Path2D.Double path = new Path2D.Double();
        // The path starts on the base below the first x, even when that point's y is NaN.
        double firstX = domainAxis.valueToJava2D(dataset.getXValue(series, 0), dataArea, xEdge);
        double lastX = firstX;
        moveOrLine(path, firstX, base, horizontal, true);
        for (int i = 0; i < n; i++) {
            double y = dataset.getYValue(series, i);
            // NaN points are skipped, so the outline joins the neighbouring valid points instead
            // of breaking.
            if (Double.isNaN(y))
                continue;
            lastX = domainAxis.valueToJava2D(dataset.getXValue(series, i), dataArea, xEdge);
            moveOrLine(path, lastX, rangeAxis.valueToJava2D(y, dataArea, yEdge), horizontal, false);
        }
        // Dropping from the last valid x to the base, then closing back to the start, encloses the
        // area.
        moveOrLine(path, lastX, base, horizontal, false);
        path.closePath();
        g2.setPaint(lookupSeriesPaint(series));
        g2.fill(path);
    }

    private static void moveOrLine(Path2D.Double path, double x, double y, boolean horizontal, boolean move) {
        // In horizontal plots the value axis runs along screen x, so the two coordinates are
        // swapped before they are added to the path.
        double px = horizontal ? y : x, py = horizontal ? x : y;
        if (move)
            path.moveTo(px, py);
        else
            path.lineTo(px, py);
    }
}
