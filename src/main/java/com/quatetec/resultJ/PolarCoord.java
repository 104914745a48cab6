/*
 * Pairs the Polar value and polygon values taken from a PolarCoordinateValue with a depth index
 * and an optional attached object. All fields are final.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.value.PolarCoordinateValue;
import com.quatetec.resultJ.value.PolarPolygonValue;

import java.io.Serializable;

public class PolarCoord implements Serializable {

    public final Polar polar;

    /**
     * z : depth index
     */
    public final float z;

    /**
     * Caller-supplied data, null when the two-argument constructor is used.
     */
    public final Object o;

    public final PolarPolygonValue[] polygons;

    private static final long serialVersionUID = 1L;

    public PolarCoord(PolarCoordinateValue v, final float z) {
        this(v, z, null);
    }

    public PolarCoord(PolarCoordinateValue v, final float z, Object data) {
        // Shares the same Polar object, so later changes to it show through here.
        this.polar = v.polar;
        this.z = z;
        this.o = data;
        this.polygons = v.getPolygonValues();
    }

    public boolean isNaN() {
        // True when a, r or p of the polar value is NaN.
        return polar.isNaN();
    }

    public PolarPolygonValue[] getPolarPolygons() {
        return polygons;
    }
}
