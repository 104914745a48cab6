/*
 * Box-and-whisker statistics item for a chart that also carries a contour shape and an array of
 * Map2D grids.
 */
package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.List;

import org.jfree.data.statistics.BoxAndWhiskerItem;

public class ShapeItem extends BoxAndWhiskerItem implements Serializable, Map2DContainer {
    
    private final ContourShape shape;
    private final Map2D[]      map;

    public ShapeItem(ContourShape shape, Map2D[] map, double mean, double median, double q1, double q3, double minRegularNonOutlier, double maxRegularNonOutlier, double minOutlier, double maxOutlier, List outliers) {
        super(mean, median, q1, q3, minRegularNonOutlier, maxRegularNonOutlier, minOutlier, maxOutlier, outliers);
        this.shape = shape;
        this.map   = map;
    }
    
    /**
     * Delegates to the contour shape; returns null when the item was built without one.
     */
    public CellPolygon getPolygon(int pos) {
        return shape != null ? shape.getPolygon(pos) : null;
    }

    @Override
    public Map2D[] getMap2D() {
        return map;
    }
}
