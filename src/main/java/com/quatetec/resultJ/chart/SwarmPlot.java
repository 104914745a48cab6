/*
 * Swarm-plot variant of the box-and-whisker chart that differs from its parent only in its option
 * labels and defaults, its icon, the copy returned by duplicate, and a default shape index of 1
 * for every series.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;

import java.io.Serializable;

public class SwarmPlot extends BoxAndWhisker  implements Serializable {

    public static String[] FIELDS = {"SwarmPlot", "", "Data", "Categories", "Series", "Grid", "Criteria", "Legend", "Colors"};
    public static String[] CHECKBOXES = {"Box", "Mean", "Median", "Whisker", "Outliers", "LogAxis", "GridSeries", "Overlap"};
    /**
     * Matched index by index with CHECKBOXES, so only GridSeries starts on.
     */
    public static boolean[] CHECKBOXES_DEFAULT = {false, false, false, false, false, false, true, false};
    public static String ICON = "swarmplot_icon";
    private static final long serialVersionUID = 1L;

    public SwarmPlot(Property parameters) {
        this(null, parameters);
    }

    public SwarmPlot(Result result, Property parameters) {
        super(result, parameters, 4);
    }

    @Override
    public ResultChart duplicate() {
        return new SwarmPlot(result, parameters);
    }
    
    @Override
    public int getDefaultShape(int i) {
        return 1;
    }
}
