package com.quatetec.resultJ.value;

import java.io.Serializable;

/**
 * Distance travelled along a trajectory up to a point (the main value), with the length of the
 * whole trajectory ("total") and the share travelled ("relative").
 */
public class CumulativeDistanceValue extends FloatValue implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String[] LABELS = {"total", "relative"};
    public final float total;

    public CumulativeDistanceValue(double distance, double total) {
        super(distance);
        // Held as float, like the main value.
        this.total = (float) total;
    }

    @Override
    public Object get(String key) {
        if ("total".equals(key)) return total;
        // Share of the total, e.g. 3 of 12 gives 0.25; NaN when the total is 0.
        if ("relative".equals(key)) return total != 0 ? getF() / total : Float.NaN;
        return super.get(key);
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
