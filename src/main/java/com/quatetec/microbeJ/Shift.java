/*
 * A Strip variant titled "Shift" whose derivative output is always on. Features it creates are new
 * Shift instances named "s" plus the index, with a NaN pixel value. The four-argument getFeature
 * delegates to Strip's five-argument form with true.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPosition;

import ij.gui.Roi;

import java.io.Serializable;

public class Shift extends Strip implements Cloneable, Serializable {
    private final static long serialVersionUID = 1;

    public Shift() {

    }

    public Shift(String name, Roi roi, ImPosition imPosition, double pixel, ImCalibration calibration, Parameter parameter) {
        super(name, roi, imPosition, pixel, calibration, parameter);
    }

    @Override
    public String getTitle() {
        return "Shift";
    }
    
    @Override
    public synchronized Object clone() throws CloneNotSupportedException {
        // Shift declares no fields of its own, so Strip's clone alone makes the copy.
        Shift shift = (Shift) super.clone();
        return shift;
    }
    
    @Override
    public boolean isDerivativeActive() {
        return true;
    }
    
    @Override
    public Feature createFeature(int i, Roi roi, ImPosition imPosition, ImCalibration calibration, Parameter parameter) {
        // Index 3 gives the name "s3".
        return new Shift("s" + i, roi, imPosition, Double.NaN, calibration, parameter);
    }
    
    @Override
    public Feature[] getFeature(Axis axis, ImChannel image, FeatureParameter fp, Roi roi) {
        return getFeature(axis, image, fp, roi, true);
    }    
}
