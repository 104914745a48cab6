/*
 * A polygon ROI that also carries a mask, child hole ROIs, an axis polyline and edge, adjusted and
 * relative-position values. translate, scale, duplicate and adjustEdges each build a new
 * ContourRoi and carry over the mask, holes, axis and flags; translate and adjustEdges process
 * ContourRoi holes recursively, and clone deep-copies them. adjustEdges moves the outline into
 * coordinates relative to the target's origin, smooths and simplifies it, and runs
 * getCorrectedContour. That method samples an intensity profile along each point's perpendicular
 * through getProfile and shifts the point toward a profile maximum near the middle. The result is
 * moved back and flagged as adjusted.
 */
package com.quatetec.resultJ;

import ij.gui.Overlay;
import ij.gui.PointRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

public class ContourRoi extends PolygonRoi {

    private Mask mask;
    /**
     * When translate or adjustEdges process holes, only ContourRoi entries are transformed; other
     * entries are left null in the new array.
     */
    private Roi[] holes; // contained child rois
    /**
     * Held as a copy made in setAxis, so later edits to the caller's polygon do not reach this
     * ROI.
     */
    private FloatPolygon axis;
    private boolean edge;
    private boolean adjusted;
    /**
     * translate, duplicate and adjustEdges do not copy this value to the ROI they return.
     */
    private double relativePosition;

    public ContourRoi(float[] xPoints, float[] yPoints, int nPoints, int type) {
        super(xPoints, yPoints, nPoints, type);
    }

    public ContourRoi(int[] xPoints, int[] yPoints, int nPoints, int type) {
        super(xPoints, yPoints, nPoints, type);
    }

    public void setRawMask(Mask mask) {
        this.mask = mask;
    }

    public void setRawMask(ImageProcessor ip) {
        setRawMask(ip, 0);
    }

    public void setRawMask(ImageProcessor ip, double cutoffLevel) {
        mask = new Mask(ip, cutoffLevel);
    }

    public Mask getRawMask() {
        return mask;
    }

    public void setHoles(Roi[] holes) {
        this.holes = holes;
    }

    public void setAxis(FloatPolygon axis) {
        // A null axis is stored as null; any other axis is stored as a copy.
        this.axis = axis != null ? axis.duplicate() : null;

    }

    public FloatPolygon getAxis() {
        return axis;
    }

    public Roi[] getHoles() {
        return holes;
    }

    public int getHolesCount() {
        return holes != null ? holes.length : 0;
    }

    public boolean hasHoles() {
        return holes != null && holes.length > 0;
    }

    public void setOnEdge(boolean edge) {
        this.edge = edge;
    }

    public boolean isOnEdge() {
        return edge;
    }

    public void setRelativePosition(double relativePosition) {
        this.relativePosition = relativePosition;
    }

    public double getRelativePosition() {
        return relativePosition;
    }

    public void setAdjusted(boolean adjusted) {
        this.adjusted = adjusted;
    }

    public boolean isAdjusted() {
        return adjusted;
    }

    /**
     * Holes are moved to the same stack position as their parent so that they stay together.
     */
    @Override
    public void setPosition(int position) {
        super.setPosition(position);
        if (holes != null) {
            for (Roi hole : holes) {
                hole.setPosition(position);
            }
        }
    }

    public ContourRoi translate(int x, int y) {
        return translate(x, y, 1);
    }

    /**
     * Each coordinate becomes p / scale + offset; with scale 2 and x0 10, x = 40 becomes 30. When
     * neither offset is positive and scale is 1, this same object is returned rather than a copy.
     */
    public ContourRoi translate(int x0, int y0, double scale) {
        if (x0 <= 0 && y0 <= 0 && scale == 1) {
            return this;
        }
        FloatPolygon poly = DoublePolygon.getFloatPolygon(this);
        for (int i = 0; i < poly.npoints; i++) {
            poly.xpoints[i] = (float) ((poly.xpoints[i]) / scale + x0);
            poly.ypoints[i] = (float) ((poly.ypoints[i]) / scale + y0);
        }
        // The new ROI is always of type POLYGON, whatever type this ROI had.
        ContourRoi contour = new ContourRoi(poly.xpoints, poly.ypoints, poly.npoints, POLYGON);
        if (mask != null) {
            contour.setRawMask(mask.duplicate(scale));
        }
        if (holes != null) {
            ContourRoi[] holes2 = new ContourRoi[holes.length];
            for (int h = 0; h < holes.length; h++) {
                if (holes[h] instanceof ContourRoi) {
                    // Holes are moved with the same offsets and scale as their parent.
                    holes2[h] = ((ContourRoi) holes[h]).translate(x0, y0, scale);
                }
            }
            contour.setHoles(holes2);
        }
        if (axis != null) {
            FloatPolygon subAxis = new FloatPolygon();
            for (int i = 0; i < axis.npoints; i++) {
                subAxis.addPoint((float) ((axis.xpoints[i]) / scale + x0),
                        (float) ((axis.ypoints[i]) / scale + y0));
            }
            contour.setAxis(subAxis);
        }
        contour.setOnEdge(edge);
        contour.setAdjusted(isAdjusted());
        return contour;
    }

