/*
 * Builds a box-and-whisker category chart. getDataset turns each series' values in each category
 * into a box item. getChart wraps that dataset in a new CategoryPlot with a category axis, a
 * number axis and one custom box renderer per series index. The mode chosen at construction goes
 * into both the renderer and every data item, and subclasses pick a different mode.
 * updateSeriesColor later applies per-series paint, shape and stroke to the plot's first renderer.
 * When channels are active, the dataset and the range axis follow the list of scale axes.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.BoxAndWhiskerDataItem;
import com.quatetec.resultJ.BoxPlotRenderer;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.JChart;
import com.quatetec.resultJ.ListOfScaleAxis;
import com.quatetec.resultJ.NumberAxisExtended;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ScaleBoxAndWhiskerCategoryDataset;
import com.quatetec.resultJ.SeriesLabel;
import com.quatetec.resultJ.SeriesTitle;
import com.quatetec.resultJ.ShapePoint;
import com.quatetec.resultJ.StatBoxAndWhiskerCategoryDataset;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.BoxAndWhiskerToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.BoxAndWhiskerRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.statistics.BoxAndWhiskerCalculator;
import org.jfree.data.statistics.BoxAndWhiskerItem;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;

public class BoxAndWhisker extends ResultChart implements Serializable {
    
    public transient DefaultBoxAndWhiskerCategoryDataset dataset;
    /**
     * Passed into BoxPlotRenderer and every BoxAndWhiskerDataItem; 0 by default, 1 counts as
     * violin mode, and BoxJitter uses 3.
     */
    protected int mode;
    
    public BoxAndWhisker(Property parameters) {
        this(null, parameters);
    }
    
    public BoxAndWhisker(Result result, Property parameters) {
        this(result, parameters, 0);
    }
    
    public BoxAndWhisker(Result result, Property parameters, int mode) {
        super(result, parameters);
        this.mode = mode;
    }
    
    /**
     * Always builds a mode 0 instance; BoxJitter overrides this to keep its own mode.
     */
    public ResultChart duplicate() {
        return new BoxAndWhisker(result, parameters);
    }
    
    /**
     * Plot, axes and chart are built anew on every call; only the dataset is reused, and only when
     * multiChart is off.
     */
    public JFreeChart getChart(ResultData r, Object k) {

        dataset = getDataset(multiChart ? null:dataset, r, k);

        CategoryAxis axis1 = new CategoryAxis(getLabelAxis(2));
        NumberAxis axis2 = isActive("LogAxis") ? 
            new LogarithmicAxis(getLabelAxis(1)):new NumberAxisExtended(getLabelAxis(1));
        // Zero is not forced into the auto range, so the axis fits the data; a log axis cannot
        // show zero anyway.
        axis2.setAutoRangeIncludesZero(false);
        // When at least one series exists, the loop below replaces this renderer at index 0, so it
        // stays in use only when there are no series.
        BoxAndWhiskerRenderer renderer = new BoxAndWhiskerRenderer();
        renderer.setDefaultToolTipGenerator(new BoxAndWhiskerToolTipGenerator());
        CategoryPlot plot = new CategoryPlot(dataset, axis1, axis2, renderer);
        JChart chart = new JChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
        if (isChannelActive()) {
            ListOfScaleAxis list = getListOfScaleAxes();
            setScaleStyle(plot.getRangeAxis(), list);
            setScaleLegendToChart(chart, list);
        }
        // set a renderer for each series index
        for (int i = 0; i < seriesCount(); i++) {
            // Each series index gets its own new BoxPlotRenderer built with the same options.
            plot.setRenderer(i, getRenderer());    
        }
        // The theme is applied after all renderers are in place, so they all receive its settings.
        ChartUtils.applyCurrentTheme(chart);
        return chart;
    }
    
    public CategoryItemRenderer getRenderer() {
        return new BoxPlotRenderer(
                mode, isActive("Box"), isActive("Filled"), isActive("Mean"), isActive("Median"), 
                isActive("Whisker"), new Color (0, 0, 0), isActive("Outliers"), 3.0, 20, isActive("Overlap"));
    }
    
    public boolean isViolinMode() {
        return mode == 1;
    }
    
    /**
     * With channels active, background mode 1 is used instead of the parent's default.
     */
    public int getDefaultBackgroundMode() {
        return isChannelActive() 
            ? 1:super.getDefaultBackgroundMode();
    }
    
    /**
     * Picks the empty dataset type: the scale variant built from the scale axes when channels are
     * on, otherwise the plain statistical one.
     */
    public DefaultBoxAndWhiskerCategoryDataset getDataset() {
        return isChannelActive() 
            ? new ScaleBoxAndWhiskerCategoryDataset(getListOfScaleAxes())
            : new StatBoxAndWhiskerCategoryDataset();
    }
    
    /**
     * With GridSeries on, the categories come from all data, so every series walks the same list
     * in the same order. A category that is absent from a series gives an empty sub-array, getItem
     * returns null, and nothing is added. The count sums sub-array lengths before nulls are
     * removed, so 4 values with one null still count as 4.
     */
    public DefaultBoxAndWhiskerCategoryDataset getDataset(
            DefaultBoxAndWhiskerCategoryDataset dataset, ResultData r, Object k) {
        if (dataset != null) {
            dataset.clear();
        } else {
            dataset = getDataset();
        }
        setCount (0);
        if (r != null) {
            int count = 0;
            Object[] uX = null;
            if (isActive("GridSeries")) {
                Object[] cat = (Object[])r.getO(2, "all", "all");
                uX = ResultData.getUniqueObject(cat);
            }
            for (Object s : r.series()) {
                Object[] x = (Object[])r.getO(2, s, k);
                Object[] y = (Object[])r.getO(1, s, k);
                SeriesTitle seriesKey = r.getSeriesHeading(s, y.length);
                for (Object u : (uX != null) ? uX : ResultData.getUniqueObject(x)) {
                    Object[] X = ResultData.getSubData(u, x, y);
                    count += X.length;
                    BoxAndWhiskerItem item = getItem(X);
                    if (item != null) {
                        dataset.add(item, seriesKey, u.toString());
                    }
                }      
            }
            setCount(count);
            // The test statistic is stored only on the plain statistical dataset, and only when
            // pvalue is nonzero.
            if (dataset instanceof StatBoxAndWhiskerCategoryDataset && pvalue != 0) {
                ((StatBoxAndWhiskerCategoryDataset)dataset).setStat(pvalue, 0, pvalue_significance);
            }
        }
        return dataset;
    }
    
    /**
     * Nulls are removed first, and an empty result gives null, so the caller adds no item. The
     * quartiles, mean, regular range and outliers come from the library calculator. These are then
     * wrapped together with the cleaned raw values and this chart's mode.
     */
    public BoxAndWhiskerItem getItem(Object[] x) {
        double[] y = Geometry.removeNullValues(Property.toDouble(x));
        if (y.length > 0) {
            List<Number> list = new ArrayList<Number>(Arrays.asList(Property.toPrimitive(y)));
            BoxAndWhiskerItem item = BoxAndWhiskerCalculator.calculateBoxAndWhiskerStatistics(list);
            return new BoxAndWhiskerDataItem(
                    y,
                    item.getMean(),
                    item.getMedian(),
                    item.getQ1(),
                    item.getQ3(),
                    item.getMinRegularValue(),
                    item.getMaxRegularValue(),
                    item.getMinOutlier(),
                    item.getMaxOutlier(),
                    item.getOutliers(),
                    mode
            );
        }
        return null;
    }
    
    public int getDefaultShape(int shape) {
        return -1;
    }
    
    public boolean isShapeActive() {
        return true;
    }
    
    public float getDefaultThickness(float thickness) {
        return thickness;
    }
    
    public void updateSeriesColor(JFreeChart chart) {
        if (chart!=null) {
            // Only the plot's primary renderer is styled; the box-plot-specific shape filling is
            // applied only when that renderer is a BoxPlotRenderer.
            BoxAndWhiskerRenderer renderer = (BoxAndWhiskerRenderer)chart.getCategoryPlot().getRenderer();
            if (renderer != null) {
                BoxPlotRenderer bxR = (renderer instanceof BoxPlotRenderer) ? (BoxPlotRenderer)renderer:null;
                // Limits each box to at most 0.2 of the available width.
                renderer.setMaximumBarWidth(0.2);
                renderer.setFillBox(isActive("Filled"));
                for (SeriesLabel s : getSeries()) {
                    // Inactive series get fully transparent fill and outline, so they are hidden
                    // while their data stays in the dataset.
                    renderer.setSeriesPaint(s.getIndex(), s.isActive() ? s.getColor():new Color (0, 0, 0, 0));
                    renderer.setSeriesOutlinePaint(s.getIndex(), s.isActive() ? s.getColor():new Color (0, 0, 0, 0));
                    renderer.setSeriesShape(s.getIndex(), ShapePoint.getShape(s.getShape()));
                    if (bxR != null) {
                        bxR.setSeriesShapeFilled(s.getIndex(), ShapePoint.isFilled(s.getShape()));
                    }
                    // A negative thickness leaves the renderer's default stroke for that series.
                    if (s.getThickness() >= 0) {
                        renderer.setSeriesOutlineStroke(s.getIndex(), s.getBasicStroke());
                    }
                }
            }
        }
    }
    
    /**
     * Reads all three axes, the series, groups and filter from the model, and returns null when no
     * model is set.
     */
    public ResultData getResultData() {
        return resultModel != null ? 
                resultModel.getResultData(xAxis, yAxis, zAxis, series, groups, filter) : null;
    }
    
    public boolean isGridSeriesActive() { return false; }
    
    public static String[] FIELDS = new String[] {
        "BoxPlot", "", "Data", "Categories", "Series", "Grid", "Criteria", "Legend",
        "Colors"
    };
    
    public static String[] CHECKBOXES = new String[] {
        "Box", "Filled", "Mean", "Median", "Whisker", "Outliers", "LogAxis", "GridSeries"
    };
    /**
     * Matches CHECKBOXES by index: Box, Mean, Median, Whisker and GridSeries start on.
     */
    public static boolean[] CHECKBOXES_DEFAULT = {
        true, false, true, true, true, false, false, true
    };
    
    public static String ICON = "Whisker_icon";
    private static final long serialVersionUID = 1L;
    
}
