/*
 * Fits 2D Gaussians to synthetic spots through GaussianFitParameters.getPoint and checks what
 * comes back: the centre, amplitude, R² and calibrated FWHM of one spot for two fit methods, a
 * second centre when optimization is on and two spots lie close, and the unchanged seed with a NaN
 * R² on background alone. Every image comes from one seeded helper, so the noise is the same on
 * each run.
 */
package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.GaussianFitParameters;

import ij.gui.OvalRoi;
import ij.process.FloatProcessor;

import java.util.Random;

import org.junit.Test;

/**
 * Fitting spots with a 2D Gaussian through GaussianFitParameters.getPoint, as spot detection does:
 * synthetic spots on a noisy background, pixel (i, j) centred on (i + 0.5, j + 0.5).
 */
public class GaussianFitSpotTest {

    /**
     * Each pixel is 10 plus unit Gaussian noise, plus for every spot a Gaussian of peak 100 and
     * the given sigma evaluated at the pixel centre (x + 0.5, y + 0.5).
     */
    static FloatProcessor image(double[][] spots, double sigma, long seed) {
        FloatProcessor ip = new FloatProcessor(48, 48);
        Random r = new Random(seed);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                double v = 10 + r.nextGaussian();
                for (double[] s : spots) {
                    double d2 = Math.pow(x + 0.5 - s[0], 2) + Math.pow(y + 0.5 - s[1], 2);
                    v += 100 * Math.exp(-d2 / (2 * sigma * sigma));
                }
                ip.setf(x, y, (float) v);
            }
        }
        return ip;
    }

    /**
     * Fills the Property keys that GaussianFitParameters is built from: fit method, fit radius in
     * pixels, an iteration limit of 500, whether a two-spot fit is tried, and two thresholds.
     */
    static GaussianFitParameters parameters(int method, int radius, boolean optimize) {
        Property p = new Property();
        p.set("GAUSSIAN_FIT", true);
        p.set("GAUSSIAN_FIT_METHOD", method);
        p.set("GAUSSIAN_FIT_RADIUS", radius);
        p.set("GAUSSIAN_FIT_ITERATION", 500);
        p.set("GAUSSIAN_FIT_OPTIMIZATION", optimize);
        p.set("GAUSSIAN_FIT_THRESHOLD", 0.995);
        p.set("GAUSSIAN_FIT_THRESHOLD_DISTANCE", 1.5);
        return new GaussianFitParameters(p);
    }

    @Test
    public void recoversCentreAndWidthOfASpot() {
        FloatProcessor ip = image(new double[][]{{20.3, 25.7}}, 1.6, 1);
        ImCalibration cal = new ImCalibration();
        cal.pixelWidth = 0.1;
        // The same spot is fitted with method code 1 and with NELDER_MEAD, and both must meet the
        // same tolerances.
        for (int method : new int[]{1, GaussianFit.NELDER_MEAD}) {
            // Seeded at the centre of the brightest pixel, as the maxima are.
            GaussianPoint g = parameters(method, 4, false).getPoint(ip, new FloatPoint(20.5, 25.5), cal);
            assertEquals(20.3, g.x, 0.05);
            assertEquals(25.7, g.y, 0.05);
            assertEquals(100, g.getAmplitude(), 5);
            assertTrue(g.getRsquared() > 0.95);
            // The width is calibrated, the position stays in pixels.
            assertEquals(1.6 * GaussianPoint.SIGMA_TO_FWHM * 0.1, g.getFwhm(), 0.02);
            assertNull(g.second);
        }
        GaussianPoint g = parameters(1, 4, false).getPoint(ip, new FloatPoint(20.5, 25.5), cal);
        assertTrue(g.getRoi() instanceof OvalRoi);
        // The Roi drawn for the spot is sized in pixels, so its width is the FWHM before
        // calibration.
        assertEquals(1.6 * GaussianPoint.SIGMA_TO_FWHM, g.getRoi().getFloatWidth(), 0.1);
    }

    @Test
    public void twoCloseSpotsWithOptimization() {
        // Two spots 4 px apart on the same row with sigma 1.2, and the fit is seeded on the first
        // one.
        FloatProcessor ip = image(new double[][]{{22.5, 24.5}, {26.5, 24.5}}, 1.2, 2);
        GaussianPoint g = parameters(1, 5, true).getPoint(ip, new FloatPoint(22.5, 24.5), new ImCalibration());
        assertNotNull(g.second);
        assertEquals(22.5, g.x, 0.1);
        assertEquals(26.5, g.second.x, 0.1);
        assertEquals(24.5, g.second.y, 0.1);
        // Without optimization a single Gaussian is fitted.
        assertNull(parameters(1, 5, false).getPoint(ip, new FloatPoint(22.5, 24.5), new ImCalibration()).second);
    }

    @Test
    public void noSpotGivesTheUnfittedSeed() {
        FloatProcessor ip = image(new double[0][], 1, 3);
        GaussianPoint g = parameters(1, 3, false).getPoint(ip, new FloatPoint(20.5, 20.5), new ImCalibration());
        // With no spot the fit reports a NaN R² and returns the seed position unchanged.
        assertTrue(Double.isNaN(g.getRsquared()));
        assertEquals(20.5, g.x, 1e-6);
        assertEquals(20.5, g.y, 1e-6);
    }
}
