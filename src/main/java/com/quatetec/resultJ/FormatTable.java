package com.quatetec.resultJ;

import ij.IJ;

import java.io.Serializable;

/**
 * How a table writes its cells: floating point numbers with a fixed number of decimals, other
 * values as their text.
 */
public class FormatTable implements Serializable {

    private static final long serialVersionUID = 1L;
    private int decimals;

    public FormatTable(int decimals) {
        this.decimals = decimals;
    }

    /**
     * The text of a cell value; null gives "".
     */
    public String format(Object value) {
        if (value == null) {
            return "";
        }
        // Only Double and Float are rounded; integers print in full. With 3 decimals, 1.23456
        // gives "1.235".
        if (value instanceof Double || value instanceof Float) {
            return IJ.d2s(((Number) value).doubleValue(), decimals);
        }
        return value.toString();
    }
}
