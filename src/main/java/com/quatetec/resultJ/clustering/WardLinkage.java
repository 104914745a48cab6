package com.quatetec.resultJ.clustering;

import com.quatetec.resultJ.TreeParameters;

/**
 * Ward linkage: Lance-Williams update of the minimum variance criterion on the given distances.
 */
public class WardLinkage extends SingleLinkage {

    public WardLinkage(TreeParameters settings, TreeCluster[] nodes) {
        super(settings, nodes);
    }

    @Override
    protected double update(double dak, double dbk, double dab, int na, int nb, int nk) {
        // With na = nb = nk = 1 and dak = dbk = dab = 3: (6 + 6 - 3) / 3 = 3.
        return ((na + nk) * dak + (nb + nk) * dbk - nk * dab) / (na + nb + nk);
    }
}
