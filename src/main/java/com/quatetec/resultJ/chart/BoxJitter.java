/*
 * A BoxAndWhisker in mode 3 that reuses all of the parent's dataset and chart building. It returns
 * 1 as its default shape where the parent returns -1. Its checkbox list drops Filled, and only
 * GridSeries starts on.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;

import java.io.Serializable;

public class BoxJitter extends BoxAndWhisker implements Serializable {
    
    public BoxJitter(Property parameters) {
        this(null, parameters);
    }
    
    public BoxJitter(Result result, Property parameters) {
        super(result, parameters, 3);
    }
    
    /**
     * Overridden so copies keep mode 3, which the parent's duplicate would set to 0.
     */
    public ResultChart duplicate() {
        return new BoxJitter(result, parameters);
    }
    
    public int getDefaultShape(int shape) {
        return 1;
    }
    
    public static String[] FIELDS = new String[] {
        "JitterPlot", "", "Data", "Categories", "Series", "Grid", "Criteria", "Legend",
        "Colors"
    };
    
    public static String[] CHECKBOXES = new String[] {
        "Box", "Mean", "Median", "Whisker", "Outliers", "LogAxis", "GridSeries"
    };
    public static boolean[] CHECKBOXES_DEFAULT = {
        false, false, false, false, false, false, true
    };
    public static String ICON = "jitter_icon";
    private static final long serialVersionUID = 1L;
}
