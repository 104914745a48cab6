/*
 * A scale axis whose legend is a colour scale, with its look read from and written back to a
 * Property store under SCALE_ keys. The constructor builds the paint scale from stored values or
 * chart defaults, and setTo saves the current scale's settings back. colorChanged pushes the
 * scale's background colour to the chart before notifying listeners.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.io.Serializable;

@SuppressWarnings("serial")
public class PaintScaleAxis extends ScaleAxis implements Serializable {

    public PaintScaleAxis(String label) {
        // With no chart, a fresh Property makes every setting fall back to its literal default,
        // for example 16 bins and size 20.
        this(label, null, new Property());
    }

    public PaintScaleAxis(String label, ResultChart chart, Property plotter) {
        super(label, chart, plotter);

        // Chart defaults fill in the LUT, bin count and background mode only when a chart is
        // given; otherwise the fallbacks are an empty LUT, 16 and 0.
        ProfilePaintScale scale = new ProfilePaintScale(getLowerBound(), getUpperBound(),
                chart != null ? chart.getDefaultLut(plotter.getS("SCALE_LUT", "")) : "",
                plotter.getI("SCALE_BIN", chart != null ? chart.getDefaultLutBin() : 16),
                plotter.getI("SCALE_LUT_MODE", 0),
                plotter.getI("SCALE_BACKGROUND_MODE", chart != null ? chart.getDefaultBackgroundMode() : 0),
                plotter.getB("SCALE_LUT_BACKGROUND_INCLUDED", true),
                plotter.getI("SCALE_SIZE", 20),
                plotter.getC("SCALE_USER_COLOR", Color.GRAY));

        setLegend(new ColorScaleLegend(scale, this));
    }

    @Override
    public void setTo(Property plotter) {
        super.setTo(plotter);

        // Only a ColorScale carries these fields; with any other scale these keys are left
        // untouched.
        Scale scale = getScale();
        if(scale instanceof ColorScale) {
            ColorScale colorScale = (ColorScale) scale;
            plotter.set("SCALE_LUT", colorScale.getLut());
            plotter.set("SCALE_LUT_MODE", colorScale.getLutMode());
            plotter.set("SCALE_BIN", colorScale.getBin());
            plotter.set("SCALE_BACKGROUND_MODE", colorScale.getBackgroundMode());
            plotter.set("SCALE_LUT_BACKGROUND_INCLUDED", colorScale.isBackgroundIncluded());
            plotter.set("SCALE_SIZE", colorScale.getSize());
            plotter.set("SCALE_USER_COLOR", colorScale.getUserColor());
        }
    }
    @Override
    public void colorChanged() {
        Scale scale = getScale();
        if(chart != null && scale != null && scale instanceof ProfilePaintScale)
            chart.setBackgroundColor(((ProfilePaintScale) scale).getBackgroundColor());
        fireChangeEvent();
    }
}
