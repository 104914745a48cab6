package com.quatetec.resultJ;

import com.quatetec.resultJ.value.Signal;

import ij.gui.Roi;
import ij.plugin.filter.ThresholdToSelection;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

/**
 * Intensity statistics of image planes restricted to a mask or a ROI: per channel for an image
 * position, or for one plane (inside or outside a mask, or its background found by thresholding).
 */
public class ImStatistics {

    private final Signal[] channels;

    /** The statistics of every channel inside the mask (non-zero pixels), or the whole plane. */
    public ImStatistics(ImageProcessor[] processors, ImageProcessor mask) {
        // A null array gives no channels; a null plane leaves its channel null.
        channels = new Signal[processors != null ? processors.length : 0];
        for (int i = 0; i < channels.length; i++)
            channels[i] = processors[i] != null ? getStatistics(processors[i], mask, false) : null;
    }

    public Signal getImageStatistics(int channel) {
        // An out-of-range channel returns null instead of throwing.
        return channel >= 0 && channel < channels.length ? channels[channel] : null;
    }

    /** Statistics of the plane inside the ROI (the whole plane for a null ROI). */
    public static Signal getStatistics(ImageProcessor ip, Roi roi) {
        return new Signal(ip, roi, Double.NaN, null);
    }

    /**
     * Statistics of the plane on the non-zero pixels of the mask, or with outside on its zero
     * pixels (e.g. the background around particles). A null mask stands for the whole plane.
     */
    public static Signal getStatistics(ImageProcessor ip, ImageProcessor mask, boolean outside) {
        if (mask == null)
            return new Signal(ip, null, Double.NaN, null);
        ByteProcessor selected = new ByteProcessor(ip.getWidth(), ip.getHeight());
        for (int y = 0; y < ip.getHeight(); y++) {
            for (int x = 0; x < ip.getWidth(); x++) {
                // Pixels beyond the mask's width or height count as zero, so a smaller mask
                // selects them only with outside.
                boolean in = x < mask.getWidth() && y < mask.getHeight() && mask.get(x, y) != 0;
                // in != outside selects the non-zero mask pixels, or with outside the zero ones.
                selected.set(x, y, in != outside ? 255 : 0);
            }
        }
        return new Signal(ip, toRoi(selected), Double.NaN, null);
    }

    /**
     * Statistics of the background of a plane: the pixels below (dark background) or above the
     * threshold of the named ImageJ method.
     */
    public static Signal getBackgroundStatistics(ImageProcessor ip, boolean darkBackground, String method) {
        ThresholdParameter tp = new ThresholdParameter(method, 0, darkBackground, "");
        ImageProcessor objects = ImProcessor.getThresholdedMask(ip, tp, false);
        // The thresholded objects become the mask, and outside measures every pixel not in them.
        return getStatistics(ip, objects, true);
    }

    /** The selection of the non-zero pixels of a mask (an empty shape when there are none). */
    public static Roi toRoi(ImageProcessor mask) {
        // The copy keeps the threshold set below off the caller's mask.
        ImageProcessor m = mask.duplicate();
        // 1 to 255 takes every non-zero byte value as selected.
        m.setThreshold(1, 255, ImageProcessor.NO_LUT_UPDATE);
        ThresholdToSelection tts = new ThresholdToSelection();
        tts.showStatus(false);
        Roi roi = tts.convert(m);
        // An empty shape: no pixel is measured (a 0x0 Roi would become 1x1).
        return roi != null ? roi : new ij.gui.ShapeRoi(new java.awt.geom.Area());
    }
}
