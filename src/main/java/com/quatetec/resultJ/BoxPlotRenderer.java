/*
 * Renders each category item of a JFreeChart category plot as a box plot in one of five modes:
 * default, notched, violin, jitter or swarm. Optional extras are a scatter of raw values, a mean
 * dot, a median line, whiskers, outliers and p-value brackets. initialise fixes one bar width in
 * the renderer state for every item. drawItem then sends each item to the vertical or horizontal
 * drawing path according to the plot orientation. In vertical plots, after series 0 of a category
 * on pass 0, it also draws p-value brackets. These brackets stack through a counter held in the
 * StatCategoryItemRendererState that createState supplies.
 */
package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.renderer.OutlierListCollection;
import org.jfree.chart.renderer.category.BoxAndWhiskerRenderer;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.statistics.BoxAndWhiskerCategoryDataset;
import org.jfree.data.statistics.BoxAndWhiskerItem;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;

@SuppressWarnings("serial")
public class BoxPlotRenderer extends BoxAndWhiskerRenderer {

    /**
     * Holds one of the MODE_ constants. The isXxxMode predicates and getPositions compare against
     * it, and any other value draws like the default mode.
     */
    public int mode;
    /**
     * Each flag switches one drawn element on or off. The field name wiskersVisible is spelled
     * exactly as it is referenced everywhere below.
     */
    public boolean fillBox, boxVisible, meanVisible, medianVisible, outliersVisible, wiskersVisible;
    /**
     * Paint for the mean dot, and for the raw-value scatter in modes other than jitter and swarm.
     */
    public Paint artifactPaint;
    /**
     * Sets the mean dot radius as the smaller of radius / 2 and the box width. It is also the
     * diameter of the default outlier circle.
     */
    public double radius;
    /**
     * Spread size passed to plotScatterPointX when placing outliers in vertical plots.
     */
    public int maxWidth;
    /**
     * When true, every series shares one slot per category, and initialise does not split the
     * width among the items.
     */
    public boolean overlapSeries;
    /**
     * Per-series fill flags. It starts empty and grows only through setSeriesShapeFilled.
     */
    public boolean[] shapeFilled;

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_NOTCHED = 2;
    public static final int MODE_VIOLIN = 1;
    public static final int MODE_JITTER = 3;
    public static final int MODE_SWARM = 4;

    /**
     * Create a new renderer.
     */
    public BoxPlotRenderer(int mode, boolean boxVisible, boolean fillBox, boolean meanVisible,
                           boolean medianVisible, boolean wiskersVisible, Paint artifactPaint,
                           boolean outliersVisible, double radius, int maxWidth, boolean overlapSeries) {
        super();
        this.mode = mode;
        this.boxVisible = boxVisible;
        this.fillBox = fillBox;
        this.meanVisible = meanVisible;
        this.medianVisible = medianVisible;
        this.outliersVisible = outliersVisible;
        this.wiskersVisible = wiskersVisible;
        this.artifactPaint = artifactPaint;
        this.radius = radius;
        this.maxWidth = maxWidth;
        // Starting with an empty array makes getSeriesShapesFilled return false for every series
        // until one is set.
        this.shapeFilled = new boolean[0];
        this.overlapSeries = overlapSeries;
    }

    /**
     * Every item draws with black as its base paint. The superclass series paint is reached only
     * through getItemMedianPaint, which is used for fills, the violin and the median line.
     */
    public Paint getItemPaint(int row, int column) {
        return Color.BLACK;
    }

    public Paint getItemOutlinePaint(int row, int column) {
        return Color.BLACK;
    }

    /**
     * Uses the outline stroke as the item stroke. isStrokeActive tests this stroke, so an outline
     * of zero width hides the box, the mean and the median together.
     */
    public Stroke getItemStroke(int row, int column) {
        return getItemOutlineStroke(row, column);
    }

    public Paint getItemMedianPaint(int row, int column) {
        return super.getItemPaint(row, column);
    }

    /**
     * drawVerticalPvalues casts the state to this type, so the renderer must create its state here
     * to keep the p-value count between calls.
     */
    protected CategoryItemRendererState createState(PlotRenderingInfo plotRenderingInfo) {
        return new StatCategoryItemRendererState(plotRenderingInfo);
    }

