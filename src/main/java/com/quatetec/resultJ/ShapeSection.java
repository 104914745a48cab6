package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A width profile of a cell part: the distances from the axis to one side along the axis, or the
 * distances from a pole origin to the pole outline along rays over a half turn. A section made by
 * a statistic over several sections also holds its lower and upper error profiles.
 */
public class ShapeSection implements Serializable {

    private static final long serialVersionUID = 1L;

    private float[] values;
    private float[] lower, upper;

    public ShapeSection(float[] values) {
        this(values, null, null);
    }

    public ShapeSection(float[] values, float[] lower, float[] upper) {
        // Null values become an empty array. Lower and upper stay null when there is no error
        // profile.
        this.values = values != null ? values : new float[0];
        this.lower = lower;
        this.upper = upper;
    }

    public ShapeSection(double[] values) {
        this(Geometry.toFloat(values));
    }

    /** One section per row. */
    public static ShapeSection[] toArray(double[][] rows) {
        ShapeSection[] s = new ShapeSection[rows.length];
        // A null row gives a null section, so indices match the rows.
        for (int i = 0; i < rows.length; i++) s[i] = rows[i] != null ? new ShapeSection(rows[i]) : null;
        return s;
    }

    public int size() {
        return values.length;
    }

    public double[] toDoubleArray() {
        return Geometry.toDouble(values);
    }

    public double getMax() {
        return Geometry.max(values);
    }

    /** The values converted from pixels to calibrated units. */
    public ShapeSection duplicate(ImCalibration cal) {
        return new ShapeSection(calibrate(values, cal), calibrate(lower, cal), calibrate(upper, cal));
    }

    private static float[] calibrate(float[] v, ImCalibration cal) {
        if (v == null) return null;
        float[] r = new float[v.length];
        // Without a calibration the values are copied unchanged.
        for (int i = 0; i < v.length; i++) r[i] = cal != null ? (float) cal.getDistance(v[i]) : v[i];
        return r;
    }

    public void reverse() {
        // The error profiles are reversed with the values, so they stay aligned sample by sample.
        values = Geometry.reverse(values);
        if (lower != null) lower = Geometry.reverse(lower);
        if (upper != null) upper = Geometry.reverse(upper);
    }

    public ShapeSection getReverse() {
        // Clones first, so reversing the copy leaves this section unchanged.
        ShapeSection s = new ShapeSection(values.clone(), lower != null ? lower.clone() : null, upper != null ? upper.clone() : null);
        s.reverse();
        return s;
    }

    /** The values resampled to n + 1 evenly spread samples (both ends included). */
    public float[] interpolate(int n) {
        return interpolate(0, n);
    }

    /** As interpolate(n), of the values (0), the lower (1) or the upper (2) error profile; null if absent. */
    public float[] interpolate(int which, int n) {
        float[] v = which == 1 ? lower : which == 2 ? upper : values;
        // An absent or empty profile gives null, not an empty array.
        if (v == null || v.length == 0) return null;
        return Geometry.interpolate(v, n + 1);
    }

    /** The value at relative position u (0 first sample, 1 last), linearly interpolated. */
    public double getValue(double u) {
        return getValue(values, u);
    }

    static double getValue(float[] v, double u) {
        if (v == null || v.length == 0) return Double.NaN;
        // u is clamped to 0..1. Example: 5 values and u = 0.3 give pos 1.2, so the result is v[1]
        // + 0.2 (v[2] - v[1]).
        double pos = Math.max(0, Math.min(1, u)) * (v.length - 1);
        // b is clamped, so u = 1 reads the last sample twice instead of going past the end.
        int a = (int) Math.floor(pos), b = Math.min(v.length - 1, a + 1);
        return v[a] + (pos - a) * (v[b] - v[a]);
    }

    /**
     * The statistic of the sections sample by sample, after resampling them to the length of the
     * longest; mean±stdv, mean±sem and median[iqr] also give the error profiles.
     */
    public ShapeSection getStat(int stat, ShapeSection[] sections) {
        // Works only on the given sections; this section's values are not included unless it is
        // among them.
        return stat(stat, sections);
    }

    public static ShapeSection stat(int stat, ShapeSection[] sections) {
        int length = 0, n = 0;
        for (ShapeSection s : sections) {
            // Null and empty sections count toward neither the length nor n.
            if (s != null && s.values.length > 0) {
                length = Math.max(length, s.values.length);
                n++;
            }
        }
        // No usable section gives null.
        if (n == 0) return null;
        float[][] rows = new float[n][];
        int k = 0;
        for (ShapeSection s : sections) {
            // Every section is stretched to the longest length, so sample i is at the same
            // relative position in each. Example: lengths 3 and 5 both become 5.
            if (s != null && s.values.length > 0) rows[k++] = Geometry.interpolate(s.values, length);
        }
        // Each column holds one sample position across all sections.
        float[][] columns = Geometry.transpose(rows);
        float[] v = new float[length];
        float[] lo = null, up = null;
        // Only these three statistics give error profiles; the others leave lower and upper null.
        boolean error = stat == Geometry.STAT_MEAN_STDV || stat == Geometry.STAT_MEAN_SEM || stat == Geometry.STAT_MEDIAN_IQR;
        if (error) {
            lo = new float[length];
            up = new float[length];
        }
        for (int i = 0; i < length; i++) {
            double[] c = Geometry.toDouble(columns[i]);
            v[i] = (float) Geometry.getStat(stat, c);
            if (error) {
                if (stat == Geometry.STAT_MEDIAN_IQR) {
                    // For median[iqr] the bounds are the quartiles themselves, not the median plus
                    // or minus a spread.
                    lo[i] = (float) Geometry.lowerQuartile(c);
                    up[i] = (float) Geometry.higherQuartile(c);
                } else {
                    // For mean±stdv and mean±sem the bounds lie symmetrically around the mean.
                    double e = Geometry.getStatError(stat, c);
                    lo[i] = (float) (v[i] - e);
                    up[i] = (float) (v[i] + e);
                }
            }
        }
        return new ShapeSection(v, lo, up);
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
