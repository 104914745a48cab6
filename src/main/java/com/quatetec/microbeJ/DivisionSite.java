package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.Range;

import ij.gui.Roi;

import java.io.Serializable;

/**
 * The division site of a cell: the deepest constriction of its width profile along the main axis
 * (the place most narrower than the widest places on both sides, by more than the tolerance),
 * within the position range of the feature setting, drawn as the line across the cell there.
 * Its ratio is the width there over the median width of the cell.
 */
public class DivisionSite extends Strip implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    public DivisionSite() {
    }

    public DivisionSite(String name, Roi roi, ImPosition position, double ratio, ImCalibration calibration, Parameter p) {
        super(name, roi, position, Double.NaN, calibration, p);
        setRatio(ratio);
    }

    @Override
    public String getTitle() {
        return "DivisionSite";
    }

    @Override
    public boolean isRangeActive() {
        return true;
    }

    @Override
    public boolean isMultiAxis() {
        return false;
    }

    @Override
    public Feature createFeature(int n, Roi roi, ImPosition position, ImCalibration calibration, Parameter p) {
        return new DivisionSite("d" + n, roi, position, 0, calibration, p);
    }

    @Override
    public Feature[] getFeature(Axis axis, ImChannel channel, FeatureParameter parameter, Roi selection) {
        // Fewer than 3 widths or main-axis points give no site, since a constriction needs a wider
        // place on each side.
        double[] widths = axis != null ? axis.getWidths() : new double[0];
        DoublePolygon main = axis != null ? axis.get(Axis.MAIN) : null;
        if (widths.length < 3 || main == null || main.npoints < 3) {
            return new Feature[0];
        }
        Range range = parameter != null && parameter.position != null ? parameter.position : new Range(0, 1);
        // a constriction is narrower than the widest places on both of its sides, by more than the
        // tolerance (a fraction of the median width): the deepest one is kept (the tapering poles
        // have no wider place beyond them)
        int n = widths.length;
        double[] sorted = widths.clone();
        java.util.Arrays.sort(sorted);
        // For an even count, the upper of the two middle widths is taken as the median.
        double median = sorted[sorted.length / 2];
        // This is the threshold a depth must pass. For example, tolerance 0.1 with median 3 needs
        // a depth above 0.3; without parameters any depth above 0 counts.
        double deepest = parameter != null && median > 0 ? parameter.tolerance * median : 0;
        // left[i] and right[i] are the widest widths from each end up to i, with NaN counted as 0.
        // For example, widths {2,6,2,5,3} (median 3) give a depth of min(6,5)-2 = 3 at i=2 and a
        // ratio of 2/3.
        double[] left = new double[n], right = new double[n];
        for (int i = 0; i < n; i++) {
            left[i] = Math.max(i > 0 ? left[i - 1] : 0, Double.isNaN(widths[i]) ? 0 : widths[i]);
        }
        for (int i = n - 1; i >= 0; i--) {
            right[i] = Math.max(i < n - 1 ? right[i + 1] : 0, Double.isNaN(widths[i]) ? 0 : widths[i]);
        }
        int best = -1;
        // The first and last widths are never candidates.
        for (int i = 1; i < n - 1; i++) {
            double depth = Math.min(left[i], right[i]) - widths[i];
            if (!Double.isNaN(widths[i]) && range.contains(i / (double) (n - 1)) && depth > deepest) {
                deepest = depth;
                best = i;
            }
        }
        if (best < 0) {
            return new Feature[0];
        }
        // The width sample maps to the nearest main-axis point. For example, i=2 of 5 widths on a
        // 9-point axis gives round(2*8/4) = 4.
        int index = (int) Math.round(best * (main.npoints - 1) / (double) (widths.length - 1));
        DoublePolygon line = axis.getTranservalAxis(index);
        if (line == null || line.npoints < 2) {
            return new Feature[0];
        }
        DivisionSite site = new DivisionSite("d1", line.getRoi(), axis.getImPosition(), median > 0 ? widths[best] / median : Double.NaN,
            axis.getCalibration(), parameter);
        site.setRelativePosition(best / (double) (widths.length - 1));
        return new Feature[]{site};
    }
}
