package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.Property;

import ij.gui.Roi;
import ij.process.Blitter;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One way to split a clustered particle into pieces: a watershed of its mask, a watershed of the
 * intensity inside it, or a threshold above the detection level. Cluster segmentation scores the
 * pieces of each method and keeps the best mask.
 */
public class SegmentationMethod implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String[] TYPE_NAME = {"Mask watershed", "Intensity watershed", "Threshold"};
    public static final int MASK_WATERSHED = 0;
    public static final int INTENSITY_WATERSHED = 1;
    public static final int THRESHOLD = 2;

    public final int type;
    public final double value;
    private final boolean active;

    public SegmentationMethod(int type, double value, boolean active) {
        this.type = type;
        this.value = value;
        this.active = active;
    }

    /**
     * The methods of a segmentation setting: "default" the mask watershed; "extended" adds intensity
     * watersheds and higher thresholds; "user-defined" the methods listed under SEGMENTATION_METHODS
     * (each with TYPE, VALUE and ACTIVE).
     */
    public static SegmentationMethod[] getMethods(Property q, int method) {
        ArrayList<SegmentationMethod> list = new ArrayList<>();
        switch (method) {
            case 1:
                list.add(new SegmentationMethod(MASK_WATERSHED, 0, true));
                list.add(new SegmentationMethod(INTENSITY_WATERSHED, 0.1, true));
                list.add(new SegmentationMethod(INTENSITY_WATERSHED, 0.25, true));
                list.add(new SegmentationMethod(THRESHOLD, 0.25, true));
                list.add(new SegmentationMethod(THRESHOLD, 0.5, true));
                break;
            case 2:
                // A missing list gives no methods at all, and null entries are skipped.
                for (Property p : q.getArrayP("SEGMENTATION_METHODS", new Property[0])) {
                    if (p != null) {
                        list.add(new SegmentationMethod(p.getI("TYPE", 0), p.getD("VALUE", 0), p.getB("ACTIVE", true)));
                    }
                }
                break;
            default:
                list.add(new SegmentationMethod(MASK_WATERSHED, 0, true));
        }
        return list.toArray(new SegmentationMethod[0]);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The split of a particle from its cropped channel (whose mask is the particle): a copy of the
     * channel whose mask is 255 in each piece, as cluster segmentation reads it. The value is the
     * watershed tolerance as a fraction of the intensity range, or the threshold as a fraction
     * between the particle's minimum and maximum.
     */
    public ImageProcessor getMask(Roi boundary, ImChannel channels, Particle particle, boolean darkBackground) {
        ImageProcessor pieces = getPieces(channels, darkBackground);
        if (pieces == null) {
            return null;
        }
        // The pieces go on a copy, so the channel's own processor keeps its mask.
        ImageProcessor t = channels.getProcessor().duplicate();
        t.setMask(pieces);
        return t;
    }

    /** The mask cut along the watershed lines between the maxima of f (above that tolerance). */
    private static ByteProcessor cut(ByteProcessor mask, ImageProcessor f, double tolerance) {
        ByteProcessor lines = new ij.plugin.filter.MaximumFinder().findMaxima(f, tolerance, ImageProcessor.NO_THRESHOLD,
            ij.plugin.filter.MaximumFinder.SEGMENTED, false, false);
        if (lines != null) {
            // The watershed lines are 0 in the segmented image, so the AND clears them from the
            // mask in place; with no result the mask stays whole.
            mask.copyBits(lines, 0, 0, Blitter.AND);
        }
        return mask;
    }

    private ImageProcessor getPieces(ImChannel channels, boolean darkBackground) {
        ImageProcessor cell = channels.getMask();
        ImageProcessor ip = channels.getProcessor();
        if (cell == null || ip == null) {
            return null;
        }
        ByteProcessor mask = binary(cell);
        switch (type) {
            case INTENSITY_WATERSHED:
            case THRESHOLD: {
                ImageProcessor f = ip.duplicate().convertToFloat();
                // On a bright background the intensities are inverted, so the particle is always
                // the high side for both maxima and threshold.
                if (!darkBackground) {
                    f.invert();
                }
                // The mask limits the min and max to the particle's pixels.
                f.setMask(mask);
                ij.process.ImageStatistics s = ij.process.ImageStatistics.getStatistics(f, ij.measure.Measurements.MIN_MAX, null);
                if (type == INTENSITY_WATERSHED) {
                    // The tolerance scales with the particle's own range: min 100, max 300 and
                    // value 0.1 give 20. The 1e-6 floor keeps it above zero when the particle is
                    // flat.
                    return cut(mask, f, Math.max(1e-6, value * (s.max - s.min)));
                }
                // A value of 0.25 over min 100 and max 300 gives level 150; only pixels strictly
                // above it become seeds.
                double level = s.min + value * (s.max - s.min);
                ByteProcessor out = new ByteProcessor(mask.getWidth(), mask.getHeight());
                for (int i = 0; i < out.getPixelCount(); i++) {
                    if (mask.get(i) != 0 && f.getf(i) > level) {
                        out.set(i, 255);
                    }
                }
                // the pixels above the level are seeds: each takes the part of the cell nearest to
                // it, so the pieces fill the cell (a cell left in one piece comes back whole)
                ImageProcessor d = new EDMSilent().makeFloatEDM(out, (byte) 255, false);
                // Negated, the distance to the nearest seed peaks on the seeds, so the watershed
                // at tolerance 0.5 draws its lines between them.
                d.multiply(-1);
                return cut(mask, d, 0.5);
            }
            default:
                // Any type other than the two above, unknown ones included, falls back to the mask
                // watershed.
                new EDMSilent().toWatershed(mask);
                return mask;
        }
    }

    /** A copy of a mask (non-zero in the object, whatever its lut) with 255 in the object. */
    private static ByteProcessor binary(ImageProcessor m) {
        ByteProcessor b = new ByteProcessor(m.getWidth(), m.getHeight());
        for (int i = 0; i < b.getPixelCount(); i++) {
            b.set(i, m.getf(i) != 0 ? 255 : 0);
        }
        return b;
    }

    @Override
    public String toString() {
        // The type is clamped so an out-of-range type still prints a name instead of throwing.
        return TYPE_NAME[Math.max(0, Math.min(type, TYPE_NAME.length - 1))] + " " + value;
    }
}
