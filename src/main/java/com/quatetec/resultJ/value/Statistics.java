/*
 * Turns a set of pixel values into summary fields through Stat. It copies the mean, deviation,
 * sum, extremes, median and count into public fields and makes the mean the main value. Subclasses
 * call setValues once they have their pixels.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Stat;

import java.io.Serializable;

/**
 * Intensity statistics of a set of pixels as a value: the main value is the mean, and "mean",
 * "stdDev" (sample), "sum", "min", "max", "median" and "area" (the pixel count) read them.
 */
public class Statistics extends FloatValue implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String[] LABELS = {"mean", "stdDev", "sum", "min", "max", "median", "area"};
    /**
     * Every measure starts as NaN and area starts as 0 until setValues runs.
     */
    public float mean = Float.NaN, stdDev = Float.NaN, sum = Float.NaN, min = Float.NaN, max = Float.NaN, median = Float.NaN;
    public int area;

    public Statistics() {
        super(Float.NaN);
    }

    protected final void setValues(float[] pixels) {
        // A null array counts as an empty one.
        double[] d = new double[pixels != null ? pixels.length : 0];
        for (int i = 0; i < d.length; i++) d[i] = pixels[i];
        setStat(new Stat(d));
    }

    private void setStat(Stat s) {
        mean = (float) s.mean;
        stdDev = (float) s.stdev;
        // With no pixels, the sum is reported as 0 instead of the value Stat holds for an empty
        // series.
        sum = s.count > 0 ? (float) s.sum : 0;
        min = (float) s.min;
        max = (float) s.max;
        median = (float) s.median;
        area = s.count;
        set(Float.valueOf(mean));
    }

    @Override
    public Object get(String key) {
        if ("mean".equals(key)) return mean;
        if ("stdDev".equals(key)) return stdDev;
        if ("sum".equals(key)) return sum;
        if ("min".equals(key)) return min;
        if ("max".equals(key)) return max;
        if ("median".equals(key)) return median;
        if ("area".equals(key)) return area;
        return super.get(key);
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
