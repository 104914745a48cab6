/*
 * Reads one clusterization's settings from a Property once, at construction, then groups the rows
 * of a result table. getClusters either feeds each row's values of the data headings to a
 * commons-math clusterer, or cuts a hierarchical tree built from a scorable heading; sort then
 * numbers the groups from 1. clusterize writes that number and a LUT color into each row, getPanel
 * shows the same clusters as a table (and the tree), and getTreeNode lists the settings. The tree
 * of the last getClusters call is kept in a transient field, which getPanel reads right after
 * calling getClusters.
 */
package com.quatetec.resultJ.clustering;

import com.quatetec.resultJ.EditListItem;
import com.quatetec.resultJ.EditListTableModel;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.Scorable;
import com.quatetec.resultJ.TreeParameters;
import com.quatetec.resultJ.TreeRenderer;
import com.quatetec.resultJ.TypeParameters;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.math3.ml.clustering.CentroidCluster;
import org.apache.commons.math3.ml.clustering.Clusterable;
import org.apache.commons.math3.ml.clustering.DBSCANClusterer;
import org.apache.commons.math3.ml.clustering.FuzzyKMeansClusterer;
import org.apache.commons.math3.ml.clustering.KMeansPlusPlusClusterer;
import org.apache.commons.math3.ml.clustering.MultiKMeansPlusPlusClusterer;
import org.apache.commons.math3.ml.distance.EuclideanDistance;
import org.apache.commons.math3.random.JDKRandomGenerator;
import org.jfree.chart.ui.RectangleEdge;

/**
 * Settings of one clusterization of the result rows, and its run. K-means, fuzzy k-means,
 * multi-trial k-means and DBSCAN group the rows by the values of the data headings; the
 * concatenation groups them by cutting the hierarchical tree of a scorable heading (shapes,
 * profiles) at its threshold. Every row of a cluster gets the cluster's colored index in the
 * column "CLUSTER" (or "CLUSTER_name"); clusters are numbered by increasing mean of the sorting
 * heading (of the first data heading when none is set).
 */
public class ClusterizationParameters implements Serializable {

    /**
     * Positions match the method constants below; getTreeNode indexes this array with METHOD.
     */
    public static final String[] CLUSTERIZATION_MODE = {"K-Means", "Fuzzy K-Means", "Multi K-Means", "DBSCAN", "Concatenation"};
    public static final String[] COLOR_MODE = TypeParameters.COLOR_MODE;
    public static final int KMEANS = 0, FUZZY_KMEANS = 1, MULTI_KMEANS = 2, DBSCAN = 3, CONCATENATION = 4;
    /**
     * Kept whole so that the options read later (k-means count, fuzziness, DBSCAN radius, tree
     * settings) come from the same Property.
     */
    private final Property properties;
    /**
     * Spaces become underscores, so "cell size" gives the column "CLUSTER_CELL_SIZE" in getLabel.
     */
    private final String name;
    private final boolean active;
    private final int method;
    private final String filter;
    private final String lut;
    /**
     * Empty, single-space and "*none*" entries are removed; an empty array makes getClusters
     * return no cluster for the value-based methods.
     */
    private final String[] headings;
    private final String scorable;
    private final String sorting;
    private final int colorMode;
    /**
     * Set by getClusters for a concatenation and cleared by every other call; transient, so it is
     * rebuilt rather than serialized.
     */
    private transient Tree tree;
    private static final long serialVersionUID = 1L;

    public ClusterizationParameters(Property properties) {
        // A null Property gives every default: active K-Means with no heading, so clusterize
        // assigns no cluster.
        this.properties = properties != null ? properties : new Property();
        name = this.properties.getS("NAME", "").replace(" ", "_");
        active = this.properties.getB("ACTIVE", true);
        method = this.properties.getI("METHOD", KMEANS);
        filter = this.properties.getS("FILTER", "");
        lut = this.properties.getS("LUT", "green yellow red");
        // The VALUE_HEADING entry must hold a String[] for this cast.
        headings = removeEmpty((String[]) this.properties.get("VALUE_HEADING", new String[0]));
        scorable = clean(this.properties.getS("SCORABLE", ""));
        sorting = clean(this.properties.getS("SORTING", ""));
        colorMode = this.properties.getI("COLOR_MODE", TypeParameters.COLOR_MODE_DEFAULT);
    }

