/*
 * Lets a scale grid carry clustering trees on its axes. When a tree is set, the matching create
 * method builds a TreeAxis, and configurePlot later hands the tree to that axis, so trees must be
 * set before the axes are created.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.clustering.AbstractTree;

/**
 * Scale grid whose columns and rows follow the leaves of clustering trees, drawn on the axes.
 */
public class ScaleDoubleTreeGridDataset extends ScaleGridDataset {

    private AbstractTree domainTree, rangeTree;
    private static final long serialVersionUID = 1L;

    public ScaleDoubleTreeGridDataset(ListOfScaleAxis axes) {
        super(axes);
    }

    public AbstractTree getDomainAxisTree() {
        return domainTree;
    }

    public void setDomainAxisTree(AbstractTree tree) {
        domainTree = tree;
    }

    public void setRangeAxisTree(AbstractTree tree) {
        rangeTree = tree;
    }

    @Override
    public GridAxis createDomainAxis(String label) {
        return domainTree != null ? new TreeAxis(label) : super.createDomainAxis(label);
    }

    @Override
    public GridAxis createRangeAxis(String label) {
        return rangeTree != null ? new TreeAxis(label) : super.createRangeAxis(label);
    }

    @Override
    public void configurePlot(GridPlot plot) {
        // A tree is added only while the plot's axis is still a TreeAxis; an axis made before the
        // tree was set, or replaced afterwards, shows no tree.
        if (domainTree != null && plot.getDomainAxis() instanceof TreeAxis)
            ((TreeAxis) plot.getDomainAxis()).addTree(domainTree, plot);
        if (rangeTree != null && plot.getRangeAxis() instanceof TreeAxis)
            ((TreeAxis) plot.getRangeAxis()).addTree(rangeTree, plot);
    }
}
