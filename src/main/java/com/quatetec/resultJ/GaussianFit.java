/*
 * Copies the processor's pixels once into flat sample arrays. Each requested method is then fitted
 * from one seed, and the fit with the highest r² is kept. Single fits go through fit, which builds
 * a start vector and runs the Nelder-Mead simplex or Levenberg-Marquardt on the shared model and
 * sse functions. Two-spot fitting goes through fitTwo, which can start from the best single fit.
 * Its second spot is seeded at the largest residual.
 */
package com.quatetec.resultJ;

import ij.IJ;
import ij.process.ImageProcessor;

import org.apache.commons.math3.fitting.leastsquares.LeastSquaresBuilder;
import org.apache.commons.math3.fitting.leastsquares.LeastSquaresOptimizer;
import org.apache.commons.math3.fitting.leastsquares.LeastSquaresProblem;
import org.apache.commons.math3.fitting.leastsquares.LevenbergMarquardtOptimizer;
import org.apache.commons.math3.fitting.leastsquares.MultivariateJacobianFunction;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.PointValuePair;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.NelderMeadSimplex;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.SimplexOptimizer;
import org.apache.commons.math3.util.Pair;

/**
 * Fits a spot in a small image with a 2D Gaussian on a flat background:
 * f(x, y) = B + A exp(-((x - x0)² / (2 sx²) + (y - y0)² / (2 sy²))), pixel (i, j) standing at
 * (i + 0.5, j + 0.5). Methods (FIT_MODE_LABEL): Nelder-Mead simplex or Levenberg-Marquardt on a
 * round Gaussian, Levenberg-Marquardt on an elliptical one, and Levenberg-Marquardt on two round
 * Gaussians (two close spots). A fit is kept when its amplitude is positive, its centre lies in
 * the image and its sigma between half a pixel (narrower is single-pixel noise) and the image size.
 */
public class GaussianFit {

    /**
     * A method number indexes these labels. Index 1, round Levenberg-Marquardt, has no constant;
     * fit treats any number other than NELDER_MEAD and ELLIPTICAL as a round Levenberg-Marquardt
     * fit.
     */
    public static final String[] FIT_MODE_LABEL = {
        "Nelder-Mead", "Levenberg-Marquardt", "Levenberg-Marquardt elliptical", "Levenberg-Marquardt 2 spots"
    };
    public static final int NELDER_MEAD = 0;
    public static final int ELLIPTICAL = 2;
    public static final int TWO_SPOTS = 3;

    private final int width, height;
    /**
     * Samples are flattened row by row, with pixel (i, j) at index k = j * width + i.
     */
    private final double[] xs, ys, values;
    private final int maxIteration;

