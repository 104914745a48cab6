package com.quatetec.resultJ;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jfree.chart.axis.AxisSpace;
import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPosition;
import org.jfree.chart.axis.CategoryLabelWidthType;
import org.jfree.chart.axis.CategoryTick;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.text.TextBlock;
import org.jfree.chart.ui.RectangleEdge;

/**
 * Category axis of a GridPlot (columns on the domain axis, rows on the range axis). Only every
 * tick-interval-th category is labelled. Categories that are Drawable (cell shapes) can be drawn
 * as ticks, in the drawable tick ratio of the axis space. An annotation (a tree, see TreeAxis) can
 * take a part of the plot next to the data area. Settings keys: GRID_TICK_INTERVAL,
 * GRID_DRAWABLE_RATIO, GRID_ANNOTATION_RATIO.
 */
public class GridAxis extends CategoryAxis implements Serializable {

    private int tickInterval = 1;
    private double drawableTickRatio;
    private double annotationRatio = 0.15;
    private static final long serialVersionUID = 1L;

    public GridAxis(String label) {
        this(label, null);
    }

    public GridAxis(String label, Property p) {
        super(label);
        if (p != null) {
            // At least 1, because refreshTicks labels by i % tickInterval and drawTickMarks steps
            // by tickInterval; with 0 the first would divide by zero and the second would never
            // advance.
            tickInterval = Math.max(1, p.getI("GRID_TICK_INTERVAL", 1));
            drawableTickRatio = p.getD("GRID_DRAWABLE_RATIO", 0);
            annotationRatio = p.getD("GRID_ANNOTATION_RATIO", annotationRatio);
        }
    }

    /** Writes the settings the constructor reads. */
    public void setTo(Property p) {
        p.set("GRID_TICK_INTERVAL", tickInterval);
        p.set("GRID_DRAWABLE_RATIO", drawableTickRatio);
        p.set("GRID_ANNOTATION_RATIO", annotationRatio);
    }

    /** Gives another axis the label, fonts, paints, margins and label positions of this one. */
    public void setTo(CategoryAxis axis) {
        axis.setLabel(getLabel());
        axis.setLabelFont(getLabelFont());
        axis.setLabelPaint(getLabelPaint());
        axis.setTickLabelFont(getTickLabelFont());
        axis.setTickLabelPaint(getTickLabelPaint());
        axis.setCategoryLabelPositions(getCategoryLabelPositions());
        axis.setLowerMargin(getLowerMargin());
        axis.setUpperMargin(getUpperMargin());
        axis.setCategoryMargin(getCategoryMargin());
    }

    public int getTickInterval() {
        return tickInterval;
    }

    public void setTickInterval(int interval) {
        tickInterval = Math.max(1, interval);
        fireChangeEvent();
    }

    public boolean isDrawableActive() {
        return drawableTickRatio > 0;
    }

    public double getDrawableTickRatio() {
        return drawableTickRatio;
    }

    /** Part (0..1) of the space of each tick given to drawing its category; 0 draws labels only. */
    public void setDrawableTickRatio(double ratio) {
        // Clamped to 0..1; 0 turns off the Drawable strip and leaves text labels on every
        // category.
        drawableTickRatio = Math.max(0, Math.min(1, ratio));
        fireChangeEvent();
    }

    /**
     * GridPlot gives an axis an annotation area only when this returns true and the ratio is above
     * 0; this axis draws none.
     */
    public boolean isAnnotationActive() {
        return false;
    }

    public double getAnnotationRatio() {
        return annotationRatio;
    }

    /** Part (0..1) of the plot given to the annotation of this axis. */
    public void setAnnotationRatio(double ratio) {
        // Not clamped here; GridPlot skips the annotation when the ratio is 0 or less.
        annotationRatio = ratio;
        fireChangeEvent();
    }

    /** Draws the annotation of the axis in the given area; none by default. */
    public void drawAnnotation(Graphics2D g2, Rectangle2D area, RectangleEdge edge, Plot plot) {
    }

    /** The categories of the axis in its plot. */
    public List getCategories() {
        Plot p = getPlot();
        // An axis outside a GridPlot has no categories, so it gets no ticks and no tick marks.
        return p instanceof GridPlot ? ((GridPlot) p).getCategoriesForAxis(this) : Collections.EMPTY_LIST;
    }

    @Override
    public List refreshTicks(Graphics2D g2, AxisState state, Rectangle2D dataArea, RectangleEdge edge) {
        List<CategoryTick> ticks = new ArrayList<CategoryTick>();
        if (dataArea.getHeight() <= 0.0 || dataArea.getWidth() < 0.0)
            return ticks;
        List categories = getCategories();
        double max = 0.0;
        if (!categories.isEmpty()) {
            CategoryLabelPosition position = getCategoryLabelPositions().getLabelPosition(edge);
            // The axis-wide maximum label width ratio wins when set above 0; otherwise the label
            // position's own ratio is used.
            float r = getMaximumCategoryLabelWidthRatio();
            if (r <= 0.0)
                r = position.getWidthRatio();
            // Room for one label: one category's share of the axis for the CATEGORY width type,
            // else the whole data area across the axis. For example, 10 categories over 400 px
            // with r = 0.9 wrap each label at 36 px.
            float l = position.getWidthType() == CategoryLabelWidthType.CATEGORY
                    ? (float) calculateCategorySize(categories.size(), dataArea, edge)
                    : (float) (RectangleEdge.isLeftOrRight(edge) ? dataArea.getWidth() : dataArea.getHeight());
            int i = 0;
            for (Object o : categories) {
                Comparable category = (Comparable) o;
                g2.setFont(getTickLabelFont(category));
                // a category drawn as a tick (a cell shape) gets no text
                TextBlock label = i % tickInterval == 0 && !(isDrawableActive() && category instanceof Drawable)
                        ? createLabel(category, l * r, edge, g2) : new TextBlock();
                ticks.add(new CategoryTick(category, label, position.getLabelAnchor(), position.getRotationAnchor(), position.getAngle()));
                // The widest or tallest label across the axis, stored in the state so the base
                // class reserves enough room for it.
                max = Math.max(max, RectangleEdge.isTopOrBottom(edge) ? calculateTextBlockHeight(label, position, g2)
                        : calculateTextBlockWidth(label, position, g2));
                i++;
            }
        }
        state.setMax(max);
        return ticks;
    }

