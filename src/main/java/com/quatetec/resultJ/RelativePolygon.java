package com.quatetec.resultJ;

import com.quatetec.resultJ.value.PolarPolygonValue;

import java.io.Serializable;

/** Accurate relative polygon */
public class RelativePolygon implements Serializable {

    /**
     * Type codes: 2 means polygon, 6 means polyline and 10 means points.
     */
    private final RelativePosition[] positions;
    private final int type;

    /**
     * Constructor
     *
     * @param abs
     * @param dp
     */
    public RelativePolygon(FloatPoint abs, DoublePolygon dp) {
        
        this.type = dp.getType();
        positions = new RelativePosition[dp.npoints];
        for (int i = 0; i < dp.npoints; i++) {
            // Each vertex is stored relative to the same reference point abs.
            positions[i] = new RelativePosition(abs, dp.get(i));
        }
    }

    /**
     * Constructor
     *
     * @param parent
     * @param dp
     * @param axisId
     */
    public RelativePolygon(Parent parent, DoublePolygon dp, int axisId) {
        
        this.type = dp.getType();
        
        positions = new RelativePosition[dp.npoints];
        for (int i = 0; i < dp.npoints; i++) {
            positions[i] = parent.getRelativePosition(dp.get(i), axisId);
        }
    }
    
    public RelativePolygon(Parent parent, FloatPoint[] points, int axisId) {
        // A bare point array is always treated as a polyline.
        this.type = 6; // polyline
        positions = new RelativePosition[points.length];
        for (int i = 0; i < points.length; i++) {
            positions[i] = parent.getRelativePosition(points[i], axisId);
        }
    }

    public PolarPolygonValue getPolarPolygonValue() {
        return new PolarPolygonValue(type, positions);
    }
    
    
    /**
     * Return the type of polygon
     * @return type
     */
    public int getType() {
        return type;
    }
    
    /**
     * Check if polygon
     * @return true if polygon
     */
    public boolean isPolygon() {
        return type == 2;
    }
    
    /**
     * Check if polyline
     * @return true if polyline
     */
    public boolean isPolyline() {
        return type == 6;
    }
    
    /** Check if point */
    public boolean isPolypoint() {
        return type == 10;
    }
    
    /**
     * Return the polygon as a list of relative positions
     * @return relative positions
     */
    public RelativePosition[] toArray() {
        // The internal array is returned, so changes to it change this polygon.
        return positions;
    }
    
}
