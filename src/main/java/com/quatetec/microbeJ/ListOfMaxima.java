/*
 * Detects bright peaks in an image, or takes the regions of a binary mask, and turns each one into
 * a Maxima particle. The static get(ImMask, Particle) method drives the work. With a mask, each
 * contour becomes a particle, either as a full shape or as a centroid point. Without a mask, a
 * copy of the image is brought to a dark background, optionally filtered and searched with
 * getMaxima, and each peak becomes a particle whose boundary may be grown. The results then pass
 * in order through getSegmentation, removeOverlapping and getSubPixelResolution, each one run only
 * when the ShapeFilter asks for it.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.MaximaPanel;
import com.quatetec.resultJ.ContourRoi;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.ImStatistics;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.MaximaFinder;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.value.Signal;
import com.quatetec.resultJ.value.Statistics;

import ij.gui.Roi;
import ij.process.Blitter;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.apache.commons.lang3.SerializationUtils;

public class ListOfMaxima extends ListOfParticle
{
    public ListOfMaxima()
    {
        this(null);
    }

    public ListOfMaxima(Property properties)
    {
        super(properties);
    }

    @Override
    public String getTitle()
    {
        return "Maxima";
    }

    @Override
    public void put(int position, ArrayList<Particle> particles)
    {
        // Any particle added through this overload that is not already a Maxima is wrapped in a
        // new Maxima, so this list holds Maxima whatever type the caller passed in.
        for (Particle p : particles) put(position, p instanceof Maxima ? p : new Maxima(p));
    }

    public static ArrayList<Particle> get(ImMask m)
    {
        return get(m, null);
    }

    public static ArrayList<Particle> get(ImMask m, Particle p)
    {
        Parameter param = m.parameters;
        ImPosition ip = m.getImPosition();
        ImageProcessor in = m.getProcessor();
        // Inversion and filtering are done on this copy, so the unfiltered in stays available for
        // reading intensities later on.
        ImageProcessor out = in != null ? in.duplicate() : null;
        ImageProcessor mask = m.getMaskProcessor();
        ShapeFilter filter = param.getShape();
        // A detection mode of 1 or more selects area detection, where each maximum gets a grown
        // boundary or contour shape; lower values keep each maximum as a single point.
        boolean maximaMode = filter.modeDetection >= 1;
        ArrayList<Particle> list = new ArrayList<>();
        // 6 = MEAN + STD_DEV
        ImageStatistics stats = in != null ? ImageStatistics.getStatistics(in, 6, null) : null;

        if (mask != null) {
            m.setLocationTo(mask);
            ContourRoi[] roi = ListOfRoi.translate(ListOfRoi.getContourRoi(mask, false, false), m.deltaX,
                    m.deltaY, m.scale, ip);

            // The slice-exclusion test runs only when no parent particle is given. An excluded
            // slice yields an empty list, which is different from the null returned when Escape is
            // pressed.
            if (p == null && isSliceExluded(roi.length, param, ip)) return new ArrayList<>();

            for (ContourRoi r : roi) {
                Maxima m2;
                if (maximaMode) {
                    m2 = new Maxima("m", new Shape(r, ip, param.calibration), param);
                    if (in != null) m2.setIntensity(in, stats);
                } else {
                    FloatPoint fp = new DoublePolygon(r).getCentroid();
                    m2 = new Maxima("m", fp.x, fp.y, ip, param.calibration, param);
                    if (in != null) m2.setIntensity((int) in.getPixelValue((int) fp.x, (int) fp.y));
                }
                list.add(m2);
                // Returns null when the user presses Escape, so callers must tell null (cancelled)
                // apart from an empty list (nothing found).
                if (MJ.escapePressed()) return null;
            }
        } else if (in != null && out != null && filter.tolerance > 0) {
            m.setLocationTo(out);
            // getMaxima looks for bright peaks, so an image with a bright background is inverted
            // first.
            if (!ImProcessor.isDarkBackground(out, param)) out.invert();
            out = filter.imageFilter.isActive() ? filter.imageFilter.get(out, false) : out;
            // The location is applied again because out may now be the processor returned by the
            // image filter.
            m.setLocationTo(out);
            Polygon poly = getMaxima(out, filter.tolerance, filter.excludeOnEdges);
            // The ROI is cleared so that boundary growth below can reach the whole image.
            out.setRoi((Roi) null);
            int l = poly.npoints;

            if (p == null && isSliceExluded(l, param, ip)) return new ArrayList<>();
            // Only the first cutOff peaks are kept; for example, 1200 peaks with a cutOff of 1000
            // keep polygon points 0 to 999 and show a warning.
            if (l > filter.cutOff) {
                MJ.showWarning("Cut-off (" + filter.cutOff + ") has been reached for position " + ip);
                l = filter.cutOff;
            }

            // Triangle background statistics are computed only in area mode when maximaMaxArea
            // exceeds the pixel count (for example 262144 for a 512x512 image); otherwise null is
            // passed to updateBoundary.
            Signal signal = maximaMode && filter.maximaMaxArea > out.getWidth() * out.getHeight() ? ImStatistics.getBackgroundStatistics(out, true,
                "Triangle") : null;
            for (int n = 0; n < l; n++) {
                // Adding 0.5 places each particle at the pixel centre, and deltaX/deltaY shift the
                // point from processor coordinates into image coordinates.
                Maxima m2 = new Maxima("m", m.deltaX + (poly.xpoints[n] + 0.5), m.deltaY + (poly.ypoints[n] + 0.5),
                        ip, param.calibration, param);
                m2.setIntensity(ImProcessor.getInterpolatedPixel(m2.getCenter(), in));
                m2.setCategory(0, param.getShapes());
                if (maximaMode) {
                    // Growing the boundary changes the shape, so intensity is read again over the
                    // new area from in, and the category is computed again.
                    m2.updateBoundary(out, filter.modeArea, filter.maximaMaxArea, filter.maximaZscore, signal, true);
                    m2.setIntensity(in, stats);
                    m2.setCategory(0, param.getShapes());
                }
                list.add(m2);
                if (MJ.escapePressed()) return null;
            }
            // The mask is built from the particle list before segmentation, which then works on
            // the overlaps between those particles.
            m.setMask(list);
            list = (maximaMode && filter.maximaSegmentation) ? getSegmentation(list, out, ip, filter.modeArea, param) : list;
        }
        // Overlap removal applies to the results of both the mask branch and the peak branch.
        if (maximaMode && filter.maximaOverlapping) {
            list = removeOverlapping(list, filter.maximaOverlappingProperty);
        }

        // Sub-pixel fitting runs only when out exists, that is, when an image was supplied. The
        // fit uses the filtered out, while intensity is read from the raw in.
        if (out != null && filter.gaussianFit.isActive()) {
            list = getSubPixelResolution(list, out, in, param);
        }
        return list;
    }

    /**
     * Builds a 255-valued byte mask of maxima regions. The peak search always excludes edge
     * maxima, and excludeOnEdges is passed on to the polygon adjustment. Each polygon is grown up
     * to size.max + 1 and filled only if its area lies within size; for example, with a size range
     * of 4 to 50, a region of area 60 is left out.
     */
    public static ImageProcessor getMaximaMask(ImageProcessor inp, double noise, double zscore, boolean excludeOnEdges, Range size)
    {
        Signal s = ImStatistics.getBackgroundStatistics(inp, true, "Triangle");
        int w = inp.getWidth();
        int h = inp.getHeight();
        ByteProcessor maskH = new ByteProcessor(w, h);
        maskH.setValue(255);
        Polygon poly = getMaxima(inp, noise, true);
        for (int i = 0; i < poly.npoints; i++)
        {
            double x = poly.xpoints[i] + 0.5;
            double y = poly.ypoints[i] + 0.5;
            DoublePolygon bounds = Maxima.getAdjustedPolygon(x, y, inp, size.max + 1, zscore, s, excludeOnEdges);
            if (size.contains(bounds.getArea())) maskH.fill(bounds.getRoi());
        }
        return maskH;
    }

    /**
     * The search runs on a duplicate that carries the same ROI and mask, so it is limited to the
     * caller's region and any changes the finder makes stay off ip.
     */
    public static Polygon getMaxima(ImageProcessor ip, double noiseTolerance, boolean excludeOnEdges)
    {
        ImageProcessor temp = ip.duplicate();
        temp.setRoi(ip.getRoi());
        temp.setMask(ip.getMask());
        MaximaFinder f = new MaximaFinder();
        return f.getMaxima(temp, noiseTolerance, excludeOnEdges);
    }

    /**
     * Grows the boundary of every particle in one slice; the cast requires that every particle
     * there be a Maxima.
     */
    public void updateBoundary(int slice, ImageProcessor inp, int areaMode, double maxArea, double zScore,
                               Statistics stats, boolean isMaximaDetection)
    {
        Particle[] list = toArray(slice);
        for (Particle p : list) {
            ((Maxima) p).updateBoundary(inp, areaMode, maxArea, zScore, stats, isMaximaDetection);
        }
    }

    /**
     * Each unsegmented particle is grouped with every unsegmented particle that overlaps it. The
     * group's bounding box plus 2 px is cropped, the particle masks are summed into it, and
     * watershed lines from MaximaFinder are skeletonized and XORed into the filled mask to cut it
     * apart. Each particle then takes the first resulting contour that contains its centre.
     */
    public static ArrayList<Particle> getSegmentation(ArrayList<Particle> list, ImageProcessor inp, ImPosition ip,
                                                      int areaMode, Parameter param)
    {
        ImageProcessor in = inp;
        if (in != null) {
            ShapeFilter filter = param.getShape();

            ImageProcessor out = in.duplicate();
            for (Particle b1 : list) {
                if (b1 != null && !b1.isSegmented()) {
                    ArrayList<Particle> clist = new ArrayList<>();
                    for (Particle b2 : list) {
                        if (!b1.equals(b2) && b2 != null && !b2.isSegmented() && b1.overlaps(b2)) {
                            clist.add(b2);
                            b2 = null;
                        }
                    }
                    if (clist.size() > 0) {
                        clist.add(b1);
                        int padding = 2, left = out.getWidth(), right = 0,
                            top = out.getHeight(), bottom = 0;

                        for (Particle p : clist) {
                            Rectangle bounds = p.getBounds();
                            left = Math.min(bounds.x, left);
                            right = Math.max(bounds.x + bounds.width, right);
                            top = Math.min(bounds.y, top);
                            bottom = Math.max(bounds.y + bounds.height, bottom);
                        }

                        left = left - padding;
                        right = right + padding;
                        top = top - padding;
                        bottom = bottom + padding;

                        out.setRoi(left, top, right - left, bottom - top);
                        // setRoi clips the rectangle to the image, so the actual origin is read
                        // back; for example, a padded left of -2 becomes 0.
                        left = out.getRoi().x;
                        top = out.getRoi().y;
                        ImageProcessor cropped = out.crop();
                        int w = cropped.getWidth(), h = cropped.getHeight();

                        ByteProcessor segP = new ByteProcessor(w, h);

                        for (Particle p : clist) {
                            Rectangle r = p.getBounds();
                            // Masks are placed at their offset inside the crop; ADD merges the
                            // overlapping masks into one foreground.
                            segP.copyBits(p.getMask(), r.x - left, r.y - top, Blitter.ADD);
                        }

                        // Sets the upscale factor that controls how thick the cut lines are: a
                        // thickness of 0.25 gives a ratio of 4, while a thickness of 1 gives 1 and
                        // no resize.
                        int ratio = (int) Math.round(1.0 / filter.maximaSegmentationThickness);

                        // no threshold, segmented output
                        ByteProcessor planeP = (new MaximaFinder()).findMaxima(cropped,
                            filter.tolerance, -808080.0, 2, true, false);

                        // If the finder returns nothing, an empty plane is used so the skeleton
                        // and XOR steps still run.
                        planeP = planeP != null ? (ByteProcessor) planeP.duplicate() : new ByteProcessor(w, h);

                        if (ratio > 1) {
                            planeP.setInterpolationMethod(ImageProcessor.NONE);
                            planeP = (ByteProcessor) planeP.resize(w * ratio, h * ratio, false);
                            segP = (ByteProcessor) segP.resize(w * ratio, h * ratio, false);
                        }

                        planeP.skeletonize();
                        ImProcessor.fillHoles(segP, 255, 0);

                        // XOR clears the skeleton pixels from the filled mask, and this cut
                        // separates the touching particles into distinct contours.
                        segP.copyBits(planeP, 0, 0, Blitter.XOR);

                        // The contours are scaled back by ratio and moved by the crop origin into
                        // image coordinates.
                        ContourRoi[] roi = ListOfRoi.translate(ListOfRoi.getContourRoi(segP, false, false),
                            left, top, ratio, ip);

                        for (Particle p : clist) {
                            for (int n = 0; n < roi.length; n++) {
                                // Each contour can be claimed by one particle only. A particle
                                // whose centre lies in no contour keeps its old boundary and stays
                                // unsegmented.
                                if (roi[n] != null && new DoublePolygon(roi[n]).contains(p.getX(), p.getY())) {
                                    p.updateBoundary(new DoublePolygon(roi[n]), areaMode);
                                    p.setSegmented(true);
                                    roi[n] = null;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * For each Maxima, fits the centre on fitProcessor, then reads intensity at the refined centre
     * from intensityProcessor and updates the category; particles that are null or not Maxima are
     * left as they are.
     */
    public static ArrayList<Particle> getSubPixelResolution(ArrayList<Particle> list, ImageProcessor fitProcessor,
                                                            ImageProcessor intensityProcessor, Parameter param)
    {
        ShapeFilter filter = param.getShape();
        for (Particle p : list) {
            if (p != null && p instanceof Maxima) {
                Maxima m = (Maxima) p;
                m.setSubPixelResolution(fitProcessor, filter.gaussianFit);
                m.setIntensity(ImProcessor.getInterpolatedPixel(m.getCenter(), intensityProcessor));
                m.setCategory(0, param.getShapes());
            }
        }
        return list;
    }

    @Override
    public ListOfMaxima newList()
    {
        return new ListOfMaxima();
    }

    @Override
    public ParameterPanel newParameterPanel(ParentPanel parent)
    {
        return new MaximaPanel(parent, parameters.association.isDisplayed());
    }

    @Override
    public Particle newParticle(double x, double y, ImPosition ip)
    {
        // The name is "m" followed by the list's running increment.
        return new Maxima("m" + getIncrement(), x, y, ip, getCalibration(), getParameters());
    }

    @Override
    public Particle newParticle(Roi roi, ImPosition ip)
    {
        return new Maxima("m" + getIncrement(), roi, ip, getCalibration(), getParameters());
    }

    @Override
    public ListOfMaxima duplicate()
    {
        // Deep copy by Java serialization, so every field reachable from the list must be
        // serializable.
        return SerializationUtils.clone(this);
    }
}
