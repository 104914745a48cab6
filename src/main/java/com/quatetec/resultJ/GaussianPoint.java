package com.quatetec.resultJ;

import ij.gui.OvalRoi;
import ij.gui.PointRoi;
import ij.gui.Roi;

/**
 * A spot position refined by a 2D Gaussian fit: x and y hold the fitted centre (pixels), with the
 * amplitude above the background, the widths (sigma, pixels), the background and the r² of the
 * fit. An unfitted point has NaN fit values. A two-spot fit keeps the other spot in second.
 */
public class GaussianPoint extends FloatPoint {

    private static final long serialVersionUID = 1L;

    /**
     * FWHM = 2·sqrt(2 ln 2)·sigma, about 2.3548·sigma, so a sigma of 2 px gives a FWHM of about
     * 4.71 px.
     */
    public static final double SIGMA_TO_FWHM = 2 * Math.sqrt(2 * Math.log(2));

    private double amplitude = Double.NaN;
    private double sigmaX = Double.NaN, sigmaY = Double.NaN;
    private double background = Double.NaN;
    private double rsquared = Double.NaN;
    private double pixelSize = 1;
    public GaussianPoint second;

    /** An unfitted point. */
    public GaussianPoint(double x, double y) {
        super(x, y);
    }

    public GaussianPoint(double x, double y, double amplitude, double sigmaX, double sigmaY, double background, double rsquared) {
        super(x, y);
        this.amplitude = amplitude;
        this.sigmaX = sigmaX;
        this.sigmaY = sigmaY;
        this.background = background;
        this.rsquared = rsquared;
    }

    public double getAmplitude() {
        return amplitude;
    }

    public double getBackground() {
        return background;
    }

    public double getRsquared() {
        return rsquared;
    }

    /** Mean sigma, in calibrated units once setCalibration was called. */
    public double getSigma() {
        // Sigmas are stored in pixels and scaled when read, so changing the calibration needs no
        // refit. For example, sigmaX 2, sigmaY 3 and pixelSize 0.1 give 0.25.
        return (sigmaX + sigmaY) / 2 * pixelSize;
    }

    public double getSigmaX() {
        return sigmaX * pixelSize;
    }

    public double getSigmaY() {
        return sigmaY * pixelSize;
    }

    /** Full width at half maximum, in calibrated units once setCalibration was called. */
    public double getFwhm() {
        return getSigma() * SIGMA_TO_FWHM;
    }

    /** Widths become calibrated; the position stays in pixels, as the image and Rois need it. */
    @Override
    public void setCalibration(ImCalibration ic) {
        if (ic != null) {
            double d = ic.getDistance(1.0);
            // A NaN or non-positive pixel distance falls back to 1, which keeps the widths in
            // pixels. A null calibration keeps the previous pixel size.
            pixelSize = Double.isNaN(d) || d <= 0 ? 1 : d;
        }
        // The second spot follows calibration and translation so the pair of spots stays in the
        // same units and frame.
        if (second != null) second.setCalibration(ic);
    }

    @Override
    public void translate(double dx, double dy) {
        super.translate(dx, dy);
        if (second != null) second.translate(dx, dy);
    }

    @Override
    public GaussianPoint duplicate() {
        GaussianPoint p = new GaussianPoint(x, y, amplitude, sigmaX, sigmaY, background, rsquared);
        p.z = z;
        p.pixelSize = pixelSize;
        // Second is duplicated too, so moving the copy never moves the original's second spot.
        p.second = second != null ? second.duplicate() : null;
        return p;
    }

    /** The disc one FWHM wide around the centre; a point Roi for an unfitted point. */
    public Roi getRoi() {
        // This uses the raw pixel sigmas rather than getSigma, because Roi coordinates are in
        // pixels whatever the calibration.
        double d = (sigmaX + sigmaY) / 2 * SIGMA_TO_FWHM;
        // An unfitted point has NaN sigmas, so it falls back to a PointRoi; so does a non-positive
        // width.
        if (Double.isNaN(d) || d <= 0) return new PointRoi(x, y);
        return new OvalRoi(x - d / 2, y - d / 2, d, d);
    }

    @Override
    public String toString() {
        return "Gaussian[" + x + ", " + y + ", A=" + amplitude + ", s=" + sigmaX + "/" + sigmaY + ", r2=" + rsquared + "]";
    }
}
