package com.quatetec.resultJ;

import com.quatetec.resultJ.clustering.AbstractTree;

/**
 * Scale grid whose rows may follow the leaves of a clustering tree drawn on the range axis, and
 * whose column items are drawn under the columns.
 */
public class ScaleRangeTreeGridDataset extends ScaleGridDataset {

    private AbstractTree rangeTree;
    private double domainDrawableRatio;
    /**
     * -1 means unset, and createRangeAxis then keeps the axis default ratio.
     */
    private double rangeAnnotationRatio = -1;
    private static final long serialVersionUID = 1L;

    public ScaleRangeTreeGridDataset(ListOfScaleAxis axes) {
        super(axes);
    }

    /**
     * Must be set before createRangeAxis runs for the range axis to be a TreeAxis.
     */
    public void setRangeAxisTree(AbstractTree tree) {
        rangeTree = tree;
    }

    /** Part of each column's space used to draw its item under the grid. */
    public void setDomainDrawableRatio(double ratio) {
        domainDrawableRatio = ratio;
    }

    /** Part of the plot used by the range tree; negative keeps the axis default. */
    public void setRangeAnnotationRatio(double ratio) {
        rangeAnnotationRatio = ratio;
    }

    @Override
    public GridAxis createDomainAxis(String label) {
        GridAxis axis = super.createDomainAxis(label);
        // Always applied, including the default 0, so the ratio must be set before the axis is
        // created.
        axis.setDrawableTickRatio(domainDrawableRatio);
        return axis;
    }

    @Override
    public GridAxis createRangeAxis(String label) {
        GridAxis axis = rangeTree != null ? new TreeAxis(label) : super.createRangeAxis(label);
        if (rangeAnnotationRatio >= 0)
            axis.setAnnotationRatio(rangeAnnotationRatio);
        return axis;
    }

    @Override
    public void configurePlot(GridPlot plot) {
        // Only the range axis carries a tree here. The domain axis draws column items instead.
        if (rangeTree != null && plot.getRangeAxis() instanceof TreeAxis)
            ((TreeAxis) plot.getRangeAxis()).addTree(rangeTree, plot);
    }
}
