/*
 * Applies one selectable ImageJ filter to a copy of an image processor, where the integer type
 * comes either from a Property store or straight from the caller. get() hands back the source
 * itself when the filter is inactive or the type is zero or below. Otherwise it duplicates the
 * source and branches on the type to rank filters, Gaussian blur, sharpening, rolling-ball
 * subtraction, a 5x5 edge kernel, a Savitzky-Golay difference, a LoG filter or a difference of two
 * blurs. The RankFilters and GaussianBlur helpers are transient and created lazily, so they are
 * rebuilt on first use after deserialization.
 */
package com.quatetec.resultJ;

import ij.plugin.filter.BackgroundSubtracter;
import ij.plugin.filter.GaussianBlur;
import ij.plugin.filter.RankFilters;
import ij.process.ByteBlitter;
import ij.process.ByteProcessor;
import ij.process.FloatBlitter;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortBlitter;
import ij.process.ShortProcessor;

import java.io.Serializable;

public class ImFilter implements Serializable {
    /**
     * Entry i names filter type i as dispatched in get(); index 0 means no filtering.
     */
    public static final String[] FILTER_NAME = new String[]{
            "*none*", "median",
            "mean", "min", "max",
            "variance", "blur",
            "sharpen", "sub. bgd",
            "SavitskyGolay", "LoG", "local bgd"};

    /**
     * Parallel to FILTER_NAME by index; for type 6 the value is used as the Gaussian sigma, hence
     * "radius".
     */
    public static final String[] FILTER_SIZE_NAME = new String[]{"", "size [p]", "size [p]", "size [p]",
            "size [p]", "size [p]", "radius [p]", "", "size [p]", "size [p]", "size [p]", "size [p]"};

    /**
     * Only index 11 has a label: for the local-background type the option string is parsed into
     * optionN and used as the sigma of the pre-blur.
     */
    public static final String[] FILTER_OPTION_NAME = new String[]{"", "", "", "", "", "", "", "", "", "", "",
            "pre-blur", ""};

    /**
     * One flag per type index, parallel to FILTER_NAME.
     */
    public static final boolean[] FILTER_NAME_SIZE = new boolean[]{
            false, true,
            true, true, true,
            true, false,
            false, true,
            true, false, false};

    private boolean active;
    private final double radius;
    private final int type;
    private final String option;
    private final double optionN;
    /**
     * Transient and lazily built by the getters below, so these are null after deserialization
     * until first requested.
     */
    private transient GaussianBlur gaussianBlur;
    private transient RankFilters rFilter;
    private static final long serialVersionUID = 1L;

    /**
     * The option string is converted once here, so get() reads only optionN.
     */
    public ImFilter(Property property) {
        active = property.getB("FILTER", true);
        type = property.getI("FILTER_TYPE", 0);
        radius = property.getD("FILTER_SIZE", 0);
        option = property.getS("FILTER_OPTION", "");
        optionN = Property.toDouble(option);
    }

    /**
     * optionN is NaN, so type 11 built this way skips its pre-blur.
     */
    public ImFilter(int type, double radius) {
        active = true;
        this.radius = radius;
        this.type = type;
        this.option = "";
        this.optionN = Double.NaN;
    }

    public RankFilters getRankFilters() {
        if (rFilter == null) {
            rFilter = new RankFilters();
        }
        return rFilter;
    }