    /**
     * Computes one bar width from the space along the category axis. Example: a vertical plot 600
     * px wide, maximum bar width 0.2, lower and upper margins 0.05, category margin 0.2 and item
     * margin 0.2. Then max = 120 and used = 600 * 0.5 = 300. With 3 categories and 2 series, the
     * width is min(300 / 6, 120) = 50.
     */
    public CategoryItemRendererState initialise(Graphics2D graphics2D, Rectangle2D rectangle2D, CategoryPlot categoryPlot, int row, PlotRenderingInfo plotRenderingInfo) {
        CategoryItemRendererState state = super.initialise(graphics2D, rectangle2D, categoryPlot, row, plotRenderingInfo);
        CategoryAxis domainAxis = getDomainAxis(categoryPlot, row);
        CategoryDataset dataset = categoryPlot.getDataset(row);
        if (dataset != null) {
            int columnCount = dataset.getColumnCount();
            int rowCount = dataset.getRowCount();
            double avail = 0.0D;
            PlotOrientation orientation = categoryPlot.getOrientation();
            if (orientation == PlotOrientation.HORIZONTAL)
                avail = rectangle2D.getHeight();
            else if (orientation == PlotOrientation.VERTICAL)
                avail = rectangle2D.getWidth();
            double max = avail * getMaximumBarWidth();
            double categoryMargin = 0.0D;
            double currentItemMargin = 0.0D;
            // Category and item margins are only subtracted when there is more than one category
            // or series to separate.
            if (columnCount > 1)
                categoryMargin = domainAxis.getCategoryMargin();
            if (rowCount > 1)
                currentItemMargin = getItemMargin();
            double used = avail * (1.0D - domainAxis.getLowerMargin() - domainAxis.getUpperMargin() - categoryMargin - currentItemMargin);
            // With overlapping series, or an empty dataset, the whole used width is capped only by
            // the maximum bar width.
            if (rowCount * columnCount > 0 && !overlapSeries)
                state.setBarWidth(Math.min(used / (dataset.getColumnCount() * dataset.getRowCount()), max));
            else
                state.setBarWidth(Math.min(used, max));
        }
        return state;
    }

    public void drawItem(Graphics2D graphics2D, CategoryItemRendererState state, Rectangle2D rectangle2D, CategoryPlot categoryPlot, CategoryAxis categoryAxis, ValueAxis valueAxis, CategoryDataset categoryDataset, int row, int column, int pass) {
        // Hidden items draw nothing, and they also skip the p-value brackets of their category.
        if (!getItemVisible(row, column))
            return;
        PlotOrientation orientation = categoryPlot.getOrientation();
        if (orientation == PlotOrientation.HORIZONTAL) {
            drawHorizontalItem(graphics2D, state, rectangle2D, categoryPlot, categoryAxis, valueAxis, categoryDataset, row, column, pass);
        } else if (orientation == PlotOrientation.VERTICAL) {
            drawVerticalItem(graphics2D, state, rectangle2D, categoryPlot, categoryAxis, valueAxis, categoryDataset, row, column, pass);
            // Passes the column as the category index, so each category's brackets are drawn once,
            // on pass 0 with series 0.
            if (pass == 0 && row == 0)
                drawVerticalPvalues(graphics2D, state, rectangle2D, categoryPlot, categoryAxis, valueAxis, categoryDataset, column);
        }
    }

    /**
     * Draws the p-value brackets between the given category and each of the
     * following categories.
     */
    public void drawVerticalPvalues(Graphics2D g2, CategoryItemRendererState state, Rectangle2D dataArea, CategoryPlot plot, CategoryAxis domainAxis, ValueAxis rangeAxis, CategoryDataset dataset, int row) {
        // Only StatBoxAndWhiskerCategoryDataset carries p-values, so other datasets draw no
        // brackets.
        if (dataset instanceof StatBoxAndWhiskerCategoryDataset) {
            StatBoxAndWhiskerCategoryDataset stat = (StatBoxAndWhiskerCategoryDataset)dataset;
            StatCategoryItemRendererState statState = (StatCategoryItemRendererState)state;
            RectangleEdge rangeAxisLocation = plot.getRangeAxisEdge();
            // The baseline sits 6 px below the Java2D position of the dataset's largest regular
            // value. Each earlier bracket shifts the next one upward from there.
            double dy = rangeAxis.valueToJava2D(stat.getMaxRegularValue(), dataArea, rangeAxisLocation) + 6;
            int pValueCount = statState.getPValueCount();
            g2.setFont(new Font("Tahoma", Font.PLAIN, 10));
            int fontSize = g2.getFont().getSize();
            int tickSize = 5;
            // Only later categories are paired, so each pair of categories gets at most one
            // bracket, drawn from its lower index.
            for (int col2 = row + 1; col2 < getColumnCount(); col2++) {
                PValue pValue = stat.getPValue(row, col2);
                if (pValue != null && pValue.isVisible() && !Double.isNaN(pValue.getValue())) {
                    g2.setPaint(pValue.getColor());
                    g2.setStroke(pValue.getStroke());
                    // Each bracket sits fontSize + tickSize + 2 = 17 px above the previous one.
                    // Example: dy = 100 and a count of 2 give y = 66.
                    double y = dy - pValueCount * (fontSize + tickSize + 2);
                    double cat1 = getCategoryCenter(dataArea, plot, domainAxis, row);
                    double cat2 = getCategoryCenter(dataArea, plot, domainAxis, col2);
                    // The two ticks hang tickSize pixels down from the bar at each category
                    // centre.
                    g2.draw(new Line2D.Double(cat1, y, cat1, y + tickSize));
                    g2.draw(new Line2D.Double(cat1, y, cat2, y));
                    g2.draw(new Line2D.Double(cat2, y, cat2, y + tickSize));
                    String pStr = "p=" + RJ.d2s(pValue.getValue(), -1);
                    int pWidth = g2.getFontMetrics().stringWidth(pStr);
                    // Centres the label horizontally between the two categories, with its baseline
                    // half a font size above the bar.
                    g2.drawString(pStr, (int)(cat1 + Math.abs(cat2 - cat1) / 2 - pWidth / 2), (int)y - (fontSize / 2));
                    pValueCount++;
                }
            }
            // Stores the count so brackets from the next category stack above these. The count is
            // only ever increased here.
            statState.setPValueCount(pValueCount);
        }
    }

