/*
 * Builds a scatter chart of cell positions: x is each polar coordinate's length and y is its
 * orth.x offset, optionally made absolute by the "Abs" checkbox. getDataset first scans every
 * series to find the overall length range. That range sizes the diagonal guide lines and, when
 * OPTION_1 is positive, a row of scaled contour outlines placed along the length axis. It then
 * builds one XYPolygonSeries per series with a density layer. Every series receives the same guide
 * and contour polygons, and the total point count is stored through setCount.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatObjectPoint;
import com.quatetec.resultJ.Map2D;
import com.quatetec.resultJ.PlotMarker;
import com.quatetec.resultJ.PolarCoordinateValueContainer;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ShapePolygon;
import com.quatetec.resultJ.XYPolygonSeries;
import com.quatetec.resultJ.XYScaleSeriesCollection;
import com.quatetec.resultJ.value.PolarCoordinateValue;
import com.quatetec.resultJ.value.PolarPolygonValue;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class XYScatterCellSize extends XYZScatter implements Serializable {

    public static String[] FIELDS = new String[] { "XYCellSize", "", "Data",
            "", "Series", "Grid", "Criteria", "Legend", "Colors", "", "", "",
            "Shape" };

    public static String[] CHECKBOXES = new String[] { "Shape", "Line", "Abs" };

    public static boolean[] CHECKBOXES_DEFAULT = new boolean[] { true, false,
            false };

    public static String[] OPTIONS = new String[] { "bin#" };

    public static String[] OPTIONS_DEFAULT = new String[] { "0" };

    public static String ICON = "XSizeCell_icon";

    public static final int CATEGORY = 1;

    private static final long serialVersionUID = 1L;

    public XYScatterCellSize(Property par) {
        this(null, par);
    }

    public XYScatterCellSize(Result res, Property par) {
        super(res, par);
        // Each instance starts with one light-gray marker at the origin, so copies made by
        // duplicate get it as well.
        addMarker(new PlotMarker(0, 0, 0, Color.LIGHT_GRAY));
    }

    @Override
    public boolean isScaleActive() {
        // The value scale is off here; the density subclass turns it back on.
        return false;
    }

    @Override
    public ResultChart duplicate() {
        return new XYScatterCellSize(getResult(), getParameters());
    }

    @Override
    public String getLabelXAxis() {
        return "Length";
    }

    @Override
    public String getLabelYAxis() {
        return "Longitudinal Position";
    }

    @Override
    public boolean isRenderingUniform() {
        return true;
    }

    @Override
    public boolean isUniformActive() {
        return true;
    }

    @Override
    public XYScaleSeriesCollection
            getDataset(XYScaleSeriesCollection data, ResultData resultData, Object target) {
        // A passed-in collection is reused after it is cleared, so callers that refresh the chart
        // keep the same object; otherwise a fresh one comes from getDataset().
        if (data != null) {
            data.removeAllSeries();
        } else {
            data = getDataset();
        }
        // The flag is read once so the contours, the guide lines and the points all use the same
        // mode in a single build.
        boolean abs = isActive("Abs");
        setCount(0);
        if (resultData != null) {
            // This first pass covers all series together, so the length range and the contour bins
            // are shared by every series instead of being fitted to each one.
            Object[] grids = resultData.getO(1, "all", target);
            ArrayList coords = new ArrayList();
            Range range = new Range();
            for (int i = 0; i < grids.length; i++) {
                if (grids[i] instanceof PolarCoordinateValueContainer) {
                    for (PolarCoordinateValue coord : ((PolarCoordinateValueContainer) grids[i]).getPolarCoordinates()) {
                        range.update(coord.length);
                        coords.add(coord);
                    }
                }
            }
            DoublePolygon[] annotationPolygon = getAnnotationPolygons(range);
            // Zero or a negative value skips contour building entirely and leaves an empty array,
            // so the per-series loops below add nothing.
            int bin = parameters.getI("OPTION_1", 0);
            DoublePolygon[] orthogonalPolygons = (bin > 0) ?
                    getSortedContourPolygon((PolarCoordinateValue[]) coords.toArray(new PolarCoordinateValue[0]),
                            bin, range, abs) : new DoublePolygon[0];
            Range extent = new Range();
            int total = 0;
            // Each series gets its own points and density layer, while the polygon arrays are
            // computed once above and added to every series.
            for (Object serie : resultData.series()) {
                FloatObjectPoint[] o = getPoints(resultData.getO(1, serie, target), resultData.getP(serie, target), abs);
                Map2D layer = setDensity(o);
                XYPolygonSeries s = new XYPolygonSeries(resultData.getSeriesHeading(serie, o.length), false);
                s.addMap2D(layer);
                for (FloatObjectPoint point : o) {
                    total++;
                    // The extent tracks the z value of every point across all series and is pushed
                    // to scale axis 0 after the loop.
                    extent.update(point.z);
                    s.add(point.getItem());
                }
                for (DoublePolygon polygon : orthogonalPolygons) {
                    s.addPolygon(polygon);
                }
                for (DoublePolygon polygon : annotationPolygon) {
                    s.addPolygon(polygon);
                }
                data.addSeries(s);
            }
            data.getScaleAxes().updateDataRange(0, extent);
            setCount(total);
        }
        return data;
    }

    public DoublePolygon[] getAnnotationPolygons(Range range) {
        // The guide lines run from range.min to range.max along y = x/2 and, when not in "Abs"
        // mode, also along y = -x/2; with lengths 10 to 30 the upper line runs from (10, 5) to
        // (30, 15).
        ArrayList list = new ArrayList();
        DoublePolygon p;
        p = new DoublePolygon(6);
        p.addPoint(range.min, range.min / 2);
        p.addPoint(range.max, range.max / 2);
        p.setColor(Color.DARK_GRAY);
        p.setStrokeWidth(1);
        p.setName("UpperLine");
        p.setStyle(getPolygonStyle(p.getName()));
        list.add(p);
        if (!isActive("Abs")) {
            p = new DoublePolygon(6);
            p.addPoint(range.min, -range.min / 2);
            p.addPoint(range.max, -range.max / 2);
            p.setColor(Color.DARK_GRAY);
            p.setStrokeWidth(1);
            p.setName("LowerLine");
            p.setStyle(getPolygonStyle(p.getName()));
            list.add(p);
        }
        return (DoublePolygon[]) list.toArray(new DoublePolygon[0]);

    }

    public DoublePolygon[] getSortedContourPolygon(PolarCoordinateValue[] coords, int bin, Range range, boolean abs) {
        // Each bin row is sized for every coordinate, because in the worst case all coordinates
        // fall into one bin; d1_length records how many slots of each row are filled.
        ContourShape[][] d1 = new ContourShape[bin][coords.length];
        int[] d1_length = new int[bin];
        for (PolarCoordinateValue c : coords) {
            // Maps the length linearly onto bins 0 to bin-1; with bin 5, min 10, max 30 and length
            // 22 it gives round(4 * 12 / 20) = round(2.4) = 2.
            int i = (int) Math.round((bin - 1) * (c.length - range.min) / (range.max - range.min));
            // Coordinates without a shape still get a bin index but add nothing, so a bin may end
            // up with no shapes.
            if (c.shape != null) {
                d1[i][d1_length[i]] = c.shape;
                d1_length[i]++;
            }
        }
        DoublePolygon[] contours = new DoublePolygon[bin];
        for (int i = 0; i < bin; i++) {
            // Only the filled part of each row is passed on, so the unused null slots never reach
            // getContourStat.
            ContourShape cs = ContourShape.getContourStat(5, Arrays.copyOf(d1[i], d1_length[i]));
            contours[i] = (abs) ? cs.getQuarterCellPolygon(0) : cs.getHalfCellPolygon(0);
            contours[i] = contours[i].getReversedXPolygon();
            String name;
            double length;
            // The first and last bins sit exactly at range.min and range.max; the inner bins are
            // spaced evenly, so with bin 5 and lengths 10 to 30, bin 2 sits at 10 + 2 * 5 = 20 and
            // is named Contour_3.
            if (i == 0) {
                name = "Contour_First";
                length = range.min;
            } else if (i == (bin - 1)) {
                name = "Contour_Last";
                length = range.max;
            } else {
                name = "Contour_" + (i + 1);
                length = range.min + i * ((range.max - range.min) / (bin - 1));
            }
            Rectangle2D bounds = contours[i].getFloatBounds();
            // The scale makes the outline's height equal its length L, which is the gap between
            // the ±x/2 guide lines at x = L; in "Abs" mode the height is L/2, matching the gap
            // from 0 up to the upper line. For L = 20 and a height of 4, f is 5, or 2.5 in "Abs"
            // mode.
            double f = (abs) ? (length / (2 * (float) bounds.getHeight())) : (length / (float) bounds.getHeight());
            contours[i].scale(f);
            // The bounds are measured again because scaling changes them, and the centering offset
            // below needs the scaled values.
            bounds = contours[i].getFloatBounds();
            // Shifts the outline so that its vertical midpoint lies on y = 0; in "Abs" mode it is
            // only moved along x.
            double ty = (abs) ? 0 : -((bounds.getMinY() + bounds.getMaxY()) / 2); // used to center along x-axis
            contours[i].translate(length, ty);
            contours[i].setColor(Color.LIGHT_GRAY);
            contours[i].setStrokeWidth(1);
            contours[i].setName(name);
            contours[i].setStyle(getPolygonStyle(name));
        }
        return contours;
    }

    /**
     * Each coordinate inside a PolarCoordinateValueContainer becomes a point at (length, orth.x)
     * with z NaN, and it carries target[i] so the point links back to the grid entry it came from.
     */
    public FloatObjectPoint[] getPoints(Object[] grids, Object[] target, boolean abs) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < grids.length; i++) {
            if (grids[i] instanceof PolarCoordinateValueContainer) {
                for (PolarCoordinateValue coord : ((PolarCoordinateValueContainer) grids[i]).getPolarCoordinates()) {
                    double yValue = (abs) ? Math.abs(coord.orth.x) : coord.orth.x;
                    FloatObjectPoint o = new FloatObjectPoint(coord.length, yValue, Double.NaN, target[i]);
                    // For each polygon value, the orth.x range of its non-null members becomes a
                    // two-point vertical segment at the coordinate's length, from r.min up to
                    // r.max; with members at -2, 3 and null, the segment runs from -2 to 3.
                    if (coord.isPolygonActive()) {
                        PolarPolygonValue[] ppv = coord.getPolygonValues();
                        ShapePolygon[] shape = new ShapePolygon[ppv.length];
                        for (int j = 0; j < ppv.length; j++) {
                            Range r = new Range();
                            PolarCoordinateValue[] pcv = ppv[j].toArray();
                            for (PolarCoordinateValue p : pcv) {
                                if (p != null) {
                                    r.update((abs) ? Math.abs(p.orth.x) : p.orth.x);
                                }
                            }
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
}
