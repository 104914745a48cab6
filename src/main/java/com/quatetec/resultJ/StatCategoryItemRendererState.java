package com.quatetec.resultJ;

import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.renderer.category.CategoryItemRendererState;

/**
 * Renderer state that counts the p-value brackets already drawn in the current chart drawing, so
 * the next bracket is stacked above them.
 */
public class StatCategoryItemRendererState extends CategoryItemRendererState {

    /**
     * Starts at 0 for every new state, so the stacking restarts with each drawing; nothing in this
     * class raises it.
     */
    private int pValueCount;

    public StatCategoryItemRendererState(PlotRenderingInfo info) {
        super(info);
    }

    public int getPValueCount() {
        return pValueCount;
    }

    public void setPValueCount(int count) {
        pValueCount = count;
    }
}
