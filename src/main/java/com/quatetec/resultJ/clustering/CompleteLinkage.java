package com.quatetec.resultJ.clustering;

import com.quatetec.resultJ.TreeParameters;

/**
 * Complete linkage: the distance between two clusters is the largest distance between their members.
 */
public class CompleteLinkage extends SingleLinkage {

    public CompleteLinkage(TreeParameters settings, TreeCluster[] nodes) {
        super(settings, nodes);
    }

    @Override
    protected double update(double dak, double dbk, double dab, int na, int nb, int nk) {
        // The union lies as far from k as its farther part.
        return Math.max(dak, dbk);
    }
}
