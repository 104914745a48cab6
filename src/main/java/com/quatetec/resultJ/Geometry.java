package com.quatetec.resultJ;

import ij.plugin.filter.MaximumFinder;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Static helpers on points, angles and arrays: distances and angles, statistics (NaN values are
 * left out), filters, maxima and conversions between array types.
 *
 * Statistic codes (getStat, getStatList): 0 none, 1 mean, 2 stdv, 3 max, 4 Q3, 5 median, 6 Q1,
 * 7 min, 8 sum, 9 count, 10 percentage, 11 sem, 12 variance, 13 iqr, 14 mean±stdv, 15 mean±sem,
 * 16 median[iqr]. List mode 1 (pixel projections) offers 0 to 8, mode 2 (results) all of them.
 */
public class Geometry {

    /**
     * The index of each name is its statistic code, so this order must match the STAT_ constants.
     */
    public static final String[] STATISTIC_NAME = {
        "none", "mean", "stdv", "max", "Q3", "median", "Q1", "min", "sum", "count", "percentage",
        "sem", "variance", "iqr", "mean±stdv", "mean±sem", "median[iqr]"
    };
    /** The projection choices (mode 1); 0 lets the caller pick its default. */
    public static final String[] STATISTIC_NAME_SHORT = {
        "default", "mean", "stdv", "max", "Q3", "median", "Q1", "min", "sum"
    };
    /**
     * Codes index STATISTIC_NAME. Mode 1 only reaches up to STAT_SUM (8).
     */
    public static final int STAT_MEAN = 1, STAT_STDV = 2, STAT_MAX = 3, STAT_Q3 = 4, STAT_MEDIAN = 5, STAT_Q1 = 6,
            STAT_MIN = 7, STAT_SUM = 8, STAT_COUNT = 9, STAT_PERCENTAGE = 10, STAT_SEM = 11, STAT_VARIANCE = 12,
            STAT_IQR = 13, STAT_MEAN_STDV = 14, STAT_MEAN_SEM = 15, STAT_MEDIAN_IQR = 16;
    /** Array filters (arrayFilter). */
    public static final String[] FILTER_NAME = {"none", "mean", "median", "min", "max"};

    // ------------------------------------------------------------------ distances and angles

    public static double getDist(double x1, double y1, double x2, double y2) {
        double dx = x2 - x1, dy = y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }

    public static double getDist(FloatPoint p1, FloatPoint p2) {
        return p1 != null && p2 != null ? getDist(p1.x, p1.y, p2.x, p2.y) : Double.NaN;
    }

    public static double getDist(Point2D p1, Point2D p2) {
        return p1 != null && p2 != null ? p1.distance(p2) : Double.NaN;
    }

    /** Angle at (x2, y2) from the direction of (x1, y1) to that of (x3, y3), in (-pi, pi]. */
    public static double getSignedAngle(double x1, double y1, double x2, double y2, double x3, double y3) {
        // The cross product of the two arms gives the sine and the dot product the cosine. For
        // example, (1,0), (0,0), (0,1) gives +pi/2 and swapping the ends gives -pi/2.
        double ax = x1 - x2, ay = y1 - y2, bx = x3 - x2, by = y3 - y2;
        return Math.atan2(ax * by - ay * bx, ax * bx + ay * by);
    }

