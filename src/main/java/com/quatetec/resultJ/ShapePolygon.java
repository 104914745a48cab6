/*
 * Immutable point list with a type code, where 2 marks a polygon and 1 a polyline, exposed as a
 * FloatShape and convertible to a DoublePolygon for resampling.
 */
package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.Arrays;

public class ShapePolygon implements Serializable, FloatShape {
    public final int         type;
    public final FloatPoint[] points;
    
    public ShapePolygon(int type, FloatPoint[] points) {
        this.type   = type;
        // The array is copied but the FloatPoint objects inside it are shared with the caller.
        this.points = Arrays.copyOf(points, points.length);
    }

    public boolean isPolygon()  { return type == 2; }
    public boolean isPolyline() { return type == 1; }
    
    public FloatPoint[] getPoints() { 
        return getPoints(0);
    }
    
    /**
     * A step above 0 resamples a newly built DoublePolygon at that spacing; 0 or a negative step
     * returns the stored array itself.
     */
    public FloatPoint[] getPoints(double step) { 
        if(step > 0) {
            DoublePolygon dp = getShapePolygon();
            dp.interpolate(step);
            return dp.toArray();
        } else
            return points; 
    }
    
    @Override
    public FloatPoint[] getShapePoints() {
        return points;
    }
    
    @Override
    public DoublePolygon getShapePolygon() {
        // 2: polygon, 6: polyline
        return new DoublePolygon(points, (type == 2 ? 2 : 6));
    }
    
    @Override
    public int getShapeType() {
        return type;
    }
}
