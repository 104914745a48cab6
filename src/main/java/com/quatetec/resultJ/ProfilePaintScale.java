package com.quatetec.resultJ;

import java.awt.Color;

import org.jfree.chart.renderer.PaintScale;

/**
 * ColorScale usable as the JFreeChart PaintScale of heat maps and scale legends.
 */
public class ProfilePaintScale extends ColorScale implements PaintScale {

    /** Background modes: 0 the default background color, 1 the first LUT color. */
    public static final String[] LUT_BACKGROUND_MODE = {"default", "lut"};
    private static final long serialVersionUID = 1L;

    public ProfilePaintScale(double lower, double upper, String lut, int bin, int lutMode, int backgroundMode,
            boolean backgroundIncluded, double size, Color userColor) {
        // All behaviour comes from ColorScale; this class adds only the PaintScale type that
        // JFreeChart asks for.
        super(lower, upper, lut, bin, lutMode, backgroundMode, backgroundIncluded, size, userColor);
    }
}