    /**
     * Utility method to check whether a Stroke is active, i.e. it has thickness
     * > 0.0f.
     */
    public boolean isStrokeActive(Stroke stroke) {
        // Only BasicStroke widths are checked. Any other stroke type counts as active.
        if (stroke instanceof BasicStroke)
            return ((BasicStroke)stroke).getLineWidth() > 0;
        return true;
    }

    /**
     * Returns null unless the dataset is a DefaultBoxAndWhiskerCategoryDataset holding a
     * BoxAndWhiskerDataItem. On null, the callers skip the raw-value scatter, the violin, the
     * notch and the outliers.
     */
    public static BoxAndWhiskerDataItem getDataItem(BoxAndWhiskerCategoryDataset dataset, int row, int column) {
        if (dataset instanceof DefaultBoxAndWhiskerCategoryDataset) {
            BoxAndWhiskerItem item = ((DefaultBoxAndWhiskerCategoryDataset)dataset).getItem(row, column);
            if (item instanceof BoxAndWhiskerDataItem)
                return (BoxAndWhiskerDataItem)item;
        }
        return null;
    }

    public void drawVerticalItem(Graphics2D g2, CategoryItemRendererState state, Rectangle2D dataArea, CategoryPlot plot, CategoryAxis domainAxis, ValueAxis rangeAxis, CategoryDataset dataset, int row, int column, int pass) {
        // A dataset of any other type fails this cast with a ClassCastException.
        BoxAndWhiskerCategoryDataset cDataset = (BoxAndWhiskerCategoryDataset)dataset;
        BoxAndWhiskerDataItem dataItem = BoxPlotRenderer.getDataItem(cDataset, row, column);
        double categoryEnd = domainAxis.getCategoryEnd(column, getColumnCount(), dataArea, plot.getDomainAxisEdge());
        double categoryStart = domainAxis.getCategoryStart(column, getColumnCount(), dataArea, plot.getDomainAxisEdge());
        double categoryWidth = categoryEnd - categoryStart;
        double xx = categoryStart;
        // Overlapping series are all centred in the same single slot.
        int seriesCount = overlapSeries ? 1 : getRowCount();
        int categoryCount = getColumnCount();
        double barWidth = state.getBarWidth();
        double boxWidth = barWidth;
        // Jitter and swarm shrink the box to a quarter of the bar width. The full barWidth is
        // still passed as the spread of the scatter.
        if (isDataMode())
            boxWidth /= 4;
        if (seriesCount > 1) {
            // The item margin of the whole data width is shared out over all the gaps between
            // series in every category.
            double seriesGap = dataArea.getWidth() * getItemMargin() / (categoryCount * (seriesCount - 1));
            double usedWidth = (boxWidth * seriesCount) + (seriesGap * (seriesCount - 1));
            // Example: a category 100 px wide, box 20, gap 5 and 3 series use 70 px. The group
            // starts 15 px in, so series 1 starts at 15 + 25 = 40 px.
            xx = xx + (categoryWidth - usedWidth) / 2 + row * (boxWidth + seriesGap);
        } else {
            xx = xx + (categoryWidth - boxWidth) / 2;
        }
        double center = xx + boxWidth / 2;
        double medianX = center;
        double radiusShift = 0;
        Paint itemPaint = getItemPaint(row, column);
        g2.setPaint(itemPaint);
        Stroke s = getItemStroke(row, column);
        boolean strokeVisible = isStrokeActive(s);
        g2.setStroke(s);
        RectangleEdge location = plot.getRangeAxisEdge();
        Number yQ1 = cDataset.getQ1Value(row, column);
        Number yQ3 = cDataset.getQ3Value(row, column);
        Number yMax = cDataset.getMaxRegularValue(row, column);
        Number yMin = cDataset.getMinRegularValue(row, column);
        Shape box = null;
        // In violin mode the quartile box is one eighth of the width, so the polygon stays visible
        // around it. A third of the box width sets the notch waist and the notched median length.
        double boxWidthSmall = isViolinMode() ? boxWidth / 8 : boxWidth;
        double boxWidthHalf = boxWidthSmall / 2.0D;
        double boxWidthSmallSmall = boxWidthSmall / 3;
        Number yMedian = cDataset.getMedianValue(row, column);
        Shape shape = getSeriesShape(row);
        boolean filled = getSeriesShapesFilled(row);
        // The raw values are scattered only when the series has a shape and the item carries its
        // values.
        if (shape != null && dataItem != null) {
            if (isDataMode())
                g2.setPaint(getItemMedianPaint(row, column));
            else
                g2.setPaint(artifactPaint);
            double[] values = dataItem.getValues();
            double[] positions = dataItem.getPositions();
            // radiusShift = min(radius / 2, boxWidth). Example: radius 8 with box width 20 gives
            // 4, and with box width 3 gives 3.
            radiusShift = (boxWidth > radius / 2 ? radius / 2 : boxWidth);
            ArrayList<ScatterPoint> points = new ArrayList<ScatterPoint>();
            Number minumum = cDataset.getMinRegularValue(row, column);
            Number maximum = cDataset.getMaxRegularValue(row, column);
            double min = minumum != null ? minumum.doubleValue() : Double.NaN;
            double max = maximum != null ? maximum.doubleValue() : Double.NaN;
            // Only values inside the regular min..max range are scattered, because outliers are
            // drawn separately. A null bound becomes NaN, every comparison then fails, and no
            // points are drawn.
            for (int i = 0; i < values.length; i++)
                if (values[i] >= min && values[i] <= max) {
                    double position = 0.0;
                    // Points beyond the end of the positions array get offset 0, which puts them
                    // on the centre line.
                    if (i < positions.length)
                        position = positions[i];
                    points.add(new ScatterPoint(position, rangeAxis.valueToJava2D(values[i], dataArea, location), shape, filled));
                }
            // Each point keeps its relative position and its Java2D y. They are drawn against the
            // box centre, with the bar width as the spread.
            plotScatterPointX(g2, new Point2D.Double(xx + boxWidth / 2, 0), points.toArray(new ScatterPoint[0]), barWidth);
        }
        // The box, notch, violin and whiskers need all four statistics and a visible stroke.
        if (yQ1 != null && yQ3 != null && yMax != null && yMin != null && strokeVisible) {
            double yyQ1 = rangeAxis.valueToJava2D(yQ1.doubleValue(), dataArea, location);
            double yyQ3 = rangeAxis.valueToJava2D(yQ3.doubleValue(), dataArea, location);
            double yyMax = rangeAxis.valueToJava2D(yMax.doubleValue(), dataArea, location);
            double yyMin = rangeAxis.valueToJava2D(yMin.doubleValue(), dataArea, location);
            if (isViolinMode() && dataItem != null) {
                // The polygon is built over the pixel span between min and max, with min and max
                // ordered so an inverted axis still gives a valid range.
                DoublePolygon polygon = dataItem.getPolygon(rangeAxis, dataArea, location, boxWidth, new Range(Math.min(yyMin, yyMax), Math.max(yyMin, yyMax)));
                if (polygon != null && polygon.npoints > 0) {
                    polygon.translate(center, 0);
                    // fillBox swaps which of the two paint arguments gets the series paint and
                    // which gets RJ.TRANSPARENT.
                    polygon.draw(
                        g2,
                        fillBox ? RJ.TRANSPARENT : getItemMedianPaint(row, column),
                        getItemOutlineStroke(row, column),
                        fillBox ? getItemMedianPaint(row, column) : RJ.TRANSPARENT);
                }
            }
            if (isNotchedMode() && yMedian != null && dataItem != null) {
                // The local named mean holds the median value here.
                double mean = yMedian.doubleValue();
                // notch half-height: 1.57 * IQR / sqrt(n)
                double notch = Math.abs(1.57 * (yQ3.doubleValue() - yQ1.doubleValue()) / Math.sqrt(dataItem.count()));
                // The notch is clamped inside the quartiles. Example: Q1 = 10, Q3 = 20 and n = 25
                // give a notch of 3.14. With a median of 15 it spans 11.86 to 18.14.
                double notchMinValue = Math.max(mean - notch, yQ1.doubleValue());
                double notchMaxValue = Math.min(mean + notch, yQ3.doubleValue());
                double yyMinMeanMax = rangeAxis.valueToJava2D(mean, dataArea, location);
                double yyMinNotchMax = rangeAxis.valueToJava2D(notchMinValue, dataArea, location);
                double yyMinNotchMin = rangeAxis.valueToJava2D(notchMaxValue, dataArea, location);
                java.awt.geom.Path2D.Double path = new Path2D.Double();
                // The path starts at the left end of the waist on the median. It goes out to the
                // notch end, along the box side to the nearer quartile and across the top, then
                // back in to the right end of the waist. It mirrors the same steps on the other
                // half. min and max keep the shape correct on an inverted axis.
                path.moveTo(center - boxWidthSmallSmall / 2, yyMinMeanMax);
                path.lineTo(center - boxWidthHalf, Math.min(yyMinNotchMax, yyMinNotchMin));
                path.lineTo(center - boxWidthHalf, Math.min(yyQ1, yyQ3));
                path.lineTo(center + boxWidthHalf, Math.min(yyQ1, yyQ3));
                path.lineTo(center + boxWidthHalf, Math.min(yyMinNotchMax, yyMinNotchMin));
                path.lineTo(center + boxWidthSmallSmall / 2, yyMinMeanMax);
                path.lineTo(center + boxWidthHalf, Math.max(yyMinNotchMax, yyMinNotchMin));
                path.lineTo(center + boxWidthHalf, Math.max(yyQ1, yyQ3));
                path.lineTo(center - boxWidthHalf, Math.max(yyQ1, yyQ3));
                path.lineTo(center - boxWidthHalf, Math.max(yyMinNotchMax, yyMinNotchMin));
                path.lineTo(center - boxWidthSmallSmall / 2, yyMinMeanMax);
                box = path;
            } else {
                // Without a notch the box is a plain rectangle between the quartiles, using the
                // narrow violin width when in violin mode.
                box = new Rectangle2D.Double(center - boxWidthSmall / 2, Math.min(yyQ1, yyQ3), boxWidthSmall, Math.abs(yyQ1 - yyQ3));
            }
            if (wiskersVisible) {
                g2.setPaint(Color.black);
                // The whisker lines run from each regular extreme to the nearer quartile. The caps
                // span half the box width, and violin mode draws no caps.
                g2.draw(new Line2D.Double(center, yyMax, center, yyQ3));
                if (!isViolinMode()) {
                    g2.draw(new Line2D.Double(center - boxWidthHalf / 2, yyMax, center + boxWidthHalf / 2, yyMax));
                }
                g2.draw(new Line2D.Double(center, yyMin, center, yyQ1));
                // When the box is hidden, this line joins the two whiskers through the quartile
                // range so they read as one line.
                if (!boxVisible)
                    g2.draw(new Line2D.Double(center, yyQ3, center, yyQ1));
                if (!isViolinMode()) {
                    g2.draw(new Line2D.Double(center - boxWidthHalf / 2, yyMin, center + boxWidthHalf / 2, yyMin));
                }
            }
            if (boxVisible) {
                // The box is filled before the mean, the median and the outline, so those draw on
                // top of the fill.
                if (fillBox) {
                    g2.setPaint(getItemMedianPaint(row, column));
                    g2.fill(box);
                }
            }
        }
        g2.setPaint(artifactPaint);
        if (meanVisible && strokeVisible) {
            Number yMean = cDataset.getMeanValue(row, column);
            if (yMean != null) {
                double yyMean = rangeAxis.valueToJava2D(yMean.doubleValue(), dataArea, location);
                radiusShift = (boxWidth > radius / 2 ? radius / 2 : boxWidth);
                // The mean dot is skipped unless its centre lies within the data area widened by
                // radiusShift on each side.
                if (yyMean > (dataArea.getMinY() - radiusShift) && yyMean < (dataArea.getMaxY() + radiusShift)) {
                    // The circle is centred on the box centre, with a diameter of twice
                    // radiusShift.
                    Ellipse2D.Double ellipse = new Ellipse2D.Double(xx + boxWidth / 2 - radiusShift, yyMean - radiusShift, radiusShift * 2, radiusShift * 2);
                    g2.fill(ellipse);
                    g2.draw(ellipse);
                }
            }
        }
        if (medianVisible && strokeVisible) {
            // The median is black over a series-coloured fill, and series-coloured otherwise, so
            // it always contrasts with the box.
            if (fillBox)
                g2.setPaint(Color.black);
            else
                g2.setPaint(getItemMedianPaint(row, column));            
            if (yMedian != null) {
                double yyMedian = rangeAxis.valueToJava2D(yMedian.doubleValue(), dataArea, location);
                // In notched mode the median line is as short as the waist, so it fits inside the
                // notch.
                double width = isNotchedMode() ? boxWidthSmallSmall : boxWidthSmall;
                g2.draw(new Line2D.Double(medianX - width / 2, yyMedian, medianX + width / 2, yyMedian));
            }
        }

        // The outline is drawn last, so it stays on top of the fill and the median.
        if (boxVisible && box != null && strokeVisible) {
            g2.setStroke(getItemOutlineStroke(row, column));
            g2.setPaint(getItemOutlinePaint(row, column));
            g2.draw(box);
        }
        // These are the axis ends in pixels, pushed outward by radiusShift. radiusShift stays 0 if
        // neither the scatter nor the mean code set it.
        double maxAxisValue = rangeAxis.valueToJava2D(rangeAxis.getUpperBound(), dataArea, location) + radiusShift;
        double minAxisValue = rangeAxis.valueToJava2D(rangeAxis.getLowerBound(), dataArea, location) - radiusShift;
        g2.setPaint(itemPaint);
        if (outliersVisible && dataItem != null) {
            OutlierListCollection outliers = new OutlierListCollection();
            // Without a series shape, outliers use a circle of diameter radius centred on the
            // origin.
            if (shape == null)
                shape = new Ellipse2D.Double(-radius / 2, -radius / 2, radius, radius);
            ArrayList<ScatterPoint> points = new ArrayList<ScatterPoint>();
            List out = cDataset.getOutliers(row, column);
            if (out != null) {
                for (int i = 0; i < out.size(); i++) {
                    double outAxisValue = rangeAxis.valueToJava2D(((Number)out.get(i)).doubleValue(), dataArea, location);
                    // Outliers use the opposite fill flag from the regular scatter points, so the
                    // two are told apart.
                    points.add(new ScatterPoint(0.0, outAxisValue, shape, !filled));
                }
                // Outliers spread over maxWidth rather than the bar width.
                plotScatterPointX(g2, new Point2D.Double(xx + boxWidth / 2, 0), points.toArray(new ScatterPoint[0]), maxWidth);
                if (outliers.isHighFarOut())
                    drawHighFarOut(radiusShift / 2, g2, xx + boxWidth / 2, maxAxisValue);
                if (outliers.isLowFarOut())
                    drawLowFarOut(radiusShift / 2, g2, xx + boxWidth / 2, minAxisValue);
            }
        }
        // The box shape becomes the item's entity area, but only when rendering info is being
        // collected.
        if (state.getInfo() != null && box != null) {
            EntityCollection entities = state.getEntityCollection();
            if (entities != null) {
                addItemEntity(entities, dataset, row, column, box);
            }
        }
    }

