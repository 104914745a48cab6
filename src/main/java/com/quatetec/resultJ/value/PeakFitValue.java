/*
 * Stores its own copy of a fitted peak, uses the peak's x position as the float value, and exposes
 * the fit parameters by key.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.PeakPoint;

import java.io.Serializable;
import java.util.ArrayList;

public class PeakFitValue extends FloatValue implements Serializable {

    private static final long serialVersionUID = 1L;
    private final PeakPoint peak;
    
    public PeakFitValue(PeakPoint peak) {
        // A null peak becomes a NaN peak, so peak is never null and get(String) can read its
        // fields without checks.
        this.peak = peak != null ? peak.duplicate() : new PeakPoint(Double.NaN);
        set(this.peak.x);
    }


    @Override
    public Object get(String unit) {
        if ("amplitude".equals(unit)) {
            return peak.amplitude;
        }
        if ("x".equals(unit)) {
            return peak.x;
        }
        if ("rsquared".equals(unit)) {
            return peak.rSquared;
        }
        if ("width".equals(unit)) {
            // Width is twice sigma, so sigma 1.5 reports width 3.0, while fwhm is read from the
            // peak as stored.
            return 2 * peak.sigma;
        }
        if ("sigma".equals(unit)) {
            return peak.sigma;
        }
        if ("fwhm".equals(unit)) {
            return peak.fwhm;
        }
        return super.get(unit);
    }
    
    
    @Override
    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<String>();
        labels.add("x");
        labels.add("amplitude");
        labels.add("width");
        labels.add("sigma");
        labels.add("fwhm");
        labels.add("rsquared");
        return labels.toArray(new String[0]);
    }
    
    
}