    /**
     * Takes new coordinates but keeps this ROI's type. The holes array is shared rather than
     * copied, while the mask and axis are copied.
     */
    public ContourRoi duplicate(FloatPolygon polygon) {
        ContourRoi contour = new ContourRoi(polygon.xpoints, polygon.ypoints, polygon.npoints, getType());
        if (mask != null) {
            contour.setRawMask(mask.duplicate());
        }
        contour.setHoles(holes);
        contour.setAxis(axis);
        contour.setOnEdge(edge);
        contour.setAdjusted(isAdjusted());
        return contour;
    }

    /**
     * Coordinates are divided by factor, so a factor of 2 halves the ROI's size.
     */
    public ContourRoi scale(double factor) {
        return translate(0, 0, factor);
    }

    /**
     * Holes are adjusted recursively with debug off. With debug on, the smoothed outline is shown
     * in blue and the corrected one in green over the background. The returned ROI is always
     * flagged as adjusted and has type POLYGON.
     */
    public ContourRoi adjustEdges(ImageProcessor target, ImageProcessor background,
            double searchLength, double contrast, double keepFactor,
            boolean debug) {
        DoublePolygon contour = new DoublePolygon(this);
        Point origin = ListOfRoi.getOrigin(target);
        // Correction works in coordinates relative to the origin obtained from target; the offset
        // is added back after correction.
        contour.translate(-origin.x, -origin.y);
        Overlay overlay = debug ? new Overlay() : null;
        DoublePolygon smoothedContour = contour.getButterworthSmoothedPolygon(2, 0.2, 1, 0, 1);
        smoothedContour.simplify(4, 2.0);
        DoublePolygon correctedContour = getCorrectedContour(smoothedContour,
                background, searchLength, contrast, keepFactor, overlay);

        if (overlay != null) {
            Roi startRoi = smoothedContour.getRoi();
            startRoi.setStrokeColor(Color.blue);
            overlay.add(startRoi);
            Roi endRoi = correctedContour.getRoi();
            endRoi.setStrokeColor(Color.green);
            overlay.add(endRoi);
            ImProcessor.show("edge>", background, overlay);
        }
        correctedContour.translate(origin.x, origin.y);
        ContourRoi contour2 = new ContourRoi(correctedContour.xpoints,
                correctedContour.ypoints, correctedContour.npoints, POLYGON);
        if (mask != null) {
            contour2.setRawMask(mask.duplicate());
        }
        if (holes != null) {
            ContourRoi[] holes2 = new ContourRoi[holes.length];
            for (int h = 0; h < holes.length; h++) {
                if (holes[h] instanceof ContourRoi) {
                    holes2[h] = ((ContourRoi) holes[h]).adjustEdges(target, background, searchLength, contrast, keepFactor, false);
                }
            }
            contour2.setHoles(holes2);
        }
        contour2.setOnEdge(edge);
        contour2.setAdjusted(true);
        return contour2;
    }

    public static DoublePolygon getCorrectedContour(DoublePolygon roi,
            ImageProcessor bacteria, double searchLength, double contrast, 
            double keepFactor) {
        return getCorrectedContour(roi, bacteria, searchLength, contrast, 
                keepFactor, null);
    }

    public static DoublePolygon getCorrectedContour(DoublePolygon roi,
            ImageProcessor bacteria, double searchLength, double contrast, 
            double keepFactor, Overlay overlay) {
        return getCorrectedContour(roi, bacteria, searchLength, contrast,
                keepFactor, overlay, null);
    }