    /**
     * Draws a single box in a horizontally oriented plot.
     */
    public void drawHorizontalItem(Graphics2D g2, CategoryItemRendererState state, Rectangle2D dataArea, CategoryPlot plot, CategoryAxis domainAxis, ValueAxis rangeAxis, CategoryDataset dataset, int row, int column, int pass) {
        // Mirrors drawVerticalItem with the axes swapped: values run along x and categories along
        // y. This path has no violin, no notch and no p-value brackets.
        BoxAndWhiskerCategoryDataset cDataset = (BoxAndWhiskerCategoryDataset)dataset;
        BoxAndWhiskerDataItem dataItem = BoxPlotRenderer.getDataItem(cDataset, row, column);
        double xx = 0.0D;
        double categoryEnd = domainAxis.getCategoryEnd(column, getColumnCount(), dataArea, plot.getDomainAxisEdge());
        double categoryStart = domainAxis.getCategoryStart(column, getColumnCount(), dataArea, plot.getDomainAxisEdge());
        double categoryWidth = Math.abs(categoryEnd - categoryStart);
        xx = categoryStart;
        int seriesCount = overlapSeries ? 1 : getRowCount();
        int categoryCount = getColumnCount();
        double barWidth = state.getBarWidth();
        double boxWidth = barWidth;
        if (isDataMode())
            boxWidth /= 4;
        if (seriesCount > 1) {
            // The gap between series comes from the data area height, because categories run
            // vertically here.
            double seriesGap = dataArea.getHeight() * getItemMargin() / (categoryCount * (seriesCount - 1));
            double usedWidth = (boxWidth * seriesCount) + (seriesGap * (seriesCount - 1));
            xx = xx + (categoryWidth - usedWidth) / 2 + row * (boxWidth + seriesGap);
        } else {
            xx = xx + (categoryWidth - boxWidth) / 2;
        }
        g2.setPaint(getItemPaint(row, column));
        Stroke s = getItemStroke(row, column);
        boolean strokeVisible = isStrokeActive(s);
        g2.setStroke(s);
        RectangleEdge location = plot.getRangeAxisEdge();
        Shape shape = getSeriesShape(row);
        boolean filled = getSeriesShapesFilled(row);
        if (shape != null && dataItem != null) {
            if (isDataMode())
                g2.setPaint(getItemMedianPaint(row, column));
            else
                g2.setPaint(artifactPaint);
            double[] values = dataItem.getValues();
            double maxValue = boxWidth > radius / 2 ? radius / 2 : boxWidth;
            ArrayList<ScatterPoint> points = new ArrayList<ScatterPoint>();
            Number minumum = cDataset.getMinRegularValue(row, column);
            Number maximum = cDataset.getMaxRegularValue(row, column);
            double min = minumum != null ? minumum.doubleValue() : Double.NaN;
            double max = maximum != null ? maximum.doubleValue() : Double.NaN;
            // Every point gets position 0, so any sideways offset comes from plotScatterPointY
            // alone.
            for (int i = 0; i < values.length; i++)
                if (values[i] >= min && values[i] <= max)
                    points.add(new ScatterPoint(0.0, rangeAxis.valueToJava2D(values[i], dataArea, location), shape, filled));
            // Points are drawn against the vertical centre of the box slot, with the bar width as
            // the spread.
            plotScatterPointY(g2, new Point2D.Double(0, xx + boxWidth / 2), points.toArray(new ScatterPoint[0]), barWidth);
        }
        Number yQ1 = cDataset.getQ1Value(row, column);
        Number yQ3 = cDataset.getQ3Value(row, column);
        Number yMax = cDataset.getMaxRegularValue(row, column);
        Number yMin = cDataset.getMinRegularValue(row, column);
        Rectangle2D.Double box = null;
        if (yQ1 != null && yQ3 != null && yMax != null && yMin != null && strokeVisible) {
            double yyQ1 = rangeAxis.valueToJava2D(yQ1.doubleValue(), dataArea, location);
            double yyQ3 = rangeAxis.valueToJava2D(yQ3.doubleValue(), dataArea, location);
            double yyMax = rangeAxis.valueToJava2D(yMax.doubleValue(), dataArea, location);
            double yyMin = rangeAxis.valueToJava2D(yMin.doubleValue(), dataArea, location);
            double center = xx + boxWidth / 2;
            // The whisker caps span two thirds of the box height.
            double capHalf = boxWidth / 3;
            RenderingHints savedHints = g2.getRenderingHints();
            // setRenderingHints replaces every hint with this single stroke-normalising one. The
            // saved hints are put back after the box is drawn.
            g2.setRenderingHints(new RenderingHints(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE));
            if (wiskersVisible) {
                g2.draw(new Line2D.Double(yyMax, center, yyQ3, center));
                g2.draw(new Line2D.Double(yyMax, center - capHalf, yyMax, center + capHalf));
                g2.draw(new Line2D.Double(yyMin, center, yyQ1, center));
                g2.draw(new Line2D.Double(yyMin, center - capHalf, yyMin, center + capHalf));
            }
            box = new Rectangle2D.Double(Math.min(yyQ1, yyQ3), xx, Math.abs(yyQ1 - yyQ3), boxWidth);
            // The fill uses the current paint. That is black from getItemPaint, or the scatter
            // paint if the scatter branch above ran.
            if (fillBox)
                g2.fill(box);
            g2.setStroke(getItemOutlineStroke(row, column));
            g2.setPaint(getItemOutlinePaint(row, column));
            g2.draw(box);
            g2.setRenderingHints(savedHints);
        }

        g2.setPaint(artifactPaint);
        if (meanVisible && strokeVisible) {
            Number yMean = cDataset.getMeanValue(row, column);
            if (yMean != null) {
                double yyMean = rangeAxis.valueToJava2D(yMean.doubleValue(), dataArea, location);
                double maxValue = boxWidth > radius / 2 ? radius / 2 : boxWidth;
                // The mean dot is kept only when it lies within the horizontal extent of the data
                // area plus its radius.
                if (yyMean > (dataArea.getMinX() - maxValue) && yyMean < (dataArea.getMaxX() + maxValue)) {
                    Ellipse2D.Double ellipse = new Ellipse2D.Double(yyMean - maxValue, xx + boxWidth / 2 - maxValue, maxValue * 2, maxValue * 2);
                    g2.fill(ellipse);
                    g2.draw(ellipse);
                }
            }
        }
        if (medianVisible && strokeVisible) {
            g2.setPaint(getItemMedianPaint(row, column));
            Number yMedian = cDataset.getMedianValue(row, column);
            if (yMedian != null) {
                double yyMedian = rangeAxis.valueToJava2D(yMedian.doubleValue(), dataArea, location);
                // The median line spans the full box height and always uses the series paint.
                g2.draw(new Line2D.Double(yyMedian, xx, yyMedian, xx + boxWidth));
            }
        }
        if (state.getInfo() != null && box != null) {
            EntityCollection entities = state.getEntityCollection();
            if (entities != null) {
                addItemEntity(entities, dataset, row, column, box);
            }
        }
    }

