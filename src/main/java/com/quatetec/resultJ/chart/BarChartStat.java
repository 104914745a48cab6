/*
 * Builds a bar chart that shows one statistic per series and category. It can stack the bars, or
 * draw a one-sided deviation bar with the inner renderer. getChart first refills the statistical
 * dataset through getDataset. It then creates a chart only when none exists or multiChart is set.
 * Otherwise the cached chart keeps its reference to the same dataset object, which is now cleared
 * and refilled, so it shows the new values. When deviation is active and bars are not stacked,
 * SingleStatisticalBarRenderer replaces the plot's renderer and reads the mean and deviation for
 * each item from that dataset.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.SeriesTitle;
import com.quatetec.resultJ.StatItem;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.HashMap;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.labels.CategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.chart.renderer.category.StatisticalBarRenderer;
import org.jfree.chart.ui.GradientPaintTransformer;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.statistics.DefaultStatisticalCategoryDataset;
import org.jfree.data.statistics.StatisticalCategoryDataset;

public class BarChartStat extends BarChart implements Serializable {
    
    /**
     * Transient, so it is null after deserialization; getDataset then receives null and creates a
     * fresh dataset.
     */
    public transient DefaultStatisticalCategoryDataset dataset;
    
    public BarChartStat(Result result, Property parameters) {
        super(result, parameters);
    }
    
    public BarChartStat(Property parameters) {
        super(null, parameters);
    }
    
    /**
     * Copies only result and parameters; the new instance's dataset field starts null, so its
     * first getChart call builds a new dataset.
     */
    public ResultChart duplicate() {
        return new BarChartStat(result, parameters);
    }
    
    public JFreeChart getChart(ResultData r, Object k) {
        // With multiChart each call gets a new dataset, so charts built earlier keep their own
        // data; otherwise the existing dataset is cleared and refilled in place.
        dataset = getDataset(multiChart ? null:dataset, r, k);
        // Without multiChart the first chart is cached; it was built on the same dataset object
        // that getDataset just refilled, so returning it as is shows the current data.
        if (chart == null || multiChart) {
            if (isActive("Stacked")) {
                // The category axis label comes from axis 2 and the value axis label is the
                // statistic name; the three flags ask for a legend and tooltips but no URLs.
                chart = ChartFactory.createStackedBarChart(
                        title, 
                        getLabelAxis(2), 
                        getStatName(),
                        dataset, 
                        orientation,
                        true, 
                        true, 
                        false);
            } else {
                chart = ChartFactory.createBarChart(
                        title, 
                        getLabelAxis(2), 
                        getStatName(),
                        dataset, 
                        orientation,
                        true, 
                        true, 
                        false);
            }
            // A plain bar renderer draws only the mean, so it is swapped for the one-sided error
            // bar renderer; stacked charts keep the stacked renderer and show no deviation.
            if (!isActive("Stacked") && isDeviationActive()) {
                CategoryPlot plot = (CategoryPlot)chart.getPlot();
                SingleStatisticalBarRenderer renderer = new SingleStatisticalBarRenderer();           
                // Outlines are off and the bar base is not forced into the auto range, so the
                // value axis can fit the data alone.
                renderer.setDrawBarOutline(false);
                renderer.setIncludeBaseInRange(false);
                plot.setRenderer(renderer);
            }
        }
        return chart;
    }
    
    /**
     * Fills one value and error per series and unique category. A dataset that is passed in
     * becomes this.dataset and is cleared; otherwise a new one is made. The count is reset to 0
     * first, so a null r yields an empty dataset and a count of 0. When data is present, property
     * is replaced by a new CategoryProperty that maps each series key value to a UniqueProperty of
     * category key to the second sub-array of that category.
     */
    public DefaultStatisticalCategoryDataset getDataset(
            DefaultStatisticalCategoryDataset dataset, ResultData r, Object k) {
        if (dataset != null) {
            this.dataset = dataset;
            this.dataset.clear();
        } else {
            this.dataset = new DefaultStatisticalCategoryDataset();
        }       
        setCount (0);
        if (r != null) {
            int count = 0;
            int sMode = getStatMode();
            // Computed once across all series for the current stat mode and passed to each
            // Geometry.getItem call, so every category item is computed against the same map.
            HashMap uniqueCount = Geometry.getUniqueCount(sMode, r, 2, k);
            property = new CategoryProperty();
            for (Object s : r.series()) {
                // Index 2 supplies the category values that are grouped below, and index 1 the
                // values whose statistic is taken; p runs alongside them and ends up in property.
                Object[] x = (Object[])r.getO(2, s, k);
                Object[] y = (Object[])r.getO(1, s, k);
                Object[] p = r.getP(s, k);
                // The series heading is built with the number of points in this series.
                SeriesTitle seriesKey = r.getSeriesHeading(s, x.length);
                Object[] uX = ResultData.getUniqueObject(x);
                UniqueProperty prop = new UniqueProperty();
                for (Object u : uX) {
                    // xy[0] feeds the statistic for category u and xy[1] is stored per category
                    // key.
                    Object[][] xy = ResultData.getSubDataObject(u, x, y, p);
                    StatItem item = Geometry.getItem(sMode, xy[0], u.toString(), uniqueCount);
                    // The total sums the points behind every item, e.g. categories with 3 and 5
                    // points give 8.
                    count += item.count;
                    String categoryKey = r.getLabelHeading(u);
                    prop.add(categoryKey, xy[1]);
                    // Keyed by series and category; a later item with the same pair of keys
                    // replaces the earlier one in the dataset.
                    this.dataset.add(item.value, item.error, seriesKey, categoryKey);
                }
                // Stored under the series key's value, so two series whose key values are equal
                // share one entry and the later one wins.
                property.put(seriesKey.value, prop);
            }
            setCount(count);
        }
        return this.dataset;
    }
    
    /**
     * Bar renderer drawing a one-sided error bar, from the mean to
     * mean + deviation, with a cap no wider than half the bar width.
     */
    public class SingleStatisticalBarRenderer extends StatisticalBarRenderer {

        /** The width of the error line caps. */
        private double errorWidth = 10.0;

        /**
         * Draws one bar along a horizontal value axis, with categories laid out vertically. The
         * first int parameter places the bar inside its category, the second is the dataset row,
         * and sub is the dataset column. The steps run in this order: offset within the category,
         * clip the mean, fill and outline the bar, draw a stem from the mean to mean plus
         * deviation with an end cap, then add the label and the entity.
         */
        @Override
        protected void drawHorizontalItem(
                Graphics2D g2,
                CategoryItemRendererState state,
                Rectangle2D dataArea, CategoryPlot plot, CategoryAxis domainAxis,
                ValueAxis rangeAxis, StatisticalCategoryDataset dataset, 
                int row,
                int column, int sub) {
            
            RectangleEdge domainAxisLocation = plot.getDomainAxisEdge();
            // nudge the block over to get the correct start position within the category
            double width = domainAxis.getCategoryStart(sub, getColumnCount(),
                    dataArea, domainAxisLocation);
            double x0 = width;
            // A negative visible-series count in the state means it is not set, so the renderer's
            // row count is used instead.
            int seriesCount = state.getVisibleSeriesCount() >= 0
                    ? state.getVisibleSeriesCount() : getRowCount();
            int categoryCount = getColumnCount();
            if (seriesCount > 1) {
                // The item margin's share of the area height is spread over every gap in every
                // category: height 400, margin 0.2, 4 categories and 3 series give 400*0.2/(4*2) =
                // 10 px. With a bar width of 20, the bar at position 2 then starts 2*(20+10) = 60
                // px past the category start.
                double seriesGap = dataArea.getHeight() * getItemMargin() / (categoryCount * (seriesCount - 1));
                x0 = width + row * (state.getBarWidth() + seriesGap);
            } else {
                // Without gaps the bars at different positions sit edge to edge.
                x0 = width + row * state.getBarWidth();
            }
            //end of block

            // current data point...
            // From here on, row is the series index and column the category index.
            row = column;
            column = sub;
            double x1;
            // A missing mean draws nothing at all: no bar, error line, label or entity.
            Number n = dataset.getMeanValue(row, column);
            if (n == null) {
                return;
            }
            double value = n.doubleValue();
            double base = 0.0;

            double lclip = getLowerClip();
            double uclip = getUpperClip();

            // The whole visible range is at or below zero, so bars hang down from the upper clip.
            // For example, with clips -10 and -2 a mean of -5 draws -5..-2, a mean of -1 is
            // skipped, and a mean of -12 is cut at -10.
            if (uclip <= 0.0) {  // cases 1, 2, 3 and 4
                if (value >= uclip) {
                    return;   // bar is not visible
                }
                base = uclip;
                if (value <= lclip) {
                    value = lclip;
                }
            } else if (lclip <= 0.0) {  // cases 5, 6, 7 and 8
                if (value >= uclip) {
                    value = uclip;
                } else {
                    if (value <= lclip) {
                        value = lclip;
                    }
                }
            } else {   // cases 9, 10, 11 and 12
                // The range lies wholly above zero, so bars start at the lower clip: with clips 2
                // and 10 a mean of 6 draws 2..6, and a mean of 2 or less is skipped.
                if (value <= lclip) {
                    return;   // bar is not visible
                }
                base = getLowerClip();
                if (value >= uclip) {
                    value = uclip;
                }
            }

            RectangleEdge edge = plot.getRangeAxisEdge();
            // Both ends are mapped to screen coordinates, and the smaller one becomes the start,
            // so the length is positive whichever way the axis runs.
            double transY1 = rangeAxis.valueToJava2D(base, dataArea, edge);
            double transY2 = rangeAxis.valueToJava2D(value, dataArea, edge);
            x1 = Math.min(transY1, transY2);
            double w = state.getBarWidth();
            double l = Math.abs(transY2 - transY1);
            // Horizontal layout: the value runs along x, and the bar's thickness runs along y from
            // the offset x0.
            Rectangle2D bar = new Rectangle2D.Double(x1, x0, l, w);

            Paint itemPaint = getItemPaint(row, column);
            GradientPaintTransformer t = getGradientPaintTransformer();

            // The gradient is fitted to this bar's rectangle so each bar shows the full gradient.
            if (t != null && itemPaint instanceof GradientPaint) {
                itemPaint = t.transform((GradientPaint) itemPaint, bar);
            }

            g2.setPaint(itemPaint);
            g2.fill(bar);

            // draw the outline...
            if (isDrawBarOutline() && state.getBarWidth() > BAR_OUTLINE_WIDTH_THRESHOLD) {
                // Only reached when outlines are on and the bar is wider than the library
                // threshold; charts built by getChart turn outlines off.
                Stroke stroke = getItemOutlineStroke(row, column);
                Paint paint = getItemOutlinePaint(row, column);
                if (stroke != null && paint != null) {
                    g2.setStroke(stroke);
                    g2.setPaint(paint);
                    g2.draw(bar);
                }
            }
            
            Number errorValue = dataset.getStdDevValue(row, column);
            if (errorValue != null) {
                double error = errorValue.doubleValue();
                // The stem runs from the unclipped dataset mean to mean plus deviation, on one
                // side only, so it can reach past the clipped bar end.
                double errorX1 = rangeAxis.valueToJava2D(n.doubleValue() + error, dataArea, edge);
                double errorX2 = rangeAxis.valueToJava2D(n.doubleValue(), dataArea, edge);

                Paint p = getItemOutlinePaint(row, column);
                // When the outline paint equals RJ.TRANSPARENT, black is used instead so the error
                // line stays visible.
                if (RJ.TRANSPARENT.equals(p)) p = Color.BLACK;
                g2.setPaint(p);
                g2.setStroke(getItemOutlineStroke(row, column));
                
                // error bar for category
                double wid = Math.min(errorWidth, w * 0.5);
                // The cap is errorWidth wide but at most half the bar: a 30 px bar gets a 10 px
                // cap and a 12 px bar a 6 px cap. line1 is the stem along the bar's center line,
                // and line2 is the cap across its far end.
                Line2D line1 = null;
                    line1 = new Line2D.Double(errorX2, x0 + w / 2.0, errorX1,
                            x0 + w / 2.0);
                    g2.draw(line1);
                
                    Line2D line2 = new Line2D.Double(errorX1, x0 + w*0.5 - wid / 2, errorX1, x0 + w*0.5 + wid / 2);
                    g2.draw(line2);
                
            }

            CategoryItemLabelGenerator generator = getItemLabelGenerator(row, column);
            // The negative flag comes from the clipped value and decides how the label is placed
            // for bars below zero.
            if (generator != null && isItemLabelVisible(row, column)) {
                drawItemLabel(g2, dataset, row, column, plot, generator, bar,
                        (value < 0.0));
            }

            // add an entity for the item
            EntityCollection entities = state.getEntityCollection();
            // The entity covers the bar rectangle only, so hits on the error line are not tied to
            // the item.
            if (entities != null) {
                addItemEntity(entities, dataset, row, column, bar);
            }

        }

    /**
     * Vertical counterpart of drawHorizontalItem: categories run across and values up the y axis.
     * The gap therefore uses the area width, and the bar takes x0 as its left edge and x1 as its
     * top edge.
     */
    @Override
    protected void drawVerticalItem(Graphics2D g2,
            CategoryItemRendererState state,
            Rectangle2D dataArea, CategoryPlot plot, CategoryAxis domainAxis,
            ValueAxis rangeAxis, StatisticalCategoryDataset dataset, int row,
            int column, int sub) {

        RectangleEdge domainAxisLocation = plot.getDomainAxisEdge();

        // nudge the block over to get the correct start position within the category
        double width = domainAxis.getCategoryStart(sub, getColumnCount(),
                dataArea, domainAxisLocation);
        double x0 = width;
        int seriesCount = state.getVisibleSeriesCount() >= 0
                ? state.getVisibleSeriesCount() : getRowCount();
        int categoryCount = getColumnCount();
        if (seriesCount > 1) {
            // Same gap rule using the width: 600 px, margin 0.2, 3 categories and 2 series give
            // 600*0.2/(3*1) = 40 px between neighboring bars.
            double seriesGap = dataArea.getWidth() * getItemMargin() / (categoryCount * (seriesCount - 1));
            x0 = width + row * (state.getBarWidth() + seriesGap);
        } else {
            x0 = width + row * state.getBarWidth();
        }
        // end of block

        // current data point...
        // From here on, row is the series index and column the category index.
        row = column;
        column = sub;
        double x1;
        Number n = dataset.getMeanValue(row, column);
        if (n == null) {
            return;
        }
        double value = n.doubleValue();
        double base = 0.0;

        double lclip = getLowerClip();
        double uclip = getUpperClip();

        if (uclip <= 0.0) {  // cases 1, 2, 3 and 4
            if (value >= uclip) {
                return;   // bar is not visible
            }
            base = uclip;
            if (value <= lclip) {
                value = lclip;
            }
        } else if (lclip <= 0.0) {  // cases 5, 6, 7 and 8
            if (value >= uclip) {
                value = uclip;
            } else {
                if (value <= lclip) {
                    value = lclip;
                }
            }
        } else {   // cases 9, 10, 11 and 12
            if (value <= lclip) {
                return;   // bar is not visible
            }
            base = getLowerClip();
            if (value >= uclip) {
                value = uclip;
            }
        }

        RectangleEdge edge = plot.getRangeAxisEdge();
        double transY1 = rangeAxis.valueToJava2D(base, dataArea, edge);
        double transY2 = rangeAxis.valueToJava2D(value, dataArea, edge);
        x1 = Math.min(transY1, transY2);
        double w = state.getBarWidth();
        double l = Math.abs(transY2 - transY1);
        // x1 is the smaller screen y, which is the top edge, since screen y grows downward.
        Rectangle2D bar = new Rectangle2D.Double(x0, x1, w, l);

        Paint itemPaint = getItemPaint(row, column);
        GradientPaintTransformer t = getGradientPaintTransformer();

        if (t != null && itemPaint instanceof GradientPaint) {
            itemPaint = t.transform((GradientPaint) itemPaint, bar);
        }

        g2.setPaint(itemPaint);
        g2.fill(bar);

        // draw the outline...
        if (isDrawBarOutline() && state.getBarWidth() > BAR_OUTLINE_WIDTH_THRESHOLD) {
            Stroke stroke = getItemOutlineStroke(row, column);
            Paint paint = getItemOutlinePaint(row, column);
            if (stroke != null && paint != null) {
                g2.setStroke(stroke);
                g2.setPaint(paint);
                g2.draw(bar);
            }
        }

        Number errorValue = dataset.getStdDevValue(row, column);
        if (errorValue != null) {
            double error = errorValue.doubleValue();
            double errorX1 = rangeAxis.valueToJava2D(n.doubleValue() + error, dataArea, edge);
            double errorX2 = rangeAxis.valueToJava2D(n.doubleValue(), dataArea, edge);

            Paint p = getItemOutlinePaint(row, column);
            if (RJ.TRANSPARENT.equals(p)) {
                p = Color.BLACK;
            }
                g2.setPaint(p);
                g2.setStroke(getItemOutlineStroke(row, column));

            // error bar for category
            double wid = Math.min(errorWidth, w * 0.5);
            Line2D line1 = null;
            // A vertical stem at the bar's center runs from the mean to mean plus deviation, with
            // a horizontal cap at its end.
            line1 = new Line2D.Double(x0 + w / 2.0, errorX2, x0 + w / 2.0, errorX1);
            g2.draw(line1);

            Line2D line2 = new Line2D.Double(x0 + w / 2 - wid / 2, errorX1, x0 + w / 2 + wid / 2, errorX1);
            g2.draw(line2);

        }

        CategoryItemLabelGenerator generator = getItemLabelGenerator(row, column);
        if (generator != null && isItemLabelVisible(row, column)) {
            drawItemLabel(g2, dataset, row, column, plot, generator, bar,
                (value < 0.0));
        }

        // add an entity for the item
        EntityCollection entities = state.getEntityCollection();
        if (entities != null) {
            addItemEntity(entities, dataset, row, column, bar);
        }

    }

    }
    
    public static String[] FIELDS = new String[] {
        "BarStat", "", "Data", "Categories", "Series", "Grid", "Criteria", "Legend",
    "Colors", "", "Stat"};
    
    /**
     * CHECKBOXES_DEFAULT holds the starting state of the checkbox at the same index: Filled starts
     * on, and Outline and Stacked start off. The blank entry also has a slot so the two arrays
     * stay aligned.
     */
    public static String[] CHECKBOXES = new String[] {
        "Outline", "Filled", "", "Stacked"
    };
    public static boolean[] CHECKBOXES_DEFAULT = {
        false, true, false, false
    };
    
    public static String ICON = "BarStat_icon";
    private static final long serialVersionUID = 1L;
}
