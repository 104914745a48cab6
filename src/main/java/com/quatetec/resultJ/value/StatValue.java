package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Stat;

import java.io.Serializable;

/**
 * Summary statistics of a series as a value: the main value is the mean, and "mean", "median",
 * "stdev", "variation", "min", "max", "mid", "q1", "q3", "sum" and "count" read the statistics.
 */
public class StatValue extends FloatValue implements Serializable {

    private static final long serialVersionUID = 1L;
    private final Stat stat;

    public StatValue(double[] values) {
        this(new Stat(values));
    }

    public StatValue(Stat stat) {
        // A null stat gives a NaN main value, and an empty Stat still backs every key, so get()
        // never meets a null stat.
        super(stat != null ? stat.mean : Double.NaN);
        this.stat = stat != null ? stat : new Stat(new double[0]);
    }

    @Override
    public Object get(String key) {
        for (String label : Stat.LABELS) {
            // "count" comes back as the integer count, every other statistic as a float.
            if (label.equals(key)) return "count".equals(key) ? (Object) stat.count : (Object) (float) stat.get(key);
        }
        // "amplitude" answers only when the Stat holds one, and it is not listed among the labels.
        if ("amplitude".equals(key) && !Double.isNaN(stat.amplitude)) return (float) stat.amplitude;
        return super.get(key);
    }

    @Override
    public String[] getLabels() {
        return Stat.LABELS;
    }
}