    /**
     * Treats null and the placeholders "*none*" and a single space as no heading.
     */
    private static String clean(String heading) {
        return heading == null || "*none*".equals(heading) || " ".equals(heading) ? "" : heading;
    }

    /**
     * Keeps the original entries, only those that clean does not empty.
     */
    private static String[] removeEmpty(String[] h) {
        ArrayList<String> list = new ArrayList<>();
        for (String s : h) if (!clean(s).isEmpty()) list.add(s);
        return list.toArray(new String[0]);
    }

    public boolean isActive() {
        return active;
    }

    /** Column of the clusters: "CLUSTER" or "CLUSTER_NAME". */
    public String getLabel() {
        return name.isEmpty() ? "CLUSTER" : "CLUSTER_" + name.toUpperCase();
    }

    /**
     * Runs the clusterization on the active rows of model that fit the filter, stores each row's
     * cluster value under the cluster column (the index-th clusterization of a template) and
     * returns that column. Rows without a value are left out.
     */
    public String clusterize(EditListTableModel model, int index) {
        String label = getLabel();
        if (!active || model == null) return label;
        Cluster[] clusters = getClusters(model);
        // One color more than clusters because indexes start at 1: three clusters ask for four
        // colors and use entries 1 to 3; an index past a shorter array falls back to black.
        Color[] colors = ResultChart.getLutColors(lut, clusters.length + 1);
        for (Cluster c : clusters) {
            Color color = c.getIndex() < colors.length ? colors[c.getIndex()] : Color.BLACK;
            c.setColor(color);
            // Only EditListItem rows get the value and color; other parents are passed over.
            for (Object o : c.getParents()) {
                if (o instanceof EditListItem) {
                    EditListItem item = (EditListItem) o;
                    item.set(label, c.getValue());
                    TypeParameters.setColorToItem(colorMode, color, item);
                }
            }
        }
        return label;
    }

    /** The clusters of the rows of model, numbered from 1. */
    public Cluster[] getClusters(EditListTableModel model) {
        // Cleared first so that getPanel only draws a tree this call built.
        tree = null;
        List<Cluster> clusters = new ArrayList<>();
        if (method == CONCATENATION) {
            // Without a scorable heading there is nothing to build a tree from.
            if (scorable.isEmpty()) return new Cluster[0];
            ResultData data = new ResultData(model, new String[]{scorable, sorting}, "", "", filter);
            Scorable[] items = data.getScorable(0);
            tree = new AbstractTree(items, new TreeParameters(properties));
            // With no active threshold, Tree.cut compares heights with infinity and keeps the
            // root, giving a single cluster of all rows.
            for (TreeCluster c : tree.getCutClusters()) {
                ArrayList<Object> parents = new ArrayList<>();
                for (TreeCluster leaf : c.getActiveClusters()) parents.addAll(Arrays.asList(leaf.getParents()));
                clusters.add(new Cluster(0, parents.toArray()));
            }
        } else {
            if (headings.length == 0) return new Cluster[0];
            // The extra last column carries the sorting heading, blank when it is ResultData.ALL;
            // only the first headings.length columns become coordinates.
            String[] columns = Arrays.copyOf(headings, headings.length + 1);
            columns[headings.length] = ResultData.ALL.equals(sorting) ? "" : sorting;
            ResultData data = new ResultData(model, columns, "", "", filter);
            Object[] rows = data.getP();
            double[][] values = new double[headings.length][];
            for (int j = 0; j < headings.length; j++) values[j] = data.getD(j);
            List<Point> points = new ArrayList<>();
            for (int i = 0; i < rows.length; i++) {
                double[] p = new double[headings.length];
                boolean ok = true;
                // A row with NaN under any heading is skipped: with headings {A, B}, a row with A
                // = 1 and B = NaN gives no point and gets no cluster value.
                for (int j = 0; j < p.length; j++) ok &= !Double.isNaN(p[j] = values[j][i]);
                if (ok) points.add(new Point(p, rows[i]));
            }
            for (List<Point> group : cluster(points)) {
                Object[] parents = new Object[group.size()];
                // Point.row maps each clustered point back to its row.
                for (int i = 0; i < parents.length; i++) parents[i] = group.get(i).row;
                clusters.add(new Cluster(0, parents));
            }
        }
        // Runs on both paths and sets the final 1-based indexes.
        sort(clusters, model);
        return clusters.toArray(new Cluster[0]);
    }