    private GaussianFit(ImageProcessor ip, int maxIteration) {
        width = ip.getWidth();
        height = ip.getHeight();
        int n = width * height;
        xs = new double[n];
        ys = new double[n];
        values = new double[n];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int k = j * width + i;
                // A pixel covers [i, i + 1), so its sample sits at its centre; pixel (2, 3) is
                // sampled at (2.5, 3.5).
                xs[k] = i + 0.5;
                ys[k] = j + 0.5;
                values[k] = ip.getPixelValue(i, j);
            }
        }
        // At least 10 iterations are allowed, so a requested 0 becomes 10.
        this.maxIteration = Math.max(10, maxIteration);
    }

    /**
     * The best fit among the methods, seeded at p0 (coordinates in ip). When the methods include
     * TWO_SPOTS after another one, the two-spot fit is tried only if the best single fit has an r²
     * below r2Min, and kept if it fits better with its spots at least minDistance apart; the spot
     * nearest p0 is returned, the other one in its second field. Null when no fit succeeds.
     */
    public static GaussianPoint getBestGaussianPoint(ImageProcessor ip, int[] methods, FloatPoint p0, int maxIteration,
                                                     double r2Min, double minDistance, boolean warning) {
        // Images under 10 pixels are refused; a 3x3 image gives null.
        if (ip == null || methods == null || methods.length == 0 || ip.getWidth() * ip.getHeight() < 10) {
            return null;
        }
        GaussianFit fit = new GaussianFit(ip, maxIteration);
        // Without a seed, the fit starts at the centre of the brightest pixel.
        FloatPoint seed = p0 != null && !p0.isEmpty() ? p0 : fit.getMaxPosition();
        GaussianPoint best = null;
        boolean two = false;
        for (int k = 0; k < methods.length; k++) {
            // TWO_SPOTS placed first is fitted at once without a single fit. Placed later, it is
            // deferred until all single fits are done.
            if (methods[k] == TWO_SPOTS && k > 0) {
                two = true;
                continue;
            }
            GaussianPoint g = methods[k] == TWO_SPOTS ? fit.fitTwo(seed, null, minDistance) : fit.fit(methods[k], seed);
            // The comparison is strict, so a tie keeps the earlier method. A NaN r² never wins a
            // comparison, but the first successful fit is still kept.
            if (g != null && (best == null || g.getRsquared() > best.getRsquared())) best = g;
        }
        // A NaN r² is not below r2Min, so a flat image blocks the two-spot attempt.
        if (two && (best == null || best.getRsquared() < r2Min)) {
            GaussianPoint g = fit.fitTwo(seed, best, minDistance);
            if (g != null && (best == null || g.getRsquared() > best.getRsquared())) best = g;
        }
        if (best == null && warning) {
            IJ.log("Gaussian fit: no fit found near (" + IJ.d2s(seed.x, 2) + ", " + IJ.d2s(seed.y, 2) + ")");
        }
        return best;
    }

    private FloatPoint getMaxPosition() {
        int m = 0;
        // The strict comparison keeps the first maximum in row order.
        for (int k = 1; k < values.length; k++) if (values[k] > values[m]) m = k;
        return new FloatPoint(xs[m], ys[m]);
    }

    private double min() {
        double m = Double.MAX_VALUE;
        for (double v : values) m = Math.min(m, v);
        return m;
    }

    private double valueAt(FloatPoint p) {
        // The point is clamped into the image, so x = -3 reads column 0.
        int i = Math.max(0, Math.min(width - 1, (int) Math.floor(p.x)));
        int j = Math.max(0, Math.min(height - 1, (int) Math.floor(p.y)));
        return values[j * width + i];
    }

    // ------------------------------------------------------------------ model

    /**
     * Model value and gradient at pixel k. Parameters: [B, A, x0, y0, s] (round), [B, A, x0, y0,
     * sx, sy] (elliptical) or [B, A1, x1, y1, s1, A2, x2, y2, s2] (two spots).
     */
    private static double model(double[] p, double x, double y, double[] grad) {
        if (grad != null) grad[0] = 1;
        double v = p[0];
        // Six parameters select the elliptical model. Five or nine go through the loop with stride
        // 4: o = 1 gives one spot, and o = 1 and o = 5 give two.
        if (p.length == 6) {
            double dx = x - p[2], dy = y - p[3];
            double e = Math.exp(-(dx * dx / (2 * p[4] * p[4]) + dy * dy / (2 * p[5] * p[5])));
            v += p[1] * e;
            if (grad != null) {
                grad[1] = e;
                // This is the derivative with respect to x0, A·e·dx/sx².
                grad[2] = p[1] * e * dx / (p[4] * p[4]);
                grad[3] = p[1] * e * dy / (p[5] * p[5]);
                // This is the derivative with respect to sx, A·e·dx²/sx³.
                grad[4] = p[1] * e * dx * dx / (p[4] * p[4] * p[4]);
                grad[5] = p[1] * e * dy * dy / (p[5] * p[5] * p[5]);
            }
            return v;
        }
        for (int o = 1; o + 3 < p.length; o += 4) {
            double dx = x - p[o + 1], dy = y - p[o + 2], s2 = p[o + 3] * p[o + 3];
            double r2 = dx * dx + dy * dy;
            double e = Math.exp(-r2 / (2 * s2));
            v += p[o] * e;
            if (grad != null) {
                grad[o] = e;
                grad[o + 1] = p[o] * e * dx / s2;
                grad[o + 2] = p[o] * e * dy / s2;
                // This is the derivative with respect to s, A·e·r²/s³, with s³ written as s2·s.
                grad[o + 3] = p[o] * e * r2 / (s2 * p[o + 3]);
            }
        }
        return v;
    }

    /**
     * The sum of squared residuals, which the Nelder-Mead run minimises.
     */
    private double sse(double[] p) {
        double s = 0;
        for (int k = 0; k < values.length; k++) {
            double d = values[k] - model(p, xs[k], ys[k], null);
            s += d * d;
        }
        return s;
    }

    private double rsquared(double[] p) {
        double mean = 0;
        for (double v : values) mean += v;
        mean /= values.length;
        double sst = 0;
        for (double v : values) sst += (v - mean) * (v - mean);
        // r² is 1 - SSE/SST. A constant image gives NaN, and a model worse than the mean gives a
        // negative value.
        return sst > 0 ? 1 - sse(p) / sst : Double.NaN;
    }

    private double[] levenbergMarquardt(double[] start) {
        MultivariateJacobianFunction f = new MultivariateJacobianFunction() {
            @Override
            public Pair<RealVector, RealMatrix> value(RealVector point) {
                double[] p = point.toArray();
                double[] v = new double[values.length];
                double[][] j = new double[values.length][p.length];
                for (int k = 0; k < values.length; k++) v[k] = model(p, xs[k], ys[k], j[k]);
                // With false, the arrays are wrapped without copying, which is safe because they
                // are built fresh on each call.
                return new Pair<RealVector, RealMatrix>(new ArrayRealVector(v, false), new Array2DRowRealMatrix(j, false));
            }
        };
        // Evaluations are capped at ten times the iterations. Exceeding either cap throws, and the
        // callers turn that into a null fit.
        LeastSquaresProblem problem = new LeastSquaresBuilder().start(start).model(f).target(values)
                .maxEvaluations(maxIteration * 10).maxIterations(maxIteration).lazyEvaluation(false).build();
        LeastSquaresOptimizer.Optimum optimum = new LevenbergMarquardtOptimizer().optimize(problem);
        return optimum.getPoint().toArray();
    }

    private double[] nelderMead(double[] start) {
        double[] steps = new double[start.length];
        // Each initial simplex step is 10% of the start value. The floor is 1e-3 for B and A and
        // 0.5 pixel for the centre and sigmas.
        for (int i = 0; i < steps.length; i++) steps[i] = Math.max(Math.abs(start[i]) * 0.1, i >= 2 ? 0.5 : 1e-3);
        PointValuePair r = new SimplexOptimizer(1e-10, 1e-10).optimize(new MaxEval(maxIteration * 20),
                new ObjectiveFunction(this::sse), GoalType.MINIMIZE, new InitialGuess(start), new NelderMeadSimplex(steps));
        return r.getPoint();
    }

    private boolean inside(double x, double y) {
        return x >= 0 && y >= 0 && x <= width && y <= height;
    }

    private boolean validSigma(double s) {
        // For a 16x12 image, sigma must lie strictly between 0.5 and 16.
        return s > 0.5 && s < Math.max(width, height);
    }

    // ------------------------------------------------------------------ fits

    private GaussianPoint fit(int method, FloatPoint seed) {
        double b = min();
        // The background starts at the image minimum and the amplitude at the seed pixel above it.
        // The amplitude is floored at 1e-6 so it starts positive, and the sigma starts at 1.
        double a = Math.max(valueAt(seed) - b, 1e-6);
        double[] start = method == ELLIPTICAL ? new double[]{b, a, seed.x, seed.y, 1, 1} : new double[]{b, a, seed.x, seed.y, 1};
        double[] p;
        try {
            p = method == NELDER_MEAD ? nelderMead(start) : levenbergMarquardt(start);
        } catch (RuntimeException e) {
            return null;
        }
        // The model value depends only on the sigma's square, so a negative fitted sigma is taken
        // by its magnitude.
        double sx = Math.abs(p[4]), sy = p.length == 6 ? Math.abs(p[5]) : sx;
        // The !(x > 0) form also rejects a NaN amplitude.
        if (!(p[1] > 0) || !inside(p[2], p[3]) || !validSigma(sx) || !validSigma(sy)) return null;
        return new GaussianPoint(p[2], p[3], p[1], sx, sy, p[0], rsquared(p));
    }

    /** Two round spots: the first seeded by the single fit (or the seed), the second at the largest residual. */
    private GaussianPoint fitTwo(FloatPoint seed, GaussianPoint single, double minDistance) {
        double b = min();
        // A single fit seeds the first spot, with its two sigmas averaged into one round sigma.
        double[] first = single != null
                ? new double[]{single.getBackground(), single.getAmplitude(), single.x, single.y, (single.getSigmaX() + single.getSigmaY()) / 2}
                : new double[]{b, Math.max(valueAt(seed) - b, 1e-6), seed.x, seed.y, 1};
        int m = 0;
        double max = -Double.MAX_VALUE;
        for (int k = 0; k < values.length; k++) {
            double r = values[k] - model(first, xs[k], ys[k], null);
            // Only pixels at least max(1, minDistance / 2) from the first centre are candidates.
            // With minDistance 4, pixels within 2 of it are skipped.
            if (r > max && Geometry.getDist(xs[k], ys[k], first[2], first[3]) >= Math.max(1, minDistance / 2)) {
                max = r;
                m = k;
            }
        }
        // The second spot starts with an amplitude of at least half the first's and with the first
        // spot's sigma.
        double[] start = {first[0], first[1], first[2], first[3], first[4], Math.max(max, first[1] / 2), xs[m], ys[m], first[4]};
        double[] p;
        try {
            p = levenbergMarquardt(start);
        } catch (RuntimeException e) {
            return null;
        }
        // Both spots, at o = 1 and o = 5, must pass the amplitude, position and sigma checks.
        for (int o = 1; o < 9; o += 4) {
            if (!(p[o] > 0) || !inside(p[o + 1], p[o + 2]) || !validSigma(Math.abs(p[o + 3]))) return null;
        }
        if (Geometry.getDist(p[2], p[3], p[6], p[7]) < minDistance) return null;
        double r2 = rsquared(p);
        // Both spots share the background and one r² for the whole fit.
        GaussianPoint g1 = new GaussianPoint(p[2], p[3], p[1], Math.abs(p[4]), Math.abs(p[4]), p[0], r2);
        GaussianPoint g2 = new GaussianPoint(p[6], p[7], p[5], Math.abs(p[8]), Math.abs(p[8]), p[0], r2);
        // On equal distances, the first spot is taken as the main one.
        boolean firstNearer = Geometry.getDist(g1, seed) <= Geometry.getDist(g2, seed);
        GaussianPoint main = firstNearer ? g1 : g2;
        main.second = firstNearer ? g2 : g1;
        return main;
    }
}
