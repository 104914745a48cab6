/*
 * Lineage parameter panel with an empty layout that takes no parameters of its own: getParameters
 * hands back the caller's Property untouched, or a new empty one. It reports the title lineage and
 * a dark background, and its only state is the active flag, which setEnabled sets to true and
 * refreshControls reapplies.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.ParameterPanel;

import java.awt.Color;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JPanel;

public class LineagePanel extends JPanel implements ParameterPanel {

    /**
     * Set by refreshControls(boolean) and by setEnabled, which always stores true.
     */
    boolean active;
    boolean enabled;
    private ParameterPanel parent;

    public LineagePanel(ParameterPanel parent) {
        initComponents();
        this.parent = parent;
    }

    @Override
    public void setParameters(Property parameters) {
        Property param = (parameters == null) ? new Property() : parameters;
    }

    @Override
    public Property getTestParameters() {
        // Like getParameters(), this passes null, so each call returns a new empty Property.
        return getParameters(null);
    }

    @Override
    public Property getParameters() {
        return getParameters(null);
    }

    @Override
    public Property getParameters(Property parameters) {
        Property param = (parameters == null) ? new Property() : parameters;
        return param;
    }

    @Override
    public final void refreshControls() {
        // Reapplies the stored flag through the boolean overload.
        refreshControls(active);
    }

    public final void refreshControls(boolean active) {
        this.active = active;
    }

    @Override
    public void setTrackingActive(boolean trackingActive) {
        // do nothing
    }

    @Override
    public boolean isDarkBackground() {
        return true;
    }

    @Override
    public final void setImage(ImPlus image) {
        // Fallback units for a null image; otherwise both units come from the image.
        String lengthUnit = "p";
        String timeUnit = "sec";
        if (image != null) {
            lengthUnit = image.getShortLengthUnit();
            timeUnit = image.getTimeUnit();
        }
        setUnits(lengthUnit, timeUnit);
    }

    @Override
    public void setCalibration(ImCalibration cal) {
        // Only the length unit comes from the calibration; the time unit is passed as an empty
        // string.
        setUnits(cal.getFormattedUnit(), "");
    }

    public final void setUnits(String lengthUnit, String timeUnit) {
    }

    @Override
    public void updateColor(Color color) {
        // do nothing by default
    }

    @Override
    public void updateColors(Color[] colors) {
        // do nothing by default
    }

    @Override
    public void setEnabled(boolean enabled) {
        active = true;
        refreshControls();
    }

    @Override
    public void close() {
    }

    @Override
    public String getTitle() {
        return "lineage";
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Both gaps have minimum 0, preferred 240 by 153 and maximum Short.MAX_VALUE, so the empty
        // panel asks for that size but can shrink or grow freely.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 240, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 153, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents



}
