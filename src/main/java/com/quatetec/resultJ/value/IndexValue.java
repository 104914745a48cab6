/*
 * Holds a position counted from 1 within a total and exposes the index, the total and their ratio
 * by key, while the main value stays the index.
 */
package com.quatetec.resultJ.value;

import java.io.Serializable;

/**
 * A 1-based index among a total; "relative" is index / total.
 */
public class IndexValue extends IntegerValue implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String[] LABELS = {"index", "total", "relative"};
    public final int total;

    public IndexValue(int index, int total) {
        super(index);
        this.total = total;
    }

    @Override
    public Object get(String key) {
        if ("index".equals(key)) return getI();
        if ("total".equals(key)) return total;
        // A zero total gives NaN instead of dividing; for example, index 3 of 4 reads 0.75.
        if ("relative".equals(key)) return total != 0 ? (float) getI() / total : Float.NaN;
        return super.get(key);
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
