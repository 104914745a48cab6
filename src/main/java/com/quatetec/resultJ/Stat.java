package com.quatetec.resultJ;

import com.quatetec.resultJ.value.Value;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Summary statistics of a series of values, e.g. the widths along a cell axis. NaN entries are
 * left out. "mid" is the value at the middle of the series in its order (the mid-cell width),
 * "variation" the coefficient of variation, quartiles interpolate linearly between ranks, and the
 * standard deviation is the sample one (n - 1).
 */
public class Stat implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Order in which setToProperty writes the statistics; amplitude is not listed and is written
     * separately.
     */
    public static final String[] LABELS = {"mean", "median", "stdev", "variation", "min", "max", "mid", "q1", "q3", "sum", "count"};
    public double min = Double.NaN, max = Double.NaN, mean = Double.NaN, median = Double.NaN, mid = Double.NaN;
    public double stdev = Double.NaN, variation = Double.NaN, q1 = Double.NaN, q3 = Double.NaN, sum = Double.NaN;
    /** Set by the caller when it has a meaning (e.g. the signed angularity range); NaN otherwise. */
    public double amplitude = Double.NaN;
    public int count;

    /** Statistics of a single value: every location measure is the value, the spread 0. */
    public Stat(double value) {
        this(new double[]{value});
    }

    public Stat(double[] values) {
        if (values == null) return;
        double[] v = new double[values.length];
        int n = 0;
        // NaN entries are dropped, so count is the number of non-NaN values.
        for (double d : values) if (!Double.isNaN(d)) v[n++] = d;
        count = n;
        // With no valid value every statistic stays NaN and count is 0.
        if (n == 0) return;
        // mid is taken before sorting, in the series order. Example: 3, 9, 5 gives mid 9 but
        // median 5.
        mid = n % 2 == 1 ? v[n / 2] : (v[n / 2 - 1] + v[n / 2]) / 2;
        // Trims the zero slots left by dropped NaNs, so they are not sorted in as values.
        v = Arrays.copyOf(v, n);
        Arrays.sort(v);
        min = v[0];
        max = v[n - 1];
        sum = 0;
        for (double d : v) sum += d;
        mean = sum / n;
        double ss = 0;
        for (double d : v) ss += (d - mean) * (d - mean);
        // Sample deviation with n - 1; a single value gives 0 instead of dividing by zero.
        stdev = n > 1 ? Math.sqrt(ss / (n - 1)) : 0;
        // Divides by |mean| so a negative mean still gives a positive ratio; a zero mean gives
        // NaN.
        variation = mean != 0 ? stdev / Math.abs(mean) : Double.NaN;
        median = quantile(v, 0.5);
        q1 = quantile(v, 0.25);
        q3 = quantile(v, 0.75);
    }

    /**
     * Used by duplicate, which sets every field itself.
     */
    private Stat() {
    }

    /** Quantile p of sorted values, interpolating linearly between ranks (rank = (n - 1) p). */
    public static double quantile(double[] sorted, double p) {
        if (sorted.length == 0) return Double.NaN;
        // Example: with 5 values, p = 0.25 gives rank 1, the second value. With 4 values, p = 0.5
        // gives rank 1.5, halfway between the middle two.
        double rank = (sorted.length - 1) * p;
        int lo = (int) Math.floor(rank);
        int hi = Math.min(lo + 1, sorted.length - 1);
        return sorted[lo] + (rank - lo) * (sorted[hi] - sorted[lo]);
    }

    /** Value of a statistic by label, NaN for an unknown label. */
    public double get(String label) {
        switch (label) {
            case "mean": return mean;
            case "median": return median;
            case "stdev": return stdev;
            case "variation": return variation;
            case "min": return min;
            case "max": return max;
            case "mid": return mid;
            case "q1": return q1;
            case "q3": return q3;
            case "sum": return sum;
            case "count": return count;
            case "amplitude": return amplitude;
            default: return Double.NaN;
        }
    }

    /** A copy in calibrated distance units; the variation (a ratio) and the count are kept. */
    public Stat duplicate(ImCalibration cal) {
        // f is the length of one pixel in calibrated units; every distance is scaled by it.
        double f = cal != null ? cal.getDistance(1.0) : 1.0;
        Stat s = new Stat();
        s.min = min * f;
        s.max = max * f;
        s.mean = mean * f;
        s.median = median * f;
        s.mid = mid * f;
        s.stdev = stdev * f;
        s.q1 = q1 * f;
        s.q3 = q3 * f;
        s.sum = sum * f;
        s.amplitude = amplitude * f;
        s.variation = variation;
        s.count = count;
        return s;
    }

    /**
     * Writes the statistics into value by label, scaled by calibration; the variation and the
     * count are written unscaled, NaN statistics are skipped.
     */
    public void setToProperty(Value value, double calibration) {
        for (String label : LABELS) {
            double d = get(label);
            // count is always written, even when 0.
            if ("count".equals(label)) value.set(label, count);
            else if ("variation".equals(label)) value.setNotNaN(label, d);
            else value.setNotNaN(label, d * calibration);
        }
        // amplitude is not in LABELS, so it is written here, and only when set.
        if (!Double.isNaN(amplitude)) value.set("amplitude", amplitude * calibration);
    }

    @Override
    public String toString() {
        return "mean=" + RJ.d2s(mean, 3) + " sd=" + RJ.d2s(stdev, 3) + " min=" + RJ.d2s(min, 3) + " max=" + RJ.d2s(max, 3) + " n=" + count;
    }
}