    public boolean isViolinMode() {
        return mode == MODE_VIOLIN;
    }

    public boolean isNotchedMode() {
        return mode == MODE_NOTCHED;
    }

    public boolean isJitterMode() {
        return mode == MODE_JITTER;
    }

    public boolean isSwarmMode() {
        return mode == MODE_SWARM;
    }

    /**
     * Jitter and swarm are the data modes, which shrink the box and give the scatter the series
     * paint.
     */
    public boolean isDataMode() {
        return isSwarmMode() || isJitterMode();
    }

    /**
     * Returns a sideways offset in [-1, 1] for each value. Modes other than jitter and swarm
     * return all zeros. A fresh unseeded Random makes each call give different offsets.
     */
    public static double[] getPositions(int mode, double[] values, double min, double max) {
        double[] positions = new double[values.length];
        Random r = new Random();
        switch (mode) {
        case MODE_JITTER:
            for (int i = 0; i < values.length; i++)
                positions[i] = r.nextDouble() * 2.0 - 1.0;
            break;
        case MODE_SWARM:
            int precision = 20;
            // Swarm spreads each value by the relative height of its bin in a 20-bin histogram
            // over min..max. Denser bins scatter wider.
            double[][] histogram = Geometry.getHistogram(values, min, max, precision);
            double maxHistValue = Geometry.max(histogram[0]);
            double[] positionsHist = new double[precision];
            for (int i = 0; i < precision; i++)
                positionsHist[i] = histogram[0][i] / maxHistValue;
            for (int i = 0; i < values.length; i++) {
                // Example: min 0, max 10, value 5 gives floor(0.5 * 19) = 9, so the value falls in
                // bin 9.
                int index = (int)Geometry.clamp(Math.floor((values[i] - min) / (max - min) * (precision - 1)), 0, precision - 1);
                // Example: a bin with half the peak entry gives a Gaussian offset with spread 0.4
                // * 0.5 = 0.2, clamped to [-1, 1].
                positions[i] = Geometry.clamp(r.nextGaussian() * 0.4 * positionsHist[index], -1, 1);
            }
            break;
        }
        return positions;
    }

