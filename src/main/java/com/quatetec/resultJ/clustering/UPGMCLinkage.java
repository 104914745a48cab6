package com.quatetec.resultJ.clustering;

import com.quatetec.resultJ.TreeParameters;

/**
 * UPGMC (centroid) linkage: Lance-Williams centroid update, exact when the distances are squared Euclidean ones.
 */
public class UPGMCLinkage extends SingleLinkage {

    public UPGMCLinkage(TreeParameters settings, TreeCluster[] nodes) {
        super(settings, nodes);
    }

    @Override
    protected double update(double dak, double dbk, double dab, int na, int nb, int nk) {
        // The cast keeps (na + nb) squared out of int overflow. With na = nb = 1 and dak = dbk =
        // dab = 4: 4 - 4/4 = 3.
        return (na * dak + nb * dbk) / (na + nb) - na * nb * dab / ((double) (na + nb) * (na + nb));
    }
}
