package com.quatetec.resultJ.chart;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Plot;

/**
 * One chart built by a ResultChart, with the group of the data it shows.
 */
public class Chart {

    private final JFreeChart chart;
    private final Object group;

    public Chart(JFreeChart chart, Object group) {
        this.chart = chart;
        this.group = group;
    }

    public JFreeChart getChart() {
        return chart;
    }

    public Plot getPlot() {
        // Reads the plot from the wrapped chart on each call, so a plot change on the chart is
        // seen.
        return chart.getPlot();
    }
}
