/*
 * Builds a histogram of the data axis and lets clicks on its bars select the objects behind them.
 * getChart asks getBin for bins shared by all series of a group, then getDataset counts each
 * series into those bins and records in binObjects which objects fell in each bin.
 * chartMouseClicked reads binObjects back by the series and item index of the clicked bar, so it
 * depends on getDataset having run for the chart shown; category charts use the property map
 * instead.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.NumberAxisExtended;
import com.quatetec.resultJ.PolygonHistogramDataset;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultBin;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ResultModel;
import com.quatetec.resultJ.SeriesTitle;
import com.quatetec.resultJ.SideBySideHistogramDataset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.SymbolAxis;
import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.statistics.HistogramType;

/**
 * Histogram of the data axis: the values of every series are counted in the same bins (OPTION_1
 * bin count, OPTION_2 range, "auto" by default, see ResultBin) and drawn side by side. Bar charts
 * of statistics (BarChartStat) extend it.
 */
public class BarChart extends ResultChart implements Serializable {

    public static String[] FIELDS = {"Histogram", "", "Data", "", "Series", "Grid", "Criteria", "Legend", "Colors"};
    /**
     * These names are the keys isActive tests in getChart and getDataset.
     */
    public static String[] CHECKBOXES = {"Normalize", "Outline"};
    public static boolean[] CHECKBOXES_DEFAULT = {false, false};
    public static String[] OPTIONS = {"bin", "range"};
    public static String[] OPTIONS_DEFAULT = {"auto", "auto"};

    /**
     * Not serialized; chart and histogram hold what the last getChart call built.
     */
    public transient JFreeChart chart;
    /** Objects behind the bars of category charts, by series and category. */
    public transient CategoryProperty property;
    public transient SideBySideHistogramDataset histogram;
    /** Objects behind each bin of the histogram, by series. */
    private transient ArrayList<Object[][]> binObjects;
    private static final long serialVersionUID = 1L;

    public BarChart(Property parameters) {
        this(null, parameters);
    }

    public BarChart(Result result, Property parameters) {
        super(result, parameters);
    }

    @Override
    public ResultChart duplicate() {
        return new BarChart(result, parameters);
    }

    @Override
    public ResultData getResultData() {
        // Without a result model there is no data, and getChart then draws an empty histogram on a
        // plain number axis.
        return resultModel != null ? resultModel.getResultData(xAxis, yAxis, zAxis, series, groups, filter) : null;
    }

    @Override
    public JFreeChart getChart(ResultData data, Object group) {
        ResultBin bin = getBin(data, group);
        histogram = getDataset(data, group, bin);
        // Text bins get a SymbolAxis whose tick i is labelled with the i-th unique value;
        // getDataset centres text bin i on i, so each bar sits under its label.
        NumberAxis xAxis = bin != null && !bin.isNumeric()
                ? new SymbolAxis(getLabelAxis(1), Property.toString(bin.uniqueValues))
                : new NumberAxisExtended(getLabelAxis(1));
        // Keeps the axis fitted to the bins instead of stretching it to zero.
        xAxis.setAutoRangeIncludesZero(false);
        // The label follows the same Normalize flag that getDataset uses to choose relative
        // frequency or plain counts.
        NumberAxis yAxis = new NumberAxisExtended(isActive("Normalize") ? "Frequency" : "Count");
        XYBarRenderer renderer = new XYBarRenderer();
        renderer.setBarPainter(new StandardXYBarPainter());
        renderer.setShadowVisible(false);
        renderer.setDrawBarOutline(isActive("Outline"));
        renderer.setDefaultToolTipGenerator(new StandardXYToolTipGenerator());
        XYPlot plot = new XYPlot(histogram, xAxis, yAxis, renderer);
        plot.setOrientation(orientation);
        setPolygons(plot);
        chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
        ChartUtils.applyCurrentTheme(chart);
        return chart;
    }

