package com.quatetec.resultJ.chart;

import java.awt.geom.Line2D;

import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.renderer.xy.XYItemRendererState;

/**
 * Per-drawing state for XYStatErrorRenderer. workingLines is not set here, so it starts null.
 */
public class XYStatItemRendererState extends XYItemRendererState {

	public Line2D[]workingLines;

    /**
     * Creates a new state object.
     *
     * @param info  the chart rendering info (<code>null</code> permitted).
     */
    public XYStatItemRendererState(PlotRenderingInfo info) {
    	super(info);
    }
}
