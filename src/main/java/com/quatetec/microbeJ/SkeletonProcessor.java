/*
 * Skeletonizes a binary ByteProcessor and can keep a distance map (EDM) of the original foreground
 * for sampling along lines. getSkeletonProcessor works on a duplicate with an inverted LUT. It
 * keeps a pre-erosion copy for the EDM, erodes and skeletonizes the working copy, wraps it, and
 * attaches the EDM when one is requested.
 */
package com.quatetec.microbeJ;

import ij.process.Blitter;
import ij.process.ByteBlitter;
import ij.process.ByteProcessor;

public class SkeletonProcessor extends ByteProcessor {
    private ByteProcessor edm;

    public SkeletonProcessor(ByteProcessor byteProcessor) {
        super(byteProcessor, false);
    }

    public void setEdm(ByteProcessor edm) {
        // A null or differently sized map clears the EDM. Otherwise a duplicate is stored, and the
        // skeleton's own pixels become the bitwise AND of themselves and that map; the stored copy
        // stays unchanged.
        if (edm != null && edm.getWidth() == getWidth() && edm.getHeight() == getHeight()) {
            this.edm = (ByteProcessor) edm.duplicate();
            ByteBlitter byteBlitter = new ByteBlitter(this);
            byteBlitter.copyBits(this.edm, 0, 0, Blitter.AND);
        } else {
            this.edm = null;
        }
    }

    public ByteProcessor getEdm() {
        return edm;
    }
    
    public double[] getEdmLine(int x1, int y1, int x2, int y2) {
        if (edm != null) {
            return edm.getLine(x1, y1, x2, y2);
        }
        // With no EDM the line is empty, so the profile built from it is empty as well.
        return new double[0];
    }

    public double[][] getEdmProfile(int x1, int y1, int x2, int y2) {
        // Row 0 holds sample indices 0..n-1 as x values, and row 1 holds the EDM samples along the
        // line.
        double[][] profile = new double[2][];
        profile[1] = getEdmLine(x1, y1, x2, y2);
        profile[0] = new double[profile[1].length];
        for (int i = 0; i < profile[1].length; i++) {
            profile[0][i] = i;
        }
        return profile;
    }

    public static SkeletonProcessor getSkeletonProcessor(ByteProcessor byteProcessor) {
        return getSkeletonProcessor(byteProcessor, false);
    }
    
    public static SkeletonProcessor getSkeletonProcessor(ByteProcessor byteProcessor, boolean isEdm) {
        ByteProcessor copy = (ByteProcessor) byteProcessor.duplicate();
        // Only the duplicate's LUT is inverted; the caller's processor is left as it was.
        if (!copy.isInvertedLut()) {
            copy.invertLut();
        }
        // Copied before erosion, so distances are measured on the uneroded shape.
        ByteProcessor copyEdm = (ByteProcessor) copy.duplicate();
        copy.erode();
        copy.skeletonize();
        SkeletonProcessor skeletonProcessor = new SkeletonProcessor(copy);
        if (isEdm) {
            EDMSilent edmSilent = new EDMSilent();
            edmSilent.toEDM(copyEdm);
            skeletonProcessor.setEdm(copyEdm);
        }
        return skeletonProcessor;
    }
}