    /** Common bins of the data axis over all series of the group, or null without data. */
    public ResultBin getBin(ResultData data, Object group) {
        if (data == null)
            return null;
        ArrayList<Object> all = new ArrayList<Object>();
        for (Object s : data.series())
            all.addAll(Arrays.asList(data.getO(1, s, group)));
        // Pools the data-axis values of every series so all series share one set of bin edges and
        // their bars line up; OPTION_2 is passed before OPTION_1.
        return new ResultBin(all.toArray(), parameters.getS("OPTION_2", "auto"), parameters.getS("OPTION_1", "auto"));
    }

    /**
     * One histogram series per data series, counted in the given bins; the count of the chart is
     * the number of values that fell in a bin.
     */
    public SideBySideHistogramDataset getDataset(ResultData data, Object group, ResultBin bin) {
        SideBySideHistogramDataset dataset = new PolygonHistogramDataset();
        dataset.setType(isActive("Normalize") ? HistogramType.RELATIVE_FREQUENCY : HistogramType.FREQUENCY);
        // binObjects and the count are reset before the early return, so after empty data a click
        // cannot select objects of an older chart.
        binObjects = new ArrayList<Object[][]>();
        setCount(0);
        if (data == null || bin == null || bin.getBinCount() <= 0)
            return dataset;
        int n = bin.getBinCount();
        double[] edges = new double[n + 1];
        for (int i = 0; i <= n; i++)
            edges[i] = bin.isNumeric() ? bin.getValue(i) : i - 0.5;
        int count = 0;
        for (Object s : data.series()) {
            Object[] values = data.getO(1, s, group);
            Object[] items = data.getP(s, group);
            double[] counts = new double[n];
            ArrayList<ArrayList<Object>> objects = new ArrayList<ArrayList<Object>>();
            for (int i = 0; i < n; i++)
                objects.add(new ArrayList<Object>());
            for (int j = 0; j < values.length; j++) {
                // Values whose index falls outside 0..n-1 are neither counted nor kept.
                int i = bin.getIndex(values[j]);
                if (i >= 0 && i < n) {
                    counts[i]++;
                    count++;
                    // Objects are matched to values by position; values past the end of items are
                    // counted but keep no object.
                    if (j < items.length)
                        objects.get(i).add(items[j]);
                }
            }
            Object[][] o = new Object[n][];
            for (int i = 0; i < n; i++)
                o[i] = objects.get(i).toArray();
            // One entry per series, added in the same order as dataset.addSeries, so the series
            // index of a clicked bar finds its objects.
            binObjects.add(o);
            dataset.addSeries(data.getSeriesHeading(s, values.length), edges, counts);
        }
        setCount(count);
        return dataset;
    }

    /** Selects the objects behind the clicked bar (or behind every bar of its series with Shift). */
    @Override
    public void chartMouseClicked(ChartMouseEvent event) {
        ResultModel model = getResultModel();
        // Only single clicks select; double clicks are ignored.
        if (model == null || event.getTrigger().getClickCount() != 1)
            return;
        ChartEntity entity = event.getEntity();
        ArrayList<Object> selection = new ArrayList<Object>();
        if (entity instanceof XYItemEntity && binObjects != null) {
            XYItemEntity e = (XYItemEntity) entity;
            if (e.getSeriesIndex() < binObjects.size()) {
                Object[][] o = binObjects.get(e.getSeriesIndex());
                // The item index of a bar is its bin index; with Shift every bin of the series is
                // taken.
                for (int i = 0; i < o.length; i++)
                    if (i == e.getItem() || event.getTrigger().isShiftDown())
                        selection.addAll(Arrays.asList(o[i]));
            }
        } else if (entity instanceof CategoryItemEntity && property != null) {
            CategoryItemEntity e = (CategoryItemEntity) entity;
            Object row = e.getRowKey();
            // A SeriesTitle row key is looked up by its value, any other key by its text.
            String key = row instanceof SeriesTitle ? ((SeriesTitle) row).value : String.valueOf(row);
            selection.addAll(Arrays.asList(property.getObjects(key, e.getColumnKey().toString())));
        }
        // A click on no bar still reaches selectItem, with an empty array; whether Control is held
        // is passed along.
        model.selectItem(selection.toArray(), event.getTrigger().isControlDown());
    }
}
