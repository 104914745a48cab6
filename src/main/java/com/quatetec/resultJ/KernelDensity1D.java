package com.quatetec.resultJ;

/**
 * Gaussian kernel density estimate of a sample, evaluated at regular points across a range. The
 * bandwidth follows Silverman's rule of thumb.
 */
public class KernelDensity1D {

    private final double[] values;
    private final Range range;
    private final int resolution;
    private final double bandwidth;

    public KernelDensity1D(double[] values, Range range, int resolution) {
        int n = 0;
        // NaN and infinite values are dropped. A null array gives an empty sample.
        double[] v = new double[values != null ? values.length : 0];
        for (int i = 0; i < v.length; i++)
            if (!Double.isNaN(values[i]) && !Double.isInfinite(values[i]))
                v[n++] = values[i];
        this.values = java.util.Arrays.copyOf(v, n);
        this.range = range != null ? range : new Range(this.values);
        // At least 2 points, so the step's divisor resolution - 1 is never zero.
        this.resolution = Math.max(2, resolution);
        this.bandwidth = getBandwidth(this.values, this.range);
    }

    /**
     * Silverman's bandwidth 0.9 min(sd, IQR / 1.34) n^-1/5; a tenth of the range (or 1) when the
     * sample has no spread.
     */
    public static double getBandwidth(double[] values, Range range) {
        int n = values.length;
        if (n == 0)
            return 1;
        double mean = 0;
        for (double x : values)
            mean += x;
        mean /= n;
        double ss = 0;
        for (double x : values)
            ss += (x - mean) * (x - mean);
        // Sample standard deviation with n - 1; a single value gives 0.
        double sd = n > 1 ? Math.sqrt(ss / (n - 1)) : 0;
        double[] sorted = values.clone();
        java.util.Arrays.sort(sorted);
        // Quartiles are taken at the floor index without interpolation. With n = 5 the indexes are
        // 1 and 3.
        double iqr = sorted[(int) Math.floor(0.75 * (n - 1))] - sorted[(int) Math.floor(0.25 * (n - 1))];
        // A zero IQR, as with many ties, falls back to sd alone. Example: sd 2, IQR 2.68 and n 32
        // give 0.9 * 2 * 0.5 = 0.9.
        double spread = iqr > 0 ? Math.min(sd, iqr / 1.34) : sd;
        if (spread > 0)
            return 0.9 * spread * Math.pow(n, -0.2);
        double amplitude = range != null ? range.max - range.min : 0;
        // A zero or infinite range gives 1.
        return amplitude > 0 && !Double.isInfinite(amplitude) ? amplitude / 10 : 1;
    }

    /** The density at x. */
    public double getDensity(double x) {
        if (values.length == 0)
            return 0;
        double sum = 0;
        for (double v : values) {
            double u = (x - v) / bandwidth;
            sum += Math.exp(-0.5 * u * u);
        }
        // Each Gaussian integrates to 1, so the sum divided by n integrates to 1 over the whole
        // line.
        return sum / (values.length * bandwidth * Math.sqrt(2 * Math.PI));
    }

    /**
     * The density (y) at resolution regular positions (x) from range.min to range.max. The ends
     * are rounded outward to float, so the points still span every value (a violin's or swarm's
     * regular range is read from them).
     */
    public FloatPoint[] getKDEValues() {
        // An empty sample or a NaN range end gives no points.
        if (values.length == 0 || Double.isNaN(range.min) || Double.isNaN(range.max))
            return new FloatPoint[0];
        FloatPoint[] points = new FloatPoint[resolution];
        double step = (range.max - range.min) / (resolution - 1);
        for (int i = 0; i < resolution; i++) {
            // The last point is set to range.max exactly, avoiding the rounding drift of i * step.
            double x = i == resolution - 1 ? range.max : range.min + i * step;
            points[i] = new FloatPoint(x, getDensity(x));
        }
        // Narrowing to float may move an end inside the range. One float step outward restores the
        // span.
        if (points[0].x > range.min)
            points[0].x = Math.nextDown(points[0].x);
        if (points[resolution - 1].x < range.max)
            points[resolution - 1].x = Math.nextUp(points[resolution - 1].x);
        return points;
    }
}
