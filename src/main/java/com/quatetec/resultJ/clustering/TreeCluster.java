/*
 * Models one node of a binary clustering tree: inner nodes join a left and right child at a merge
 * height held in a Score, and leaves hold one Scorable or, once collapsed, a list of items with a
 * representative item chosen by a stat code. Once a tree is built bottom-up with the two-child
 * constructor, merge collapses branches below a threshold into list leaves and filter prunes
 * leaves by item count. setRatio then fills per-series counts, and sortClusters reorders children
 * and gives leaves indexes and colors. Both draw methods recurse from the root and place each leaf
 * from start.x, which a parent advances by its left child's card. Structure tests everywhere
 * require both children to be non-null, so a node with one child is treated as a leaf.
 */
package com.quatetec.resultJ.clustering;

import com.quatetec.resultJ.Drawable;
import com.quatetec.resultJ.DrawingOption;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Ratio;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.Scale;
import com.quatetec.resultJ.Scale2D;
import com.quatetec.resultJ.ScaleAxis;
import com.quatetec.resultJ.Scorable;
import com.quatetec.resultJ.Score;
import com.quatetec.resultJ.TreeParameters;
import com.quatetec.resultJ.TreeRenderer;
import com.quatetec.resultJ.value.AbstractValue;
import com.quatetec.resultJ.value.DrawableColorValue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.jfree.chart.ui.RectangleEdge;

public class TreeCluster extends Cluster implements Serializable {

    /**
     * Leaf columns spanned by this node: the first constructor gives 1, the pair constructor sums
     * children, a list node starts at 0, and merge and filter recompute it; draw offsets the right
     * child by the left card.
     */
    public int card; // Number of children
    private Score score;
    public TreeCluster left; // Left child
    public TreeCluster right; // Right child
    /**
     * Members of a collapsed or list node; null for plain leaves and inner nodes, which then
     * report a count of 1.
     */
    public ArrayList<Scorable> items;
    /**
     * Representative item of the node; for lists it is derived from all items by Scorable.getItem
     * with a stat code.
     */
    private Scorable item;
    public Rectangle bounds;
    private boolean isAlive; // True if the node has not yet been treated
    protected int parentId;
    protected int ref;
    private boolean active = true;
    private boolean rejected = false;
    /**
     * Per-series item counts of this leaf, filled by setRatio; getCounts falls back to a single
     * entry of getCount when unset.
     */
    private int[] counts;
    /**
     * The shared accumulator array passed to setRatio, so after a full pass it holds tree-wide
     * per-series totals.
     */
    private int[] totals;
    private int tot;
    /**
     * True only for nodes built from an item array; it selects grey translucent drawing and draws
     * every item instead of one.
     */
    private final boolean isList;

    public TreeCluster() {
        this((Scorable) null);
    }

    public TreeCluster(Scorable object) {
        this(null, object);
    }

    /**
     * The Score array is not stored; the node starts as a one-column leaf.
     */
    public TreeCluster(Score[] s, Scorable object) {
        card = 1;
        item = object;
        isList = false;
        isAlive = true;
    }

    /**
     * Joins two subtrees; the new node takes its column count as the sum of both children and
     * inherits the reference of the left child.
     */
    public TreeCluster(TreeCluster t1, TreeCluster t2, Score height, Scorable object) {
        left = t1;
        right = t2;
        score = height;
        card = left.card + right.card;
        isList = false;
        item = object;
        isAlive = true;
        ref = t1.ref;
    }

    /**
     * The representative is computed with stat 0 from all given items; an empty array leaves it
     * null.
     */
    public TreeCluster(Scorable[] objects) {
        card = 0;
        items = new ArrayList<>();
        items.addAll(Arrays.asList(objects));
        Scorable first = getFirst(items);
        item = first != null ? first.getItem(0, items.toArray(new Scorable[0])) : null;
        isList = true;
        isAlive = true;
    }

    /**
     * Deep copy: children are duplicated recursively. A list node is rebuilt only from its items,
     * so its counts, bounds, ref and active state are not carried over, and ref is not copied on
     * the other path either.
     */
    public TreeCluster duplicate() {
        TreeCluster c;
        if (isList) {
            c = new TreeCluster(items.toArray(new Scorable[0]));
        } else {
            c = new TreeCluster();
            c.card = card;
            c.score = score != null ? score.duplicate() : null;
            c.item = item;
            if (items != null) {
                c.addItems(items.toArray(new Scorable[0]));
            }
            c.bounds = bounds;
            c.active = active;
            c.rejected = rejected;
            c.left = left != null ? left.duplicate() : null;
            c.right = right != null ? right.duplicate() : null;
        }
        return c;
    }

