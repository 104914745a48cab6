package com.quatetec.resultJ;

/**
 * Label, bounds, step and default value of a slider setting, read by the panels to set up a
 * MicrobeJTextSlider.
 */
public class SliderRange {

    public final String label;
    public final double min;
    public final double max;
    public final double inc;
    public final double defaultValue;

    /**
     * Values are stored as given, with no check on their order or on the step.
     */
    public SliderRange(String label, double min, double max, double inc, double defaultValue) {
        this.label = label;
        this.min = min;
        this.max = max;
        this.inc = inc;
        this.defaultValue = defaultValue;
    }
}
