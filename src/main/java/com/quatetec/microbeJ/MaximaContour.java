package com.quatetec.microbeJ;

import com.quatetec.resultJ.ContourRoi;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.ImStatistics;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.MaximaFinder;
import com.quatetec.resultJ.ThresholdParameter;
import com.quatetec.resultJ.value.Signal;

import ij.gui.Roi;
import ij.plugin.filter.MaximumFinder;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The bright spots of one channel inside a cell outline: the local maxima that stand out from
 * the cell signal, and the contours of the thresholded signal around them.
 */
public class MaximaContour {

    /** The channel plane searched (filtered as the feature settings ask). */
    public ImageProcessor ip;
    /** Intensity statistics of the plane inside the outline. */
    public Signal signal;
    private final ArrayList<FloatPoint> maxima = new ArrayList<>();
    private final ArrayList<Float> values = new ArrayList<>();
    private ContourRoi[] rois = new ContourRoi[0];

    /**
     * Searches the source channel inside the outline. With findMaxima, keeps the maxima whose
     * prominence exceeds the maxima tolerance (FEATURE_TOLERANCE_MAXIMA, an intensity) and whose
     * z-score against the cell signal is at least zscore. With contours, outlines the regions above
     * the feature's threshold (method and offset); only those holding a maximum are kept unless
     * maxima are not searched or segmented is set; segmented cuts regions apart along the intensity
     * watershed between maxima.
     */
    public static MaximaContour getMaxima(ImChannel channels, DoublePolygon boundary, boolean findMaxima, boolean contours,
                                          boolean segmented, double zscore, FeatureParameter parameter) {
        MaximaContour mc = new MaximaContour();
        ImageProcessor ip = channels != null ? channels.getFilteredProcessor(parameter.sourceChannelIndex, parameter.imageFilter,
                parameter.mode != 0) : null;
        if (ip == null || boundary == null || boundary.npoints < 3)
            return mc;
        mc.ip = ip;
        Roi roi = boundary.getRoi();
        // The searched rectangle is the outline's bounds clipped to the plane. If it is empty, ip
        // is set but signal stays null.
        Rectangle r = roi.getBounds().intersection(new Rectangle(0, 0, ip.getWidth(), ip.getHeight()));
        if (r.isEmpty())
            return mc;
        mc.signal = ImStatistics.getStatistics(ip, roi);
        // Inside-outline mask over the whole plane.
        ByteProcessor inside = new ByteProcessor(ip.getWidth(), ip.getHeight());
        inside.setColor(255);
        inside.fill(roi);
        double sum = 0, sum2 = 0;
        int n = 0;
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                if (inside.get(x, y) == 0)
                    continue;
                double v = ip.getPixelValue(x, y);
                sum += v;
                sum2 += v * v;
                n++;
            }
        }
        if (n == 0)
            return mc;
        // This is the population deviation, taken over the inside pixels. The max() keeps rounding
        // from giving the root of a negative.
        double mean = sum / n, sd = Math.sqrt(Math.max(0, sum2 / n - mean * mean));
        // the maxima tolerance of the features is an intensity (0-5000 on their slider)
        double tolerance = Math.max(parameter.tolerance2, 1e-9);
        // The maxima search runs on a copy, limited to the rectangle and the inside mask.
        ImageProcessor work = ip.duplicate();
        work.setRoi(r);
        ImageProcessor cropMask = inside.duplicate();
        cropMask.setRoi(r);
        work.setMask(cropMask.crop());
        if (findMaxima) {
            Polygon points = new MaximaFinder().getMaxima(work, tolerance, false);
            for (int i = 0; i < points.npoints; i++) {
                int x = points.xpoints[i], y = points.ypoints[i];
                float v = ip.getPixelValue(x, y);
                // The inside test rejects points outside the outline. A flat cell (sd 0) keeps
                // every maximum.
                if (inside.get(x, y) != 0 && (sd == 0 || (v - mean) / sd >= zscore)) {
                    // The point moves to the centre of its pixel.
                    mc.maxima.add(new FloatPoint(x + 0.5, y + 0.5));
                    mc.values.add(v);
                }
            }
        }
        if (contours) {
            ImageProcessor region = ip.duplicate();
            region.setRoi(r);
            ImageProcessor crop = region.crop();
            ThresholdParameter tp = new ThresholdParameter(parameter.thresholdMethodName, parameter.thresholdOffset, true, "");
            // The level is found from the pixels inside the outline only.
            ImageProcessor stats = crop.duplicate();
            // m is the inside mask cropped to the rectangle, the same size as crop.
            ImageProcessor m = cropMask.crop();
            ImageProcessor level = ImProcessor.getThresholdedMask(withoutOutside(stats, m), tp, false);
            ByteProcessor mask = new ByteProcessor(ip.getWidth(), ip.getHeight());
            for (int y = 0; y < r.height; y++)
                for (int x = 0; x < r.width; x++)
                    if (level.get(x, y) != 0 && m.get(x, y) != 0)
                        mask.set(x + r.x, y + r.y, 255);
            if (segmented) {
                ByteProcessor lines = new MaximumFinder().findMaxima(work, tolerance, ImageProcessor.NO_THRESHOLD,
                        MaximumFinder.SEGMENTED, false, false);
                // The watershed image is either of the whole plane or of the searched rectangle.
                int dx = lines != null && lines.getWidth() == ip.getWidth() ? r.x : 0;
                int dy = lines != null && lines.getHeight() == ip.getHeight() ? r.y : 0;
                if (lines != null)
                    for (int y = 0; y < r.height; y++)
                        for (int x = 0; x < r.width; x++)
                            if (lines.get(x + dx, y + dy) == 0)
                                mask.set(x + r.x, y + r.y, 0);
            }
            // The contour search is limited to the searched rectangle.
            mask.setRoi(r);
            ContourRoi[] all = ListOfRoi.getContourRoi(mask, false, true);
            ArrayList<ContourRoi> kept = new ArrayList<>();
            for (ContourRoi c : all) {
                boolean holdsMaximum = false;
                for (FloatPoint p : mc.maxima)
                    holdsMaximum |= c.contains(p);
                if (holdsMaximum || !findMaxima || segmented)
                    kept.add(c);
            }
            mc.rois = kept.toArray(new ContourRoi[0]);
        }
        return mc;
    }

    /** The plane with the pixels outside the mask set to NaN, so they stay out of histograms. */
    private static ImageProcessor withoutOutside(ImageProcessor ip, ImageProcessor mask) {
        ImageProcessor f = ip.convertToFloatProcessor();
        // mask.get(i) uses the same linear index, so mask must be the size of ip.
        for (int i = 0; i < f.getPixelCount(); i++)
            if (mask.get(i) == 0)
                f.setf(i, Float.NaN);
        return f;
    }

    public boolean isEmpty() {
        return maxima.isEmpty() && rois.length == 0;
    }

    public FloatPoint[] toArray() {
        return maxima.toArray(new FloatPoint[0]);
    }

    /** The maxima; with sorted, from the brightest to the dimmest. */
    public FloatPoint[] toArray(boolean sorted) {
        if (!sorted)
            return toArray();
        Integer[] order = new Integer[maxima.size()];
        for (int i = 0; i < order.length; i++)
            order[i] = i;
        // values parallels maxima, so the indices sort by brightness, descending. Arrays.sort on
        // objects is stable, so ties keep detection order.
        Arrays.sort(order, (a, b) -> Float.compare(values.get(b), values.get(a)));
        FloatPoint[] points = new FloatPoint[order.length];
        for (int i = 0; i < order.length; i++)
            points[i] = maxima.get(order[i]);
        return points;
    }

    public ContourRoi[] getRois() {
        return rois;
    }

    /** The contour holding the point, or null. */
    public ContourRoi getRoi(FloatPoint point) {
        // With overlapping contours, the first one holding the point is returned.
        for (ContourRoi c : rois)
            if (c.contains(point))
                return c;
        return null;
    }
}