    public void addItem(Scorable item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    public void addItems(Scorable[] items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(Arrays.asList(items));
    }

    /**
     * Appends items, then recomputes the representative with the given stat over the whole list.
     */
    public void addItems(int stat, Scorable[] items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(Arrays.asList(items));
        setItem(stat);
    }

    public void setItem(Scorable item) {
        this.item = item;

    }

    /**
     * No-op when there are no items; otherwise the first item derives the representative from all
     * items.
     */
    public void setItem(int stat) {
        if (items != null && items.size() > 0) {
            item = items.get(0).getItem(stat, items.toArray(new Scorable[0]));
        }
    }

    public void setRef(int ref) {
        this.ref = ref;
    }

    public int getRef() {
        return ref;
    }

    public int itemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Scores this node's item against the item of node r, or against null when r is null; an empty
     * Score is returned when this node has no item.
     */
    public Score getScore(int stat, TreeCluster r) {
        Scorable obj = r != null ? r.getItem() : null;
        return item != null ? item.getScore(stat, obj) : new Score();
    }

    @Override
    public Object getObject() {
        // Uses stat -1 for the default object.
        return getObject(-1);
    }

    @Override
    public Object getObject(int stat) {
        return getItem(stat);
    }

    public Scorable getItem() {
        return item;
    }

    public Scorable getItem(int stat) {
        // A derived representative is only built when more than one item is held; with zero or one
        // item the stored item is returned as is.
        return item != null && items != null && items.size() > 1 ? item.getItem(stat, getItems()) : item;
    }

    public Scorable[] getItems() {
        // Without a list, the single item is returned in a one-element array, which may hold null.
        return items != null ? items.toArray(new Scorable[0]) : new Scorable[]{item};
    }

    public Scorable[] getItemsToDraw(int stat) {
        // List nodes draw every member; other nodes draw only their representative for the stat.
        return isList ? getItems() : new Scorable[]{getItem(stat)};
    }

    @Override
    public Object[] getParents() {
        ArrayList<Object> parents = new ArrayList<>();
        for (Scorable item : getItems()) {
            if (item != null) {
                Object ob = item.getParent();
                if (ob != null) {
                    parents.add(ob);
                }
            }
        }
        return parents.toArray(new Object[0]);
    }

    public Scorable[] getItems(Score score) {
        ArrayList<Scorable> newItems = getItems(score, getItems());
        return newItems.toArray(new Scorable[0]);
    }

    /**
     * Maps each non-null object to its variant for the score, dropping null results, and copies
     * series and parent from the source onto each variant.
     */
    public static ArrayList<Scorable> getItems(Score score, Scorable[] objects) {
        ArrayList<Scorable> list = new ArrayList<>();
        for (Scorable object : objects) {
            if (object != null) {
                Scorable item = object.getItem(score);
                if (item != null) {
                    list.add(transferAttributes(object, item));
                }
            }
        }
        return list;
    }

    /**
     * Recurses to the leaves. Each leaf counts its items per series, taking the first matching
     * entry (two nulls also match) and adding to both its own counts and the shared counts array,
     * which is why that array should start at zero. With one series the leaf's whole count goes
     * into entry 0. Items whose series is absent are not counted.
     */
    public void setRatio(Object[] series, int[] counts, int tot) {
        if (left != null && right != null) {
            left.setRatio(series, counts, tot);
            right.setRatio(series, counts, tot);
        } else {
            this.tot = tot;
            this.counts = new int[series.length];
            this.totals = counts;
            if (series.length > 1) {
                for (Scorable object : getItems()) {
                    for (int k = 0; k < series.length; k++) {
                        if (series[k] != null && series[k].equals(object.getSeries())
                                || (series[k] == null && object.getSeries() == null)) {
                            this.counts[k]++;
                            counts[k]++;
                            break;
                        }
                    }
                }
            } else {
                this.counts[0] = getCount();
                counts[0] += this.counts[0];
            }
        }
    }

    /**
     * Acts only for a positive orientation: the item is replaced by its oriented variant with
     * series and parent kept, and the change recurses into both children.
     */
    public void setOrientation(Score score) {
        if (score != null && score.orientation > 0) {
            if (item != null) {
                item = transferAttributes(item, item.getItem(score));
            }
            if (left != null && right != null) {
                left.setOrientation(score);
                right.setOrientation(score);
            }
        }
    }

    public static Scorable transferAttributes(Scorable obj1, Scorable obj2) {
        if (obj1 != null && obj2 != null) {
            obj2.setSeries(obj1.getSeries());
            obj2.setParent(obj1.getParent());
        }
        return obj2;
    }

    public double getHeight() {
        return score != null ? score.value : Double.NaN;
    }

    public int[] getCounts() {
        // Example: without setRatio, a list leaf of 5 items reports counts {5} and totals {0},
        // since tot is still 0.
        return counts != null ? counts : new int[]{getCount()};
    }

    public int[] getTotals() {
        return totals != null ? totals : new int[]{tot};
    }

    /**
     * Leaves turn their ratios into numbers for the info key and, with several series, drop the
     * last entry (the all-items ratio) before taking the range; inner nodes merge the ranges of
     * both children.
     */
    public Range getRange(String info) {
        if (left != null && right != null) {
            Range r1 = left.getRange(info);
            Range r2 = right.getRange(info);
            return Range.merge(r1, r2);
        } else {
            double[] ratios = Ratio.toDouble(getRatios(), info);
            if (ratios.length > 1) {
                ratios = Arrays.copyOf(ratios, ratios.length - 1);
            }
            return Geometry.range(ratios);
        }
    }

    /**
     * Preorder list of every node: this node first, then the left subtree, then the right.
     */
    public TreeCluster[] getClusters() {
        ArrayList<TreeCluster> clusters = new ArrayList<>();
        clusters.add(this);
        if (left != null && right != null) {
            clusters.addAll(Arrays.asList(left.getClusters()));
            clusters.addAll(Arrays.asList(right.getClusters()));
        }
        return clusters.toArray(new TreeCluster[0]);
    }

    /**
     * Returns active leaves only; an inactive node hides its whole subtree, so an inactive root
     * gives an empty array.
     */
    public TreeCluster[] getActiveClusters() {
        ArrayList<TreeCluster> clusters = new ArrayList<>();
        if (isActive()) {
            if (left != null && right != null) {
                clusters.addAll(Arrays.asList(left.getActiveClusters()));
                clusters.addAll(Arrays.asList(right.getActiveClusters()));
            } else {
                clusters.add(this);
            }
        }
        return clusters.toArray(new TreeCluster[0]);
    }

    /**
     * A list node with zero items counts 0, while a plain leaf or inner node counts 1.
     */
    public int getCount() {
        return items != null ?
                items.size() :
                1;
    }

    public boolean isAlive() {
        return isAlive;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Rejecting also deactivates; a later setActive(true) reactivates without clearing the
     * rejected flag.
     */
    public void setRejected(boolean rejected) {
        setActive(!rejected);
        this.rejected = rejected;
    }

    public boolean isRejected() {
        return rejected;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLeafNode() {
        return left == null || right == null;
    }

    public boolean isActiveLeafNode() {
        return active && isLeafNode();
    }

    public void kill() {
        isAlive = false;
    }

    public void reset() {
        isAlive = true;
    }

    public void print() {
        print(0);
    }

    /**
     * Prints right subtree first and left last, each 6 spaces deeper, so the tree appears rotated
     * with the right branch on top. The height is cut to two decimals: 0.4567 prints as 0.45.
     */
    void print(int d) {
        if (right != null) {
            right.print(d + 6);
        }
        indent(d);
        System.out.println("[] (" + (int) (100 * getHeight()) / 100.0 + ")");
        if (left != null) {
            left.print(d + 6);
        }
    }

    void indent(int d) {
        for (int i = 0; i < d; i++) {
            System.out.print(" ");
        }
    }

    public void sortClusters() {
        sortClusters("");
    }

    /**
     * Returns the inner nodes visited; leaves and nodes without a height return an empty list. A
     * node lower than the threshold collapses: its items become the items of its active leaves,
     * its representative is rebuilt for the stat, its children are dropped and card becomes 1.
     * Higher nodes recurse right then left and recompute card from the children's results.
     */
    public ArrayList<TreeCluster> merge(double threshold, int stat) {
        ArrayList<TreeCluster> cluster = new ArrayList<>();
        double value = getHeight();
        if (isLeafNode() || Double.isNaN(value)) {
            return cluster;
        }
        if (getHeight() < threshold) {
            items = new ArrayList<>();
            for (TreeCluster c : getActiveClusters()) {
                items.add(c.getItem());
            }
            // Keeps an existing representative as the base and otherwise starts from the first
            // collected item.
            item = item != null ? item : getFirst(items);
            item = item != null ? item.getItem(stat, items.toArray(new Scorable[0])) : null;
            right = null;
            left = null;
            card = 1;
            cluster.add(this);
        } else {
            cluster.add(this);
            card = 0;
            if (right != null) {
                cluster.addAll(right.merge(threshold, stat));
                card += right.card;
            }
            if (left != null) {
                cluster.addAll(left.merge(threshold, stat));
                card += left.card;
            }
        }
        return cluster;
    }

    /**
     * Leaves are numbered from 1, and the returned next index (leaf count + 1) sizes the colour
     * table, so each index 1..n falls inside it.
     */
    public void sortClusters(String colorMap) {
        sort();
        int count = setIndexes(1);
        if (colorMap != null && !colorMap.isEmpty()) {
            Color[] colors = ResultChart.getLutColors(colorMap, count);
            setColors(colors);
        }
    }

    /**
     * Returns the leaf item's size, or for inner nodes the mean of the two children's values, and
     * swaps children so the smaller value goes left. Example: children returning 4 and 2 are
     * swapped and the node returns 3. A NaN value never triggers a swap.
     */
    public double sort() {
        if (left != null && right != null) {
            double leftHeight = left.sort();
            double rightHeight = right.sort();
            if (leftHeight > rightHeight) {
                TreeCluster tmp = left;
                left = right;
                right = tmp;
            }
            return (leftHeight + rightHeight) / 2;
        } else {
            return item != null ? item.getSize() : Double.NaN;
        }
    }

    public TreeCluster setOrientation(int side, TreeParameters tp) {
        if (left != null && right != null) {
            if (score != null && score.orientation < 0) {
            }
        }
        return this;
    }

    /**
     * Numbers leaves left to right and returns the next free number: three leaves starting at 1
     * get 1, 2, 3 and the call returns 4.
     */
    private int setIndexes(int index) {
        int newIndex;
        if (left != null && right != null) {
            newIndex = left.setIndexes(index);
            newIndex = right.setIndexes(newIndex);
        } else {
            setIndex(index++);
            newIndex = index;
        }
        return newIndex;
    }

    /**
     * A leaf whose inherited index is outside the table is painted black.
     */
    private void setColors(Color[] colors) {
        if (left != null && right != null) {
            left.setColors(colors);
            right.setColors(colors);
        } else {
            Color color = index >= 0 && index < colors.length ?
                    colors[index] :
                    Color.BLACK;
            setColor(color);
        }
    }

    /**
     * Returns the root of the pruned subtree, or null if nothing is left. A leaf survives when its
     * item count lies in the range. When only one child survives, this node is marked rejected and
     * the surviving child takes its place, so the caller relinks it; when both survive, card is
     * recomputed. The index argument is only passed down.
     */
    public TreeCluster filter(Range range, int index) {
        if (left != null && right != null) {
            TreeCluster newLeft = left.filter(range, index);
            TreeCluster newRight = right.filter(range, index);
            if (newLeft != null && newRight != null) {
                left = newLeft;
                right = newRight;
                card = left.card + right.card;
                return this;
            } else if (newLeft != null) {
                setRejected(true);
                return newLeft;
            } else if (newRight != null) {
                setRejected(true);
                return newRight;
            } else {
                return null;
            }
        } else {
            if (range.contains(getCount())) {
                return this;
            } else {
                setRejected(true);
                return null;
            }
        }
    }

    public String getScoreText() {
        return Property.toString(getScore(), -1);
    }

    /**
     * The score of a node is its merge height, NaN for nodes without a Score.
     */
    public double getScore() {
        return getHeight();
    }
    
    /**
     * Uses the first ratio, which covers the first series, or the only one; an empty string is
     * returned when there is none.
     */
    public String getInfo(String information) {
        Ratio[] ratios = getRatios();
        return ratios.length > 0 && ratios[0] != null ? Property.toString(ratios[0].getInfo(information)) : "";
    }

    /**
     * Returns the horizontal pixel range the node occupies. A leaf sits at rectPlot.x + (start.x +
     * 0.5) * xScale: with x 0, start.x 3 and xScale 10 this gives 35. An inner node's bar is at
     * rectPlot.y + rectPlot.height - height * yScale: with y 0, height 200, merge height 0.5 and
     * yScale 300 this gives 50. In simplified mode, nodes below the threshold are not drawn.
     * Instead they return an inactive range spanning their leaves, for which the first drawn
     * ancestor draws a drop line and a bracket along the plot bottom. Stroke and colour are
     * restored before returning.
     */
    public Range draw(Graphics2D g,
                      Rectangle rectPlot,
                      Rectangle rectGraph,
                      Rectangle rectInfo,
                      Point start,
                      double xScale,
                      double yScale,
                      RectangleEdge edge,
                      Tree tree,
                      TreeRenderer renderer) {

        Stroke ostroke = g.getStroke();
        Color ocolor = g.getColor();
        TreeParameters tp = tree.getSettings();
        // Leaves count as score 0 here, so in a simplified tree a leaf is simple whenever the
        // threshold is positive.
        boolean simpleTree = tree.isSimplified() && (isLeafNode() ? 0 : getScore()) < tp.getThreshold();

        Range range;
        if (left != null && right != null) {  // Node
            int ystart = (int) (rectPlot.y + rectPlot.height - getHeight() * yScale);
            Range left = this.left.draw(g,
                    rectPlot,
                    rectGraph,
                    rectInfo,
                    new Point(start.x, ystart),
                    xScale,
                    yScale,
                    edge,
                    tree,
                    renderer);
            Range right = this.right.draw(g,
                    rectPlot,
                    rectGraph,
                    rectInfo,
                    new Point(start.x + this.left.card, ystart),
                    xScale,
                    yScale,
                    edge,
                    tree,
                    renderer);

            // The centres of the child ranges are used, so for an inactive child the bar ends at
            // the middle of its bracket.
            int x1 = (int) left.getCenter();
            int x2 = (int) right.getCenter();
            int x = (x1 + x2) / 2;

            if (!simpleTree) {
                g.setStroke(renderer.getTreeStroke());
                g.setColor(renderer.getTreeColor());
                RenderingHints rh = g.getRenderingHints();
                // This replaces all hints with stroke normalisation only; the saved hints are put
                // back after the lines are drawn.
                g.setRenderingHints(new RenderingHints(RenderingHints.KEY_STROKE_CONTROL,
                        RenderingHints.VALUE_STROKE_NORMALIZE));
                g.drawLine(x1, ystart, x2, ystart);
                g.drawLine(x, ystart, x, start.y);
                if (!left.isActive()) {
                    g.drawLine(x1, ystart, x1, rectPlot.y + rectPlot.height - 3);
                    g.drawLine((int) left.min, rectPlot.y + rectPlot.height, (int) left.max, rectPlot.y + rectPlot.height);
                }
                if (!right.isActive()) {
                    g.drawLine(x2, ystart, x2, rectPlot.y + rectPlot.height - 3);
                    g.drawLine((int) right.min, rectPlot.y + rectPlot.height, (int) right.max, rectPlot.y + rectPlot.height);
                }
                g.setRenderingHints(rh);

                if (renderer.isScoreActive()) {
                    drawScore(g,
                            new Point(x, ystart),
                            edge,
                            getScoreText(),
                            renderer.getScoreFont(),
                            renderer.getScoreColor(),
                            2);
                }
                range = new Range(x, x);
            } else {
                // Spans from the leftmost to the rightmost pixel of the children; inactive tells
                // the parent to bracket it.
                range = new Range(left.min, right.max);
                range.setActive(false);
            }
        } else { // Leaf
            g.setStroke(renderer.getTreeStroke());
            g.setColor(renderer.getTreeColor());

            int x = (int) (rectPlot.x + (start.x + 0.5) * xScale);
            range = new Range(x, x);
            if (!simpleTree) {
                RenderingHints rhint = g.getRenderingHints();
                g.setRenderingHints(new RenderingHints(RenderingHints.KEY_STROKE_CONTROL,
                        RenderingHints.VALUE_STROKE_PURE));
                g.drawLine(x, rectPlot.y + rectPlot.height, x, start.y);
                g.setRenderingHints(rhint);
            } else {
                range.setActive(false);
            }

            if (renderer.isShapeActive()) {
                // The shape box is centred on the leaf's x and its device-space bounds are kept
                // for later hit tests.
                Rectangle2D.Float r = new Rectangle2D.Float(x - rectGraph.width / 2,
                        rectGraph.y,
                        rectGraph.width,
                        rectGraph.height);
                setBounds(g, r);
                g.setStroke(renderer.getShapeStroke());
                ScaleAxis scaleAxis = tree.getScaleAxis();
                Scale scale = scaleAxis != null ? scaleAxis.getScale() : null;
                Scorable[] items = getItemsToDraw(tp.getStat());
                // The drawing options come from the tree settings and are changed in place for
                // each leaf, so their colours hold whatever the last leaf drawn set.
                DrawingOption dOpt = tp.getDrawingOptions();
                if (isList) {
                    dOpt.shapeColor = new Color(204, 204, 204, 150);
                    dOpt.shapeDeviationColor = null;
                } else {
                    dOpt.shapeColor = isDefinedColor() ? color : renderer.getShapeColor();
                    // A defined cluster colour is reused with alpha 50 for the deviation shading.
                    dOpt.shapeDeviationColor = isDefinedColor() ?
                            new Color(color.getRed(), color.getGreen(), color.getBlue(), 50) :
                            renderer.getShapeDeviationColor();
                }
                g.setColor(dOpt.shapeColor);

                for (Scorable a : items) {
                    if (a != null && a instanceof Drawable) {
                        ((Drawable) a).draw(g, r, renderer.getShapeScale(), scale, dOpt);
                    }
                }
                if (renderer.isIndexActive()) {
                    drawInfo(g, new Point(x, rectGraph.y),
                            edge, Integer.toString(index),
                            renderer.getIndexFont(), dOpt.shapeColor);
                }
            }

            if (renderer.isInfoActive() && rectInfo.height > 0) {
                int y = rectInfo.y + rectInfo.height / 2;
                drawInfo(g, new Point(x, y), edge, getInfo(tp.getInformation()), renderer.getInfoFont(), renderer.getInfoColor());
            }
        }
        g.setColor(ocolor);
        g.setStroke(ostroke);
        return range;
    }

    /**
     * Places the text by the axis edge: at TOP it sits up and to the right of the point. BOTTOM
     * mirrors it vertically, and LEFT and RIGHT rotate it a quarter turn. Transform, font and
     * paint are restored afterwards, and other edges draw nothing.
     */
    public void drawScore(Graphics2D g,
                          Point p,
                          RectangleEdge edge,
                          String text,
                          Font font,
                          Color color,
                          int margin) {

        AffineTransform tinit = g.getTransform();
        Font fontInit = g.getFont();
        Paint cinit = g.getPaint();

        g.setFont(font);
        g.setPaint(color);
        if (edge == RectangleEdge.TOP) {
            g.drawString(text, p.x + margin, p.y - margin);
        } else if (edge == RectangleEdge.BOTTOM) {
            g.translate(p.x + margin, p.y - g.getFontMetrics().getHeight() + margin);
            g.scale(1, -1);
            g.drawString(text, 0, 0);
        } else if (edge == RectangleEdge.LEFT) {
            g.translate(p.x - margin,
                    p.y - g.getFontMetrics().stringWidth(text) - margin);
            g.scale(1, -1);
            g.rotate(-Math.PI / 2);
            g.drawString(text, 0, 0);
        } else if (edge == RectangleEdge.RIGHT) {
            g.translate(p.x - margin, p.y - margin);
            g.rotate(-Math.PI / 2);
            g.drawString(text, 0, 0);
        }
        g.setTransform(tinit);
        g.setFont(fontInit);
        g.setPaint(cinit);

    }

    /**
     * Moves the origin to p and centres the text horizontally on it, shifting it by half the font
     * size (a quarter when rotated for LEFT and RIGHT). BOTTOM mirrors vertically and LEFT also
     * mirrors horizontally after rotating.
     */
    public void drawInfo(Graphics2D g,
                         Point p,
                         RectangleEdge edge,
                         String text,
                         Font font,
                         Color color) {

        AffineTransform tinit = g.getTransform();
        Font fontInit = g.getFont();
        Paint cinit = g.getPaint();

        g.setFont(font);
        g.setPaint(color);

        int fsize = g.getFont().getSize();
        int fontWidth = g.getFontMetrics().stringWidth(text);
        g.translate(p.x, p.y);
        if (edge == RectangleEdge.TOP) {
            g.drawString(text, -fontWidth / 2, fsize / 2);
        } else if (edge == RectangleEdge.BOTTOM) {
            g.scale(1, -1);
            g.drawString(text, -fontWidth / 2, fsize / 2);
        } else if (edge == RectangleEdge.LEFT) {
            g.rotate(-Math.PI / 2);
            g.scale(-1, 1);
            g.drawString(text, -fontWidth / 2, fsize / 4);
        } else if (edge == RectangleEdge.RIGHT) {
            g.rotate(-Math.PI / 2);
            g.scale(1, 1);
            g.drawString(text, -fontWidth / 2, fsize / 4);
        }
        g.setTransform(tinit);
        g.setFont(fontInit);
        g.setPaint(cinit);

    }

    /**
     * Returns the leaf's x pixel, or for inner nodes the midpoint of the children's x values.
     * Leaves are placed as in the renderer-based draw, and inner nodes draw their merge height as
     * text when a visible font and colour are given. Position 1 rotates that text and the
     * per-ratio info labels; other values draw them horizontally.
     */
    public int draw(Graphics2D g,
                    Rectangle rectPlot,
                    Rectangle rectGraph,
                    Rectangle rectInfo,
                    Point start,
                    double xScale,
                    double yScale,
                    Scale2D scale,
                    int position,
                    String info,
                    Font ifont,
                    Color icolor,
                    Stroke stroke,
                    Color lcolor,
                    Scale colorScale,
                    DrawingOption dOpt) {

        Stroke ostroke = g.getStroke();
        Color ocolor = g.getColor();

        int x;
        if (left != null && right != null) {  // Node
            int ystart = (int) (rectPlot.y + rectPlot.height - getHeight() * yScale);
            int x1 = left.draw(g, rectPlot, rectGraph, rectInfo, new Point(start.x, ystart), xScale, yScale, scale,
                    position, info, ifont, icolor, stroke, lcolor, colorScale, dOpt);
            int x2 = right.draw(g, rectPlot, rectGraph, rectInfo, new Point(start.x + left.card, ystart), xScale, yScale,
                    scale, position, info, ifont, icolor, stroke, lcolor, colorScale, dOpt);
            g.setStroke(stroke);
            g.setColor(lcolor);
            g.drawLine(x1, ystart, x2, ystart);
            x = (x1 + x2) / 2;
            g.drawLine(x, ystart, x, start.y);

            // Inner nodes get a small square hit box: xScale 12 gives a side of 3, always clamped
            // to 1..6 pixels.
            int shiftX = (int) Math.max(1, Math.min(6, xScale / 4));
            setBounds(g, new Rectangle(x - shiftX / 2, ystart - shiftX / 2, shiftX, shiftX));

            if (ifont != null && icolor != null && !icolor.equals(RJ.TRANSPARENT)) {
                String text = Property.toString(getHeight(), -1);
                Font fonti = g.getFont();
                g.setFont(ifont);
                g.setColor(icolor);
                switch (position) {
                    case 1:
                        print(g, text, x + 2, ystart - g.getFontMetrics().stringWidth(text) - 2,
                                Math.PI / 2, ifont);
                        break;
                    default:
                        print(g, text, x + 2, ystart - 2, 0, ifont);
                }
                g.setFont(fonti);
            }
        } else { // Leaf
            g.setStroke(stroke);
            g.setColor(lcolor);
            x = (int) (rectPlot.x + (start.x + 0.5) * xScale);
            g.drawLine(x, rectPlot.y + rectPlot.height, x, start.y);
            g.setStroke(ostroke);

            Rectangle2D.Float r = new Rectangle2D.Float(x - rectGraph.width / 2,
                    rectGraph.y,
                    rectGraph.width,
                    rectGraph.height);
            setBounds(g, r);

            if (isList) {
                g.setColor(new Color(204, 204, 204, 150));
                // Uses the items field, not a local, so every member of the list is drawn in grey.
                for (Scorable a : items) {
                    if (a != null && a instanceof Drawable) {
                        ((Drawable) a).draw(g, r, scale, null, dOpt);
                    }
                }
            } else {
                Drawable item = (Drawable) getItem(14);
                g.setColor(Color.BLACK);
                if (item != null && item instanceof Drawable) {
                    item.draw(g, r, scale, null, dOpt);
                }
            }
            g.setColor(ocolor);

            // One info row is stacked per ratio, each rectInfo.height high. Rows past the series
            // count hold the all-items ratio and use bold. When a colour scale is given, each
            // row's background is filled by its value.
            if (rectInfo.height > 0) {
                int[] counts = getCounts();
                Ratio[] ratios = getRatios();
                Font fonti = g.getFont();
                for (int i = 0; i < ratios.length; i++) {
                    if (i >= counts.length) {
                        g.setFont(fonti.deriveFont(Font.BOLD));
                    }
                    double info1 = ratios[i].getInfo(info);
                    String text = Property.toString(info1);

                    int fsize = g.getFont().getSize();
                    int fontWidth = g.getFontMetrics().stringWidth(text);
                    if (colorScale != null) {
                        g.setPaint(colorScale.getPaint(info1));
                        g.fillRect(x - rectInfo.width / 2,
                                rectInfo.y + i * rectInfo.height,
                                rectInfo.width,
                                rectInfo.height);
                    }
                    g.setColor(Color.BLACK);
                    switch (position) {
                        case 1:
                            print(g, text, x + fsize / 2,
                                    rectInfo.y + i * rectInfo.height + rectInfo.height / 2 - fontWidth / 2,
                                    Math.PI);
                            break;
                        default:
                            print(g, text, x - fontWidth / 2,
                                    rectInfo.y + i * rectInfo.height + rectInfo.height / 2 + fsize / 2,
                                    0);
                    }
                }
                g.setFont(fonti);
            }
        }
        g.setColor(ocolor);
        g.setStroke(ostroke);
        return x;
    }

    /**
     * Example: counts {2, 1}, totals {10, 5} and 3 items give ratios 2/10, 1/5 and 3/3.
     */
    public Ratio[] getRatios() {
        int[] itemsAtRank = getCounts();
        int[] itemsAtLeaf = getTotals();
        // With several series, an extra ratio covers all items of the cluster
        int length = itemsAtRank.length > 1 ?
                itemsAtRank.length + 1 :
                itemsAtRank.length;
        Ratio[] ratios = new Ratio[length];

        for (int i = 0; i < length; i++) {
            int rank = i < itemsAtRank.length ? itemsAtRank[i] : getCount();
            int total = i < itemsAtRank.length ? itemsAtLeaf[i] : getCount();
            Ratio rt = new Ratio(rank, total);
            ratios[i] = rt;
        }

        return ratios;
    }

    /**
     * Returns a fixed sample string per display type; for Count the cluster count is followed by a
     * zero, so 12 gives "120", and unknown types give an empty string.
     */
    public static String getTemplate(String type, int clusterCount) {

        if ("Count".equals(type)) {
            return Integer.toString(clusterCount) + "0";
        } else if ("Percentage".equals(type)) {
            return "99.99";
        } else if ("Ratio".equals(type)) {
            return "0.999";
        } else if ("HeatMap".equals(type)) {
            return "0.999";
        }
        return "";
    }

    public void setBounds(Graphics2D g, Rectangle2D rect) {
        bounds = transform(g, rect);
    }

    public static void print(Graphics2D g, String text, int x, int y, double rotation) {
        print(g, text, x, y, rotation, null);
    }

    public static void print(Graphics2D g, String text, int x, int y, double rotation, Font font) {
        print(g, text, x, y, rotation, 1, 1, font);
    }

    /**
     * Marks the anchor with a small 2-pixel circle. Rotated text is drawn after moving the origin
     * to the anchor, so it turns about that point. The previous font and transform are restored.
     */
    public static void print(Graphics2D g, String text, int x, int y, double rotation, double scaleX, double scaleY, Font font) {
        Font fontTmp = g.getFont();
        if (font != null) {
            g.setFont(font);
        }
        AffineTransform tinit = g.getTransform();
        g.drawOval(x - 1, y - 1, 2, 2);
        if (rotation != 0) {
            g.translate((float) x, (float) y);
            g.rotate(rotation);
            g.drawString(text, 0, 0);
        } else {
            g.drawString(text, x, y);
        }
        g.setTransform(tinit);
        g.setFont(fontTmp);

    }

    /**
     * With rotation, the text is centred on the anchor along its rotated baseline. Without it, the
     * offset is applied before drawing at x, y, and hf mirrors vertically after that offset.
     */
    public static void printCenter(Graphics2D g, String text, int x, int y, double rotation, boolean hf) {
        AffineTransform tinit = g.getTransform();
        int fsize = g.getFont().getSize();
        int fontWidth = g.getFontMetrics().stringWidth(text);
        if (rotation != 0) {
            g.translate((float) x, (float) y);
            g.rotate(rotation);
            g.translate(-fontWidth / 2, fsize / 2);
            g.drawString(text, 0, 0);
        } else {
            g.translate(-fontWidth / 2, fsize / 2);
            if (hf) {
                g.scale(1, -1);
            }
            g.drawString(text, x, y);
        }
        g.setTransform(tinit);
    }

    /**
     * Maps two opposite corners through the current transform and returns the integer box between
     * them, so device-space bounds match what was drawn.
     */
    public static Rectangle transform(Graphics2D g, Rectangle2D rect) {
        AffineTransform tinit = g.getTransform();
        Point p1 = new Point((int) rect.getX(), (int) rect.getY());
        Point p2 = new Point();
        Point p3 = new Point((int) rect.getMaxX(), (int) rect.getMaxY());
        Point p4 = new Point();
        tinit.transform(p1, p2);
        tinit.transform(p3, p4);
        int minX = Math.min(p2.x, p4.x);
        int minY = Math.min(p2.y, p4.y);
        int width = (Math.max(p2.x, p4.x) - minX);
        int height = (Math.max(p2.y, p4.y) - minY);
        return new Rectangle(minX, minY, width, height);
    }

    @Override
    public AbstractValue getValue() {
        // The index is used both as the value's number and as its label text.
        return new DrawableColorValue(getIndex(),
                Integer.toString(getIndex()),
                getColor(),
                getItem());
    }

    /**
     * Null for an empty list.
     */
    public static Scorable getFirst(ArrayList<Scorable> items) {
        return items.size() > 0 ?
                items.get(0) :
                null;
    }
}
