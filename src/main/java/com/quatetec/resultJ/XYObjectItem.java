package com.quatetec.resultJ;

import org.jfree.data.xy.XYDataItem;

/**
 * XY data item that keeps the object(s) it was measured on, for selection from the chart.
 */
public class XYObjectItem extends XYDataItem {

    private final Object source;
    private static final long serialVersionUID = 1L;

    public XYObjectItem(Number x, Number y) {
        // Two-argument items carry no source, so getSources gives null for them.
        this(x, y, null);
    }

    public XYObjectItem(Number x, Number y, Object source) {
        super(x, y);
        this.source = source;
    }

    public XYObjectItem(double x, double y, Object source) {
        this(Double.valueOf(x), Double.valueOf(y), source);
    }

    /** The source objects: the array itself when the source is an array, else a one-entry array, null without source. */
    public Object[] getSources() {
        return toSources(source);
    }

    static Object[] toSources(Object source) {
        if (source == null)
            return null;
        // An array source is returned as stored, not copied, so callers share the same entries.
        return source instanceof Object[] ? (Object[]) source : new Object[]{source};
    }
}
