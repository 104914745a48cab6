/*
 * Runs each of five linkages on five items whose pairwise distances are read from D, collects the
 * heights of the internal nodes and compares them with known heights. Every linkage must leave
 * {3,4} as the smaller child of the root. A second test cuts the default tree at 2.5 and checks
 * how leaves are numbered and how many seeds are produced. Item supplies only distances and an
 * order; its other members do nothing.
 */
package com.quatetec.resultJ.clustering;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.DrawingOption;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Scale;
import com.quatetec.resultJ.Scale2D;
import com.quatetec.resultJ.Scorable;
import com.quatetec.resultJ.Score;
import com.quatetec.resultJ.TreeParameters;

import ij.process.ImageProcessor;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Each linkage on five items with known distances gives the merge heights of R's hclust
 * (single, complete, average, centroid, ward.D) and the same two top clusters.
 */
public class LinkageMergeHeightsTest {

    /**
     * Symmetric with a zero diagonal. Items 1 and 2 are closest (1); item 0 lies near them (2 and
     * 3); items 3 and 4 are 3.2 apart and far from the rest.
     */
    static final double[][] D = {
        {0, 2, 3, 7, 9.5},
        {2, 0, 1, 4.5, 8},
        {3, 1, 0, 4, 7},
        {7, 4.5, 4, 0, 3.2},
        {9.5, 8, 7, 3.2, 0}};

    /**
     * Rows follow TREE_LINKAGE 0 to 4. Average: 0 joins {1,2} at (2+3)/2 = 2.5, and the root is
     * the mean of the six cross distances, 40/6 = 20/3. Centroid: (2+3)/2 - 1/4 = 2.25. Single:
     * the root is min over cross pairs = D[2][3] = 4.
     */
    static final double[][] HEIGHTS = {
        {1, 2, 3.2, 4},
        {1, 3, 3.2, 9.5},
        {1, 2.5, 3.2, 20 / 3.0},
        {1, 2.25, 3.2, 5.2},
        {1, 3, 3.2, 12.48}};

    @Test
    public void linkagesGiveKnownMergeHeightsAndTopClusters() {
        for (int linkage = 0; linkage < 5; linkage++) {
            Property p = new Property();
            p.set("TREE_LINKAGE", linkage);
            TreeParameters settings = new TreeParameters(p);
            TreeCluster[] leaves = new TreeCluster[5];
            for (int i = 0; i < 5; i++) leaves[i] = new TreeCluster(new Item(i));
            AbstractLinkage l = settings.getLinkage(leaves);
            // The root is read after setScore; the heights checked below are those of this tree.
            l.setScore();
            TreeCluster root = l.getRoot();

            ArrayList<Double> heights = new ArrayList<>();
            // getClusters includes the leaves, so they are filtered out, leaving four merge
            // heights for five leaves. They are sorted because traversal order is not the merge
            // order.
            for (TreeCluster c : root.getClusters()) if (!c.isLeafNode()) heights.add(c.getHeight());
            double[] h = new double[heights.size()];
            for (int i = 0; i < h.length; i++) h[i] = heights.get(i);
            Arrays.sort(h);
            assertArrayEquals("linkage " + linkage, HEIGHTS[linkage], h, 1e-4);

            // The root's two children are compared by size. The smaller one must hold exactly
            // items 3 and 4 for every linkage.
            TreeSet<Integer> left = members(root.left), right = members(root.right);
            TreeSet<Integer> small = left.size() < right.size() ? left : right;
            assertEquals("linkage " + linkage, new TreeSet<>(Arrays.asList(3, 4)), small);
        }
    }

    @Test
    public void treeCutAtThresholdNumbersLeavesByCluster() {
        Property p = new Property();
        // With no linkage set, the cut at 2.5 must put 0, 1 and 2 in one cluster and leave 3 and
        // 4, which merge only at 3.2, apart. That gives three clusters and three seeds.
        p.set("TREE_THRESHOLD", 2.5);
        Item[] items = new Item[5];
        for (int i = 0; i < 5; i++) items[i] = new Item(i);
        AbstractTree tree = new AbstractTree(items, new TreeParameters(p));
        assertEquals(3, tree.getCutClusters().length);
        int[] index = new int[5];
        // A leaf's index is its cluster number, stored by item so the three clusters can be
        // compared.
        for (TreeCluster leaf : tree.getItems()) index[((Item) leaf.getItem()).i] = leaf.getIndex();
        assertEquals(index[0], index[1]);
        assertEquals(index[0], index[2]);
        assertTrue(index[3] != index[4] && index[3] != index[0] && index[4] != index[0]);
        assertEquals(3, tree.getSeeds().getCount());
    }

    static TreeSet<Integer> members(TreeCluster c) {
        TreeSet<Integer> set = new TreeSet<>();
        for (TreeCluster t : c.getClusters()) if (t.isLeafNode()) set.add(((Item) t.getItem()).i);
        return set;
    }

    /** An item whose distance to another one is read from D. */
    static class Item implements Scorable {
        final int i;
        Item(int i) { this.i = i; }
        /**
         * The distance to another item is read from D. The argument must be an Item.
         */
        public Score getScore(int type, Scorable item) { return new Score(D[i][((Item) item).i]); }
        public void setSeries(Object series) { }
        public void setParent(Object parent) { }
        public Object getSeries() { return null; }
        public Object getParent() { return null; }
        public Scorable getItem(Score score) { return this; }
        public Scorable getItem(int orientation, Scorable[] items) { return this; }
        public double getSize() { return i; }
        public boolean isVisible() { return true; }
        public void setVisible(boolean visible) { }
        public int compareTo(Object o) { return Integer.compare(i, ((Item) o).i); }
        public Shape draw(Graphics2D g, Rectangle2D zoom, Scale2D scale2D, Scale scale, DrawingOption option) { return null; }
        public ImageProcessor getProcessor(int type, int zoom, Scale2D scale2D, DrawingOption option) { return null; }
        public Rectangle2D getBounds(DrawingOption option) { return null; }
        public Range getDrawingRange(DrawingOption option) { return null; }
    }
}
