package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.Arrays;

/** One item's values over several columns, with the item it belongs to. */
public class ArrayPoint implements Serializable {

    private static final long serialVersionUID = 1L;

    public final double[] values;
    private Object parent;

    /** The values are copied. */
    public ArrayPoint(double[] values) {
        // Copied, so later writes to the caller's array do not reach this point. A null array
        // throws.
        this.values = Arrays.copyOf(values, values.length);
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }
}