    // Moves each contour point to the nearest intensity maximum along its normal.
    public static DoublePolygon getCorrectedContour(DoublePolygon roi,
            ImageProcessor bacteria, double searchLength, double contrast, 
            double keepFactor, Overlay overlay, DoublePolygon startContour) {
        // A null polygon or image returns the input object itself.
        if (roi == null || bacteria == null) {
            return roi;
        }
        //// read parameters
        double weight = 4;
        // Fixed settings: normalize makes each profile use steps of length / 20 and lets
        // getProfile make up to 3 passes, and keepValleyPoint moves the final point from the found
        // maximum as shown below.
        boolean normalize = 1 == 1;
        boolean keepValleyPoint = 1 == 1;
        int maxIterations = 1;
        int distance = 5;

        bacteria.setInterpolationMethod(ImageProcessor.BILINEAR);
        DoublePolygon correctedRoi = roi;
        // Each point uses the neighbours distance places away on each side, so polygons with 10 or
        // fewer points are returned unchanged.
        if (correctedRoi.npoints <= 2 * distance) {
            return correctedRoi;
        }
        // A non-positive search length returns a copy of the input.
        if (searchLength <= 0) {
            return roi.duplicate();
        }
        // The search length is rounded up and passed as the extent of each perpendicular axis.
        double step = Math.ceil(searchLength);
        for (int iteration = 0; iteration < maxIterations; iteration++) {
            int index1 = normalize ? 3 : 1;
            DoublePolygon correctedContour = new DoublePolygon(Roi.POLYGON);
            int nPoints = correctedRoi.npoints;
            for (int p = 0; p < nPoints; p++) {
                FloatPoint tangentContourPoint = correctedRoi.getPoint(p);
                DoublePolygon axis = correctedRoi.getPerpendicularAxis(p, 1, step, false);
                // The indices wrap around the closed outline; with 50 points, p = 2 gives
                // indexMinus 47 and p = 48 gives indexPlus 3.
                int indexMinus = p - distance >= 0 ? p - distance : nPoints + (p - distance);
                int indexPlus = p + distance < nPoints ? p + distance : p + distance - nPoints;

                double perpendicularAngle = Geometry.getSignedAngle(
                        correctedRoi.xpoints[indexMinus],
                        correctedRoi.ypoints[indexMinus],
                        correctedRoi.xpoints[p], correctedRoi.ypoints[p],
                        axis.xpoints[0], axis.ypoints[0]);

                FloatPoint curvatureCenter = DoublePolygon.getCurvatureCenter(
                        correctedRoi.xpoints[indexMinus], correctedRoi.ypoints[indexMinus],
                        correctedRoi.xpoints[p], correctedRoi.ypoints[p],
                        correctedRoi.xpoints[indexPlus], correctedRoi.ypoints[indexPlus]);
                double curvatureAngle = Geometry.getSignedAngle(
                        correctedRoi.xpoints[indexMinus],
                        correctedRoi.ypoints[indexMinus],
                        correctedRoi.xpoints[p], correctedRoi.ypoints[p],
                        curvatureCenter.x, curvatureCenter.y);

                // When the two signed angles differ in sign, the axis is reversed so that its
                // start lies on the same side as the curvature centre, and every profile then runs
                // in a consistent direction.
                if (perpendicularAngle > 0 && curvatureAngle < 0
                        || perpendicularAngle < 0 && curvatureAngle > 0) {
                    axis.reverse();
                }

                // Curvature is the inverse of the distance to the curvature centre, that is, the
                // inverse of the radius.
                double curvature = 1 / Geometry.getDist(correctedRoi.xpoints[p],
                        correctedRoi.ypoints[p], curvatureCenter.x, curvatureCenter.y);
                double length = axis.getLength(true);

                // Axes of length 2 or less are not searched, and the point keeps its current
                // position.
                if (length > 2) {
                    double axisStep = normalize ? length / 20 : 1;
                    double[][] profile = getProfile(bacteria, axis, index1, axisStep);
                    int indexNearestMin = -1;
                    if (profile != null) {
                        // Finds maxima in the profile scaled by Geometry.normalize, filtered by
                        // the contrast threshold.
                        int[] maxima = Geometry.findMaxima(Geometry.normalize(profile[2]), contrast, true);
                        double normalizedDistance = Double.MAX_VALUE;
                        double maxValue = profile[2].length - 1;
                        for (int i = 0; i < maxima.length; i++) {
                            // Chooses the maximum nearest the profile's middle. With 21 samples,
                            // maxima at indices 4 and 12 give d = 0.3 and d = 0.1, so index 12 is
                            // chosen.
                            double d = Math.abs(0.5d - (maxima[i] / maxValue));
                            if (d < normalizedDistance) {
                                normalizedDistance = d;
                                indexNearestMin = maxima[i];
                            }
                            if (overlay != null) {
                                overlay.add(new PointRoi(profile[0][maxima[i]], profile[1][maxima[i]]));
                            }
                        }
                        FloatPoint start, end;
                        start = new FloatPoint(profile[0][0], profile[1][0]);
                        end = new FloatPoint(profile[0][profile[0].length - 1],
                                profile[1][profile[1].length - 1]);
                        if (indexNearestMin >= 0) {
                            tangentContourPoint = new FloatPoint(profile[0][indexNearestMin],
                                    profile[1][indexNearestMin]);
                            if (keepValleyPoint) {
                                // The new point is placed along start→end at the fraction t = 1 -
                                // (dist(start, maximum) + |curvature| * 4) / dist(start, end). For
                                // example, with a length of 20, a maximum 8 from start and
                                // curvature 0.1, t = 1 - 8.4 / 20 = 0.58.
                                tangentContourPoint = DoublePolygon.getInterpolatedPoint(start, end,
                                        1d - (Geometry.getDist(start, tangentContourPoint)
                                        + Math.abs(curvature) * weight)
                                        / Geometry.getDist(start, end));
                            }
                        }
                        if (overlay != null) {
                            overlay.add(new PointRoi(profile[0][0], profile[1][0]));
                            DoublePolygon poly = new DoublePolygon(Roi.POLYLINE);
                            poly.addPoint(start);
                            poly.addPoint(end);
                            poly.setColor(Color.GREEN);
                            overlay.add(poly.getRoi());
                        }
                    }
                }
                // Only non-null points are added, so the corrected polygon can have fewer points
                // than the input.
                if (tangentContourPoint != null) {
                    correctedContour.addPoint(tangentContourPoint);
                }
            }
            // With maxIterations set to 1, this loop runs once.
            correctedRoi = correctedContour.duplicate();
        }
        return correctedRoi;
    }