    private List<List<Point>> cluster(List<Point> points) {
        List<List<Point>> groups = new ArrayList<>();
        // At least one cluster, two by default.
        int k = Math.max(1, properties.getI("KMEANS_COUNT", 2));
        if (points.isEmpty()) return groups;
        // A fixed seed makes the k-means variants give the same clusters on each run over the same
        // rows.
        JDKRandomGenerator random = new JDKRandomGenerator(1);
        switch (method) {
            case FUZZY_KMEANS: {
                double fuzziness = properties.getD("KMEANS_FUZZINESS", 2);
                // k is capped at the point count because the commons-math k-means clusterers
                // reject fewer points than clusters: k = 5 over 3 rows runs with 3. Fuzziness must
                // exceed 1, so a value at or below it falls back to 2.
                FuzzyKMeansClusterer<Point> c = new FuzzyKMeansClusterer<>(Math.min(k, points.size()),
                        fuzziness > 1 ? fuzziness : 2, 100, new EuclideanDistance(), 1e-3, random);
                for (CentroidCluster<Point> cc : c.cluster(points)) groups.add(cc.getPoints());
                break;
            }
            case DBSCAN: {
                // DBSCAN leaves noise points out of every cluster, so those rows get no cluster
                // value; a negative minimum point count is raised to 0.
                DBSCANClusterer<Point> c = new DBSCANClusterer<>(properties.getD("DBSCAN_RADIUS", 0),
                        Math.max(0, properties.getI("DBSCAN_MINPOINT", 2)));
                for (org.apache.commons.math3.ml.clustering.Cluster<Point> cc : c.cluster(points)) groups.add(cc.getPoints());
                break;
            }
            default: {
                // Plain and multi k-means share this clusterer: at most 100 iterations, Euclidean
                // distance.
                KMeansPlusPlusClusterer<Point> c = new KMeansPlusPlusClusterer<>(Math.min(k, points.size()), 100,
                        new EuclideanDistance(), random);
                // Multi k-means repeats the run KMEANS_ITERATION times (10 by default, at least 1)
                // and keeps the trial the commons-math evaluator rates best.
                List<CentroidCluster<Point>> result = method == MULTI_KMEANS
                        ? new MultiKMeansPlusPlusClusterer<>(c, Math.max(1, properties.getI("KMEANS_ITERATION", 10))).cluster(points)
                        : c.cluster(points);
                // Empty centroid clusters are dropped so that no index stands for zero rows.
                for (CentroidCluster<Point> cc : result) if (!cc.getPoints().isEmpty()) groups.add(cc.getPoints());
            }
        }
        return groups;
    }

    /**
     * Numbers the clusters from 1 by increasing mean of the sorting heading (of the first data
     * heading when none is set; clusters of the concatenation keep the order of the tree).
     */
    private void sort(List<Cluster> clusters, EditListTableModel model) {
        // The sorting heading, else the first data heading; a concatenation without a sorting
        // heading keeps the tree's leaf order.
        final String key = !sorting.isEmpty() ? sorting : method != CONCATENATION && headings.length > 0 ? headings[0] : "";
        if (!key.isEmpty()) {
            // mean[i] belongs to the cluster at position i before sorting; setIndex(i) below
            // records that position so the comparator can find its mean.
            final double[] mean = new double[clusters.size()];
            for (int i = 0; i < mean.length; i++) {
                double sum = 0;
                int n = 0;
                for (Object o : clusters.get(i).getParents()) {
                    Object v = o instanceof EditListItem ? ((EditListItem) o).get(key) : null;
                    double d = v != null ? Property.toDouble(v) : Double.NaN;
                    if (!Double.isNaN(d)) {
                        sum += d;
                        n++;
                    }
                }
                // A cluster with no numeric value under the key gets MAX_VALUE and sorts last:
                // means 5.0, 2.0 and none give indexes 2, 1 and 3.
                mean[i] = n > 0 ? sum / n : Double.MAX_VALUE;
                clusters.get(i).setIndex(i);
            }
            // List.sort is stable, so clusters with equal means keep their previous order.
            clusters.sort(new Comparator<Cluster>() {
                public int compare(Cluster a, Cluster b) {
                    return Double.compare(mean[a.getIndex()], mean[b.getIndex()]);
                }
            });
        }
        // Replaces the temporary positions with the final numbers 1 to n.
        for (int i = 0; i < clusters.size(); i++) clusters.get(i).setIndex(i + 1);
    }

