package com.quatetec.resultJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

/**
 * The processors of every channel at one position, with the active channel and a particle mask.
 * Filtered versions of each channel are cached through ImFiltered.
 */
public class ImChannel {

    private final int channel;
    private final ImFiltered[] channels;
    private ImageProcessor mask;

    public ImChannel(int channel, ImageProcessor[] processors) {
        this.channel = channel;
        this.channels = new ImFiltered[processors != null ? processors.length : 0];
        // A null processor leaves its channel null, and the getters then return null for it; null
        // processors give no channels at all.
        for (int i = 0; i < channels.length; i++)
            channels[i] = processors[i] != null ? new ImFiltered(this, processors[i]) : null;
    }

    public int count() {
        return channels.length;
    }

    /** The processor of the active channel. */
    public ImageProcessor getProcessor() {
        return getProcessor(channel);
    }

    public ImageProcessor getProcessor(int index) {
        ImFiltered f = getImFiltered(index);
        return f != null ? f.getProcessor() : null;
    }

    public ImFiltered getImFiltered(int index) {
        // An out-of-range index, e.g. -1, gives null rather than an exception.
        return index >= 0 && index < channels.length ? channels[index] : null;
    }

    public ImageProcessor getFilteredProcessor(int index, ImFilter filter, boolean isDarkBackground) {
        ImFiltered f = getImFiltered(index);
        if (f == null)
            return null;
        // A null filter gives the raw processor.
        return filter != null ? f.getFilteredProcessor(filter, isDarkBackground) : f.getProcessor();
    }

    public ImageProcessor getMask() {
        return mask;
    }

    public void setMask(ImageProcessor mask) {
        this.mask = mask;
    }

    public int getWidth() {
        ImageProcessor ip = getFirst();
        return ip != null ? ip.getWidth() : 0;
    }

    public int getHeight() {
        ImageProcessor ip = getFirst();
        return ip != null ? ip.getHeight() : 0;
    }

    private ImageProcessor getFirst() {
        // When the active channel holds no processor, the first channel that has one gives the
        // size; with none the size is 0 × 0.
        ImageProcessor ip = getProcessor();
        for (int i = 0; ip == null && i < channels.length; i++)
            ip = getProcessor(i);
        return ip;
    }

    /**
     * Crops every channel to the rectangle, then scales the pieces by the given integer factor.
     * The mask is not carried over. Returns null when no channel holds a processor.
     */
    public ImChannel crop(int x, int y, int width, int height, int scale) {
        ImageProcessor[] processors = new ImageProcessor[channels.length];
        boolean any = false;
        for (int i = 0; i < channels.length; i++) {
            ImageProcessor ip = getProcessor(i);
            if (ip != null) {
                // The processor is duplicated first, so setRoi and crop leave the cached one and
                // its ROI untouched.
                ip = ip.duplicate();
                ip.setRoi(new Roi(x, y, width, height));
                ip = ip.crop();
                if (scale != 1) {
                    ip.setInterpolationMethod(ImageProcessor.BILINEAR);
                    // A 10 × 8 crop at scale 2 becomes 20 × 16, interpolated bilinearly.
                    ip = ip.resize(ip.getWidth() * scale, ip.getHeight() * scale);
                }
                processors[i] = ip;
                any = true;
            }
        }
        // The active channel index is kept; the mask is not.
        return any ? new ImChannel(channel, processors) : null;
    }
}
