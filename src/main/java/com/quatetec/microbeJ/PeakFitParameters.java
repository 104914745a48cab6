/*
 * Reads peak-fitting settings from a Property and treats a null Property as empty: an on/off flag,
 * a fit type (default 0) and a minimum R-squared (default 0.80). getPeakFitter builds a new
 * PeakFit of that type on each call, and getPeakFitModes asks PeakFit for the modes of that type.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.PeakFit;
import com.quatetec.resultJ.Property;

import java.io.Serializable;

public class PeakFitParameters implements Serializable {

    private static final long serialVersionUID = 1L;

    public final boolean active;
    public final int type;
    public final double rMin;

    public PeakFitParameters() {
        this(new Property());
    }

    public PeakFitParameters(Property parameter) {
        if (parameter == null) {
            parameter = new Property();
        }
        active = parameter.getB("PEAK_FIT", false);
        type = parameter.getI("PEAK_FIT_TYPE", 0);
        rMin = parameter.getD("PEAK_FIT_RSQUARED", 0.80);
    }

    public boolean isActive() {
        return active;
    }

    public PeakFit getPeakFitter() {
        return new PeakFit(type);
    }

    public int[] getPeakFitModes() {
        return PeakFit.getPeakFitModes(type);
    }
}
