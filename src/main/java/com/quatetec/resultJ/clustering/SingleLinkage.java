package com.quatetec.resultJ.clustering;

import com.quatetec.resultJ.Score;
import com.quatetec.resultJ.TreeParameters;

/**
 * Single linkage: the distance between two clusters is the smallest distance between their
 * members. It also holds the Lance-Williams update that the other linkages reuse with their own
 * coefficients.
 */
public class SingleLinkage extends AbstractLinkage {

    public SingleLinkage(TreeParameters settings, TreeCluster[] nodes) {
        super(settings, nodes);
    }

    /**
     * Distance from the union of a and b to a cluster k, from the distances dak, dbk and dab and
     * the leaf counts na, nb and nk.
     */
    protected double update(double dak, double dbk, double dab, int na, int nb, int nk) {
        return Math.min(dak, dbk);
    }

    /**
     * Scores the new cluster against every cluster still alive. A missing or inactive score on
     * one side takes the other side's value; with both missing the pair stays unscored.
     */
    @Override
    public void merge(int indexA, int indexB, int indexAB) {
        // dab is read before setScore writes the new scores.
        float dab = d(indexA, indexB);
        int na = size(indexA), nb = size(indexB);
        // Only slots below indexAB are visited, because indexAB is the slot of the new cluster and
        // the clusters are built in that order.
        for (int k = 0; k < indexAB; k++) {
            if (k == indexA || k == indexB || clusters[k] == null || !clusters[k].isAlive()) continue;
            Score sa = s(indexA, k), sb = s(indexB, k);
            boolean a = sa != null && sa.isActive(), b = sb != null && sb.isActive();
            Score score;
            if (a && b) {
                double value = update(sa.value, sb.value, dab, na, nb, size(k));
                // The orientation comes from the side whose value the update returned. When
                // neither matches, as with averaging linkages, it comes from the smaller side.
                score = new Score(value, (sa.value == value ? sa : sb.value == value ? sb : sa.value <= sb.value ? sa : sb).orientation, settings.mode);
            } else if (a || b) {
                Score o = a ? sa : sb;
                score = new Score(o.value, o.orientation, settings.mode);
            } else {
                score = null;
            }
            setScore(indexAB, k, score);
        }
    }

    /** Number of leaves under cluster i. */
    protected int size(int i) {
        // At least 1, so a cluster with no card counts as one leaf and the weighted updates never
        // divide by zero.
        return Math.max(1, clusters[i].card);
    }
}
