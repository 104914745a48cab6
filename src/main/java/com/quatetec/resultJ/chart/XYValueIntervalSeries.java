package com.quatetec.resultJ.chart;

import org.jfree.data.xy.XYIntervalSeries;

/**
 * Interval series of statistics that also keeps the raw values they summarise, as groups of x and
 * y arrays (values[group][0] x, values[group][1] y), drawn faintly behind the statistics, joined
 * by lines when the line flag is set.
 */
public class XYValueIntervalSeries extends XYIntervalSeries {

    private double[][][] values;
    private boolean lineValueActive;
    private static final long serialVersionUID = 1L;

    public XYValueIntervalSeries(Comparable key) {
        super(key);
    }

    public void setValues(double[][][] values, boolean lineActive) {
        // Kept as given, not copied; null is stored too.
        this.values = values;
        this.lineValueActive = lineActive;
        // Notifies listeners so the chart redraws the raw values and the line mode.
        fireSeriesChanged();
    }

    public double[][][] getValues() {
        return values;
    }

    public boolean isLineValueActive() {
        return lineValueActive;
    }
}
