package com.quatetec.resultJ;

import ij.plugin.filter.GaussianBlur;
import ij.process.FloatProcessor;

/**
 * Gaussian blur run silently (no progress bar), with ImageJ's GaussianBlur.
 */
public class GaussianBlurS {

    private GaussianBlurS() {
    }

    /** Blurs the processor in place with the sigmas (pixels) and kernel accuracy. */
    public static void blurFloat(FloatProcessor fp, double sigmaX, double sigmaY, double accuracy) {
        // A null processor, or two sigmas of zero or less, leaves the pixels untouched.
        if (fp == null || (sigmaX <= 0 && sigmaY <= 0))
            return;
        GaussianBlur blur = new GaussianBlur();
        // No progress bar is shown, so repeated calls do not flicker the ImageJ status bar.
        blur.showProgress(false);
        blur.blurFloat(fp, sigmaX, sigmaY, accuracy);
    }
}
