package com.quatetec.resultJ;

import ij.plugin.filter.MaximumFinder;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * ImageJ's maxima finder (local maxima that stand out from their surroundings by more than the
 * prominence tolerance), limited to the processor's ROI and mask.
 */
public class MaximaFinder extends MaximumFinder {

    /**
     * As ImageJ's, but the segmented output (SEGMENTED) holds the watershed lines between the
     * maxima: 255 on 0, with an inverted LUT so that binary operations (skeletonize) take the lines
     * as the objects; ListOfMaxima thins them and cuts the grown spots along them.
     */
    @Override
    public ByteProcessor findMaxima(ImageProcessor ip, double tolerance, double threshold, int outputType,
                                    boolean excludeOnEdges, boolean isEDM) {
        ByteProcessor out = super.findMaxima(ip, tolerance, threshold, outputType, excludeOnEdges, isEDM);
        // Only the segmented output is inverted; other output types come back as ImageJ made them.
        if (out != null && outputType == SEGMENTED) {
            out.invert();
            // The LUT is inverted only when it is not already inverted, so a normal LUT keeps the
            // lines looking as they did before the pixel inversion.
            if (!out.isInvertedLut())
                out.invertLut();
        }
        return out;
    }

    @Override
    public Polygon getMaxima(ImageProcessor ip, double tolerance, boolean excludeOnEdges) {
        Polygon all = super.getMaxima(ip, tolerance, excludeOnEdges);
        Rectangle r = ip.getRoi();
        ImageProcessor mask = ip.getMask();
        // A ROI covering the whole image with no mask filters nothing, so ImageJ's list is
        // returned as is.
        boolean whole = r == null || (r.x == 0 && r.y == 0 && r.width == ip.getWidth() && r.height == ip.getHeight());
        if (all == null || (whole && mask == null))
            return all;
        Polygon inside = new Polygon();
        for (int i = 0; i < all.npoints; i++) {
            int x = all.xpoints[i], y = all.ypoints[i];
            // The mask is indexed from the ROI's corner, hence the offset by r.x and r.y.
            if (r.contains(x, y) && (mask == null || mask.get(x - r.x, y - r.y) != 0))
                inside.addPoint(x, y);
        }
        return inside;
    }
}
