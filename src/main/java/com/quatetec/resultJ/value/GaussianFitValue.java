package com.quatetec.resultJ.value;

import com.quatetec.resultJ.GaussianPoint;

import java.io.Serializable;

/**
 * Result of a 2D Gaussian fit of a spot: the main value is the amplitude; "x", "y", "amplitude",
 * "background", "sigma", "sigmaX", "sigmaY", "fwhm" and "r2" read the fitted parameters.
 */
public class GaussianFitValue extends FloatValue implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String[] LABELS = {"x", "y", "amplitude", "background", "sigma", "sigmaX", "sigmaY", "fwhm", "r2"};
    /**
     * Indexed in step with LABELS, so the two arrays must keep the same order and length.
     */
    private final float[] values = new float[LABELS.length];

    public GaussianFitValue(GaussianPoint p) {
        // A null point gives NaN for the main value and for every parameter, so each label still
        // answers.
        super(p != null ? p.getAmplitude() : Double.NaN);
        if (p != null) {
            double[] v = {p.x, p.y, p.getAmplitude(), p.getBackground(), p.getSigma(), p.getSigmaX(), p.getSigmaY(), p.getFwhm(), p.getRsquared()};
            for (int i = 0; i < v.length; i++) values[i] = (float) v[i];
        } else {
            java.util.Arrays.fill(values, Float.NaN);
        }
    }

    @Override
    public Object get(String key) {
        // An unknown key falls through to the main value's own keys.
        for (int i = 0; i < LABELS.length; i++) if (LABELS[i].equals(key)) return values[i];
        return super.get(key);
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
