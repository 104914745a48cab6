package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * Parent relative position
 */
public class RelativePosition implements Serializable {

    public int index;
    public int indexTotal;
    public int axisId;
    public float dist;        // cartesian distance to reference point
    public float position;   // position
    public float width;      // width
    public ContourShape shape;      // contour shape
    public float length;     // length
    public float distPole1;   // distance to reference point
    public float distPole2;   // distance to furthest point
    public float distEquator1; // distance to side
    public float distEquator2; // distance to side
    public float distHalf1;   // distance to side
    public float distHalf2; // distance to side
    public float lengthPole1;
    public float lengthPole2;
    public float distSide;   // minimum distance to side
    public float distAxis;   // minimum distance to axis
    public float distContour; // minimum distance to contour
    public float distCenter; // longitudinal distance from center (parallel to long axis)
    public float distOrth;   // orthogonal distance from center (perpendicular to long axis)
    public float radius;     // radius or side
    private boolean valid;        // whether the value is valid
    private boolean isPolar;  // whether referential XYZ is polar
    public boolean isMidcell; // whether the element is located within the halves
    public final FloatPoint cart;
    public final FloatPoint rel;      // Local point (distance from origin of axis)
    public final FloatPoint norm; // Normed and homogeneous point
    public final FloatPoint ref; // Reference point
    public final FloatPoint abs; // Absolute point
    public Equator equator;
    public Polar polar;
    public FloatPoint projection;
    public final static int ORIGIN_CENTER = 0;
    public final static int ORIGIN_POLE1 = 1;
    public final static int ORIGIN_POLE2 = 2;
    private static final long serialVersionUID = 1L;

    public RelativePosition() {
        cart = new FloatPoint(0, 0);
        dist = 0;
        // The distances start as NaN to mark them as not computed, while dist starts at 0. Width,
        // length and the fields not listed here stay at 0.
        distContour = radius = distSide = distOrth = distCenter= distEquator2 = distEquator1 = distPole2 = distPole1 = Float.NaN;
        rel = new FloatPoint();
        norm = new FloatPoint();
        ref = new FloatPoint(0, 0);
        abs = new FloatPoint();
        polar = new Polar();
        equator = new Equator();
        valid = true;
    }

    /**
     * Constructor
     *
     * @param ref
     * @param abs
     */
    public RelativePosition(FloatPoint ref, FloatPoint abs) {
        
        // The points are duplicated so later changes to the caller's points do not reach this
        // position; null becomes a default point.
        this.ref = ref != null ? ref.duplicate() : new FloatPoint();
        this.abs = abs != null ? abs.duplicate() : new FloatPoint();
        // cart is abs minus ref, computed once here.
        cart = new FloatPoint(this.abs.x - this.ref.x, this.abs.y - this.ref.y);
        dist = (float) this.ref.getDist(this.abs);
        polar = new Polar();
        equator = new Equator();
        distContour = Float.NaN;
        radius = Float.NaN;
        distSide = Float.NaN;
        distOrth = Float.NaN;
        distCenter= Float.NaN;
        distEquator2 = Float.NaN;
        distEquator1 = Float.NaN;
        distPole2 = Float.NaN;
        distPole1 = Float.NaN;
        rel = new FloatPoint();
        norm = new FloatPoint();
        valid = true;
    }

    /**
     * Return the reference distance
     *
     * @return reference distance
     */
    public double getDistRef() {
        // The reference distance is the distance to the first pole.
        return distPole1;
    }

    /**
     * Set calibration
     *
     * @param ic
     */
    public void setCalibration(ImCalibration ic) {
        // Each call scales the stored distances again, so calling it twice applies the calibration
        // twice.
        distPole1 = (float) ic.getDistance(distPole1);
        distPole2 = (float) ic.getDistance(distPole2);
        distEquator1 = (float) ic.getDistance(distEquator1);
        distEquator2 = (float) ic.getDistance(distEquator2);
        distCenter = (float) ic.getDistance(distCenter);
        distOrth = (float) ic.getDistance(distOrth);
        distSide = (float) ic.getDistance(distSide);
        radius = (float) ic.getDistance(radius);
        distContour = (float) ic.getDistance(distContour);
        dist = (float) ic.getDistance(dist);
        width = (float) ic.getDistance(width);
        rel.setCalibration(ic);
        cart.setCalibration(ic);
        length = (float) ic.getDistance(length);
        polar.setCalibration(ic);
        equator.setCalibration(ic);
    }

    /**
     * Set new reference (absolute center coordinate)
     *
     * @param ref
     */
    public void updateRef(FloatPoint ref) {
        // The ref point is updated in place because the field is final; cart and dist are not
        // recomputed.
        this.ref.set(ref);
    }

    /**
     * Check if current element is valid
     *
     * @return true if valid
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Update validity
     *
     * @param value
     */
    public void setValid(boolean value) {
        valid = value;
    }

    /**
     * Define the Z polarity
     *
     * @param pos
     */
    public final void setZPosition(boolean pos) {
        // pos false mirrors z and t, so two calls with false restore the original signs.
        norm.z = pos ? norm.z : -norm.z;
        rel.z = pos ? rel.z : -rel.z;
        polar.t = pos ? polar.t : -polar.t;
        // Angle b is derived from |t| and the sign of norm.y. With t = 0.5 and norm.y >= 0, b is
        // 0.5 or 2π - 0.5; with norm.y < 0, b is π - 0.5 or π + 0.5.
        if (norm.y >= 0) {
            polar.b = (float) (pos ? Math.abs(polar.t) : Math.PI * 2 - Math.abs(polar.t));
        } else {
            polar.b = (float) (pos ? Math.PI - Math.abs(polar.t) : Math.PI + Math.abs(polar.t));
        }
        // l is the arc length b times radius; a NaN radius gives a NaN l.
        polar.l = polar.b * radius;
    }

    /**
     * Update axis id
     *
     * @param id
     */
    public void setAxisId(int id) {
        axisId = id;
    }

    /**
     * Update index and total
     *
     * @param index
     * @param total
     */
    public void setIndex(int index, int total) {
        this.index = index;
        indexTotal = total;
    }
    
    /**
     * Define whether this position originated from a Polar referential
     * @param value 
     */
    public void setPolar(boolean value) {
        isPolar = value;
    }
    
    /** 
     * Return whether this element was shape from a Polar referential
     * @return true if based on Polar referential
     */
    public boolean isPolar() {
        return isPolar;
    }
    
}
