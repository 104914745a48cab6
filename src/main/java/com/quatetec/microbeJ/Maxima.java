/*
 * Models an intensity maximum as a particle with a sub-pixel centre, built from another particle,
 * a shape, a region or a single point. A maximum's centre can be moved to a Gaussian fit when its
 * pixel stands out from the image. In foci mode its region is grown by getAdjustedPolygon, a flood
 * fill from the centre pixel over the pixels above a level, then traced into a polygon. Once past
 * their early checks, the boundary growth and the Gaussian fit both end by calling
 * updateShapeProperty, so the shape values follow the new centre or outline.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.GaussianPoint;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.value.Statistics;

import ij.gui.Roi;
import ij.gui.Wand;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A local maximum of intensity (a spot): a point with sub-pixel centre, or, in foci mode, the
 * region grown around it.
 */
public class Maxima extends Particle implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    public Maxima(Particle particle) {
        // The name is the particle's name with its first character replaced by "m", for example
        // "p12" gives "m12"; an empty name gives "m".
        super(0, particle.getName().isEmpty() ? "m" : "m" + particle.getName().substring(1), particle);
    }

    public Maxima(String name, Shape shape, Parameter parameters) {
        super(0, name, shape, parameters);
    }

    public Maxima(String name, Roi roi, ImPosition imPosition, ImCalibration calibration, Parameter parameters) {
        super(0, name, roi, imPosition, calibration, parameters);
    }

    /** A point maximum at (x, y), in pixels. */
    public Maxima(String name, double x, double y, ImPosition imPosition, ImCalibration calibration, Parameter parameters) {
        super(0, name, Shape.getPointRoi(x, y), imPosition, calibration, parameters);
        // The centre is set to the given coordinates before the shape properties are computed from
        // it.
        center = new FloatPoint(x, y);
        updateShapeProperty();
    }

    @Override
    public String getTitle() {
        return "Maxima";
    }

    @Override
    public ListOfMaxima newList() {
        return new ListOfMaxima();
    }

    @Override
    public Particle toParticle(Roi roi) {
        return new Maxima("", roi, getImPosition(), getCalibration(), getParameters());
    }

    @Override
    public ArrayList<Particle> get(ImMask mask) {
        return ListOfMaxima.get(mask, this);
    }

    /** Grows the region of the maximum (ListOfMaxima foci mode) and keeps its centre. */
    public void updateBoundary(ImageProcessor ip, int areaMode, double maxArea, double zScore, Statistics stats,
                               boolean isMaximaDetection) {
        FloatPoint c = getCenter();
        // maxArea is calibrated, while the flood fill counts pixels, so it is converted to a raw
        // area first.
        double rawMax = calibration.getRawArea(maxArea);
        // Grown with excludeOnEdges false, so a spot on the image border still gets a region.
        DoublePolygon p = getAdjustedPolygon(c.x, c.y, ip, rawMax, zScore, stats, false);
        // A result of fewer than three points, such as the empty polygon returned on failure,
        // leaves the old boundary unchanged.
        if (p != null && p.npoints > 2) {
            updateBoundary(p, areaMode);
        }
        // In maxima detection, the centre read before the boundary change is put back.
        if (isMaximaDetection) {
            center = c;
        }
        updateShapeProperty();
    }

    /** Moves the centre to the Gaussian fit of the spot, when its z-score against the image is in the fit's range. */
    public void setSubPixelResolution(ImageProcessor ip, GaussianFitParameters parameters) {
        if (ip == null || parameters == null) {
            return;
        }
        FloatPoint c = getCenter();
        ImageStatistics s = ip.getStats();
        // The z-score is taken for the pixel under the truncated centre, against the mean and
        // standard deviation of the whole image; a spot outside the range keeps its centre and
        // skips the property update.
        if (!parameters.zscore.contains(Math.abs(ip.getPixelValue((int) c.x, (int) c.y) - s.mean) / s.stdDev)) {
            return;
        }
        GaussianPoint g = parameters.getPoint(ip, c, calibration);
        ip.resetRoi();
        // A fit with a NaN coordinate is ignored; for a point maximum, the point ROI moves with
        // the new centre.
        if (g != null && !Double.isNaN(g.x) && !Double.isNaN(g.y)) {
            center = g;
            if (isPoint()) {
                raw.setRoi(Shape.getPointRoi(g.x, g.y));
            }
            properties.set("GAUSSIAN", new com.quatetec.resultJ.value.GaussianFitValue(g));
        }
        updateShapeProperty();
    }

    /**
     * The region grown from (x, y) over the pixels brighter than a level: the background mean plus
     * zscore standard deviations when background statistics are given, else half way between the
     * peak and the darkest pixel around it. The region stops growing at maxArea pixels.
     */
    public static DoublePolygon getAdjustedPolygon(double x, double y, ImageProcessor ip, double maxArea, double zscore,
                                                   Statistics stats, boolean excludeOnEdges) {
        int w = ip.getWidth(), h = ip.getHeight();
        int x0 = (int) Math.floor(x), y0 = (int) Math.floor(y);
        if (x0 < 0 || y0 < 0 || x0 >= w || y0 >= h) {
            return new DoublePolygon();
        }
        double peak = ip.getPixelValue(x0, y0);
        double level;
        // A NaN, zero, negative or infinite maxArea leaves only the image size as the cap; for
        // example, maxArea 50 on a 20x20 image gives a limit of 50.
        double limit = maxArea > 0 && !Double.isInfinite(maxArea) ? Math.min(maxArea, (double) w * h) : (double) w * h;
        if (stats != null && !Double.isNaN(stats.mean)) {
            level = stats.mean + zscore * stats.stdDev;
        } else {
            // Without background statistics, the darkest pixel is searched in a square of
            // half-side r: the radius of a disc of area limit, plus 2. For example, limit 50 gives
            // r = ceil(3.99) + 2 = 6, a 13x13 window clipped to the image.
            int r = (int) Math.ceil(Math.sqrt(limit / Math.PI)) + 2;
            double min = peak;
            for (int j = Math.max(0, y0 - r); j < Math.min(h, y0 + r + 1); j++) {
                for (int i = Math.max(0, x0 - r); i < Math.min(w, x0 + r + 1); i++) {
                    min = Math.min(min, ip.getPixelValue(i, j));
                }
            }
            level = (peak + min) / 2;
        }
        // When the peak is not above the level, the level is put just under it, so only neighbours
        // at least as bright as the peak join; on a flat window, where peak equals min, all equal
        // pixels join.
        if (peak <= level) {
            level = peak - 1e-6;
        }
        ByteProcessor mask = new ByteProcessor(w, h);
        // This is a breadth-first, 4-connected fill; the queue holds pixel indices y*w+x and never
        // needs more than w*h entries.
        int[] queue = new int[w * h];
        int head = 0, tail = 0, count = 0;
        queue[tail++] = y0 * w + x0;
        mask.set(x0, y0, 255);
        // count counts visited pixels and tail caps the queued ones, so the region holds at most
        // limit pixels, rounded up.
        while (head < tail && count < limit) {
            int i = queue[head++];
            count++;
            int px = i % w, py = i / w;
            int[][] nb = {{px + 1, py}, {px - 1, py}, {px, py + 1}, {px, py - 1}};
            for (int[] n : nb) {
                if (n[0] < 0 || n[1] < 0 || n[0] >= w || n[1] >= h) {
                    // With excludeOnEdges, any grown pixel that touches the image border discards
                    // the whole region.
                    if (excludeOnEdges) {
                        return new DoublePolygon();
                    }
                    continue;
                }
                if (tail < limit && mask.get(n[0], n[1]) == 0 && ip.getPixelValue(n[0], n[1]) > level) {
                    mask.set(n[0], n[1], 255);
                    queue[tail++] = n[1] * w + n[0];
                }
            }
        }
        Wand wand = new Wand(mask);
        // The outline is traced from the seed pixel, which is always set, so only the connected
        // region around it is returned.
        wand.autoOutline(x0, y0, 255, 255, Wand.FOUR_CONNECTED);
        if (wand.npoints < 3) {
            return new DoublePolygon();
        }
        Roi roi = new ij.gui.PolygonRoi(wand.xpoints, wand.ypoints, wand.npoints, Roi.TRACED_ROI);
        return new DoublePolygon(roi);
    }

    @Override
    public synchronized Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
