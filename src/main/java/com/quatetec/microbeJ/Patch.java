/*
 * Finds patches, which are unbroken runs of a profile sampled along an axis where both the
 * relative position and the value fall inside the parameter's ranges, and turns each run into a
 * Patch feature. getFeature fits a spline to one axis polygon. It builds the profile either from
 * channel intensity in a band along that spline or from the spline's signed curvature, then
 * reshapes the profile through axis.getProfile and scans it for runs. Each run becomes a piece of
 * the spline, and the absolute value of the run's mean profile value is stored as that patch's
 * curvature.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.Pair;
import com.quatetec.resultJ.Profile;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Patches are single-axis features whose range and curvature filters are always enabled.
 */
public class Patch extends Feature implements Cloneable, Serializable {

    public static final String[] PATCH_SOURCES = {"Curvature", "Channel 1", "Channel 2", "Channel 3", "Channel 4", "Channel 5", "Channel 6"};
    public static final String[] PATCH_MODE = {"Contour", "Medial"};
    private static final long serialVersionUID = 1L;

    public Patch() {
    }

    public Patch(String name, Roi roi, ImPosition position, double curvature, ImCalibration calibration, Parameter parent) {
        super(-1, name, roi, position, curvature, calibration, parent);
    }

    public synchronized Object clone() throws CloneNotSupportedException {
        return (Patch) super.clone();
    }

    public boolean isMultiAxis() {
        return false;
    }

    public boolean isRangeActive() {
        return true;
    }

    public boolean isCurvatureActive() {
        return true;
    }

    public String getTitle() {
        return "Patch";
    }

    public String[] getSources() {
        return Patch.PATCH_SOURCES;
    }

    public String[] getModeLabels(int dimension) {
        return Patch.PATCH_MODE;
    }

    /**
     * Patches made here start with NaN curvature, while getFeature stores a value derived from the
     * profile instead.
     */
    public Feature createFeature(int index, Roi roi, ImPosition position, ImCalibration calibration, Parameter parent) {
        return new Patch("p" + index, roi, position, Double.NaN, calibration, parent);
    }

    public Feature[] getFeature(Axis axis, ImChannel imChannel, FeatureParameter parameter, Roi roi) {
        List<Feature> features = new ArrayList<Feature>();
        DoublePolygon polygon;
        // Mode 1, the second PATCH_MODE label, reads axis polygon 0; every other mode reads
        // polygon 5.
        switch (parameter.mode) {
            case 1:
                polygon = axis.get(0);
                break;
            default:
                polygon = axis.get(5);
        }
        // A spline needs at least two points, so a shorter or null polygon gives an empty array.
        if (polygon != null && polygon.npoints >= 2) {
            DoublePolygon spline = polygon.fitSplineForStraightening();
            int iChannel = axis.getChannel();
            double[] data = new double[0];
            String title = "";
            ImCalibration ic = parameter.getCalibration();
            Color color = parameter.getShape().display.boundary.getColor();

            if (parameter.sourceChannelIndex >= 0) {
                // Band width for intensity sampling is profileThickness when it is positive and
                // the axis width otherwise, rounded; for example, thickness 0 and width 6.4 give
                // 6.
                int bandSize = (int) Math.round(parameter.profileThickness > 0 ? parameter.profileThickness : axis.getWidth());
                ImageProcessor ip = imChannel.getFilteredProcessor(parameter.sourceChannelIndex, parameter.imageFilter, parameter.mode != 0);
                if (ip != null) {
                    // Each patch's intensity later comes from the source channel only when a
                    // processor was found; otherwise it stays the axis channel.
                    iChannel = parameter.sourceChannelIndex;
                    data = Profile.getProfile(ip, spline, bandSize, parameter.profileMethod);
                }
                title = "Intensity";
            } else if ("curvature".equals(parameter.source)) {
                data = spline.getSignedCurvature(parameter.profileCurvatureDelta, true);
                title = "Curvature[" + ic.getFormattedUnit() + "]";
            }
            // An empty profile, caused by a missing processor or a source that matches neither
            // branch, yields no patches.
            if (data.length > 0) {
                data = axis.getProfile(data, parameter.method);
                if (parameter.isChartActive()) {
                    FeaturePlot plot = new FeaturePlot("Patch " + parameter.source, "Relative Position", parameter.getLabel(title), null,
                            data, spline, parameter.treshold, parameter.position);
                    plot.setParent(axis.getParent());
                    MJ.addDebugItems(plot);
                }
                int start = -1;
                double max = 0;
                List<Pair> patches = new ArrayList<Pair>();
                // Runs are recorded as Pair(start, first index outside). The last sample never
                // counts as inside, so a run still open at the end closes at data.length - 1. With
                // 10 samples, qualifying samples 2..4 give (2,5) and 7..9 give (7,9).
                for (int i = 0; i < data.length; i++) {
                    double relativePosition = (double) i / data.length;
                    if (parameter.position.contains(relativePosition) && parameter.treshold.contains(data[i]) && i < data.length - 1) {
                        if (start < 0) {
                            start = i;
                        }
                    } else if (start >= 0) {
                        patches.add(new Pair(start, i));
                        start = -1;
                    }
                }
                Pair[] pairs = patches.toArray(new Pair[0]);
                // On a closed polygon, a run touching both ends is treated as one patch across the
                // seam. The first and last pairs merge into (last.a, first.b), so a exceeds b, and
                // the last slot is nulled.
                if (polygon.isPolygon() && pairs.length > 1) {
                    Pair start0 = pairs[0];
                    Pair start9 = pairs[pairs.length - 1];
                    if (start0 != null && start9 != null && start0.a == 0 && start9.b == data.length - 1) {
                        pairs[0] = new Pair(start9.a, start0.b);
                        pairs[pairs.length - 1] = null;
                    }
                }
                // Only non-null pairs are counted, so names run p1, p2, ... without a gap after a
                // merge.
                int i = 1;
                for (Pair pair : pairs) {
                    if (pair != null) {
                        DoublePolygon p = spline.sub(pair.a, pair.b);
                        Roi subRoi = p.getRoi();
                        subRoi.setStrokeColor(color);
                        subRoi.setStrokeWidth(2.0f);

                        double[] v = Geometry.copyOfRange(data, pair.a, pair.b);
                        // The patch's curvature value holds the absolute mean of the run's profile
                        // values, whether that profile is intensity or curvature.
                        double m = Math.abs(Geometry.mean(v));
                        Patch patch = new Patch("p" + i, subRoi, axis.getImPosition(), m, ic, parameter);
                        patch.setArea(0);
                        patch.setWidth(0);
                        // Relative position is the run end divided by the sample count; for
                        // example, end 5 of 10 samples gives 0.5.
                        patch.setRelativePosition((double) pair.b / data.length);
                        patch.setLength(ic.getDistance(p.getLength(true)));
                        patch.setIntensity(imChannel.getProcessor(iChannel));
                        patch.updateShapeProperty();

                        features.add(patch);
                        i++;
                    }
                }
            }
        }

        // Patch[] is a Feature[], so the cast holds, and with no runs the array is empty.
        return (Feature[]) features.toArray(new Patch[0]);
    }
}
