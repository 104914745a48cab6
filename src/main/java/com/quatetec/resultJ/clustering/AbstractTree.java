package com.quatetec.resultJ.clustering;

import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.RatioArray;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.Scorable;
import com.quatetec.resultJ.TreeListener;
import com.quatetec.resultJ.TreeParameters;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Tree built from scorable items with the linkage the settings choose. Leaves are sorted, then
 * numbered and colored by the cluster they fall in when the tree is cut at the threshold.
 */
public class AbstractTree extends Tree {

    private final Scorable[] items;
    private int linkage;
    private int mode;
    /**
     * Defaults to one null series, so the series array is never empty.
     */
    private Object[] series = new Object[]{null};
    private transient ArrayList<TreeListener> listeners;
    private static final long serialVersionUID = 1L;

    public AbstractTree(RatioArray[] items) {
        this((Scorable[]) items);
    }

    public AbstractTree(Scorable[] items) {
        this(items, new TreeParameters());
    }

    public AbstractTree(Scorable[] items, TreeParameters settings) {
        super(null, settings);
        // A null item array is treated as empty.
        this.items = items != null ? items : new Scorable[0];
        build();
    }

    private void build() {
        ArrayList<TreeCluster> leaves = new ArrayList<>();
        // Null items get no leaf.
        for (Scorable s : items) if (s != null) leaves.add(new TreeCluster(s));
        // Linkage and mode are remembered so that updateParameters can tell when a rebuild is
        // needed.
        linkage = settings.linkage;
        mode = settings.mode;
        // No leaf gives no root; a single leaf is the root without any linkage.
        root = leaves.isEmpty() ? null : leaves.size() == 1 ? leaves.get(0) : link(leaves.toArray(new TreeCluster[0]));
        if (root != null) {
            root.sortClusters();
            setClusterColors();
        }
    }

    private TreeCluster link(TreeCluster[] leaves) {
        AbstractLinkage l = settings.getLinkage(leaves);
        l.setScore();
        return l.getRoot();
    }

    /**
     * Gives every leaf of a cluster of the cut tree the 1-based index of that cluster, and its
     * color of the LUT when one is set.
     */
    private void setClusterColors() {
        TreeCluster[] clusters = getCutClusters();
        String lut = settings.getLut();
        // One color more than there are clusters: index 0 is left out so cluster i+1 takes
        // colors[i+1]. For example, 3 clusters ask for 4 colors.
        Color[] colors = lut != null && !lut.isEmpty() ? ResultChart.getLutColors(lut, clusters.length + 1) : null;
        for (int i = 0; i < clusters.length; i++) {
            for (TreeCluster leaf : clusters[i].getClusters()) {
                // Only leaves are numbered and colored; inner nodes are skipped.
                if (!leaf.isLeafNode()) continue;
                leaf.setIndex(i + 1);
                leaf.setColor(colors != null && i + 1 < colors.length ? colors[i + 1] : null);
            }
        }
    }

    /**
     * Takes new settings: the tree is rebuilt when the linkage or the score mode change,
     * otherwise only the clusters of the cut are renumbered.
     */
    public void updateParameters(TreeParameters settings) {
        this.settings = settings != null ? settings : new TreeParameters();
        if (this.settings.linkage != linkage || this.settings.mode != mode) build();
        else if (root != null) setClusterColors();
        // Ratios are set again with the current series, since a rebuild makes new leaves.
        setRatio(series);
    }

    public void addTreeListener(TreeListener listener) {
        if (listeners == null) listeners = new ArrayList<>();
        // A listener is added only once; the list is transient and made on first use.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /**
     * The leaves, from left to right.
     */
    public TreeCluster[] getItems() {
        ArrayList<TreeCluster> leaves = new ArrayList<>();
        for (TreeCluster c : toArray()) if (c.isLeafNode()) leaves.add(c);
        return leaves.toArray(new TreeCluster[0]);
    }

    /**
     * The items of the leaves, in the order of the tree.
     */
    public Scorable[] getScorableItems() {
        ArrayList<Scorable> list = new ArrayList<>();
        for (TreeCluster c : getItems()) if (c.getItem() != null) list.add(c.getItem());
        return list.toArray(new Scorable[0]);
    }

    /**
     * Range of the leaf information (ratio, count...) that the color scale shows.
     */
    public Range getRange() {
        return root != null ? root.getRange(settings.getInformation()) : new Range();
    }

    /**
     * The color scale is shown when the items belong to several series.
     */
    public boolean isScaleActive() {
        // True only when more than one series was set; the default single null series gives false.
        return series.length > 1;
    }

    /**
     * Counts the items of every leaf by series, the series being those of the items.
     */
    public void setRatio() {
        Object[] s = new Object[items.length];
        for (int i = 0; i < items.length; i++) s[i] = items[i] != null ? items[i].getSeries() : null;
        Object[] unique = ResultData.getUniqueObject(s, null, true, true, false);
        // getUniqueObject turns null into " "; the leaves compare with the real series
        for (int i = 0; i < unique.length; i++) if (" ".equals(unique[i])) unique[i] = null;
        // No items gives the single null series.
        setRatio(unique.length > 0 ? unique : new Object[]{null});
    }

    /**
     * Counts the items of every leaf by the given series, in that order.
     */
    public void setRatio(Object[] series) {
        // Null or empty series fall back to the single null series.
        this.series = series != null && series.length > 0 ? series : new Object[]{null};
        if (root != null) {
            int tot = 0;
            // The total of the leaf counts is passed to the root with an empty per-series counter.
            for (TreeCluster c : getItems()) tot += c.getCount();
            root.setRatio(this.series, new int[this.series.length], tot);
        }
    }
}
