/*
 * Variant of the cell-size chart whose y value is -|equator.d| instead of orth.x, so every point
 * and every range segment lies at or below zero. It keeps the parent's length binning and contour
 * polygons and draws no diagonal guide lines. Its checkbox list has no "Abs" entry, and its
 * getPoints ignores the abs argument it is given.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatObjectPoint;
import com.quatetec.resultJ.PolarCoordinateValueContainer;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ShapePolygon;
import com.quatetec.resultJ.value.PolarCoordinateValue;
import com.quatetec.resultJ.value.PolarPolygonValue;

import java.io.Serializable;
import java.util.ArrayList;

public class XYScatterCellSizePole extends XYScatterCellSize implements Serializable {

    public static String[] FIELDS = new String[] { "XYCellSizePole", "",
            "Data", "", "Series", "Grid", "Criteria", "Legend", "Colors", "",
            "", "", "Shape" };

    public static String[] CHECKBOXES = new String[] { "Shape", "Line" };

    public static boolean[] CHECKBOXES_DEFAULT = new boolean[] { true, false };

    public static String[] OPTIONS = new String[] { "bin#" };

    public static String[] OPTIONS_DEFAULT = new String[] { "0" };

    public static String ICON = "XSizeCell_icon";

    public static final int CATEGORY = 1;

    private static final long serialVersionUID = 1L;

    public XYScatterCellSizePole(Property par) {
        this(null, par);
    }

    public XYScatterCellSizePole(Result res, Property par) {
        super(res, par);
    }

    @Override
    public FloatObjectPoint[] getPoints(Object[] grids, Object[] target, boolean abs) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < grids.length; i++) {
            if (grids[i] instanceof PolarCoordinateValueContainer) {
                for (PolarCoordinateValue coord : ((PolarCoordinateValueContainer) grids[i]).getPolarCoordinates()) {
                    // The absolute value is negated, so an equator distance of 3 or of -3 both
                    // plot at y = -3.
                    double yValue = -Math.abs(coord.equator.d);
                    FloatObjectPoint o = new FloatObjectPoint(coord.length, yValue, Double.NaN, target[i]);
                    if (coord.isPolygonActive()) {
                        PolarPolygonValue[] ppv = coord.getPolygonValues();
                        ShapePolygon[] shape = new ShapePolygon[ppv.length];
                        for (int j = 0; j < ppv.length; j++) {
                            Range r = new Range();
                            PolarCoordinateValue[] pcv = ppv[j].toArray();
                            for (PolarCoordinateValue p : pcv) {
                                if (p != null) {
                                    // Range members are mapped the same way as the point, so for
                                    // distances 1, -4 and 2 the segment runs from -4 up to -1.
                                    r.update(-Math.abs(p.equator.d));
                                }
                            }
                            // Each polygon value becomes a vertical two-point segment at the
                            // coordinate's length, spanning the lowest to the highest mapped
                            // distance.
                            FloatObjectPoint[] point = new FloatObjectPoint[2];
                            point[0] = new FloatObjectPoint(coord.length, r.min, Double.NaN, target[i]);
                            point[1] = new FloatObjectPoint(coord.length, r.max, Double.NaN, target[i]);
                            shape[j] = new ShapePolygon(1, point);
                        }
                        o.setPolygons(shape);
                    }
                    list.add(o);
                }
            }
        }
        return (FloatObjectPoint[]) list.toArray(new FloatObjectPoint[0]);
    }

    @Override
    public DoublePolygon[] getAnnotationPolygons(Range range) {
        // An empty array means getDataset adds no guide lines to any series; the contour polygons
        // controlled by OPTION_1 are still added.
        return new DoublePolygon[0];
    }
}