    public void plotScatterPointX(Graphics2D g2, Point2D point, ScatterPoint[] scatterPoints, double size) {
        // The data modes let ScatterPoint.adjustX place points within size. Other modes only sort
        // them. Every point is then drawn relative to the given centre.
        switch (mode) {
        case MODE_JITTER:
        case MODE_SWARM:
            ScatterPoint.adjustX(scatterPoints, size);
            break;
        default:
            ScatterPoint.sortX(scatterPoints);
        }
        for (ScatterPoint scatterPoint : scatterPoints)
            scatterPoint.draw(g2, point);
    }

    public void plotScatterPointY(Graphics2D g2, Point2D point, ScatterPoint[] scatterPoints, double size) {
        // Same as plotScatterPointX, but along the y axis for horizontal plots.
        switch (mode) {
        case MODE_JITTER:
        case MODE_SWARM:
            ScatterPoint.adjustY(scatterPoints, size);
            break;
        default:
            ScatterPoint.sortY(scatterPoints);
        }
        for (ScatterPoint scatterPoint : scatterPoints)
            scatterPoint.draw(g2, point);
    }

    private void drawEllipse(Point2D point, double width, Graphics2D g2) {
        g2.draw(new Ellipse2D.Double(point.getX() + width / 2, point.getY(), width, width));
    }

