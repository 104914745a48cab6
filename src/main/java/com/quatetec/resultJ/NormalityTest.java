/*
 * Computes the Shapiro-Wilk W statistic and turns it into a p-value. shapiro_wilk_statistic builds
 * the coefficients from standard normal quantiles plus polynomial corrections for the outer ones.
 * shapiro_wilk_pvalue maps W and the sample size to a probability through a normal approximation.
 * Both methods share one standard normal distribution and the poly helper.
 */
package com.quatetec.resultJ;

import java.util.Arrays;

import org.apache.commons.math3.distribution.NormalDistribution;

/**
 * The Shapiro-Wilk test of normality, with Royston's approximations of its coefficients and of
 * the p-value of W (3 to 5000 values).
 */
public class NormalityTest {

    private static final NormalDistribution NORMAL = new NormalDistribution();

    /**
     * The W statistic of the values; sort says that they must be sorted first (a copy is sorted).
     * NaN with fewer than 3 values or values that are all equal.
     */
    public static double shapiro_wilk_statistic(double[] data, boolean sort) {
        int n = data.length;
        if (n < 3) {
            return Double.NaN;
        }
        // Without sort the caller's array is used as it stands, so the coefficients below are
        // paired with it in index order.
        double[] x = data;
        if (sort) {
            x = data.clone();
            Arrays.sort(x);
        }
        double[] a = new double[n];
        // With three values the coefficients are exact: minus and plus sqrt(0.5) at the ends, and
        // a[1] left at 0.
        if (n == 3) {
            a[0] = -Math.sqrt(0.5);
            a[2] = Math.sqrt(0.5);
        } else {
            double[] m = new double[n];
            double mm = 0;
            for (int i = 0; i < n; i++) {
                // These are approximate expected normal order statistics; for example, with n=5
                // and i=0 this is the quantile of 0.625/5.25.
                m[i] = NORMAL.inverseCumulativeProbability((i + 1 - 0.375) / (n + 0.25));
                mm += m[i] * m[i];
            }
            double u = 1 / Math.sqrt(n);
            double an = m[n - 1] / Math.sqrt(mm) + poly(u, 0, 0.221157, -0.147981, -2.07119, 4.434685, -2.706056);
            double phi;
            int first;
            // Above five values the two outer pairs get polynomial corrections and are both taken
            // out of phi; otherwise only the outermost pair is.
            if (n > 5) {
                double an1 = m[n - 2] / Math.sqrt(mm) + poly(u, 0, 0.042981, -0.293762, -1.752461, 5.682633, -3.582633);
                phi = (mm - 2 * m[n - 1] * m[n - 1] - 2 * m[n - 2] * m[n - 2]) / (1 - 2 * an * an - 2 * an1 * an1);
                a[n - 2] = an1;
                a[1] = -an1;
                first = 2;
            } else {
                phi = (mm - 2 * m[n - 1] * m[n - 1]) / (1 - 2 * an * an);
                first = 1;
            }
            a[n - 1] = an;
            a[0] = -an;
            // The inner coefficients are the quantiles scaled by phi, between the end pairs
            // already set.
            for (int i = first; i < n - first; i++) {
                a[i] = m[i] / Math.sqrt(phi);
            }
        }
        double mean = 0;
        for (double v : x) {
            mean += v / n;
        }
        double num = 0, den = 0;
        for (int i = 0; i < n; i++) {
            num += a[i] * x[i];
            den += (x[i] - mean) * (x[i] - mean);
        }
        // The cap keeps rounding from giving W above 1; den is 0 when all values are equal.
        return den > 0 ? Math.min(1, num * num / den) : Double.NaN;
    }

    /**
     * The probability of a W at most this small for n normal values: small values reject
     * normality.
     */
    public static double shapiro_wilk_pvalue(double w, int n) {
        if (n < 3 || Double.isNaN(w)) {
            return Double.NaN;
        }
        // Three values have an exact p-value, clamped because W below 0.75 would make it negative.
        if (n == 3) {
            double p = 6 / Math.PI * (Math.asin(Math.sqrt(w)) - Math.asin(Math.sqrt(0.75)));
            return Math.max(0, Math.min(1, p));
        }
        // log(1-W) is standardised with a mean m and spread s fitted on n, or on log n above 11
        // values.
        double y = Math.log(1 - w);
        double m, s;
        if (n <= 11) {
            double gamma = poly(n, -2.273, 0.459);
            // At or past gamma the log below would be undefined, so p is 0.
            if (y >= gamma) {
                return 0;
            }
            y = -Math.log(gamma - y);
            m = poly(n, 0.544, -0.39978, 0.025054, -6.714e-4);
            s = Math.exp(poly(n, 1.3822, -0.77857, 0.062767, -0.0020322));
        } else {
            double ln = Math.log(n);
            m = poly(ln, -1.5861, -0.31082, -0.083751, 0.0038915);
            s = Math.exp(poly(ln, -0.4803, -0.082676, 0.0030302));
        }
        return 1 - NORMAL.cumulativeProbability((y - m) / s);
    }

    /**
     * Horner evaluation of c[0] + c[1]x + c[2]x² + ...; for example, poly(n, -2.273, 0.459) is
     * -2.273 + 0.459n.
     */
    private static double poly(double x, double... c) {
        double r = 0;
        for (int i = c.length - 1; i >= 0; i--) {
            r = r * x + c[i];
        }
        return r;
    }
}