    /**
     * Resamples poly at the given spacing, which changes the caller's polygon, and median-filters
     * the sampled values. While more passes remain and the peak sits at the first or last sample,
     * the axis is extended by four steps at that end and sampled again; the loop stops as soon as
     * the peak lies inside. The result holds rows for x, y and value.
     */
    private static double[][] getProfile(ImageProcessor ip, DoublePolygon poly,
            int iterations, double arrowLength) {
        double[] profile = null;
        for (int i = 0; i < iterations; i++) {
            poly.interpolate(arrowLength);
            profile = Profile.getRawProfile(ip, poly);
            profile = Geometry.medianFilter(profile, 2.0);
            // Ends on the last pass so the returned profile matches the latest poly.
            if (iterations <= 1 || i >= iterations - 1) {
                break;
            }
            int maximalIndex = Geometry.maxIndex(profile);
            if (maximalIndex == 0) {
                poly = poly.extend(4 * arrowLength, 1);
            } else if (maximalIndex == profile.length - 1) {
                poly = poly.extend(4 * arrowLength, 2);
            } else {
                break;
            }
        }
        if (profile != null) {
            double[][] result = new double[3][profile.length];
            for (int i = 0; i < profile.length; i++) {
                // Samples beyond the polygon's point count keep x and y at 0.
                if (i < poly.npoints) {
                    result[0][i] = poly.xpoints[i];
                    result[1][i] = poly.ypoints[i];
                }
                result[2][i] = profile[i];

            }
            return result;
        }
        // Reached only when no pass ran, that is, when iterations is 0 or less.
        return new double[3][0];
    }

    public boolean contains(FloatPoint p) {
        return contains(p.x, p.y);
    }

    public boolean contains(float x, float y) {
        return DoublePolygon.contains(getFloatPolygon(), x, y);
    }

    /**
     * The area of the bounding rectangle in pixels, not the polygon's own area.
     */
    public long getBoundingArea() {
        Rectangle roiBounds = getBounds();
        return roiBounds.width * roiBounds.height;
    }

    /**
     * Deep-copies the axis, mask and each hole, so the clone can be changed without affecting this
     * ROI.
     */
    @Override
    public synchronized Object clone() {
        ContourRoi clone = (ContourRoi) super.clone();
        if (axis != null) {
            clone.axis = new FloatPolygon(axis.xpoints, axis.ypoints, axis.npoints);
        }
        if (mask != null) {
            clone.mask = mask.duplicate();
        }
        if (holes != null) {
            clone.holes = new Roi[holes.length];
            for (int i = 0; i < holes.length; i++) {
                clone.holes[i] = (Roi) holes[i].clone();
            }
        }
        clone.edge = edge;
        clone.adjusted = adjusted;
        return clone;
    }

    @Override
    public String toString() {
        // Appends the edge and adjusted flags to the inherited text.
        return "Contour" + super.toString()
                + "-[" + edge + ", " + adjusted + "]";
    }
}
