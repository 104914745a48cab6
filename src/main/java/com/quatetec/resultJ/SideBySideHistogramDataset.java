package com.quatetec.resultJ;

import java.util.ArrayList;

import org.jfree.data.statistics.HistogramType;
import org.jfree.data.xy.AbstractIntervalXYDataset;

/**
 * Histogram dataset in which the bars of the series share each bin side by side: with n series,
 * series s fills the s-th n-th of every bin. Y is the count, the relative frequency or the density
 * (relative frequency per unit of x), as the histogram type says.
 */
public class SideBySideHistogramDataset extends AbstractIntervalXYDataset {

    private final ArrayList<Comparable> keys = new ArrayList<Comparable>();
    private final ArrayList<double[]> edges = new ArrayList<double[]>();
    private final ArrayList<double[]> counts = new ArrayList<double[]>();
    private HistogramType type = HistogramType.FREQUENCY;
    private boolean sideBySide = true;
    private static final long serialVersionUID = 1L;

    /** Adds a series of counts, one per bin between consecutive edges (edges.length = counts.length + 1). */
    public void addSeries(Comparable key, double[] binEdges, double[] binCounts) {
        // Each series keeps its own edges, so series may have different bins.
        if (binEdges.length != binCounts.length + 1)
            throw new IllegalArgumentException("edges must be one more than counts");
        keys.add(key);
        // Copies the arrays, so later changes to the caller's arrays do not alter the dataset.
        edges.add(binEdges.clone());
        counts.add(binCounts.clone());
        fireDatasetChanged();
    }

    public void setType(HistogramType type) {
        this.type = type;
        fireDatasetChanged();
    }

    /** Total count of a series. */
    public double getTotal(int series) {
        double t = 0;
        for (double c : counts.get(series))
            t += c;
        return t;
    }

    @Override
    public int getSeriesCount() {
        return keys.size();
    }

    @Override
    public Comparable getSeriesKey(int series) {
        return keys.get(series);
    }

    @Override
    public int getItemCount(int series) {
        return counts.get(series).length;
    }

    @Override
    public Number getStartX(int series, int item) {
        double[] e = edges.get(series);
        double w = e[item + 1] - e[item];
        // Each bar gets 1/n of its bin, using the series count at query time, so adding a series
        // narrows every bar. Example: 2 series in bin 0..10 give series 0 the span 0..5.
        return sideBySide ? e[item] + series * w / getSeriesCount() : e[item];
    }

    @Override
    public Number getEndX(int series, int item) {
        double[] e = edges.get(series);
        double w = e[item + 1] - e[item];
        // Example: 2 series in bin 0..10 give series 1 the span 5..10.
        return sideBySide ? e[item] + (series + 1) * w / getSeriesCount() : e[item + 1];
    }

    @Override
    public Number getX(int series, int item) {
        return (getStartX(series, item).doubleValue() + getEndX(series, item).doubleValue()) / 2;
    }

    @Override
    public Number getY(int series, int item) {
        double c = counts.get(series)[item];
        if (type == HistogramType.FREQUENCY)
            return c;
        double total = getTotal(series);
        // A series with total 0 gives 0 rather than NaN.
        double f = total > 0 ? c / total : 0;
        if (type == HistogramType.RELATIVE_FREQUENCY)
            return f;
        double[] e = edges.get(series);
        double w = e[item + 1] - e[item];
        // Density divides by the full bin width, not the narrowed bar, so f/w times w summed over
        // the bins is 1. Example: a count of 5 out of 20 in a bin 2 wide gives 0.125. A zero-width
        // bin gives 0.
        return w > 0 ? f / w : 0;
    }

    @Override
    public Number getStartY(int series, int item) {
        // Start and end Y both equal the bar height.
        return getY(series, item);
    }

    @Override
    public Number getEndY(int series, int item) {
        return getY(series, item);
    }
}
