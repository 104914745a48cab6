package com.quatetec.resultJ;

import org.apache.commons.math3.analysis.MultivariateFunction;

/**
 * Sum of gaussians plus a constant background that can be fit to profile data points.
 * Depending on the number of peaks, between one and three gaussians are fit to the data.
 */

public class PeakFunction implements MultivariateFunction{
    private double[] params;
    private double[] steps;
    private Range[] bounds;
    protected double[] x;
    protected double[] y;
    protected double xSeed;
    protected double mean;
    protected Range xRange;
    protected Range yRange;
    protected int pCount;
    /**
     * Parameter layout: p[BGR] is the background, then each peak i uses p[INT+i*NB], p[X+i*NB] and
     * p[S+i*NB]. Two peaks give length 7: p[0] is the background, p[1..3] is peak 0 and p[4..6] is
     * peak 1.
     */
    protected static final int BGR=0;
    protected static final int INT=1;
    protected static final int X=2;
    protected static final int S=3;
    protected static final int NB=3;


    /**
     * Create new PeakFunction with a single gaussian profile
     */
    public PeakFunction() {
        this(1);
    }

    /**
     * Count is not validated here; PeakFit only passes 1 to 3.
     */
    public PeakFunction(final int count) {
        pCount = count;
    }
    
    public void setProfile(final double[] x_val, final double[] y_val) {
        setProfile(x_val, y_val, Double.NaN);
    }
    
    /**
     * Order matters: the ranges, y and mean must be set before estimateParameters, and steps and
     * bounds are derived from the resulting params.
     */
    public void setProfile(final double[] x_val, final double[] y_val, final double seed) {
        x = x_val;
        y = y_val; 
        xRange = new Range(x);
        yRange = new Range(y);
        mean = Geometry.mean(y);
        xSeed = seed;
        // Estimate initial parameters and steps
        params = estimateParameters(seed);
        // Sigma steps are always 0 from estimateSteps and become 0.1 here. Flat data likewise
        // turns zero amplitude steps into 0.1.
        steps = checkIfZero(estimateSteps(params), 0.1);
        bounds = estimateBounds(params);
    }

    public double[] getInitalGuess() {
        return params;
    }
    
    public double[] getSteps() {
        return steps;
    }

    public double[] getX() {
        return x;
    }
    
    public double[] getY() {
        return y;
    }

    public Range[] getBounds() {
        return bounds;
    }

    public void plot(double[] p0) {
        DoublePolygon.plot("fit", getX(), getY(), getValues(p0));
    }
    
    public void plot(double[] p0, double[] p1) {
        DoublePolygon.plot("fit", getX(), new double[][]{getY(), getValues(p0), getValues(p1)});
    }
    
    public PeakPoint[] getPeakPoints(final double[] p) {
        PeakPoint[] peaks = new PeakPoint[pCount];
        // A shorter p, such as the empty result of a failed fit, yields only peaks[0], holding the
        // seed; the other entries stay null.
        if (p.length >= NB * pCount + 1) {
            // Bounds are recomputed around the fitted positions, not the initial ones.
            final Range[] r = estimateBounds(p);
            final double rsq = getRsquared(p);
            for(int i=0; i<pCount; i++){
                 peaks[i] = new PeakPoint(p[X+i*NB], p[INT+i*NB], p[S+i*NB], p[BGR], rsq);
                 // A peak is active only if its position, amplitude and sigma all lie within those
                 // bounds.
                 peaks[i].setActive(r[X+i*NB].contains(p[X+i*NB]) 
                                 && r[INT+i*NB].contains(p[INT+i*NB]) 
                                 && r[S+i*NB].contains(p[S+i*NB]));
                peaks[i].setLegend((i+1)+">"+p[X+i*NB]+" / "+r[X+i*NB]+" : "+p[INT+i*NB]+" / "+r[INT+i*NB]+" : "+p[S+i*NB]+" / "+r[S+i*NB]+" : "+(r[X+i*NB].contains(p[X+i*NB]) 
                                 && r[INT+i*NB].contains(p[INT+i*NB]) 
                                 && r[S+i*NB].contains(p[S+i*NB])));
            }
        } else {
            peaks[0] = new PeakPoint(xSeed);
        }
        return peaks;
    }

    /**
     * Modifies v in place and returns the same array.
     */
    public double[] checkIfZero(double[] v, double d) {
       for(int i=0; i<v.length; i++)
            v[i] = (v[i] == 0.0) ? d : v[i];
       return v;
    }

    public double[] estimateSteps(double[] p) {
        double[] s = new double[p.length];
        // Background and amplitude steps are 10% of the y span. For example, y from 20 to 120
        // gives a step of 10.
        s[0] = yRange.getAmplitude()*0.1;
        for(int i=0; i<pCount; i++){
            s[INT+i*NB] = yRange.getAmplitude()*0.1;
            s[X+i*NB] = xRange.getAmplitude()*0.1;
            s[S+i*NB] = 0;
        }
        return s;
    }