    /**
     * A preview of the clusterization: the tree of a concatenation, and a table of the clusters
     * with their size and the mean of each data heading.
     */
    public JPanel getPanel(EditListTableModel model) {
        JPanel panel = new JPanel(new BorderLayout());
        // getClusters also sets tree, which the code below reads; without a model the table is
        // empty and tree keeps its last value.
        Cluster[] clusters = model != null ? getClusters(model) : new Cluster[0];
        Color[] colors = ResultChart.getLutColors(lut, clusters.length + 1);
        String[] columns = new String[headings.length + 2];
        columns[0] = "Cluster";
        columns[1] = "Count";
        for (int j = 0; j < headings.length; j++) columns[j + 2] = "mean(" + headings[j] + ")";
        DefaultTableModel table = new DefaultTableModel(columns, 0);
        for (Cluster c : clusters) {
            Object[] row = new Object[columns.length];
            row[0] = c.getIndex();
            row[1] = c.getParents().length;
            for (int j = 0; j < headings.length; j++) {
                double sum = 0;
                int n = 0;
                for (Object o : c.getParents()) {
                    Object v = o instanceof EditListItem ? ((EditListItem) o).get(headings[j]) : null;
                    double d = v != null ? Property.toDouble(v) : Double.NaN;
                    if (!Double.isNaN(d)) {
                        sum += d;
                        n++;
                    }
                }
                // Missing and non-numeric values are left out of the mean; a cluster with none of
                // them shows an empty cell.
                row[j + 2] = n > 0 ? Property.toString(sum / n, 3) : "";
            }
            // Colors the cluster as clusterize does, but writes nothing into the rows.
            c.setColor(c.getIndex() < colors.length ? colors[c.getIndex()] : Color.BLACK);
            table.addRow(row);
        }
        panel.add(new JScrollPane(new JTable(table)), BorderLayout.CENTER);
        if (tree != null && tree.getRoot() != null) {
            // A final copy for the painter, so a later getClusters clearing the field does not
            // stop this panel from drawing.
            final Tree t = tree;
            final TreeRenderer renderer = new TreeRenderer(properties);
            renderer.setShapeActive(false);
            JPanel treePanel = new JPanel() {
                @Override
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    // Draws inside a 5-pixel margin of the panel.
                    t.draw((Graphics2D) g, new Rectangle2D.Double(5, 5, getWidth() - 10, getHeight() - 10), RectangleEdge.TOP, renderer);
                }
            };
            treePanel.setBackground(Color.WHITE);
            treePanel.setPreferredSize(new Dimension(300, 200));
            panel.add(treePanel, BorderLayout.NORTH);
        }
        return panel;
    }

    /**
     * Lists the active clusterizations of a template, one child node each such as "CLUSTER :
     * K-Means(area, perimeter)"; null and inactive entries are skipped.
     */
    public static DefaultMutableTreeNode getTreeNode(String title, Property[] properties) {
        DefaultMutableTreeNode root = new IconNode(title, RJ.getIcon("cluster_mini"));
        if (properties != null) {
            for (Property p : properties) {
                if (p == null) continue;
                ClusterizationParameters c = new ClusterizationParameters(p);
                if (!c.isActive()) continue;
                // A METHOD outside the array is shown as K-Means, the clusterer that cluster falls
                // back to.
                int m = c.method >= 0 && c.method < CLUSTERIZATION_MODE.length ? c.method : 0;
                // A concatenation is described by its scorable heading, the other methods by their
                // data headings.
                String data = c.method == CONCATENATION ? c.scorable : String.join(", ", c.headings);
                root.add(new IconNode(c.getLabel() + " : " + CLUSTERIZATION_MODE[m] + "(" + data + ")", RJ.getIcon("type_number")));
            }
        }
        return root;
    }

    /** A row's values, as commons-math clusters them. */
    private static class Point implements Clusterable {
        final double[] point;
        /**
         * commons-math returns these same Point objects in its clusters, which is how getClusters
         * reads each group's rows back.
         */
        final Object row;

        Point(double[] point, Object row) {
            this.point = point;
            this.row = row;
        }

        @Override
        public double[] getPoint() {
            return point;
        }
    }
}
