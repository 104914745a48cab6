/*
 * Draws a grid of cells whose columns come from the dataset's column keys and rows from its row
 * keys. Drawing reserves axis space at the bottom (domain) and right (range), cuts annotation
 * strips off the left and top of what remains, then has the renderer fill each cell before
 * gridlines, annotations and axes are drawn over it. Both axes ask this plot for their categories
 * through getCategoriesForAxis, so they must be bound to it before they can lay out ticks. The
 * plot registers as listener on both axes and the dataset, so their change events reach it.
 */
package com.quatetec.resultJ;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

import org.jfree.chart.axis.AxisSpace;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PlotState;
import org.jfree.chart.ui.RectangleEdge;

/**
 * Plot of a grid of cells: the columns of the dataset along the domain axis (labels at the
 * bottom, annotation on top), its rows along the range axis (labels on the right, annotation on
 * the left), each cell drawn by the item renderer.
 */
public class GridPlot extends Plot implements Serializable {

    /** Names of the plot types. */
    public static final ResourceBundle localizationResources = new ListResourceBundle() {
        @Override
        protected Object[][] getContents() {
            // Only the "Grid_Plot" key is looked up in this class, by getPlotType.
            return new Object[][]{{"Grid_Plot", "Grid Plot"}, {"Tree_Plot", "Tree Plot"}};
        }
    };

    private final GridDataset dataset;
    private final GridAxis domainAxis, rangeAxis;
    private final GridItemRenderer renderer;
    private boolean domainGridlinesVisible, rangeGridlinesVisible;
    private static final long serialVersionUID = 1L;

    public GridPlot(GridDataset dataset, GridAxis domainAxis, GridAxis rangeAxis) {
        this(dataset, domainAxis, rangeAxis, null);
    }

    public GridPlot(GridDataset dataset, GridAxis domainAxis, GridAxis rangeAxis, GridItemRenderer renderer) {
        // Null arguments are replaced by defaults, so draw never checks these fields; an empty
        // dataset gives zero rows and columns and draws no cells.
        this.dataset = dataset != null ? dataset : new GridDataset();
        this.domainAxis = domainAxis != null ? domainAxis : new GridAxis(null);
        this.rangeAxis = rangeAxis != null ? rangeAxis : new GridAxis(null);
        this.renderer = renderer != null ? renderer : new GridItemRenderer();
        // Binding the plot lets GridAxis.getCategories reach this GridPlot; an unbound axis would
        // get an empty list.
        this.domainAxis.setPlot(this);
        this.rangeAxis.setPlot(this);
        this.domainAxis.addChangeListener(this);
        this.rangeAxis.addChangeListener(this);
        this.dataset.addChangeListener(this);
        // Called last, once both axes are bound and listened to, so the dataset can attach
        // annotations to fully wired axes.
        this.dataset.configurePlot(this);
    }

    public GridAxis getDomainAxis() {
        return domainAxis;
    }

    public GridAxis getRangeAxis() {
        return rangeAxis;
    }

    public void setDomainGridlinesVisible(boolean visible) {
        domainGridlinesVisible = visible;
        fireChangeEvent();
    }

    public void setRangeGridlinesVisible(boolean visible) {
        rangeGridlinesVisible = visible;
        fireChangeEvent();
    }

    /** Column keys for the domain axis, row keys for the range axis. */
    public List getCategoriesForAxis(GridAxis axis) {
        // Compared by identity: an axis that is not one of this plot's two gets an empty list and
        // so has no ticks.
        if (axis == domainAxis)
            return dataset.getColumnKeys();
        if (axis == rangeAxis)
            return dataset.getRowKeys();
        return Collections.EMPTY_LIST;
    }

    @Override
    public String getPlotType() {
        return localizationResources.getString("Grid_Plot");
    }