    /**
     * Parameter bounds for the background, amplitude, position and width of each gaussian
     * @param p an array of parameters
     */
    public Range[] estimateBounds(double[] p) {
        Range[] r = new Range[p.length];
        r[0] = new Range(yRange.min*0.75, yRange.min*1.25);    
        final double amplitude = xRange.getAmplitude();
        // A sigma of span/sqrt(2 ln 2) corresponds to a FWHM of twice the x span. A span of 100
        // gives max_sigma of about 84.9, so sigma is bounded to about 0.85 to 21.2.
        final double max_sigma = amplitude / Math.sqrt(2.0 * Math.log(2.0));
        for(int i=0; i<pCount; i++){
            // Maps the position linearly onto the sample index, exact only for evenly spaced x.
            // For x from 0 to 100 over 101 samples, position 25 maps to index 25. The clamp keeps
            // it in range.
            int index = (int) (((p[X+i*NB]-xRange.min)/amplitude)*(y.length-1));
            final double amp = y[Geometry.clamp(index, 0, y.length-1)] - yRange.min;
            // The amplitude may range from 50% to 110% of the height above min y at the peak
            // position.
            r[INT+i*NB] = new Range(amp*0.5, amp*1.1);
            r[X+i*NB] = xRange.duplicate();
            r[S+i*NB] = new Range(0.01 * max_sigma, 0.25 * max_sigma);
        }
        return r;    
    }

    public double[] getScale(final double value) {
        final double[] s = new double[bounds.length];
        for(int i=0; i<bounds.length; i++)
            s[i] = value;
        return s;
    }

    public double[] getLowerBounds() {
        final double[] v = new double[bounds.length];
        for(int i=0; i<bounds.length; i++)
            v[i] = bounds[i].min;
        return v;
    }
    
    public double[] getUpperBounds() {
        final double[] v = new double[bounds.length];
        for(int i=0; i<bounds.length; i++)
            v[i] = bounds[i].max;
        return v;
    }
    
    public boolean fitBounds(double[] p) {
        for(int i=0; i<p.length; i++)
            if(!bounds[i].contains(p[i]))
                return false;
        return true;
    }

    /**
     * Estimate initial values for parameters
     */
    public double[] estimateParameters(double xSeed) {
        double[] p = new double[1+pCount*NB];
        final double amplitude = xRange.getAmplitude();
        p[BGR] = yRange.min;
        for(int i=0; i<pCount; i++){
            // The seed is used only for a single peak. Otherwise peaks are evenly spaced: two
            // peaks over 0..90 start at 30 and 60.
            if(pCount <= 1 && !Double.isNaN(xSeed))
                p[X+i*NB] = xSeed;
            else
                p[X+i*NB] = xRange.min + (i+1)*amplitude/(pCount+1);
            // Initial sigma is a tenth of the x span.
            p[S+i*NB] = amplitude / 10;
            int index = (int) (((p[X+i*NB]-xRange.min)/amplitude)*(y.length-1));
            p[INT+i*NB] = y[Geometry.clamp(index, 0, y.length-1)] - yRange.min;
        }
        return p;
    }
    
    
   
    /**
     * Return the R-squared measure for the gaussian fit.
     *
     * @param p an array of parameters
     *
     * @return a double
     */
    public double getRsquared(final double[] p) {
       
        // R² = 1 - SSR/SST. Constant y makes sst 0, so the result is not finite.
        final double ssr = value(p);
        double sst = 0;
        for (int i = 0; i < y.length; i++)
            sst += sqr(y[i] - mean);
        return 1d - (ssr / sst);
    }
    
    /**
     * Return the fitted value of the gaussians at the requested x position
     * @param  p an array of parameters
     * @param  x the x value for which to calculate the function
     * @return   the function value for the input x
     */
    public double getValue(final double[] p, final double x) {
        // Parameter arrays that are too short yield NaN, which propagates into value() and
        // getRsquared().
        if(p == null || p.length < NB*pCount+1)
            return Double.NaN;
        double v = p[0];
        for(int i=0; i<pCount; i++){
            // Each peak adds amplitude * exp(-((x - position)/sigma)^2 / 2) to the background.
            v += p[INT+i*NB] * Math.exp(-sqr((x - p[X+i*NB]) / p[S+i*NB]) / 2d);
        }
        return v;
    }
    
    public double[] getValues(double[] p) {
        double[] v = new double[x.length];
        for(int i=0; i<x.length; i++)
            v[i] = getValue(p, x[i]);
        return v;
    }

    /**
     * Return the fitted curve evaluated at each x position
     * @param  p an array of parameters
     * @return   the fitted curve
     */
    public DoublePolygon getFittedCurve(final double[] p) {
        final DoublePolygon curve = new DoublePolygon(6);
        for (int i = 0; i < x.length; i++)
            curve.add(x[i], getValue(p, x[i]));
        return curve;
    }
    
    /**
     * Minimization function. Calculate the difference between inputs and outputs
     * @param  p an array of parameters
     * @return   the sum of squares between the inputs and outputs
     */
    @Override
    public double value(final double[] p) {
        double sum = 0;
        for(int i=0; i<x.length; i++)
            sum += sqr(getValue(p, x[i]) - y[i]);
        return sum;
    }
    
    public static double sqr(double x) {
        return x*x;
    }
}
