package com.quatetec.resultJ.clustering;

import com.quatetec.resultJ.ScaleAxis;
import com.quatetec.resultJ.Scorable;
import com.quatetec.resultJ.ScorableSeed;
import com.quatetec.resultJ.TreeMouseEvent;
import com.quatetec.resultJ.TreeParameters;
import com.quatetec.resultJ.TreeRenderer;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;

import org.jfree.chart.ui.RectangleEdge;

/**
 * A dendrogram: the root cluster of a hierarchical clusterization and its settings.
 */
public class Tree implements Serializable {

    protected TreeCluster root;
    protected TreeParameters settings;
    protected transient ScaleAxis scaleAxis;
    private static final long serialVersionUID = 1L;

    public Tree(TreeCluster root, TreeParameters settings) {
        this.root = root;
        // A default is used when none is given, so settings is never null.
        this.settings = settings != null ? settings : new TreeParameters();
    }

    public TreeCluster getRoot() {
        return root;
    }

    public TreeParameters getSettings() {
        return settings;
    }

    public ScaleAxis getScaleAxis() {
        return scaleAxis;
    }

    public void setScaleAxis(ScaleAxis scaleAxis) {
        this.scaleAxis = scaleAxis;
    }

    /**
     * With an active threshold the nodes below it are not drawn.
     */
    public boolean isSimplified() {
        return settings.isThresholdActive();
    }

    /**
     * Every node of the tree, each parent before its children.
     */
    public TreeCluster[] toArray() {
        return root != null ? root.getClusters() : new TreeCluster[0];
    }

    /**
     * Clusters left when the tree is cut at the threshold (the whole tree when none is set), in
     * leaf order. The tree itself is not changed.
     */
    public TreeCluster[] getCutClusters() {
        ArrayList<TreeCluster> list = new ArrayList<>();
        // With no active threshold, no height reaches infinity, so the root comes back as the only
        // cluster.
        if (root != null) cut(root, settings.isThresholdActive() ? settings.getThreshold() : Double.POSITIVE_INFINITY, list);
        return list.toArray(new TreeCluster[0]);
    }

    private static void cut(TreeCluster c, double threshold, ArrayList<TreeCluster> list) {
        // A node splits only when its height is at or above the threshold; a NaN height keeps it
        // whole. With threshold 0.5, a node at 0.8 splits and one at 0.3 stays.
        if (c.isLeafNode() || !(c.getHeight() >= threshold)) list.add(c);
        else {
            cut(c.left, threshold, list);
            cut(c.right, threshold, list);
        }
    }

    /**
     * One representative item per cluster of the cut tree.
     */
    public ScorableSeed getSeeds() {
        ArrayList<Scorable> seeds = new ArrayList<>();
        for (TreeCluster c : getCutClusters()) {
            ArrayList<Scorable> items = new ArrayList<>();
            for (TreeCluster leaf : c.getActiveClusters()) {
                for (Scorable s : leaf.getItems()) if (s != null) items.add(s);
            }
            if (items.size() > 0) {
                Scorable[] array = items.toArray(new Scorable[0]);
                // A single item is its own seed. Otherwise the first item picks one by the
                // settings' statistic. A null pick is skipped.
                Scorable seed = array.length > 1 ? array[0].getItem(settings.getStat(), array) : array[0];
                if (seed != null) seeds.add(seed);
            }
        }
        return new ScorableSeed(seeds.toArray(new Scorable[0]), settings.getThreshold(), settings.getMode());
    }

    /**
     * The event of the leaf drawn under the mouse, or of no cluster when none is hit.
     */
    public TreeMouseEvent getTreeMouseEvent(MouseEvent event) {
        TreeCluster hit = null;
        Point p = event.getPoint();
        for (TreeCluster c : toArray()) {
            // The first node in toArray order whose bounds hold the point wins, so a parent's
            // bounds take precedence over its children's.
            if (c.bounds != null && c.bounds.contains(p)) {
                hit = c;
                break;
            }
        }
        return new TreeMouseEvent(this, event, hit);
    }

    /**
     * Draws the tree in area: leaves along x, from the root score margin at the top down to the
     * leaves, then the leaf shapes and the leaf information. The edge only orients the texts; a
     * caller drawing along a vertical edge rotates g beforehand, as TreePlot does.
     */
    public void draw(Graphics2D g, Rectangle2D area, RectangleEdge edge, TreeRenderer renderer) {
        if (root == null || renderer == null) return;
        // At least 1, so a root without a card does not give an infinite leaf width.
        int n = Math.max(1, root.card);
        double xScale = area.getWidth() / n;
        int x = (int) area.getX(), y = (int) area.getY();
        int w = (int) area.getWidth(), h = (int) area.getHeight();
        int rootSize = renderer.getRootSize(this, g, edge);
        int infoSize = renderer.getInfoSize(this, g, edge);
        // For example, h 200 with a root margin of 20 and an info band of 30 leaves 150. A ratio
        // of 0.6 then gives 90 for the tree and 60 for the shapes.
        int free = Math.max(0, h - rootSize - infoSize);
        int treeSize = (int) (free * renderer.getTreeShapeRatio());
        int shapeSize = free - treeSize;
        Rectangle rectPlot = new Rectangle(x, y + rootSize, w, treeSize);
        // The shape rectangle is one leaf wide; each leaf shifts it along x.
        Rectangle rectGraph = new Rectangle(x, rectPlot.y + treeSize, (int) xScale, shapeSize);
        Rectangle rectInfo = new Rectangle(x, rectGraph.y + shapeSize, w, infoSize);
        double height = root.getHeight();
        // A tree of height 0 gets a scale of 0 instead of dividing by zero.
        double yScale = height > 0 ? treeSize / height : 0;
        root.draw(g, rectPlot, rectGraph, rectInfo, new Point(0, rectPlot.y), xScale, yScale, edge, this, renderer);
    }
}