    private void drawEllipse(double x, double y, double width, Graphics2D g2) {
        g2.draw(new Ellipse2D.Double(x + width / 2, y + width / 2, width, width));
    }

    private void drawMultipleEllipse(Point2D point, double x, double width, Graphics2D g2) {
        Ellipse2D.Double ellipse1 = new Ellipse2D.Double(point.getX() - x / 2 + width, point.getY(), width, width);
        Ellipse2D.Double ellipse2 = new Ellipse2D.Double(point.getX() + x / 2, point.getY(), width, width);
        g2.draw(ellipse1);
        g2.draw(ellipse2);
    }

    private void drawHighFarOut(double radius, Graphics2D g2, double x, double y) {
        // Draws a triangle with its apex at (x, y) and its base 2 * radius below, using a 1 px
        // stroke. The caller's stroke is restored afterwards.
        double delta = radius * 2;
        Stroke savedStroke = g2.getStroke();
        Line2D line;
        g2.setStroke(new BasicStroke((float)1));
        line = new Line2D.Double(x - delta, y + delta, x + delta, y + delta);
        g2.draw(line);
        line = new Line2D.Double(x - delta, y + delta, x, y);
        g2.draw(line);
        line = new Line2D.Double(x + delta, y + delta, x, y);
        g2.draw(line);
        g2.setStroke(savedStroke);
    }

