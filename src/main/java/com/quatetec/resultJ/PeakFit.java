/*
 * Fits a sum of one, two or three gaussians plus a constant background to x/y profile data. It
 * uses the Apache Commons Math Nelder–Mead simplex to minimise the sum of squared residuals. doFit
 * loads the profile into the shared PeakFunction, which supplies the starting guess and step
 * sizes. The other methods then evaluate parameter arrays against that stored profile, so doFit
 * must run first. Parameter arrays hold the background first, then amplitude, position and width
 * for each peak.
 */
package com.quatetec.resultJ;

import java.util.ArrayList;

import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.OptimizationData;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.NelderMeadSimplex;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.SimplexOptimizer;

/**
 * Fits one to three gaussian peaks to profile data
 */
public class PeakFit {
    
    /**
     * Shared by every method. It keeps the profile passed to the latest doFit call.
     */
    private final PeakFunction mGF_;
    
    /**
     * Indexed by mode value: 0 auto, 1 mono, 2 bi, 3 tri.
     */
    public final static String[] FIT_MODE_LABEL = {"auto", "mono", "bi", "tri"};
    public final static int MODE_MONO = 1;
    public final static int MODE_BI = 2;
    public final static int MODE_TRI = 3;
    public final static int MODE_AUTO = 0;
    /**
     * The modes that getPeakFitModes returns for auto.
     */
    public final static int[] ALL_MODE = new int[]{MODE_MONO, MODE_BI, MODE_TRI};

    /**
     * Create new default PeakFit (single peak)
     */
    public PeakFit() {
        this(1);
    }

    /**
     * Create new PeakFit instance
     *
     * @param mode the number of peaks to fit
     */
    public PeakFit(final int mode) {
        // Modes 2 and 3 give that many peaks. Any other value, including auto (0) and negatives,
        // gives one peak.
        switch(mode) {
            case 2:
                mGF_ = new PeakFunction(2);
                break;
            case 3:
                mGF_ = new PeakFunction(3);
                break;
            default:
                mGF_ = new PeakFunction(1);
                break;
        }
    }

    /**
     * Expands a mode into the list of modes to try. 0 returns {1, 2, 3}, and any other value is
     * wrapped unchecked, e.g. 2 gives {2}. The auto result is the shared static array itself.
     */
    public static int[] getPeakFitModes(int mode){
       if(mode == 0)
            return ALL_MODE;
        int[] r = new int[1];
        r[0] = mode;
        return r;
    }

    public double[] doFit(final double[] x_values, final double[] y_values, final double xSeed, final int evals) {
        mGF_.setProfile(x_values, y_values, xSeed);
        // The negative absolute threshold can never be met, so only a relative change of 1e-4 or
        // less in the objective ends the search.
        final SimplexOptimizer optimizer = new SimplexOptimizer(0.0001, -1);        
        final ArrayList<OptimizationData> optimizationData = new ArrayList<>();
        optimizationData.add(new MaxEval(evals));
        optimizationData.add(new ObjectiveFunction(mGF_));
        optimizationData.add(GoalType.MINIMIZE);
        optimizationData.add(new InitialGuess(mGF_.getInitalGuess()));
        optimizationData.add(new NelderMeadSimplex(mGF_.getSteps()));
        try {
            // The best point has 1 + 3 × peaks entries, in the same layout as the initial guess.
            return optimizer.optimize(optimizationData.toArray(new OptimizationData[0])).getPoint();
        } catch (final Exception e) {
            if (e.toString().contains("TooManyEvaluationsException")) {
            }
        }
        // If the optimizer throws for any reason, e.g. the evaluation limit is used up, the result
        // is an empty array.
        return new double[]{};
    }

    public double[] getValues(final double[] params) {
        return mGF_.getValues(params);
    }
    
    public DoublePolygon getCurve(final double[] params) {
        return mGF_.getFittedCurve(params);
    }
    
    /**
     * When params is too short, e.g. the empty array from a failed fit, only the first entry is
     * filled, with a point at the seed x. The remaining entries stay null.
     */
    public PeakPoint[] getPeakPoints(final double[] params) {
        return mGF_.getPeakPoints(params);
    }

    /**
     * Return the R-squared value of the peak fit.
     *
     * @param params The fit parameters
     * @return R-squared value
     */
    public double getRsquared(final double[] params) {
        // The score is 1 − SSR/SST, with SST taken around the mean of the stored y values.
        return mGF_.getRsquared(params);
    }

    /**
     * Get the sum of squared residuals for the peak fit
     *
     * @param params The fit parameters
     * @return The sum of squared residuals
     */
    public double getResiduals(double[] params) {
        // This is the same objective the optimizer minimises.
        return mGF_.value(params);
    }

    /**
     * Counts the entries that are non-null and active. For example, [active, null, inactive] gives
     * 1.
     */
    public static int getActivePeakPoints(PeakPoint[] peaks) {
        int i = 0;
        for (PeakPoint peak : peaks) {
            if (peak != null && peak.isActive()) {
                i++;
            }
        }
        return i;
    }
}
