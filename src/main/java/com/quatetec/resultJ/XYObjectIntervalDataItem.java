package com.quatetec.resultJ;

import org.jfree.data.xy.XYIntervalDataItem;

/**
 * XY interval item of a statistic: y is the statistic's value and the y interval its value minus
 * and plus its error; it keeps the objects the statistic was computed on.
 */
public class XYObjectIntervalDataItem extends XYIntervalDataItem {

    private final StatItem stat;
    private final Object[] sources;
    private static final long serialVersionUID = 1L;

    public XYObjectIntervalDataItem(double x, double xLow, double xHigh, StatItem stat, Object[] sources) {
        // stat must not be null; its value becomes y and the interval is value minus and plus
        // error.
        super(x, xLow, xHigh, stat.value, errorBound(stat, -1), errorBound(stat, 1));
        this.stat = stat;
        // The array is stored and returned as given, so a caller's changes to it show through.
        this.sources = sources;
    }

    private static double errorBound(StatItem stat, int sign) {
        // A NaN error collapses the interval onto the value, e.g. value 2 with a NaN error gives
        // bounds 2 and 2.
        return Double.isNaN(stat.error) ? stat.value : stat.value + sign * stat.error;
    }

    public Object[] getSources() {
        return sources;
    }
}
