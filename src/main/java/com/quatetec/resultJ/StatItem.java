package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * One summarised point of a chart: the statistic shown (value), its error bar (error) and the
 * number of values behind it (count).
 */
public class StatItem implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final int MEAN_SD = 0;
    public static final int MEAN_SEM = 1;
    public static final int MEDIAN_IQR = 2;
    public static final int SUM = 3;
    public static final int COUNT = 4;

    public final double value;
    public final double error;
    public final int count;
    public final String label;

    public StatItem(double value, double error, int count) {
        this(value, error, count, "");
    }

    public StatItem(double value, double error, int count, String label) {
        this.value = value;
        this.error = error;
        this.count = count;
        this.label = label;
    }

    /**
     * Summary of values by mode: MEAN_SD mean and standard deviation, MEAN_SEM mean and standard
     * error, MEDIAN_IQR median and interquartile range, SUM the sum, COUNT the number of values
     * (both without error). NaN values are left out.
     */
    public static StatItem get(int mode, double[] values, String label) {
        Stat s = new Stat(values);
        switch (mode) {
            case MEAN_SEM:
                return new StatItem(s.mean, s.count > 0 ? s.stdev / Math.sqrt(s.count) : Double.NaN, s.count, label);
            case MEDIAN_IQR:
                return new StatItem(s.median, s.q3 - s.q1, s.count, label);
            case SUM:
                return new StatItem(s.count > 0 ? s.sum : 0, 0, s.count, label);
            case COUNT:
                return new StatItem(s.count, 0, s.count, label);
            case MEAN_SD:
            default:
                return new StatItem(s.mean, s.stdev, s.count, label);
        }
    }

    @Override
    public String toString() {
        return (label != null && !label.isEmpty() ? label + ": " : "") + RJ.d2s(value, 3) + " ± " + RJ.d2s(error, 3) + " (n=" + count + ")";
    }
}
