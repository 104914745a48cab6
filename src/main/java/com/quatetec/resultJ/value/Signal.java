package com.quatetec.resultJ.value;

import com.quatetec.resultJ.SafeRoi;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Intensity of one channel inside a region. Besides the pixel statistics it holds, against the
 * background statistics, the z-score of the mean ("zscore") and the fraction of pixels brighter
 * than background mean + threshold x background sd ("fraction"); the ratio to another channel,
 * the share of a two-pole total ("proportion") and the correlations with the other channels are
 * set afterwards. Measures read by key as with Statistics, correlations as "r1", "r2"...
 */
public class Signal extends Statistics implements Serializable {

    private static final long serialVersionUID = 1L;
    public double zscore = Double.NaN;
    public double fraction = Double.NaN;
    public double ratio = Double.NaN;
    public double proportion = Double.NaN;
    public float[] correlation;
    /** The region, kept as a SafeRoi so that the signal goes into .res files (a Roi with its cached mask cannot). */
    private SafeRoi roi;

    public Signal() {
    }

    /** Pixels of ip inside roi (the whole image for a null roi). */
    public Signal(ImageProcessor ip, Roi roi, double threshold, Statistics background) {
        this.roi = roi != null ? new SafeRoi(roi) : null;
        float[] pixels = getPixels(ip, roi);
        setValues(pixels);
        // zscore and fraction need a background with a positive sd and a mean that is not NaN;
        // otherwise they stay NaN and are left out of the labels.
        if (background != null && background.stdDev > 0 && !Double.isNaN(background.mean)) {
            // E.g. a mean of 130 against a background of 10 with sd 20 gives a z-score of 6.
            zscore = ((double) mean - background.mean) / background.stdDev;
            // With that background and a threshold of 2, pixels above 50 count toward fraction.
            double limit = background.mean + threshold * (double) background.stdDev;
            int above = 0;
            for (float p : pixels) if (p > limit) above++;
            // An empty region leaves fraction NaN.
            fraction = pixels.length > 0 ? (double) above / pixels.length : Double.NaN;
        }
    }

    public static float[] getPixels(ImageProcessor ip, Roi roi) {
        // The bounds can reach past the image; those pixels are skipped in the loop below.
        Rectangle r = roi != null ? roi.getBounds() : new Rectangle(0, 0, ip.getWidth(), ip.getHeight());
        ImageProcessor mask = roi != null ? roi.getMask() : null;
        // Sized for the whole bounding box, then trimmed to the n pixels kept.
        float[] values = new float[Math.max(0, r.width * r.height)];
        int n = 0;
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                if (x < 0 || y < 0 || x >= ip.getWidth() || y >= ip.getHeight()) continue;
                // Mask coordinates are relative to the bounds; a zero mask pixel lies outside the
                // region, and a null mask keeps the whole box.
                if (mask != null && mask.get(x - r.x, y - r.y) == 0) continue;
                values[n++] = ip.getf(x, y);
            }
        }
        return Arrays.copyOf(values, n);
    }

    public Roi getRoi() {
        return roi != null ? roi.getRoi() : null;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setProportion(double proportion) {
        this.proportion = proportion;
    }

    /** Correlation with each channel, the own channel included (1). */
    public void setCorrelation(float[] correlation) {
        // Copied, so the caller's array can be reused.
        this.correlation = correlation != null ? Arrays.copyOf(correlation, correlation.length) : null;
    }

    @Override
    public Object get(String key) {
        // Unset measures read as NaN; like the statistics, they are returned as float.
        if ("zscore".equals(key)) return (float) zscore;
        if ("fraction".equals(key)) return (float) fraction;
        if ("ratio".equals(key)) return (float) ratio;
        if ("proportion".equals(key)) return (float) proportion;
        // Correlation keys are 1-based, "r1" being the first channel; a number out of range gives
        // null.
        if (key != null && key.startsWith("r") && correlation != null && key.length() > 1
                && key.substring(1).matches("\\d+")) {
            int i = Integer.parseInt(key.substring(1)) - 1;
            return i >= 0 && i < correlation.length ? (Object) correlation[i] : null;
        }
        return super.get(key);
    }

    /** The statistics, then the measures that were set. */
    @Override
    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<>(Arrays.asList(LABELS));
        if (!Double.isNaN(zscore)) labels.add("zscore");
        if (!Double.isNaN(fraction)) labels.add("fraction");
        if (!Double.isNaN(ratio)) labels.add("ratio");
        if (!Double.isNaN(proportion)) labels.add("proportion");
        if (correlation != null) for (int i = 0; i < correlation.length; i++) labels.add("r" + (i + 1));
        return labels.toArray(new String[0]);
    }
}