    @Override
    public void draw(Graphics2D g2, Rectangle2D area, Point2D anchor, PlotState parentState, PlotRenderingInfo info) {
        if (info != null)
            info.setPlotArea(area);
        // A copy is trimmed so the area given to info as the plot area keeps its insets.
        Rectangle2D plotArea = (Rectangle2D) area.clone();
        getInsets().trim(plotArea);
        AxisSpace space = new AxisSpace();
        // Both axes add to the same space; a GridAxis with drawable ticks also reserves its strip
        // of cell shapes here.
        space = domainAxis.reserveSpace(g2, this, plotArea, RectangleEdge.BOTTOM, space);
        space = rangeAxis.reserveSpace(g2, this, plotArea, RectangleEdge.RIGHT, space);
        Rectangle2D dataArea = space.shrink(plotArea, null);
        Rectangle2D rangeAnnotation = null, domainAnnotation = null;
        // The range annotation takes the left part of the data area: with a width of 400 and ratio
        // 0.15 it is 60 wide, leaving cells 340 wide starting 60 to the right.
        if (rangeAxis.isAnnotationActive() && rangeAxis.getAnnotationRatio() > 0) {
            double w = dataArea.getWidth() * rangeAxis.getAnnotationRatio();
            rangeAnnotation = new Rectangle2D.Double(dataArea.getX(), dataArea.getY(), w, dataArea.getHeight());
            dataArea.setRect(dataArea.getX() + w, dataArea.getY(), dataArea.getWidth() - w, dataArea.getHeight());
        }
        if (domainAxis.isAnnotationActive() && domainAxis.getAnnotationRatio() > 0) {
            double h = dataArea.getHeight() * domainAxis.getAnnotationRatio();
            domainAnnotation = new Rectangle2D.Double(dataArea.getX(), dataArea.getY(), dataArea.getWidth(), h);
            dataArea.setRect(dataArea.getX(), dataArea.getY() + h, dataArea.getWidth(), dataArea.getHeight() - h);
            // The domain strip has just shortened the data area from the top, so the range
            // annotation is cut to the same height to stay level with the rows.
            if (rangeAnnotation != null)
                rangeAnnotation.setRect(rangeAnnotation.getX(), dataArea.getY(), rangeAnnotation.getWidth(), dataArea.getHeight());
        }
        if (info != null)
            info.setDataArea(dataArea);
        drawBackground(g2, dataArea);
        // The clip is saved so it can be restored before annotations and axes, which lie outside
        // the data area.
        Shape clip = g2.getClip();
        g2.clip(dataArea);
        // Entities are only collected when the rendering info has an owner to hold them.
        EntityCollection entities = info != null && info.getOwner() != null ? info.getOwner().getEntityCollection() : null;
        int rows = dataset.getRowCount(), columns = dataset.getColumnCount();
        for (int r = 0; r < rows; r++) {
            // The RIGHT edge makes the range axis lay its categories out vertically, row 0 at the
            // top of the data area.
            double y0 = rangeAxis.getCategoryStart(r, rows, dataArea, RectangleEdge.RIGHT);
            double y1 = rangeAxis.getCategoryEnd(r, rows, dataArea, RectangleEdge.RIGHT);
            for (int c = 0; c < columns; c++) {
                double x0 = domainAxis.getCategoryStart(c, columns, dataArea, RectangleEdge.BOTTOM);
                double x1 = domainAxis.getCategoryEnd(c, columns, dataArea, RectangleEdge.BOTTOM);
                renderer.drawItem(g2, new Rectangle2D.Double(x0, y0, x1 - x0, y1 - y0), this, dataset, r, c, entities);
            }
        }
        // Gridlines go over the cells; loops start at 1 so no line falls on the outline.
        g2.setStroke(DEFAULT_OUTLINE_STROKE);
        g2.setPaint(DEFAULT_OUTLINE_PAINT);
        if (domainGridlinesVisible)
            for (int c = 1; c < columns; c++) {
                double x = domainAxis.getCategoryStart(c, columns, dataArea, RectangleEdge.BOTTOM);
                g2.draw(new Line2D.Double(x, dataArea.getMinY(), x, dataArea.getMaxY()));
            }
        if (rangeGridlinesVisible)
            for (int r = 1; r < rows; r++) {
                double y = rangeAxis.getCategoryStart(r, rows, dataArea, RectangleEdge.RIGHT);
                g2.draw(new Line2D.Double(dataArea.getMinX(), y, dataArea.getMaxX(), y));
            }
        g2.setClip(clip);
        if (domainAnnotation != null)
            domainAxis.drawAnnotation(g2, domainAnnotation, RectangleEdge.TOP, this);
        if (rangeAnnotation != null)
            rangeAxis.drawAnnotation(g2, rangeAnnotation, RectangleEdge.LEFT, this);
        // The axes start at the data area's bottom and right edges; a GridAxis first draws its
        // cell shapes there, then moves its labels beyond them.
        domainAxis.draw(g2, dataArea.getMaxY(), plotArea, dataArea, RectangleEdge.BOTTOM, info);
        rangeAxis.draw(g2, dataArea.getMaxX(), plotArea, dataArea, RectangleEdge.RIGHT, info);
        drawOutline(g2, dataArea);
    }
}
