/*
 * Holds XY series together with their scale axes and optional 2D maps, and derives plot bounds
 * from the data. getXRange and getYRange scan every series once and keep the result in a field, so
 * getArea and later calls reuse it until a setter replaces it. Maps added through addMap2D take
 * precedence over maps that density series carry themselves. getItems narrows a series down to its
 * XYZObjectItem entries.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.chart.AbstractMap2D;
import com.quatetec.resultJ.chart.XYSeriesPolygonCollection;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;

import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;

public class XYScaleSeriesCollection extends XYSeriesPolygonCollection implements ScaleDataset {
    
    /**
     * Cached bounds; null means getXRange or getYRange recomputes from the current series on its
     * next call.
     */
    protected Range xRange;
    protected Range yRange;
    protected final ListOfScaleAxis axes;
    /**
     * Maps added explicitly; while this list has entries, getMap2D returns only these and ignores
     * maps held by density series.
     */
    private final ArrayList<Map2D> map2D = new ArrayList<Map2D>();

    public XYScaleSeriesCollection(ListOfScaleAxis axes) {
        this.axes = axes;
    }

    public ListOfScaleAxis getScaleAxes() {
        return axes;
    }

    public void setXRange(Range r) {
        xRange = r;
    }

    public void setYRange(Range r) {
        yRange = r;
    }

    /**
     * The minimum starts at Double.MAX_VALUE and the maximum at -Double.MAX_VALUE, so the first
     * non-empty series replaces both; series with x spanning 1..4 and 3..7 give Range(1, 7), while
     * no series or only empty ones give Range(0, 0).
     */
    public Range getXRange() {
        if (xRange == null) {
            double minX = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE;
            int notEmpty = 0;
            for (XYSeries xySeries :  toArray()) {
                if (!xySeries.isEmpty()) {
                    minX = Math.min(xySeries.getMinX(), minX);
                    maxX = Math.max(xySeries.getMaxX(), maxX);
                }
                // This counts items rather than series; only whether the total is above zero
                // matters.
                notEmpty += xySeries.getItemCount();
            }
            xRange = notEmpty > 0 ? new Range(minX, maxX) : new Range(0, 0);
        }
        return xRange;
    }

    /**
     * Same scan as getXRange, but over the y values, with the same cached result and the same
     * Range(0, 0) for no data.
     */
    public Range getYRange() {
        if (yRange == null) {
            double minY = Double.MAX_VALUE;
            double maxY = -Double.MAX_VALUE;
            int notEmpty = 0;
            for (XYSeries xySeries :  toArray()) {
                if (!xySeries.isEmpty()) {
                    minY = Math.min(xySeries.getMinY(), minY);
                    maxY = Math.max(xySeries.getMaxY(), maxY);
                }
                notEmpty += xySeries.getItemCount();
            }
            yRange = notEmpty > 0 ? new Range(minY, maxY) : new Range(0, 0);
        }
        return yRange;
    }

    public Rectangle2D getArea() {
        Range xRange = getXRange();
        Range yRange = getYRange();
        // The rectangle is anchored at the two minima and sized by the amplitude of each range, so
        // it reflects the cached ranges and not any series added after they were computed.
        return new Rectangle2D.Double(xRange.min, yRange.min, xRange.getAmplitude(), yRange.getAmplitude());
    }

    public void addMap2D(Rectangle2D area, double[][] data, int xSeriesIndex) {
        addMap2D(new AbstractMap2D(area, data, xSeriesIndex));

    }

    public void addMap2D(Map2D map) {
        map2D.add(map);
    }

    public Map2D[] getMap2D() {
        // Explicit maps win; density-series maps are collected only when none were added.
        if (!map2D.isEmpty()) return map2D.toArray(new Map2D[0]);
        ArrayList<Map2D> list = new ArrayList<Map2D>();
        for (XYSeries series : toArray()) {
            // Null series are skipped, and series that are not XYDensitySeries contribute no maps.
            if (series == null) continue;
            if (series instanceof XYDensitySeries) {
                list.addAll(Arrays.asList(((XYDensitySeries)series).getMap2D()));
            }
        }
        return list.toArray(new Map2D[0]);
    }

    /**
     * This reports explicit maps only, so it is false even when getMap2D would return maps
     * gathered from density series.
     */
    public boolean isMapActive() {
        return !map2D.isEmpty();
    }

    public XYSeries[] toArray() {
        ArrayList<XYSeries> list = new ArrayList<XYSeries>();
        for (int i = 0; i < getSeriesCount  (); i++) {
            list.add(getSeries(i));
        }
        return list.toArray(new XYSeries[0]);
    }

    public XYZObjectItem[] getItems(int series) {
        return getItems(getSeries(series));
    }

    /**
     * Items of any other XYDataItem type are skipped, so a series without XYZObjectItem entries
     * yields an empty array.
     */
    public static XYZObjectItem[] getItems(XYSeries xySeries) {
        ArrayList<XYZObjectItem> objects = new ArrayList<XYZObjectItem>();
        for (int i = 0; i < xySeries.getItemCount(); i++) {
            XYDataItem item = xySeries.getDataItem(i);
            if (item instanceof XYZObjectItem) {
                objects.add((XYZObjectItem) item);
            }
        }
        return objects.toArray(new XYZObjectItem[0]);
    }
}
