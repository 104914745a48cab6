package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * One summarised point of a chart: the statistic shown (value), its error bar (error) and the
 * number of values behind it (count).
 */
public class StatItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public final double value;
    public final double error;
    public final int count;
    public final String label;

    public StatItem(double value, double error, int count) {
        // The short form uses an empty label, which toString treats like null and prints no
        // prefix.
        this(value, error, count, "");
    }

    public StatItem(double value, double error, int count, String label) {
        this.value = value;
        this.error = error;
        this.count = count;
        this.label = label;
    }

    @Override
    public String toString() {
        // A null or empty label drops the "label: " prefix; the count always follows as "(n=...)".
        return (label != null && !label.isEmpty() ? label + ": " : "") + RJ.d2s(value, 3) + " ± " + RJ.d2s(error, 3) + " (n=" + count + ")";
    }
}
