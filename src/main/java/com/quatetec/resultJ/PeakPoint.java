/*
 * Holds one fitted gaussian peak as public fields: position, height above the offset, width,
 * baseline offset, the fit's R-squared, and an active flag and legend text.
 */
package com.quatetec.resultJ;

import java.io.Serializable;

public class PeakPoint implements Serializable {

    public double x;
    public double amplitude;
    public double sigma;
    public double fwhm;
    public double offset;
    public boolean active;
    public double rSquared;
    public String legend;
    private static final long serialVersionUID = 1L;
    
    public PeakPoint(double x) {
        // Only a position is known, so the other values are NaN. As a result, fwhm and getValue
        // also give NaN.
        this(x, Double.NaN, Double.NaN, Double.NaN, Double.NaN);
    }

    public PeakPoint(final double x, final double amplitude, final double sigma, final double offset, final double rsq) {
        this.x = x;
        this.amplitude = amplitude;
        this.sigma = sigma;
        this.offset = offset;
        rSquared = rsq;
        // FWHM = 2√(2 ln 2)·σ ≈ 2.3548σ. For example, σ = 2 gives about 4.71.
        this.fwhm = 2 * Math.sqrt(2 * Math.log(2)) * sigma;
        this.active = true;
    }
    
    public double getValue(final double x){
        final double e = PeakFunction.sqr((x - this.x) / sigma) / 2d;
        // amplitude·exp(−((x−x0)/σ)²/2) + offset, the same term the profile fit adds to its
        // background.
        return amplitude * Math.exp(-e) + offset;
    }
    
    public double[] getValues(final double[] x){
        double[] v = new double[x.length];
        for(int i=0; i<v.length; i++)
            v[i] = getValue(x[i]);
        return v;
    }
    
    public boolean isActive(){
        return active;
    }
    
    public void setActive(final boolean b){
        active = b;
    }

    public String getLegend(){
        return legend;
    }

    public void setLegend(final String s){
        legend = s;
    }

    public PeakPoint duplicate(){
        // Neither active nor legend is carried over, so the copy is active with a null legend.
        return new PeakPoint(x, amplitude, sigma, offset, rSquared);
    }
}
