/*
 * Draws one category cell (row, column) per call. On row 0 it first draws the category's violin.
 * It then draws the replicate's values as a swarm and its mean as a filled dot, optionally linked
 * to the same replicate's mean in the previous column. On the last row it also draws the mean of
 * all replicate means in the column and its standard error. Because the violin is tied to row 0
 * and the summary to the last row, the violin lies under the swarms and the summary over them only
 * when rows are drawn in ascending order.
 */
package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.statistics.BoxAndWhiskerCategoryDataset;
import org.jfree.data.statistics.BoxAndWhiskerItem;

/**
 * SuperPlot renderer: every series (replicate) of a category is drawn in the same slot as a swarm
 * of its values in the series color with its mean as a large dot. Behind them the distribution of
 * the whole category (the parent item) is drawn as a gray violin ("Density"), and over them the
 * mean of the replicate means ("Mean") with its standard error ("Sem"). "Link" joins the means of
 * a replicate across categories.
 */
public class SuperPlotRenderer extends BoxPlotRenderer {

    private final boolean density, mean, sem, link;
    private static final long serialVersionUID = 1L;

    public SuperPlotRenderer(boolean density, boolean mean, boolean sem, boolean link) {
        super(MODE_SWARM, false, false, false, false, false, Color.BLACK, false, 3.0, 20, true);
        this.density = density;
        this.mean = mean;
        this.sem = sem;
        this.link = link;
    }

    @Override
    public void drawVerticalItem(Graphics2D g2, CategoryItemRendererState state, Rectangle2D dataArea, CategoryPlot plot,
            CategoryAxis domainAxis, ValueAxis rangeAxis, CategoryDataset dataset, int row, int column, int pass) {
        // The cast requires a BoxAndWhiskerCategoryDataset; any other dataset type fails here.
        BoxAndWhiskerCategoryDataset d = (BoxAndWhiskerCategoryDataset) dataset;
        BoxAndWhiskerDataItem item = getDataItem(d, row, column);
        RectangleEdge edge = plot.getRangeAxisEdge();
        double center = getCategoryCenter(dataArea, plot, domainAxis, column);
        // The state's bar width serves as the slot width for the violin, the swarm and the summary
        // bars.
        double width = state.getBarWidth();
        Paint paint = getItemMedianPaint(row, column);
        if (row == 0 && density) {
            // The violin is built from the parent item, which holds the whole category. An item
            // without a parent is used itself.
            BoxAndWhiskerItem parent = item != null && item.getParent() != null ? item.getParent() : item;
            if (parent instanceof BoxAndWhiskerDataItem) {
                DoublePolygon violin = ((BoxAndWhiskerDataItem) parent).getPolygon(rangeAxis, dataArea, edge, width,
                        new Range(dataArea.getMinY(), dataArea.getMaxY()));
                if (violin != null && violin.npoints > 0) {
                    // The violin's x values are shifted by the category centre, which places it on
                    // this column.
                    violin.translate(center, 0);
                    violin.draw(g2, Color.GRAY, new BasicStroke(0.5f), new Color(220, 220, 220, 150));
                }
            }
        }
        // A replicate with no item in this column draws nothing of its own. If it is the last row,
        // it must still draw the column summary, or the summary would not appear for that column.
        if (item == null) {
            if (row == d.getRowCount() - 1 && (mean || sem))
                drawMeanOfMeans(g2, d, column, center, width, dataArea, rangeAxis, edge);
            return;
        }
        // Falls back to a 4-pixel circle centred on the origin when the series has no shape.
        Shape shape = getSeriesShape(row) != null ? getSeriesShape(row) : new Ellipse2D.Double(-2, -2, 4, 4);
        double[] values = item.getValues();
        double[] positions = item.getPositions();
        ArrayList<ScatterPoint> points = new ArrayList<ScatterPoint>();
        // A value without a matching position gets position 0. Only y is converted to Java2D here;
        // x stays a position relative to the centre.
        for (int i = 0; i < values.length; i++)
            points.add(new ScatterPoint(i < positions.length ? positions[i] : 0, rangeAxis.valueToJava2D(values[i], dataArea, edge),
                    shape, paint, paint));
        plotScatterPointX(g2, new Point2D.Double(center, 0), points.toArray(new ScatterPoint[0]), width);
        Number m = d.getMeanValue(row, column);
        Shape dot = null;
        if (m != null) {
            double y = rangeAxis.valueToJava2D(m.doubleValue(), dataArea, edge);
            // A 10-pixel dot centred on the mean. The same shape is used as the hit area for the
            // entity added below.
            dot = new Ellipse2D.Double(center - 5, y - 5, 10, 10);
            g2.setPaint(paint);
            g2.fill(dot);
            g2.setPaint(Color.BLACK);
            g2.setStroke(new BasicStroke(1f));
            g2.draw(dot);
            // Each replicate draws the segment from its mean in the previous column to its mean
            // here. Column 0 draws no segment, and a missing mean on either side leaves a gap.
            Number previous = link && column > 0 ? d.getMeanValue(row, column - 1) : null;
            if (previous != null) {
                g2.setPaint(paint);
                g2.draw(new Line2D.Double(getCategoryCenter(dataArea, plot, domainAxis, column - 1),
                        rangeAxis.valueToJava2D(previous.doubleValue(), dataArea, edge), center, y));
            }
        }
        // Drawn after this replicate's own dot, so on the last row the summary lies on top.
        if (row == d.getRowCount() - 1 && (mean || sem))
            drawMeanOfMeans(g2, d, column, center, width, dataArea, rangeAxis, edge);
        EntityCollection entities = state.getEntityCollection();
        // An entity is added only when a mean dot was drawn, so a replicate without a mean gets no
        // tooltip area.
        if (entities != null && dot != null)
            addItemEntity(entities, dataset, row, column, dot);
    }

