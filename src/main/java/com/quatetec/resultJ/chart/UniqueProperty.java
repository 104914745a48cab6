package com.quatetec.resultJ.chart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * The objects behind each category of one series, in the order the categories were added.
 */
public class UniqueProperty extends LinkedHashMap<String, Object[]> {

    private static final long serialVersionUID = 1L;

    /** Adds the objects to those already held by the category. */
    public void add(String category, Object[] objects) {
        Object[] old = get(category);
        if (old == null) {
            // The first add fixes the category's place in the order; a null first add stores an
            // empty array.
            put(category, objects != null ? objects : new Object[0]);
        } else if (objects != null) {
            // Objects are appended without removing duplicates: [x] then [x,y] gives [x,x,y].
            // Re-putting an existing key keeps its place.
            ArrayList<Object> list = new ArrayList<Object>(Arrays.asList(old));
            list.addAll(Arrays.asList(objects));
            put(category, list.toArray());
        }
    }

    public Object[] getObjects(String category) {
        Object[] o = get(category);
        return o != null ? o : new Object[0];
    }
}
