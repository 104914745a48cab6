package com.quatetec.resultJ;

/**
 * Told about the image selected for the analysis and about its calibration.
 */
public interface ImageChangedListener {

    /**
     * Receives the image selected for the analysis.
     */
    public void setImage(ImPlus image);

    public void setCalibration(ImCalibration calibration);
}