    /** Mean of the replicate means as a bar and its standard error as an error bar. */
    private void drawMeanOfMeans(Graphics2D g2, BoxAndWhiskerCategoryDataset d, int column, double center, double width,
            Rectangle2D dataArea, ValueAxis rangeAxis, RectangleEdge edge) {
        // The array is sized for every row, but only the first n slots are filled; null and NaN
        // means are skipped.
        double[] means = new double[d.getRowCount()];
        int n = 0;
        for (int r = 0; r < d.getRowCount(); r++) {
            Number m = d.getMeanValue(r, column);
            if (m != null && !Double.isNaN(m.doubleValue()))
                means[n++] = m.doubleValue();
        }
        if (n == 0)
            return;
        double avg = 0, var = 0;
        // Dividing each term by n builds the average directly. Example: means 2, 4, 6 give avg 4
        // and a squared-deviation sum of 8. That gives a sample deviation of 2 and a standard
        // error of 2/√3 ≈ 1.155.
        for (int i = 0; i < n; i++)
            avg += means[i] / n;
        for (int i = 0; i < n; i++)
            var += (means[i] - avg) * (means[i] - avg);
        // Uses the sample deviation (n − 1). With a single replicate the error is 0, so the sem
        // bar is skipped.
        double se = n > 1 ? Math.sqrt(var / (n - 1)) / Math.sqrt(n) : 0;
        double y = rangeAxis.valueToJava2D(avg, dataArea, edge);
        g2.setPaint(Color.BLACK);
        g2.setStroke(new BasicStroke(2f));
        // The mean bar spans half the slot width, and each error-bar cap spans a quarter of it.
        double half = width / 4;
        if (mean)
            g2.draw(new Line2D.Double(center - half, y, center + half, y));
        if (sem && se > 0) {
            double y1 = rangeAxis.valueToJava2D(avg - se, dataArea, edge);
            double y2 = rangeAxis.valueToJava2D(avg + se, dataArea, edge);
            g2.setStroke(new BasicStroke(1f));
            g2.draw(new Line2D.Double(center, y1, center, y2));
            g2.draw(new Line2D.Double(center - half / 2, y1, center + half / 2, y1));
            g2.draw(new Line2D.Double(center - half / 2, y2, center + half / 2, y2));
        }
    }
}
