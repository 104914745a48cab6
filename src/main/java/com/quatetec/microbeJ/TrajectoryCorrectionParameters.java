/*
 * Holds the trajectory correction settings read from the TIME_CORRECTION keys, plus a pixel-space
 * copy of the correction distance.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.Property;

import java.io.Serializable;

public class TrajectoryCorrectionParameters implements Serializable {

    /**
     * Mutable: TrackingParameters overrides it after construction.
     */
    public boolean active;
    public final int delta;
    public final double distance;
    /**
     * Stays 0.0 until setCalibration runs.
     */
    public double distanceRaw;
    public final boolean angle;
    public final boolean acceleration;
    public final boolean area;
    public final boolean intensity;
    public final boolean overlap;

    private static final long serialVersionUID = 1L;

    public TrajectoryCorrectionParameters(Property parameters) {
        active = parameters.getB("TIME_CORRECTION", false);
        delta = parameters.getI("TIME_CORRECTION_DELTA", 2);
        distance = parameters.getD("TIME_CORRECTION_DISTANCE", Double.NaN);
        // The angle, acceleration, area and intensity checks default on, while overlap defaults
        // off.
        angle = parameters.getB("TIME_CORRECTION_ANGLE", true);
        acceleration = parameters.getB("TIME_CORRECTION_ACCELERATION", true);
        area = parameters.getB("TIME_CORRECTION_AREA", true);
        intensity = parameters.getB("TIME_CORRECTION_INTENSITY", true);
        overlap = parameters.getB("TIME_CORRECTION_OVERLAP", false);
    }

    public final void setCalibration(ImCalibration cal) {
        // A null calibration falls back to a default ImCalibration.
        distanceRaw = (cal != null ? cal : new ImCalibration()).getRawDistance(distance);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

}