    @Override
    public void drawTickMarks(Graphics2D g2, double cursor, Rectangle2D dataArea, RectangleEdge edge, AxisState state) {
        List categories = getCategories();
        if (!isTickMarksVisible() || categories.isEmpty())
            return;
        double il = getTickMarkInsideLength(), ol = getTickMarkOutsideLength();
        g2.setPaint(getTickMarkPaint());
        g2.setStroke(getTickMarkStroke());
        Line2D line = new Line2D.Double();
        // Marks only at labelled categories, at each category's middle.
        for (int i = 0; i < categories.size(); i += tickInterval) {
            double x = getCategoryMiddle(i, categories.size(), dataArea, edge);
            // The inside part points toward the data area.
            if (edge == RectangleEdge.TOP)
                line.setLine(x, cursor, x, cursor + il);
            else if (edge == RectangleEdge.BOTTOM)
                line.setLine(x, cursor, x, cursor - il);
            else if (edge == RectangleEdge.LEFT)
                line.setLine(cursor, x, cursor + il, x);
            else
                line.setLine(cursor, x, cursor - il, x);
            g2.draw(line);
            // The outside part points away from the data area. Only this length moves the cursor.
            if (edge == RectangleEdge.TOP)
                line.setLine(x, cursor, x, cursor - ol);
            else if (edge == RectangleEdge.BOTTOM)
                line.setLine(x, cursor, x, cursor + ol);
            else if (edge == RectangleEdge.LEFT)
                line.setLine(cursor, x, cursor - ol, x);
            else
                line.setLine(cursor, x, cursor + ol, x);
            g2.draw(line);
        }
        state.moveCursor(ol, edge);
    }

    /** Size of the strip of Drawable ticks: the ratio of the size of one category of the plot area. */
    public double getDrawableSize(Rectangle2D plotArea, RectangleEdge edge) {
        int n = getCategories().size();
        if (!isDrawableActive() || n == 0)
            return 0;
        // Ratio of one category's share of the plot size. For example, ratio 0.5, width 600 and 12
        // categories give a 25 px strip.
        return drawableTickRatio * (RectangleEdge.isTopOrBottom(edge) ? plotArea.getWidth() : plotArea.getHeight()) / n;
    }

    @Override
    public AxisSpace reserveSpace(Graphics2D g2, Plot plot, Rectangle2D plotArea, RectangleEdge edge, AxisSpace space) {
        // The strip is added on top of the label space so draw can place labels beyond it without
        // overlap.
        AxisSpace s = super.reserveSpace(g2, plot, plotArea, edge, space);
        if (isVisible())
            s.add(getDrawableSize(plotArea, edge), edge);
        return s;
    }

    /** Draws the categories that are Drawable next to the data area, then the labels beyond them. */
    @Override
    public AxisState draw(Graphics2D g2, double cursor, Rectangle2D plotArea, Rectangle2D dataArea, RectangleEdge edge,
            PlotRenderingInfo info) {
        double size = isVisible() ? getDrawableSize(plotArea, edge) : 0;
        // No strip: plain labels, drawn from the given cursor.
        if (size <= 0)
            return super.draw(g2, cursor, plotArea, dataArea, edge, info);
        List categories = getCategories();
        for (int i = 0; i < categories.size(); i++) {
            Object c = categories.get(i);
            // Non-Drawable categories leave their slot in the strip empty.
            if (!(c instanceof Drawable))
                continue;
            double start = getCategoryStart(i, categories.size(), dataArea, edge);
            double end = getCategoryEnd(i, categories.size(), dataArea, edge);
            Rectangle2D r;
            // The strip is placed on the outer side of the cursor, away from the data area, on
            // each edge.
            if (edge == RectangleEdge.BOTTOM)
                r = new Rectangle2D.Double(start, cursor, end - start, size);
            else if (edge == RectangleEdge.TOP)
                r = new Rectangle2D.Double(start, cursor - size, end - start, size);
            else if (edge == RectangleEdge.LEFT)
                r = new Rectangle2D.Double(cursor - size, start, size, end - start);
            else
                r = new Rectangle2D.Double(cursor, start, size, end - start);
            ((Drawable) c).draw(g2, r, new Scale2D(), null, new DrawingOption());
        }
        // Labels start past the strip: the cursor grows outward for bottom and right axes and
        // shrinks for top and left.
        boolean forward = edge == RectangleEdge.BOTTOM || edge == RectangleEdge.RIGHT;
        return super.draw(g2, forward ? cursor + size : cursor - size, plotArea, dataArea, edge, info);
    }
}
