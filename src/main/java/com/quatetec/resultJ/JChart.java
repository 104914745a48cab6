package com.quatetec.resultJ;

import java.awt.Font;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Plot;

/**
 * JFreeChart of the result charts; the chart keeps its legends (scale legends are subtitles).
 */
public class JChart extends JFreeChart {

    private static final long serialVersionUID = 1L;

    public JChart(String title, Plot plot) {
        // Uses JFreeChart's default title font and always creates the legend.
        this(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
    }

    public JChart(String title, Font titleFont, Plot plot, boolean createLegend) {
        super(title, titleFont, plot, createLegend);
    }
}
