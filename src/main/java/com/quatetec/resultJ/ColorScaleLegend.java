package com.quatetec.resultJ;

import org.jfree.chart.title.PaintScaleLegend;
import org.jfree.chart.ui.RectangleEdge;

/**
 * Color bar of a paint scale axis, drawn as a chart subtitle; its width and side follow the axis.
 */
public class ColorScaleLegend extends PaintScaleLegend {

    private static final long serialVersionUID = 1L;

    public ColorScaleLegend(ProfilePaintScale scale, PaintScaleAxis axis) {
        super(scale, axis);
        setPosition(RectangleEdge.RIGHT);
        setMargin(4, 4, 4, 4);
        // A scale size of zero or less falls back to a 15-pixel strip.
        setStripWidth(scale.getSize() > 0 ? scale.getSize() : 15);
        // The bar is painted in 256 steps.
        setSubdivisionCount(256);
        setAxisOffset(4);
    }
}