    public static double getSignedAngle(FloatPoint p1, FloatPoint p2, FloatPoint p3) {
        return getSignedAngle(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
    }

    public static double getAngle(double x1, double y1, double x2, double y2, double x3, double y3) {
        return Math.abs(getSignedAngle(x1, y1, x2, y2, x3, y3));
    }

    public static double getAngle(FloatPoint p1, FloatPoint p2, FloatPoint p3) {
        return Math.abs(getSignedAngle(p1, p2, p3));
    }

    /** Direction from p1 to p2, counter-clockwise from the x axis with y pointing up as on screen. */
    public static double getOrientation(FloatPoint p1, FloatPoint p2) {
        // y is negated because image y grows downward. For example, p2 one pixel above p1 gives
        // pi/2.
        return p1 != null && p2 != null ? Math.atan2(p1.y - p2.y, p2.x - p1.x) : Double.NaN;
    }

    /**
     * Great-circle distance on a sphere of the given radius between two directions given as
     * (theta, phi): theta the angle around the axis, phi the elevation.
     */
    public static double getArc(double radius, double theta1, double phi1, double theta2, double phi2) {
        // This is the haversine form. The min(1, ...) keeps asin defined when rounding pushes h
        // slightly above 1.
        double s = Math.sin((phi2 - phi1) / 2), t = Math.sin((theta2 - theta1) / 2);
        double h = s * s + Math.cos(phi1) * Math.cos(phi2) * t * t;
        return 2 * radius * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The range in degrees converted to radians. */
    public static Range toRadian(Range range) {
        return range != null ? new Range(Math.toRadians(range.min), Math.toRadians(range.max)) : null;
    }

    // ------------------------------------------------------------------ small helpers

    public static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

    public static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /** The smaller value; a NaN value gives the other one. */
    public static double min(double a, double b) {
        // If both are NaN, the result is NaN. Folding from NaN therefore skips NaN values in the
        // array versions.
        return Double.isNaN(a) ? b : Double.isNaN(b) ? a : Math.min(a, b);
    }

    public static double max(double a, double b) {
        return Double.isNaN(a) ? b : Double.isNaN(b) ? a : Math.max(a, b);
    }

    /** A percentage above 1 becomes a fraction; the result lies in [0, 1]. */
    public static double toRatio(double r) {
        // NaN counts as the whole (1). Exactly 1 is taken as a fraction. For example, 50 gives
        // 0.5, 0.3 stays 0.3 and -2 gives 0.
        if (Double.isNaN(r)) return 1;
        return clamp(r > 1 ? r / 100 : r, 0, 1);
    }

    /** Index of the bin of value among nbins equal bins from min to max, clamped. */
    public static int getBin(float value, float min, float max, int nbins) {
        // With no bins or an empty or reversed range, everything goes to bin 0.
        if (nbins <= 0 || max <= min) return 0;
        // For example, min 0, max 10 and 5 bins put 10 at floor(5) = 5, clamped to 4. Values below
        // min land in bin 0.
        return clamp((int) Math.floor((value - min) / (max - min) * nbins), 0, nbins - 1);
    }

    public static void fill(double[][] a, double value) {
        for (double[] row : a) Arrays.fill(row, value);
    }

    /** From index a (included) to b (excluded); when a > b it wraps round the end of the array. */
    public static double[] copyOfRange(double[] v, int a, int b) {
        // Without wrapping, the bounds are clamped to the array.
        if (a <= b) return Arrays.copyOfRange(v, Math.max(0, a), Math.min(v.length, b));
        // For example, with length 10, a = 8 and b = 2 the result holds indices 8, 9, 0 and 1.
        double[] r = new double[v.length - a + b];
        System.arraycopy(v, a, r, 0, v.length - a);
        System.arraycopy(v, 0, r, v.length - a, b);
        return r;
    }

    private static double[] finite(double[] v) {
        if (v == null) return new double[0];
        double[] r = new double[v.length];
        int n = 0;
        for (double d : v) if (!Double.isNaN(d)) r[n++] = d;
        // This returns the input array itself when nothing is removed, so a caller that modifies
        // the result must copy it first.
        return n == v.length ? r : Arrays.copyOf(r, n);
    }

    /** True when every value is NaN (or the array is empty). */
    public static boolean isNaN(double[] v) {
        return finite(v).length == 0;
    }

    /** The values without NaN. */
    public static double[] removeNullValues(double[] v) {
        return finite(v);
    }

    public static Object[] removeNullValues(Object[] v) {
        ArrayList<Object> list = new ArrayList<Object>();
        for (Object o : v) if (o != null) list.add(o);
        return list.toArray(new Object[0]);
    }

    // ------------------------------------------------------------------ statistics

    public static double mean(double[] v) {
        double[] f = finite(v);
        if (f.length == 0) return Double.NaN;
        double s = 0;
        for (double d : f) s += d;
        return s / f.length;
    }

    public static double mean(float[] v) {
        return mean(toDouble(v));
    }

    /** Mean weighted by w. */
    public static double meanW(double[] v, double[] w) {
        double s = 0, sw = 0;
        for (int i = 0; i < Math.min(v.length, w.length); i++) {
            if (!Double.isNaN(v[i]) && !Double.isNaN(w[i])) {
                s += v[i] * w[i];
                sw += w[i];
            }
        }
        return sw != 0 ? s / sw : Double.NaN;
    }

    public static double variance(double[] v) {
        double[] f = finite(v);
        // One value gives 0 and none gives NaN. The divisor is n - 1, the sample variance.
        if (f.length < 2) return f.length == 1 ? 0 : Double.NaN;
        double m = mean(f), s = 0;
        for (double d : f) s += (d - m) * (d - m);
        return s / (f.length - 1);
    }

    /** Sample standard deviation. */
    public static double stdev(double[] v) {
        return Math.sqrt(variance(v));
    }

    public static double min(double[] v) {
        double m = Double.NaN;
        // An empty, null or all-NaN array gives NaN.
        if (v != null) for (double d : v) m = min(m, d);
        return m;
    }

    public static double max(double[] v) {
        double m = Double.NaN;
        if (v != null) for (double d : v) m = max(m, d);
        return m;
    }

    public static double min(float[] v) {
        return min(toDouble(v));
    }

    public static double max(float[] v) {
        return max(toDouble(v));
    }

    /** Largest minus smallest value. */
    public static double amplitude(double[] v) {
        return max(v) - min(v);
    }

    public static Range range(double[] v) {
        double[] f = finite(v);
        return f.length > 0 ? new Range(min(f), max(f)) : new Range();
    }

    public static Range range(Number[] v) {
        return range(toDouble(v));
    }

    /** Index of the largest value, -1 when there is none. */
    public static int maxIndex(double[] v) {
        int index = -1;
        // On ties the first index wins.
        for (int i = 0; i < v.length; i++) if (!Double.isNaN(v[i]) && (index < 0 || v[i] > v[index])) index = i;
        return index;
    }

    /** The smallest value of a table as a pair (row, column, value); inactive when all are NaN. */
    public static Pair minIndex(double[][] v) {
        int a = -1, b = -1;
        double min = Double.NaN;
        for (int i = 0; i < v.length; i++) {
            for (int j = 0; j < v[i].length; j++) {
                if (!Double.isNaN(v[i][j]) && (Double.isNaN(min) || v[i][j] < min)) {
                    min = v[i][j];
                    a = i;
                    b = j;
                }
            }
        }
        // When no finite cell exists, the result is an inactive pair with indices -1.
        return a >= 0 ? new Pair(a, b, true, min) : new Pair(-1, -1, false);
    }

    /** Pairs (row, column) by increasing value, each row and column used once; NaN cells are skipped. */
    public static Pair[] getPairs(double[][] v) {
        // Rows are cloned because cells are blanked as pairs are taken; the caller's table stays
        // unchanged.
        double[][] d = new double[v.length][];
        for (int i = 0; i < v.length; i++) d[i] = v[i].clone();
        ArrayList<Pair> pairs = new ArrayList<Pair>();
        Pair p = minIndex(d);
        while (p.isActive()) {
            pairs.add(p);
            // The chosen column and row are blanked so neither can be paired again.
            for (double[] row : d) if (p.b < row.length) row[p.b] = Double.NaN;
            Arrays.fill(d[p.a], Double.NaN);
            // When both indices are valid rows, row p.b and column p.a are blanked as well. An
            // index used as a row can then never reappear as a column, which suits a table of
            // items against themselves.
            if (p.a < d.length && p.b < d.length) {
                Arrays.fill(d[p.b], Double.NaN);
                for (double[] row : d) if (p.a < row.length) row[p.a] = Double.NaN;
            }
            p = minIndex(d);
        }
        return pairs.toArray(new Pair[0]);
    }

    /** Quantile q (0 to 1) of the sorted values, linearly interpolated. */
    private static double quantile(double[] sorted, double q) {
        if (sorted.length == 0) return Double.NaN;
        // For example, [1,2,3,4] with q 0.25 gives pos 0.75 and 1 + 0.75·(2 - 1) = 1.75. The
        // median is 2.5.
        double pos = q * (sorted.length - 1);
        int lo = (int) Math.floor(pos), hi = (int) Math.ceil(pos);
        return sorted[lo] + (pos - lo) * (sorted[hi] - sorted[lo]);
    }

    private static double[] sorted(double[] v) {
        double[] f = finite(v);
        // finite may return the caller's own array, so it is cloned to keep the sort from
        // reordering the input.
        if (f == v) f = v.clone();
        Arrays.sort(f);
        return f;
    }

    public static double median(double[] v) {
        return quantile(sorted(v), 0.5);
    }

    /** The median, or def when there is no value. */
    public static double median(double[] v, double def) {
        double m = median(v);
        return Double.isNaN(m) ? def : m;
    }

    public static double median(float[] v) {
        return median(toDouble(v));
    }

    public static double lowerQuartile(double[] v) {
        return quantile(sorted(v), 0.25);
    }

    public static double higherQuartile(double[] v) {
        return quantile(sorted(v), 0.75);
    }

    public static double lowerQuartile(float[] v) {
        return lowerQuartile(toDouble(v));
    }

    public static double higherQuartile(float[] v) {
        return higherQuartile(toDouble(v));
    }

    public static double iqr(double[] v) {
        double[] s = sorted(v);
        return quantile(s, 0.75) - quantile(s, 0.25);
    }

    /** The values inside the Tukey fences (Q1 - 1.5 IQR, Q3 + 1.5 IQR), NaN left out. */
    public static double[] removeOutliers(double[] v) {
        double[] s = sorted(v);
        // The fences come from the NaN-free values. With no values the quartiles are NaN, every
        // comparison fails and the result is empty.
        double q1 = quantile(s, 0.25), q3 = quantile(s, 0.75), d = 1.5 * (q3 - q1);
        double[] f = finite(v);
        double[] r = new double[f.length];
        int n = 0;
        for (double x : f) if (x >= q1 - d && x <= q3 + d) r[n++] = x;
        return Arrays.copyOf(r, n);
    }

    /** Root mean square difference of the paired values. */
    public static double getRMSD(double[] a, double[] b) {
        double s = 0;
        int n = 0;
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            if (!Double.isNaN(a[i]) && !Double.isNaN(b[i])) {
                s += (a[i] - b[i]) * (a[i] - b[i]);
                n++;
            }
        }
        return n > 0 ? Math.sqrt(s / n) : Double.NaN;
    }

    public static double getPearsonCoefficient(float[] a, float[] b) {
        double[] x = toDouble(a), y = toDouble(b);
        int n = Math.min(x.length, y.length);
        double mx = 0, my = 0;
        int k = 0;
        for (int i = 0; i < n; i++) {
            if (!Double.isNaN(x[i]) && !Double.isNaN(y[i])) {
                mx += x[i];
                my += y[i];
                k++;
            }
        }
        if (k < 2) return Double.NaN;
        mx /= k;
        my /= k;
        double sxy = 0, sxx = 0, syy = 0;
        for (int i = 0; i < n; i++) {
            if (!Double.isNaN(x[i]) && !Double.isNaN(y[i])) {
                sxy += (x[i] - mx) * (y[i] - my);
                sxx += (x[i] - mx) * (x[i] - mx);
                syy += (y[i] - my) * (y[i] - my);
            }
        }
        // A constant series on either side has no correlation and gives NaN.
        return sxx > 0 && syy > 0 ? sxy / Math.sqrt(sxx * syy) : Double.NaN;
    }

    /** Pearson coefficient of the two rows of a pixel list. */
    public static double getPearsonCoefficient(float[][] pairs) {
        return pairs != null && pairs.length > 1 ? getPearsonCoefficient(pairs[0], pairs[1]) : Double.NaN;
    }

    /** Chi-square statistic of a contingency table. */
    public static double getKhi2(int[][] obs) {
        int rows = obs.length, cols = rows > 0 ? obs[0].length : 0;
        double total = 0;
        double[] rs = new double[rows], cs = new double[cols];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                rs[i] += obs[i][j];
                cs[j] += obs[i][j];
                total += obs[i][j];
            }
        }
        if (total == 0) return Double.NaN;
        double k = 0;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                double e = rs[i] * cs[j] / total;
                // Cells with zero expected count (an all-zero row or column) are skipped to avoid
                // dividing by zero.
                if (e > 0) k += (obs[i][j] - e) * (obs[i][j] - e) / e;
            }
        }
        return k;
    }

    /** Histogram of the values in bins equal bins over [min, max]: row 0 counts, row 1 bin centres. */
    public static double[][] getHistogram(double[] v, double min, double max, int bins) {
        double[][] h = new double[2][bins];
        // These are bin centres. For example, min 0, max 10 and 5 bins give 1, 3, 5, 7 and 9.
        for (int i = 0; i < bins; i++) h[1][i] = min + (i + 0.5) * (max - min) / bins;
        for (double d : v) {
            // Values outside [min, max] are not counted. max itself lands in the last bin through
            // the clamp in getBin.
            if (!Double.isNaN(d) && d >= min && d <= max) h[0][getBin((float) d, (float) min, (float) max, bins)]++;
        }
        return h;
    }

    /** A statistic of the values (see the class comment); NaN values are left out. */
    public static double getStat(int stat, double[] values) {
        double[] v = finite(values);
        switch (stat) {
            case STAT_MEAN:
            case STAT_MEAN_STDV:
            case STAT_MEAN_SEM:
                return mean(v);
            case STAT_STDV:
                return stdev(v);
            case STAT_MAX:
                return max(v);
            case STAT_Q3:
                return higherQuartile(v);
            case STAT_MEDIAN:
            case STAT_MEDIAN_IQR:
                return median(v);
            case STAT_Q1:
                return lowerQuartile(v);
            case STAT_MIN:
                return min(v);
            case STAT_SUM: {
                double s = 0;
                for (double d : v) s += d;
                return s;
            }
            case STAT_COUNT:
                return v.length;
            case STAT_PERCENTAGE:
                // This is the share of non-NaN values among all entries, NaN included. A null or
                // empty array gives NaN.
                return values != null && values.length > 0 ? 100.0 * v.length / values.length : Double.NaN;
            case STAT_SEM:
                return v.length > 0 ? stdev(v) / Math.sqrt(v.length) : Double.NaN;
            case STAT_VARIANCE:
                return variance(v);
            case STAT_IQR:
                return iqr(v);
            default:
                return Double.NaN;
        }
    }

    /** The error shown with a statistic: stdv, sem or half the iqr for the composite ones, else NaN. */
    public static double getStatError(int stat, double[] values) {
        double[] v = finite(values);
        switch (stat) {
            case STAT_MEAN_STDV:
                return stdev(v);
            case STAT_MEAN_SEM:
                return v.length > 0 ? stdev(v) / Math.sqrt(v.length) : Double.NaN;
            case STAT_MEDIAN_IQR:
                // The error is half the spread between Q1 and Q3.
                return iqr(v) / 2;
            default:
                return Double.NaN;
        }
    }

    /** The statistic as a Number; composite statistics give a Deviation (value ± error, median[iqr] Q1 to Q3). */
    public static Number getStatNumber(int stat, float[] values) {
        return getStatNumber(stat, toDouble(values));
    }

    public static Number getStatNumber(int stat, double[] v) {
        double value = getStat(stat, v);
        // median[iqr] carries Q1 and Q3 instead of a symmetric error.
        if (stat == STAT_MEDIAN_IQR) return new Deviation(value, lowerQuartile(v), higherQuartile(v));
        double error = getStatError(stat, v);
        // Plain statistics come back as a boxed Double; only composite codes give a Deviation.
        return Double.isNaN(error) ? (Number) value : new Deviation(value, error);
    }

    public static String[] getStatList() {
        return getStatList(2);
    }

    /** The statistic labels offered in that mode, indexed by their code. */
    public static String[] getStatList(int mode) {
        // A clone is returned so callers such as the three-argument overload can edit it without
        // altering the shared constant.
        return mode == 1 ? STATISTIC_NAME_SHORT.clone() : STATISTIC_NAME.clone();
    }

    /** The labels with the first one replaced by first, and last appended when not empty. */
    public static String[] getStatList(int mode, String first, String last) {
        String[] list = getStatList(mode);
        list[0] = first;
        if (last != null && !last.isEmpty()) {
            list = Arrays.copyOf(list, list.length + 1);
            list[list.length - 1] = last;
        }
        return list;
    }

    /** True for a code of the mode's list, false for the "all statistics" entry after it. */
    public static boolean isStatActive(int mode, int stat) {
        return stat >= 0 && stat < getStatList(mode).length;
    }

    /** The label of a code; the code after the list gives allLabel. */
    public static String getStatLabel(int mode, int stat, String allLabel) {
        String[] list = getStatList(mode);
        if (stat >= 0 && stat < list.length) return list[stat];
        // Codes past the "all" entry, and negative codes, give an empty label.
        return stat == list.length ? allLabel : "";
    }

    /** The code of a label of the results list ("all" or "*all*" gives the code after the list). */
    public static int getStatIndex(String label) {
        String[] list = getStatList(2);
        for (int i = 0; i < list.length; i++) if (list[i].equals(label)) return i;
        if ("all".equals(label) || "*all*".equals(label)) return list.length;
        // An unknown label maps to 0, "none".
        return 0;
    }

    /** For the percentage statistic, the number of values in each bin over all series, by bin index. */
    public static HashMap getUniqueCount(int stat, int[] total) {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        // Keys are bin indices as strings; getItem must be passed the same string key.
        if (stat == STAT_PERCENTAGE) for (int i = 0; i < total.length; i++) map.put(Integer.toString(i), total[i]);
        return map;
    }

    /** For the percentage statistic, the number of items of each value of the column over all series. */
    public static HashMap getUniqueCount(int stat, ResultData data, int column, Object filter) {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        if (stat == STAT_PERCENTAGE && data != null) {
            for (Object serie : data.series()) {
                for (Object o : data.getO(Math.max(0, column), serie, filter)) {
                    // String.valueOf counts null items under the key "null".
                    String key = String.valueOf(o);
                    Integer n = map.get(key);
                    map.put(key, n == null ? 1 : n + 1);
                }
            }
        }
        return map;
    }

    /**
     * The chart item of a group of values: its statistic, the error of composite statistics and
     * the number of values. Percentage is taken over the total that the map holds for the key.
     */
    public static StatItem getItem(int stat, double[] values, String key, HashMap map) {
        double[] v = finite(values);
        double value;
        if (stat == STAT_PERCENTAGE) {
            Object total = map != null ? map.get(key) : null;
            // A missing or non-numeric total falls back to the group's own count, which makes a
            // non-empty group 100%.
            double t = total instanceof Number ? ((Number) total).doubleValue() : v.length;
            value = t > 0 ? 100.0 * v.length / t : Double.NaN;
        } else {
            value = getStat(stat, v);
        }
        return new StatItem(value, getStatError(stat, v), v.length);
    }

    public static StatItem getItem(int stat, Object[] values, String key, HashMap map) {
        return getItem(stat, Property.toDouble(values), key, map);
    }

    // ------------------------------------------------------------------ profiles

    public static double[] abs(double[] v) {
        double[] r = new double[v.length];
        for (int i = 0; i < v.length; i++) r[i] = Math.abs(v[i]);
        return r;
    }

    /** Each value divided by total. */
    public static double[] relative(double[] v, double total) {
        double[] r = new double[v.length];
        for (int i = 0; i < v.length; i++) r[i] = v[i] / total;
        return r;
    }

    /** Scaled to [0, 1] between the smallest and the largest value. */
    public static double[] normalize(double[] v) {
        return normalize(v, min(v), max(v));
    }

    /** Scaled to [0, 1] between min and max. */
    public static double[] normalize(double[] v, double min, double max) {
        double[] r = new double[v.length];
        double d = max - min;
        // A zero range (constant values or a single value) maps everything to 0 rather than
        // dividing by zero.
        for (int i = 0; i < v.length; i++) r[i] = d != 0 ? (v[i] - min) / d : 0;
        return r;
    }

    /** Scaled to [0, 1] with the largest value at 0 and the smallest at 1. */
    public static double[] normalizeInv(double[] v) {
        double min = min(v), max = max(v), d = max - min;
        double[] r = new double[v.length];
        for (int i = 0; i < v.length; i++) r[i] = d != 0 ? (max - v[i]) / d : 0;
        return r;
    }

    /** Values moved by k places (positive toward the end); the vacated places repeat the edge value. */
    public static double[] shift(double[] v, int k) {
        double[] r = new double[v.length];
        // For example, [1,2,3] with k = 1 gives [1,1,2]; with k = -1 it gives [2,3,3].
        for (int i = 0; i < v.length; i++) r[i] = v[clamp(i - k, 0, v.length - 1)];
        return r;
    }

    /** Central difference over delta samples on each side, divided by the distance in samples. */
    public static double[] getDerivative(double[] v, int delta) {
        double[] r = new double[v.length];
        // delta is forced to at least 1 so the difference always spans two samples.
        delta = Math.max(1, delta);
        for (int i = 0; i < v.length; i++) {
            int a = Math.max(0, i - delta), b = Math.min(v.length - 1, i + delta);
            // At the edges the window is one-sided. For example, index 0 with delta 2 uses (v[2] -
            // v[0]) / 2. A single value gives 0.
            r[i] = b > a ? (v[b] - v[a]) / (b - a) : 0;
        }
        return r;
    }

    private static double[] window(double[] v, int i, int radius) {
        // The window is cut at the ends, so edge values are taken over fewer samples.
        int a = Math.max(0, i - radius), b = Math.min(v.length - 1, i + radius);
        return Arrays.copyOfRange(v, a, b + 1);
    }

    private static double[] filter(double[] v, int radius, int stat) {
        double[] r = new double[v.length];
        for (int i = 0; i < v.length; i++) {
            double s = getStat(stat, window(v, i, radius));
            // An all-NaN window keeps the original value.
            r[i] = Double.isNaN(s) ? v[i] : s;
        }
        return r;
    }

    /** Mean over radius samples on each side. */
    public static double[] meanFilter(double[] v, double radius) {
        return filter(v, (int) Math.round(radius), STAT_MEAN);
    }

    /** Mean over a window of size samples. */
    public static double[] meanFilter(double[] v, int size) {
        // Size 5 gives radius 2, which is 5 samples. An even size 4 also gives radius 2, so it
        // covers 5 samples.
        return filter(v, Math.max(1, size) / 2, STAT_MEAN);
    }

    /** Median over radius samples on each side. */
    public static double[] medianFilter(double[] v, double radius) {
        return filter(v, (int) Math.round(radius), STAT_MEDIAN);
    }

    /** Median over a window of size samples. */
    public static double[] medianFilter(double[] v, int size) {
        return filter(v, Math.max(1, size) / 2, STAT_MEDIAN);
    }

    /** The filter of FILTER_NAME with a window of size samples; 0 (none) returns the values. */
    public static double[] arrayFilter(double[] v, int filter, int size) {
        // This uses the same window rule as meanFilter(int): radius size/2, at least 0.
        int r = Math.max(1, size) / 2;
        switch (filter) {
            case 1:
                return filter(v, r, STAT_MEAN);
            case 2:
                return filter(v, r, STAT_MEDIAN);
            case 3:
                return filter(v, r, STAT_MIN);
            case 4:
                return filter(v, r, STAT_MAX);
            default:
                return v;
        }
    }

    /** Indices of the maxima standing out by more than tolerance, highest first. */
    public static int[] findMaxima(double[] v, double tolerance, boolean excludeEdges) {
        if (v == null || v.length == 0) return new int[0];
        // An empty or null array is answered here so it never reaches ImageJ's MaximumFinder.
        return MaximumFinder.findMaxima(v, tolerance, excludeEdges);
    }

    /** Linear resampling to n values. */
    public static float[] interpolate(float[] v, int n) {
        float[] r = new float[n];
        if (v.length == 0) return r;
        for (int i = 0; i < n; i++) {
            // The first and last outputs hit the first and last samples exactly. n = 1 gives the
            // first value.
            double pos = n > 1 ? i * (v.length - 1) / (double) (n - 1) : 0;
            // b is clamped so the last position does not read past the end, where pos - a is 0.
            int a = (int) Math.floor(pos), b = Math.min(v.length - 1, a + 1);
            r[i] = (float) (v[a] + (pos - a) * (v[b] - v[a]));
        }
        return r;
    }

    /**
     * Resampling to n values: each value is the statistic of the samples falling in its bin, or a
     * linear interpolation when a bin holds none.
     */
    public static double[] resample(double[] v, int n, int stat) {
        double[] r = new double[n];
        if (v.length == 0 || n <= 0) return r;
        float[] lin = interpolate(toFloat(v), n);
        // For example, 10 values into 4 bins use step 2.5, giving bins [0,2), [2,5), [5,7) and
        // [7,10).
        double step = v.length / (double) n;
        for (int i = 0; i < n; i++) {
            int a = (int) Math.floor(i * step), b = (int) Math.floor((i + 1) * step);
            // Stat 0 ("default") means the mean. When upsampling, many bins are empty and take the
            // interpolated value.
            double s = b > a ? getStat(stat > 0 ? stat : STAT_MEAN, Arrays.copyOfRange(v, a, Math.min(b, v.length))) : Double.NaN;
            r[i] = Double.isNaN(s) ? lin[i] : s;
        }
        return r;
    }

    public static float[] reverse(float[] v) {
        float[] r = new float[v.length];
        for (int i = 0; i < v.length; i++) r[i] = v[v.length - 1 - i];
        return r;
    }

    public static Number[] reverse(Number[] v) {
        Number[] r = new Number[v.length];
        for (int i = 0; i < v.length; i++) r[i] = v[v.length - 1 - i];
        return r;
    }

    public static float[][] transpose(float[][] v) {
        int cols = 0;
        // Ragged rows are padded with NaN up to the longest row.
        for (float[] row : v) cols = Math.max(cols, row.length);
        float[][] r = new float[cols][v.length];
        for (int i = 0; i < v.length; i++) {
            for (int j = 0; j < cols; j++) r[j][i] = j < v[i].length ? v[i][j] : Float.NaN;
        }
        return r;
    }

    // ------------------------------------------------------------------ conversions

    public static double[] toDouble(float[] v) {
        if (v == null) return new double[0];
        double[] r = new double[v.length];
        for (int i = 0; i < v.length; i++) r[i] = v[i];
        return r;
    }

    public static double[][] toDouble(float[][] v) {
        double[][] r = new double[v.length][];
        for (int i = 0; i < v.length; i++) r[i] = toDouble(v[i]);
        return r;
    }

    /** Null entries become NaN. */
    public static double[] toDouble(Number[] v) {
        double[] r = new double[v.length];
        // Null entries become NaN so statistics skip them.
        for (int i = 0; i < v.length; i++) r[i] = v[i] != null ? v[i].doubleValue() : Double.NaN;
        return r;
    }

    public static float[] toFloat(double[] v) {
        if (v == null) return new float[0];
        float[] r = new float[v.length];
        for (int i = 0; i < v.length; i++) r[i] = (float) v[i];
        return r;
    }

    public static float[][] toFloat(double[][] v) {
        float[][] r = new float[v.length][];
        for (int i = 0; i < v.length; i++) r[i] = toFloat(v[i]);
        return r;
    }

    public static float[] toFloat(Number[] v) {
        return toFloat(toDouble(v));
    }

    /** Null entries become 0. */
    public static int[] toInt(Number[] v) {
        int[] r = new int[v.length];
        // Null entries become 0 and fractions are truncated by intValue.
        for (int i = 0; i < v.length; i++) r[i] = v[i] != null ? v[i].intValue() : 0;
        return r;
    }

    public static Number[] toNumber(double[] v) {
        Number[] r = new Number[v.length];
        for (int i = 0; i < v.length; i++) r[i] = v[i];
        return r;
    }

    public static Number[] toNumber(float[] v) {
        Number[] r = new Number[v.length];
        for (int i = 0; i < v.length; i++) r[i] = v[i];
        return r;
    }
}
