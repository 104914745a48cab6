/*
 * Contract for a panel that edits a Property set of parameters, receives the current image and
 * calibration, takes color updates, reports its name and title, and can be enabled, closed and
 * switched to tracking mode.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;

import java.awt.Color;

public interface ParameterPanel {

    void refreshControls();

    void setParameters(Property parameters);

    void setImage(ImPlus iplus);

    void setCalibration(ImCalibration calibration);

    void setEnabled(boolean enabled);

    void setTrackingActive(boolean status);

    Property getParameters();

    Property getParameters(Property parameters);

    Property getTestParameters();

    boolean isDarkBackground();

    void updateColor(Color c);

    void updateColors(Color[] colors);

    void close();

    String getName();

    String getTitle();

}
