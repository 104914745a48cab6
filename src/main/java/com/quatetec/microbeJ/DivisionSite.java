package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.Range;

import ij.gui.Roi;

import java.io.Serializable;

/**
 * The division site of a cell: the narrowest place of its width profile along the main axis,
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
        double[] widths = axis != null ? axis.getWidths() : new double[0];
        DoublePolygon main = axis != null ? axis.get(Axis.MAIN) : null;
        if (widths.length < 3 || main == null || main.npoints < 3) {
            return new Feature[0];
        }
        Range range = parameter != null && parameter.position != null ? parameter.position : new Range(0, 1);
        int best = -1;
        for (int i = 1; i < widths.length - 1; i++) {
            double rel = i / (double) (widths.length - 1);
            if (!Double.isNaN(widths[i]) && range.contains(rel) && (best < 0 || widths[i] < widths[best])) {
                best = i;
            }
        }
        if (best < 0) {
            return new Feature[0];
        }
        double[] sorted = widths.clone();
        java.util.Arrays.sort(sorted);
        double median = sorted[sorted.length / 2];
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