    private void drawLowFarOut(double radius, Graphics2D g2, double x, double y) {
        // Draws the mirror of drawHighFarOut, with the base 2 * radius above the apex.
        double delta = radius * 2;
        Stroke savedStroke = g2.getStroke();
        Line2D line;
        g2.setStroke(new BasicStroke((float)1));
        line = new Line2D.Double(x - delta, y - delta, x + delta, y - delta);
        g2.draw(line);
        line = new Line2D.Double(x - delta, y - delta, x, y);
        g2.draw(line);
        line = new Line2D.Double(x + delta, y - delta, x, y);
        g2.draw(line);
        g2.setStroke(savedStroke);
    }

    public void setSeriesShapeFilled(int series, boolean filled) {
        // The array grows to series + 1, and the new entries are false. A negative series throws
        // ArrayIndexOutOfBoundsException.
        if (series >= shapeFilled.length)
            shapeFilled = Arrays.copyOf(shapeFilled, series + 1);
        shapeFilled[series] = filled;
    }

    public boolean getSeriesShapesFilled(int series) {
        // Series outside the array, including negative ones, report as unfilled.
        return series >= 0 && series < shapeFilled.length ? shapeFilled[series] : false;
    }

    /**
     * The parameter named row is used as a category index.
     */
    public double getCategoryWidth(Rectangle2D dataArea, CategoryPlot plot, CategoryAxis domainAxis, int row) {
        return domainAxis.getCategoryEnd(row, getColumnCount(), dataArea, plot.getDomainAxisEdge()) -
               domainAxis.getCategoryStart(row, getColumnCount(), dataArea, plot.getDomainAxisEdge());
    }

    /**
     * Returns the pixel midpoint of the category's span. The p-value brackets are anchored at this
     * point.
     */
    public double getCategoryCenter(Rectangle2D dataArea, CategoryPlot plot, CategoryAxis domainAxis, int row) {
        double end = domainAxis.getCategoryEnd(row, getColumnCount(), dataArea, plot.getDomainAxisEdge());
        double start = domainAxis.getCategoryStart(row, getColumnCount(), dataArea, plot.getDomainAxisEdge());
        return start + (end - start) / 2;            
    }
}
