package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * Every field starts as NaN; isNaN checks only a, r and p.
 */
public class Polar implements Serializable {
    // value
    public float a;
    public float r;        // proximal spherical coordinate       
    public float p;        // polar angle (teta, theta, not phi) 
    // scaled value
    public float t;        // polar angle (geometry encoded)
    public float b;        // polar angle (hyperbolic)
    // features
    public float l; 
    public float length; 

    private static final long serialVersionUID = 1L;

    public Polar() {
        a = r = p = t = b = l = length = Float.NaN;
    }

    public boolean isNaN() {
        return Float.isNaN(a) || Float.isNaN(r) || Float.isNaN(p);
    }

    public void setCalibration(ImCalibration cal){
        // Converts length in place, so calling this twice converts it twice.
        length = (float)cal.getDistance(length);
    }
}
