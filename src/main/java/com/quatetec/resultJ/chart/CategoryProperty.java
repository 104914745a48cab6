package com.quatetec.resultJ.chart;

import java.util.HashMap;

/**
 * The objects behind the bars of a category chart: one UniqueProperty per series title.
 */
public class CategoryProperty extends HashMap<String, UniqueProperty> {

    private static final long serialVersionUID = 1L;

    /** The objects of one series and category, empty when unknown. */
    public Object[] getObjects(String series, String category) {
        // Never null: an unknown series or category gives an empty array.
        UniqueProperty p = get(series);
        return p != null ? p.getObjects(category) : new Object[0];
    }
}
