package com.quatetec.resultJ.clustering;

import com.quatetec.resultJ.TreeParameters;

/**
 * UPGMA (average) linkage: the distance between two clusters is the mean distance between their members.
 */
public class UPGMALinkage extends SingleLinkage {

    public UPGMALinkage(TreeParameters settings, TreeCluster[] nodes) {
        super(settings, nodes);
    }

    @Override
    protected double update(double dak, double dbk, double dab, int na, int nb, int nk) {
        // The distances are weighted by leaf counts. With na 2, dak 1, nb 1 and dbk 4: (2 + 4) / 3
        // = 2.
        return (na * dak + nb * dbk) / (na + nb);
    }
}