    public GaussianBlur getGaussianBlur() {
        if (gaussianBlur == null) {
            gaussianBlur = new GaussianBlur();
        }
        return gaussianBlur;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Same condition under which get() returns a new image; ImFiltered relies on it to return the
     * raw source without caching.
     */
    public boolean isOperating() {
        return active && type > 0;
    }

    public int getType() {
        return type;
    }

    public double getRadius() {
        return radius;
    }

    public ImageProcessor get(ImageProcessor source, boolean lightBackground) {
        if (!active || type <= 0) {
            return source;
        }
        // Filtering a duplicate keeps the source untouched, which matters because callers keep the
        // source alongside the filtered result.
        ImageProcessor processor = source.duplicate();
        switch (type) {
            case 1:
                getRankFilters().rank(processor, radius, RankFilters.MEDIAN);
                break;
            case 2:
                getRankFilters().rank(processor, radius, RankFilters.MEAN);
                break;
            case 3:
                getRankFilters().rank(processor, radius, RankFilters.MIN);
                break;
            case 4:
                getRankFilters().rank(processor, radius, RankFilters.MAX);
                break;
            case 5:
                getRankFilters().rank(processor, radius, RankFilters.VARIANCE);
                break;
            case 6:
                // Sigma equals radius in both x and y; 0.02 is the kernel accuracy passed to
                // blurGaussian.
                getGaussianBlur().blurGaussian(processor, radius, radius, 0.02);
                break;
            case 7:
                processor.sharpen();
                break;
            case 8:
                // Runs in place with ball radius = radius, no background image created, the
                // caller's light-background flag, no paraboloid, no presmoothing and corner
                // correction on.
                new BackgroundSubtracter().rollingBallBackground(processor, radius, false, lightBackground, false, false, true);
                break;
            case 15: // edge filter
                // The weights sum to zero (24 at the centre against 24 neighbours of -1), so flat
                // regions go to 0 and only intensity changes survive; the result is then blurred
                // with sigma = radius.
                float[] kernel = new float[]{
                        -1, -1, -1, -1, -1,
                        -1, -1, -1, -1, -1,
                        -1, -1, 24, -1, -1,
                        -1, -1, -1, -1, -1,
                        -1, -1, -1, -1, -1};
                processor.convolve(kernel, 5, 5);
                getGaussianBlur().blurGaussian(processor, radius, radius, 0.0002);
                break;
            case 9:
                // The kernel half-width is the rounded radius, e.g. radius 2.4 gives half = 2.
                int half = (int) Math.round(radius);
                double[][] kernels = SavitzkyGolayFilter.getKernel(half, 4);
                float[] fKernels = new float[kernels.length * kernels[0].length];
                for (int i = 0; i < fKernels.length; i++) {
                    // kernels[x][y] is read with x varying fastest, so the first array index
                    // becomes the column of a convolution kernel kernels.length wide.
                    int y = i / kernels.length;
                    int x = i % kernels.length;
                    fKernels[i] = (float) kernels[x][y];
                }
                processor.convolve(fKernels, kernels.length, kernels[0].length);
                // Subtracting the Savitzky-Golay smoothed image from the original source leaves
                // the detail the fit removed; the difference is then blurred with sigma 1 and
                // returned directly.
                ImageProcessor result = blitter(source, processor, ByteBlitter.SUBTRACT);
                getGaussianBlur().blurGaussian(result, 1, 1, 0.0002);
                return result;
            case 10:
                LoG_Filter logf = new LoG_Filter();
                // LoG runs on a float copy; convertToShort(true) scales the float result into the
                // 16-bit range.
                FloatProcessor fp = processor.convertToFloatProcessor();
                logf.run(fp, radius, true);
                return fp.convertToShort(true);
            case 11:
                // Difference of Gaussians: low is blurred with optionN (or left sharp when NaN),
                // high with radius, and low minus high is returned, e.g. optionN 1 and radius 10
                // keep structures between those scales.
                ImageProcessor low = processor.duplicate();
                if (!Double.isNaN(optionN)) {
                    getGaussianBlur().blurGaussian(low, optionN, optionN, 0.02);
                }
                ImageProcessor high = processor.duplicate();
                getGaussianBlur().blurGaussian(high, radius, radius, 0.02);
                ImageProcessor diff = blitter(low, high, ByteBlitter.SUBTRACT);
                return diff;
        }
        // Types that match no case, such as 12, fall through and return the unfiltered duplicate.
        return processor;
    }

    /**
     * Works on a duplicate of p1 and blits p2 onto it at (0,0) with the given Blitter mode, e.g.
     * SUBTRACT gives p1 minus p2; neither input changes. Processor types other than byte, float
     * and short get a plain copy of p1.
     */
    public static ImageProcessor blitter(ImageProcessor p1, ImageProcessor p2, int mode) {
        ImageProcessor destination = p1.duplicate();
        if (destination instanceof ByteProcessor) {
            ByteBlitter blitter = new ByteBlitter((ByteProcessor) destination);
            blitter.copyBits(p2, 0, 0, mode);

        } else if (destination instanceof FloatProcessor) {
            FloatBlitter blitter = new FloatBlitter((FloatProcessor) destination);
            blitter.copyBits(p2, 0, 0, mode);

        } else if (destination instanceof ShortProcessor) {
            ShortBlitter blitter = new ShortBlitter((ShortProcessor) destination);
            blitter.copyBits(p2, 0, 0, mode);
        }
        return destination;
    }


}
