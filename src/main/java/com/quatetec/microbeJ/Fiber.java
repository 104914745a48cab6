/*
 * Represents fiber-like features that reach out from a cell's axis boundary, and finds them in an
 * image. getFeature works in one of two ways. With a user ROI, it clips the drawn line, or the
 * ROI's skeleton bones, to the parts lying outside the boundary. Without one, it finds intensity
 * peaks in a band around the boundary and grows a polyline from each peak by sampling arcs ahead
 * of its last point. Each polyline becomes a Fiber whose filament ROI, rebuilt by setFilamentRoi
 * on every boundary update, is what its overlay draws. A fiber attaches to a parent cell through
 * the skeleton first point with the closest valid association.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImFiltered;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.LocalMax;
import com.quatetec.resultJ.ParticleDrawer;
import com.quatetec.resultJ.Profile;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Resolution;
import com.quatetec.resultJ.SafeRoi;
import com.quatetec.resultJ.SliderRange;
import com.quatetec.resultJ.value.Signal;

import ij.gui.Overlay;
import ij.gui.Roi;
import ij.plugin.tool.PlugInTool;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class Fiber extends Feature implements Cloneable, Serializable {

    /**
     * Styled copy of the profile polyline; it keeps colour and stroke across rebuilds and is null
     * when no profile ROI could be made.
     */
    private SafeRoi filamentRoi;
    private static final long serialVersionUID = 1L;
    /**
     * Upper bound on growth steps per traced fiber, so a fiber holds at most the boundary point,
     * the band point and ten grown points.
     */
    final public static int MAX_ITERATION = 10;

    final public static SliderRange DEFAULT_TOLERANCE_RANGE_FIBER_SEED = new SliderRange("Seed Tol.", 0, 1, 0.01, 0.1);
    final public static SliderRange DEFAULT_TOLERANCE_RANGE_FIBER = new SliderRange("Fiber Tol.", 0, 1, 0.01, 0.1);
    final public static SliderRange DEFAULT_ZSCORE_RANGE_FIBER = new SliderRange("Zscore", 0, 50, 0.1, 1);


    public Fiber() {}
    
    /**
     * Delegates with a null calibration.
     */
    public Fiber(String name, Roi roi, ImPosition position, double value, Parameter parameters) {
        this(name, roi, position, value, null, parameters);
    }

    public Fiber(String name, Roi roi, ImPosition position, double value, ImCalibration calibration, Parameter parameters) {
        super(5, name, roi, position, value, calibration, parameters);
    }

    public SliderRange getTolerance1Range() {
        return DEFAULT_TOLERANCE_RANGE_FIBER_SEED;
    }

    public SliderRange getZscoreRange() {
        return DEFAULT_ZSCORE_RANGE_FIBER;
    }

    public String getTitle() {
        return "Fiber";
    }

    public boolean isAssociationInsideActive() {
        return false;
    }

    public boolean isAssociationOutsideActive() {
        return true;
    }

    public int getDefaultStroke() {
        return 2;
    }

    public boolean isPositionActive() {
        return false;
    }

    public String[] getModeLabels(int mode) {
        return FEATURE_MODE_INTENSITY;
    }

    @Override
    public synchronized Object clone() throws CloneNotSupportedException {
        return (Fiber) super.clone();
    }

    @Override
    public void setAccessoryRoi() {
        setFilamentRoi();
    }

    /**
     * Rebuilds the filament ROI from getProfileRoi(2). The previous ROI's colour and stroke are
     * reused so styling survives a boundary edit; only the first build falls back to the boundary
     * display settings. A null profile ROI clears the field, so getFilamentRoi returns null and
     * the overlay stays empty.
     */
    public Roi setFilamentRoi() {
        Color color = (filamentRoi != null) ? filamentRoi.getStrokeColor() : getDisplayFilter().boundary.getColor();
        BasicStroke stroke = (filamentRoi != null) ? filamentRoi.getStroke() : getDisplayFilter().boundary.getStroke();
        Roi roi = getProfileRoi(2);
        if (roi != null) {
            roi.setStrokeColor(color);
            roi.setStroke(stroke);
            filamentRoi = new SafeRoi(roi);
            setAccessoryRoi("filament", filamentRoi);
        } else {
            filamentRoi = null;
        }
        return roi;
    }

    public Roi getFilamentRoi() {
        return (filamentRoi != null) ? filamentRoi.getRoi() : null;
    }

    @Override
    public void updateBoundary(Roi roi) {
        if (roi != null) {
            super.updateBoundary(roi);
            setAccessoryRoi();
        }
    }

    @Override
    public Overlay getOverlayBoundary(boolean setSelected, boolean setModValue) {
        Display displayFilter = getDisplayFilter();
        Overlay overlay = new Overlay();
        if (filamentRoi != null) {
            addToOverlay(filamentRoi.getRoi(), overlay, displayFilter.boundary.isActive(), setSelected, setModValue, displayFilter.boundary.getStroke(), displayFilter.rejected.getColor());
        }
        return overlay;
    }

    @Override
    public ParentAssociation getAssociation(int slice, boolean useMean, Particle cell, double radiusDisp, Parameter parameters) {
        if (cell != null) {
            if (skeleton != null) {
                DoublePolygon extremities = skeleton.getFirstPoints();
                if (extremities.npoints > 0) {
                    ParentAssociation association[] = new ParentAssociation[extremities.npoints];
                    double distance = Double.MAX_VALUE;
                    int idx = -1;
                    for (int i = 0; i < extremities.npoints; i++) {
                        association[i] = useMean ? cell.getOutsideAssociation(slice, extremities.xpoints[i], extremities.ypoints[i], radiusDisp, parameters)
                                : cell.getInsideAssociation(slice, extremities.xpoints[i], extremities.ypoints[i], radiusDisp, parameters);
                        if (association[i].isValid() && association[i].getDistance() < distance) {
                            distance = association[i].getDistance();
                            idx = i;
                        }
                    }
                    if (idx >= 0) {
                        return association[idx];
                    }
                }
            }
        }
        return new ParentAssociation();
    }

    public PlugInTool[] getEditingTools() {
        PlugInTool set[] = new PlugInTool[1];
        set[0] = new ParticleDrawer();
        return set;
    }

    /**
     * Returns one Fiber per found polyline, named f1, f2 and so on in the order found, stroked in
     * the shape display's boundary colour at width 2 and given value 0.
     */
    public Feature[] getFeature(Axis axis, ImChannel imChannel, FeatureParameter params, Roi userRoi) {

        // Sample points per search arc; the middle index MAX/2 = 10 counts as straight ahead when
        // several peaks compete.
        int MAX = 21;
        ArrayList<Feature> features = new ArrayList<>();
        Color keptColor = params.getShape().display.boundary.getColor();
        ArrayList<DoublePolygon> segments = new ArrayList<>();
        // Line-type ROIs are used as drawn; any other shape is reduced to its active skeleton
        // bones, each becoming one polyline.
        if (userRoi != null) {
            ArrayList<DoublePolygon> polygons = new ArrayList<>();
            switch (userRoi.getType()) {
                case Roi.LINE:
                case Roi.POLYLINE:
                case Roi.FREELINE:
                    polygons.add(new DoublePolygon(userRoi, Roi.POLYLINE));
                    break;
                default:
                    Bone bones[] = Skeleton.getBones(new SafeRoi(userRoi), 1, 2, null);
                    Resolution resolution = new Resolution(1);
                    for (Bone bone : bones) {
                        if (bone != null && bone.npoints > 0 && bone.isActive()) {
                            polygons.add(bone.getFinalPolygon(resolution, true));
                        }
                    }
            }
            DoublePolygon polygon = null;
            DoublePolygon boundary = axis.getBoundary();
            // Splits each polyline into runs of consecutive points outside the axis boundary. A
            // run opens at the first outside point, prefixed by the boundary crossing from the
            // previous inside point when exactly one intersection is found. It closes at the next
            // inside point, with that crossing appended. A run still open at the end is kept, so a
            // line ending outside still yields a segment.
            for (DoublePolygon pol : polygons) {
                // Reset per polyline so runs never join across separate bones.
                polygon = null;
                for (int i = 0; i < pol.npoints; i++) {
                    if (boundary.contains(pol.xpoints[i], pol.ypoints[i])) {
                        if (polygon != null) {
                            int n = i;
                            if (n > 0) {
                                DoublePolygon p = DoublePolygon.getIntersections(boundary, pol.xpoints[n], pol.ypoints[n], pol.xpoints[n - 1], pol.ypoints[n - 1]);
                                if (p.npoints == 1) {
                                    polygon.addPoint(p.getFirst());
                                }
                            }
                            segments.add(polygon);
                            polygon = null;
                        }
                    } else {
                        if (polygon == null) {
                            polygon = new DoublePolygon(Roi.POLYLINE);
                            int n = i;
                            if (n > 0) {
                                DoublePolygon p = DoublePolygon.getIntersections(boundary, pol.xpoints[n], pol.ypoints[n], pol.xpoints[n - 1], pol.ypoints[n - 1]);
                                if (p.npoints == 1) {
                                    polygon.addPoint(p.getFirst());
                                }

                            }
                        }
                        polygon.addPoint(pol.xpoints[i], pol.ypoints[i]);
                    }
                }
                if (polygon != null && polygon.npoints > 0) {
                    segments.add(polygon);
                }
            }
            // Orients each run to start at the end nearest the boundary, where the fiber leaves
            // the cell. Example: a run whose first point is 8 px and last point 1 px from the
            // boundary gets reversed.
            for (DoublePolygon segment : segments) {
                double d1 = boundary.getMinDist(segment.getFirst());
                double d2 = boundary.getMinDist(segment.getLast());
                if (d1 > d2) {
                    segment.reverse();
                }
            }
        } else {
            // follow direction of axis 
            ImageProcessor imageProcessor = null;
            ImageProcessor mask = null;
            ImageProcessor roiMask = null;
            Signal filteredSignal;
            int bandDisplacement = 3;
            ImFiltered imFiltered = imChannel.getImFiltered(params.sourceChannelIndex);
            imageProcessor = imFiltered.getFilteredProcessor(params.imageFilter, (params.mode != 0));
            filteredSignal = imFiltered.getFilteredBackgroundSignal(params.imageFilter, (params.mode != 0));
            mask = imChannel.getMask();
            roiMask = (mask != null) ? mask.duplicate() : null;
            if (roiMask != null) {
                // Runs bandDisplacement - 1 = 2 times, so the mask grows by two dilations; grown
                // points landing on it are refused later.
                for (int i = 1; i < bandDisplacement; i++) {
                    roiMask.dilate();
                }
            }
            if (imageProcessor != null) {
                ImageStatistics is = imageProcessor.getStats();
                DoublePolygon boundary = axis.getBoundary();
                // Band is the boundary offset outward by 3 px; intensity peaks along it mark where
                // fibers leave the cell.
                DoublePolygon band = boundary.duplicate();
                band.dilate(bandDisplacement);
                double[] bandProfile = Profile.getProfile(imageProcessor, band, 1, params.profileMethod, null);
                double[] filteredProfile = params.filter(bandProfile);
                double[] bandDist = band.getCumulatedDistance();
                // Cumulated distances divided by the total band length give positions from 0 to 1
                // for peak finding and plotting; an empty band uses 0 as the total.
                double[] d = Geometry.relative(bandDist, (bandDist.length > 0) ? bandDist[bandDist.length - 1] : 0);
                LocalMax[] localMaxima = Strip.findLocalMaxima(d, filteredProfile, bandDist, bandProfile, band.getFloatPoints(), params.tolerance, true, false, params.peakfit);
                // Optional debug chart of the filtered band profile, with an arrow from 0 up to
                // each found peak.
                if (params.isChartActive()) {
                    // PLOT
                    String title = "Fiber " + params.source;
                    FeaturePlot plot = new FeaturePlot(title, "Relative Position", params.getLabel("Intensity"), d, filteredProfile, band.duplicate(), params.treshold, params.position);
                    double[] lx1, lx2, ly1, ly2;
                    lx1 = new double[localMaxima.length];
                    lx2 = new double[localMaxima.length];
                    ly1 = new double[localMaxima.length];
                    ly2 = new double[localMaxima.length];
                    for (int i = 0; i < localMaxima.length; i++) {
                        lx1[i] = localMaxima[i].x;
                        lx2[i] = localMaxima[i].x;
                        ly1[i] = 0;
                        ly2[i] = localMaxima[i].y;
                    }
                    plot.addArrows(lx1, ly1, lx2, ly2, keptColor);
                    plot.setParent(axis.getParent());
                    MJ.addDebugItems(plot);
                }
                Overlay overlay = new Overlay();
                int MAX_ITERATION = Fiber.MAX_ITERATION;     
                // Angular step between arc samples: 120 degrees split by 21, about 5.7 degrees.
                // The 20 steps span about 114 degrees, starting from angle pi - pi/3 as passed to
                // getProjectedPoint.
                double DELTA_ALPHA = (2 * (Math.PI / 3)) / MAX;
                // Search radii: each growth step samples first at 5 px, then shrinks by 1 px down
                // to 2 px until a point is accepted.
                Range DIST = new Range(2, 5);
                // Each fiber is seeded with the boundary point and the band point at the peak's
                // index, so the first arc is projected from the band point.
                for (LocalMax localMax : localMaxima) {
                    DoublePolygon fiber = new DoublePolygon(Roi.POLYLINE);
                    fiber.addPoint(boundary.getPoint(localMax.index));
                    fiber.addPoint(band.getPoint(localMax.index));
                    boolean iterate = true;
                    int i = 0;
                    double[] v = new double[MAX_ITERATION];
                    // Growth goes on only while points are accepted at the full 5 px radius.
                    // Accepting at a shorter radius adds that point and ends the fiber. Finding
                    // nothing at any radius ends it without adding a point.
                    while (iterate && i < MAX_ITERATION) {
                        double dist = DIST.max;
                        boolean increaseDist = true;
                        while (increaseDist && dist >= DIST.min) {
                            DoublePolygon halfCircle = new DoublePolygon(Roi.POLYLINE);
                            double alpha = Math.PI - Math.PI / 3;
                            int j = 0;
                            while (j < MAX) {
                                halfCircle.addPoint(fiber.getProjectedPoint(fiber.npoints - 1, alpha + j * DELTA_ALPHA, dist));
                                j++;
                            }
                            overlay.add(halfCircle.getRoi());

                            double[] circleProfile = Profile.getProfile(imageProcessor, halfCircle, 1, params.profileMethod, null);
                            // Smoothed and scaled by the whole image's min and max, so the
                            // tolerance applies on one scale for every arc.
                            double[] normalizedProfile = Geometry.meanFilter(circleProfile, 2);
                            normalizedProfile = Geometry.normalize(normalizedProfile, is.min, is.max);
                            int maxIdx = -1;
                            int[] maxima = Geometry.findMaxima(normalizedProfile, params.tolerance, false);
                            String log = "";
                            iterate = false;
                            if (maxima.length >= 1) {
                                // Maxima are scanned in index order. A later one replaces the
                                // current pick only if it is at least as close to centre index 10
                                // and strictly brighter. Example: maxima at 4 (0.9) and 11 (0.6):
                                // 4 is picked first; 11 is closer but dimmer, so 4 stays.
                                if (maxima.length > 1) {
                                    Arrays.sort(maxima);
                                    int idx = -1;
                                    int d2 = MAX;
                                    double vmax = 0;
                                    int s;
                                    for (int max : maxima) {
                                        s = Math.abs(max - MAX / 2);
                                        if ((idx < 0 || s <= d2) && normalizedProfile[max] > vmax) {
                                            idx = max;
                                            vmax = normalizedProfile[max];
                                            d2 = s;
                                        }
                                        log += " : " + max;
                                    }
                                    log += " >> " + idx;
                                    maxIdx = idx;
                                } else {
                                    log += "" + maxima[0];
                                    maxIdx = maxima[0];
                                }
                            } else {
                                // With no maximum above tolerance, the arc's single highest sample
                                // is taken.
                                log += "max:>" + Geometry.maxIndex(normalizedProfile);
                                maxIdx = Geometry.maxIndex(normalizedProfile);
                            }
                            if (maxIdx >= 0 && maxIdx < circleProfile.length) {
                                int intensityRoiMask = 0;
                                if (roiMask != null) {
                                    FloatPoint p = halfCircle.get(maxIdx);
                                    intensityRoiMask = roiMask.getPixel((int) p.x, (int) p.y);
                                }
                                // Points on the dilated cell mask are refused, keeping growth
                                // outside the cell.
                                if (intensityRoiMask == 0) {
                                    v[i] = circleProfile[maxIdx];
                                    // Acceptance test: the raw arc intensity divided by background
                                    // mean plus standard deviation must reach params.zscore.
                                    // Example: mean 20, stdDev 10 and zscore 2 need an intensity
                                    // of at least 60.
                                    if ((circleProfile[maxIdx] / (filteredSignal.mean + filteredSignal.stdDev)) >= params.zscore) {
                                        fiber.addPoint(halfCircle.get(maxIdx));
                                        iterate = dist == DIST.max;
                                        increaseDist = false;
                                    }
                                }
                            }
                            dist -= 1.0;
                        }
                        i++;
                    }
                    // i > 1 holds only if the first step was accepted at 5 px. Kept fibers
                    // therefore have at least three points, and seeds whose first step falls short
                    // are dropped.
                    if (i > 1) {
                        segments.add(fiber);
                        overlay.add((Roi) fiber.getRoi().clone());
                    }
                }
            }
        }
        // create Fiber
        ImCalibration imCalibration = params.getCalibration();
        int index = 1;
        for (DoublePolygon segment : segments) {
            Roi roi = segment.getRoi();
            roi.setStrokeColor(keptColor);
            roi.setStrokeWidth(2);
            features.add(new Fiber("f" + index, roi, axis.getImPosition(), 0.0, imCalibration, params));
            index++;
        }
        return features.toArray(new Feature[0]);

    }

    /**
     * Value is NaN here, unlike the 0 that getFeature gives.
     */
    public Feature createFeature(int idx, Roi roi, ImPosition imPosition, ImCalibration imCalibration, Parameter parameters) {
        return new Fiber("f" + idx, roi, imPosition, Double.NaN, imCalibration, parameters);
    }

}
