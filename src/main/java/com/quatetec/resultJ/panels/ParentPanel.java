/*
 * Contract for a container panel that supplies detection parameters, builds a Runnable tester for
 * an image, passes color updates on, and can report its own parent panel.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;

import ij.gui.Overlay;

import java.awt.Color;

public interface ParentPanel {

    Property getDetectionParameters();

    void refreshControls();

    Runnable getTester(ImPlus iplus, Property parameters, boolean roimanager, boolean saveInfo, Overlay out);

    boolean isDarkBackground();

    String getSource();

    void updateColor(Color color);

    void updateColors(Color[] colors);

    ParentPanel getParentPanel();

}
