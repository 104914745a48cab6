package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.SafeRoi;

import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.plugin.filter.EDM;
import ij.process.ByteProcessor;
import ij.process.FloatPolygon;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The axes of a particle linked at their ends (AxisNode), and the cutting of an outline's
 * skeleton into bones.
 */
public class Skeleton implements Serializable {

    private final Axis[] axes;
    private AxisNode[] nodes = new AxisNode[0];
    /** Ends closer than this (pixels) share a node. */
    public static final double NODE_DISTANCE = 2;
    private static final long serialVersionUID = 1L;

    public Skeleton(Axis[] axes) {
        ArrayList<Axis> list = new ArrayList<>();
        // A null array and null entries are dropped.
        for (Axis a : axes != null ? axes : new Axis[0])
            if (a != null)
                list.add(a);
        this.axes = list.toArray(new Axis[0]);
        update();
    }

    /** Links the ends of the axes again, after an axis changed. */
    public final void update() {
        ArrayList<AxisNode> list = new ArrayList<>();
        for (Axis axis : axes) {
            DoublePolygon p = axis.get(Axis.MAIN);
            // An axis with no points gets no ends and joins no node.
            if (p == null || p.npoints == 0) {
                axis.setStart(null);
                axis.setEnd(null);
                continue;
            }
            // The first node within NODE_DISTANCE wins, not the nearest one, and a node keeps the
            // coordinate of the end that made it. An axis whose ends lie that close meets the same
            // node at both ends.
            AxisNode start = getNode(list, p.getFirst());
            start.add(axis);
            axis.setStart(start);
            AxisNode end = getNode(list, p.getLast());
            end.add(axis);
            axis.setEnd(end);
        }
        nodes = list.toArray(new AxisNode[0]);
    }

    private static AxisNode getNode(ArrayList<AxisNode> nodes, FloatPoint p) {
        for (AxisNode n : nodes)
            if (n.coord.getDist(p) <= NODE_DISTANCE)
                return n;
        AxisNode n = new AxisNode();
        n.coord = new FloatPoint(p.x, p.y);
        nodes.add(n);
        return n;
    }

    public int size() {
        return axes.length;
    }

    public boolean isEmpty() {
        return axes.length == 0;
    }

    public Axis getFirst() {
        return axes.length > 0 ? axes[0] : null;
    }

    public Axis[] getAxes() {
        return axes;
    }

    /** Nodes where more than two axis ends meet. */
    public int getJunctionCount() {
        int n = 0;
        for (AxisNode node : nodes)
            if (node.isHyperConnected())
                n++;
        return n;
    }

    /** The free ends of the skeleton. */
    public DoublePolygon getAllExtremities() {
        DoublePolygon p = new DoublePolygon(Roi.POINT);
        for (AxisNode node : nodes)
            if (node.isTerminal())
                p.addPoint(node.coord.x, node.coord.y);
        return p;
    }

    /** The first point of every axis. */
    public DoublePolygon getFirstPoints() {
        DoublePolygon p = new DoublePolygon(Roi.POINT);
        for (Axis axis : axes) {
            DoublePolygon a = axis.get(Axis.MAIN);
            if (a != null && a.npoints > 0)
                p.addPoint(a.getFirst());
        }
        return p;
    }

    public Axis getNearestAxis(FloatPoint point) {
        // This returns null only when there are no axes.
        Axis best = null;
        double min = Double.MAX_VALUE;
        for (Axis axis : axes) {
            double d = distance(axis.get(Axis.MAIN), point.x, point.y);
            if (d < min) {
                min = d;
                best = axis;
            }
        }
        return best;
    }

    /** The axis passing closest to any point of the polygon. */
    public Axis getNearestAxis(DoublePolygon polygon) {
        // This returns null when there are no axes, or the polygon is null or empty.
        Axis best = null;
        double min = Double.MAX_VALUE;
        for (Axis axis : axes) {
            DoublePolygon a = axis.get(Axis.MAIN);
            for (int i = 0; polygon != null && i < polygon.npoints; i++) {
                double d = distance(a, polygon.xpoints[i], polygon.ypoints[i]);
                if (d < min) {
                    min = d;
                    best = axis;
                }
            }
        }
        return best;
    }

    /** The nearest axis, as a copy that starts at its end nearest to the point. */
    public DoublePolygon getNearestAxisPolygon(FloatPoint point) {
        Axis axis = getNearestAxis(point);
        DoublePolygon a = axis != null ? axis.get(Axis.MAIN) : null;
        if (a == null || a.npoints == 0)
            return new DoublePolygon(Roi.POLYLINE);
        DoublePolygon copy = a.duplicate();
        // On a tie the copy keeps its own direction.
        if (copy.getLast().getDist(point) < copy.getFirst().getDist(point))
            copy.reverse();
        return copy;
    }

    private static double distance(DoublePolygon p, double x, double y) {
        double min = Double.MAX_VALUE;
        // Squared distances are compared, and one square root is taken at the end.
        for (int i = 0; p != null && i < p.npoints; i++)
            min = Math.min(min, (p.xpoints[i] - x) * (p.xpoints[i] - x) + (p.ypoints[i] - y) * (p.ypoints[i] - y));
        return Math.sqrt(min);
    }

    // ------------------------------------------------------------------ bones

    private static final int[] DX = {1, 1, 0, -1, -1, -1, 0, 1};
    private static final int[] DY = {0, 1, 1, 1, 0, -1, -1, -1};
    /**
     * Edge neighbours come before diagonals, so a walk steps along the line rather than past one
     * of its pixels.
     */
    private static final int[] ORDER = {0, 2, 4, 6, 1, 3, 5, 7};

    /**
     * a and b are node ids, -1 where an end has no node. pixels are indices y * w + x in the
     * enlarged image, in path order.
     */
    private static class Edge {
        int a, b;
        ArrayList<Integer> pixels = new ArrayList<>();
        boolean active = true;
    }

    /**
     * Cuts the skeleton of the outline into bones. The outline is drawn scale times enlarged, and
     * thinned to its skeleton; the skeleton is split at its junctions. A spur (a bone from a free
     * end to a junction) shorter than prune times the distance from the junction to the outline
     * is pruned (kept as inactive), and bones meeting at a junction left with two bones are
     * joined. The debug overlay, when given, receives the bones (green active, red pruned).
     */
    public static Bone[] getBones(SafeRoi safeRoi, int scale, int prune, Overlay debug) {
        Roi roi = safeRoi != null ? safeRoi.getRoi() : null;
        if (roi == null || !roi.isArea())
            return new Bone[0];
        // The two-pixel background border keeps the shape off the image edge. The distance map
        // then measures to the outline on every side, and every skeleton pixel has its eight
        // neighbours inside the image; the neighbour lookups below do no bounds check.
        int s = Math.max(1, scale), pad = 2;
        Rectangle b = roi.getBounds();
        ImageProcessor m = roi.getMask();
        // The filler takes a pixel whose centre lies on the outline (within 0.02 px, the outline's
        // own rounding) on one side only, and float rounding makes that side depend on the place:
        // take such pixels on every side, so that a symmetric outline gives a symmetric mask, the
        // same anywhere, and its bones no bent end.
        if (m != null && roi instanceof PolygonRoi && roi.subPixelResolution()) {
            FloatPolygon fp = roi.getFloatPolygon();
            // This works on a copy, so the roi's mask is left as it was.
            m = m.duplicate();
            // Only background pixels with a set 4-neighbour are tested; getPixel reads 0 outside
            // the mask.
            for (int y = 0; y < b.height; y++)
                for (int x = 0; x < b.width; x++)
                    if (m.get(x, y) == 0 && m.getPixel(x - 1, y) + m.getPixel(x + 1, y) + m.getPixel(x, y - 1)
                            + m.getPixel(x, y + 1) > 0 && onOutline(fp, b.x + x + 0.5, b.y + y + 0.5))
                        m.set(x, y, 255);
        }
        // For example, bounds of 10 x 5 at scale 3 give a 34 x 19 image.
        int w = b.width * s + 2 * pad, h = b.height * s + 2 * pad;
        ByteProcessor big = new ByteProcessor(w, h);
        for (int j = 0; j < b.height * s; j++)
            for (int i = 0; i < b.width * s; i++)
                if (m == null || m.get(i / s, j / s) != 0)
                    big.set(i + pad, j + pad, 255);
        // The distance map is taken before thinning, which rewrites big in place.
        FloatProcessor edm = new EDM().makeFloatEDM(big, 0, false);
        big.invertLut();
        big.skeletonize(255);
        boolean[] on = new boolean[w * h];
        for (int k = 0; k < on.length; k++)
            on[k] = big.get(k) == 255;
        // Nodes: free ends (one crossing) and junction pixels (three or more), junction clusters merged.
        int[] node = new int[w * h];
        Arrays.fill(node, -1);
        int nodes = 0;
        // The scan starts a pixel in from the border, since crossings reads all eight neighbours.
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int k = y * w + x;
                if (!on[k] || node[k] >= 0)
                    continue;
                // One crossing marks a free end, two a line pixel, three or more a junction, and
                // zero a lone pixel.
                int cn = crossings(on, w, x, y);
                if (cn == 2)
                    continue;
                int id = nodes++;
                node[k] = id;
                if (cn >= 3) {
                    // Junction pixels touching each other share one node id, so a thick junction
                    // counts as one node.
                    ArrayDeque<Integer> queue = new ArrayDeque<>();
                    queue.add(k);
                    while (!queue.isEmpty()) {
                        int q = queue.poll();
                        for (int d = 0; d < 8; d++) {
                            int n = q + DY[d] * w + DX[d];
                            int nx = n % w, ny = n / w;
                            if (on[n] && node[n] < 0 && nx > 0 && ny > 0 && nx < w - 1 && ny < h - 1 && crossings(on, w, nx, ny) >= 3) {
                                node[n] = id;
                                queue.add(n);
                            }
                        }
                    }
                }
            }
        }
        // Edges between nodes.
        ArrayList<Edge> edges = new ArrayList<>();
        boolean[] visited = new boolean[w * h];
        HashSet<Long> direct = new HashSet<>();
        for (int k = 0; k < on.length; k++) {
            if (node[k] < 0)
                continue;
            if (crossings(on, w, k % w, k / w) == 0) {
                // A lone pixel: a bone of one point.
                Edge e = new Edge();
                e.a = e.b = node[k];
                e.pixels.add(k);
                edges.add(e);
                continue;
            }
            for (int d = 0; d < 8; d++) {
                int q = k + DY[d] * w + DX[d];
                if (!on[q])
                    continue;
                if (node[q] >= 0) {
                    // This encodes the unordered pixel pair as one number, and the long product
                    // cannot overflow. With on.length = 100, pixels 23 and 12 give 1223.
                    long key = Math.min(k, q) * (long) on.length + Math.max(k, q);
                    // Both pixels see each other, so the set stops the two-pixel edge being added
                    // twice. Neighbours in the same junction cluster make no edge.
                    if (node[q] != node[k] && direct.add(key))
                        edges.add(newEdge(node[k], node[q], k, q));
                    continue;
                }
                // This path was already traced from its other end.
                if (visited[q])
                    continue;
                Edge e = trace(on, node, visited, w, k, q, node[k]);
                edges.add(e);
            }
        }
        // Closed loops without any node.
        for (int k = 0; k < on.length; k++) {
            if (on[k] && node[k] < 0 && !visited[k]) {
                Edge e = new Edge();
                e.a = e.b = -1;
                int cur = k, prev = -1;
                while (cur >= 0) {
                    visited[cur] = true;
                    e.pixels.add(cur);
                    int next = -1;
                    for (int d : ORDER) {
                        int n = cur + DY[d] * w + DX[d];
                        if (on[n] && !visited[n] && n != prev && node[n] < 0) {
                            next = n;
                            break;
                        }
                    }
                    prev = cur;
                    cur = next;
                }
                // The first pixel is repeated to close the loop. Its ends are -1, so it adds to no
                // node's degree.
                e.pixels.add(k);
                edges.add(e);
            }
        }
        prune(edges, nodes, edm, w, s, prune);
        // Bones in raw coordinates.
        int active = 0;
        int[] degree = degrees(edges, nodes);
        for (Edge e : edges)
            if (e.active)
                active++;
        ArrayList<Bone> bones = new ArrayList<>();
        for (Edge e : edges) {
            // Degrees count only edges still active after pruning, so an end is free only when no
            // other active edge meets it.
            boolean freeA = e.a >= 0 && degree[e.a] == 1, freeB = e.b >= 0 && degree[e.b] == 1;
            int type = Axis.NO_POLE;
            // Node-less loops (a = -1) are never bi-polar.
            if (e.a >= 0 && (active == 1 || (freeA && freeB)))
                type = Axis.BI_POLE;
            else if (freeA != freeB)
                type = Axis.UNI_POLE;
            ArrayList<Integer> px = new ArrayList<>(e.pixels);
            // A bone with one free end is turned so that the free end comes first.
            boolean reversed = type == Axis.UNI_POLE && freeB;
            if (reversed)
                java.util.Collections.reverse(px);
            // Each pixel goes to the crest of the distance map; the pixels that thinning leaves
            // off the crest at a free end are dropped.
            double[][] c = new double[px.size()][];
            for (int i = 0; i < c.length; i++)
                c[i] = ridge(edm, px, i, w);
            int first = 0, last = c.length - 1;
            // Trimming happens only at an end that is free after the reversal, and always keeps at
            // least two points.
            while ((reversed ? freeB : freeA) && first < last - 1 && c[first][2] == 0)
                first++;
            while ((reversed ? freeA : freeB) && last > first + 1 && c[last][2] == 0)
                last--;
            DoublePolygon path = new DoublePolygon(Roi.POLYLINE);
            for (int i = first; i <= last; i++)
                path.addPoint(b.x + (c[i][0] - pad + 0.5) / s, b.y + (c[i][1] - pad + 0.5) / s);
            Bone bone = new Bone(path, type, e.active && active > 1, e.active);
            bones.add(bone);
            // One-point bones are not drawn.
            if (debug != null && path.npoints > 1) {
                Roi r = path.getRoi();
                r.setStrokeColor(e.active ? Color.green : Color.red);
                debug.add(r);
            }
        }
        return bones.toArray(new Bone[0]);
    }

    /**
     * The i-th pixel of the path moved across the path to the crest of the distance map: the top
     * of a parabola through the map at the pixel and its two neighbours along the grid direction
     * (row, column or diagonal) nearest the normal, at most half a step away; the bone of an
     * even-width shape thus runs midway between its two middle rows rather than on one of them.
     * The third value is 1 when the pixel lies on the crest (no neighbour higher), else 0.
     */
    private static double[] ridge(FloatProcessor edm, ArrayList<Integer> px, int i, int w) {
        // The direction comes from the pixels four places before and after, clamped at the ends of
        // the path.
        int k = px.get(i), a = px.get(Math.max(0, i - 4)), c = px.get(Math.min(px.size() - 1, i + 4));
        int x = k % w, y = k / w, dx = c % w - a % w, dy = c / w - a / w;
        // A one-pixel path has no direction; it stays put and counts as on the crest.
        if (dx == 0 && dy == 0)
            return new double[]{x, y, 1};
        int sx = 0, sy = 0;
        double best = -1;
        for (int[] step : new int[][]{{1, 0}, {0, 1}, {1, 1}, {1, -1}}) {
            // Each grid step is scored by its share along the normal (-dy, dx). The length of (dx,
            // dy) is the same for every step, so it is left out. For dx = 8, dy = 0 the column
            // step scores 8 and a diagonal 5.66.
            double cos = Math.abs(-dy * step[0] + dx * step[1]) / Math.hypot(step[0], step[1]);
            if (cos > best) {
                best = cos;
                sx = step[0];
                sy = step[1];
            }
        }
        double e0 = edm.getf(k), e1 = edm.getf(x - sx, y - sy), e2 = edm.getf(x + sx, y + sy);
        double d = e1 - 2 * e0 + e2;
        // The top of the parabola through e1, e0 and e2 lies t steps from the pixel, with t = (e1
        // - e2) / (2d). Only a concave fit (d < 0) has a top. For example, e1 = 3, e0 = 4, e2 = 4
        // gives d = -1 and t = 0.5, half a step towards e2.
        double t = d < 0 ? Math.max(-0.5, Math.min(0.5, (e1 - e2) / (2 * d))) : 0;
        return new double[]{x + t * sx, y + t * sy, e0 >= Math.max(e1, e2) ? 1 : 0};
    }

    /** True when (x, y) lies within 0.02 px of the closed polygon's outline. */
    private static boolean onOutline(FloatPolygon p, double x, double y) {
        for (int i = 0; i < p.npoints; i++) {
            // The index wraps to the first point to close the polygon.
            int j = (i + 1) % p.npoints;
            double ax = p.xpoints[i], ay = p.ypoints[i], dx = p.xpoints[j] - ax, dy = p.ypoints[j] - ay;
            // t is the projection onto the segment, clamped to it; a zero-length segment uses its
            // one point.
            double l2 = dx * dx + dy * dy, t = l2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - ax) * dx + (y - ay) * dy) / l2));
            if (Math.hypot(x - ax - t * dx, y - ay - t * dy) < 0.02)
                return true;
        }
        return false;
    }

    private static Edge newEdge(int a, int b, int pa, int pb) {
        Edge e = new Edge();
        e.a = a;
        e.b = b;
        e.pixels.add(pa);
        e.pixels.add(pb);
        return e;
    }

    /** Walks from node pixel k through q along the skeleton until another node pixel. */
    private static Edge trace(boolean[] on, int[] node, boolean[] visited, int w, int k, int q, int startNode) {
        Edge e = new Edge();
        e.a = startNode;
        e.b = -1;
        e.pixels.add(k);
        int prev = k, cur = q;
        while (true) {
            e.pixels.add(cur);
            if (node[cur] >= 0) {
                e.b = node[cur];
                break;
            }
            visited[cur] = true;
            int next = -1;
            // A node pixel next to the path ends it (the start node only for a loop of 4 or more).
            for (int d : ORDER) {
                int n = cur + DY[d] * w + DX[d];
                // The start node ends the walk only after four pixels, so a path does not stop at
                // once on its own cluster, and a loop back to it can still close.
                if (on[n] && n != prev && node[n] >= 0 && (node[n] != startNode || e.pixels.size() >= 4)) {
                    next = n;
                    break;
                }
            }
            for (int i = 0; next < 0 && i < 8; i++) {
                int n = cur + DY[ORDER[i]] * w + DX[ORDER[i]];
                if (on[n] && n != prev && node[n] < 0 && !visited[n])
                    next = n;
            }
            // A dead end without a node leaves b at -1.
            if (next < 0)
                break;
            prev = cur;
            cur = next;
        }
        return e;
    }

    /** Number of background-to-skeleton transitions around a pixel. */
    private static int crossings(boolean[] on, int w, int x, int y) {
        int c = 0;
        for (int d = 0; d < 8; d++) {
            boolean a = on[(y + DY[d]) * w + x + DX[d]];
            boolean b = on[(y + DY[(d + 1) % 8]) * w + x + DX[(d + 1) % 8]];
            if (!a && b)
                c++;
        }
        return c;
    }

    private static int[] degrees(ArrayList<Edge> edges, int nodes) {
        int[] degree = new int[nodes];
        for (Edge e : edges) {
            if (!e.active)
                continue;
            if (e.a >= 0)
                degree[e.a]++;
            if (e.b >= 0)
                degree[e.b]++;
        }
        return degree;
    }

    private static double length(Edge e, int w) {
        double len = 0;
        for (int i = 1; i < e.pixels.size(); i++) {
            int p = e.pixels.get(i - 1), q = e.pixels.get(i);
            len += Math.hypot((p % w) - (q % w), (p / w) - (q / w));
        }
        return len;
    }

    /**
     * Prunes the shortest short spur of each junction, one per pass, while another edge remains,
     * and joins the two edges left at a junction, until nothing changes.
     */
    private static void prune(ArrayList<Edge> edges, int nodes, FloatProcessor edm, int w, int s, int prune) {
        boolean changed = true;
        while (changed) {
            changed = false;
            int[] degree = degrees(edges, nodes);
            int count = 0;
            for (Edge e : edges)
                if (e.active)
                    count++;
            Edge[] shortest = new Edge[nodes];
            double[] shortestLength = new double[nodes];
            for (Edge e : edges) {
                if (!e.active || e.a < 0 || e.b < 0 || e.a == e.b)
                    continue;
                // Only an edge from a free end to a junction can be pruned; loops and edges
                // between junctions never are.
                int junction = degree[e.a] == 1 && degree[e.b] >= 3 ? e.b : degree[e.b] == 1 && degree[e.a] >= 3 ? e.a : -1;
                if (junction < 0)
                    continue;
                // This is the pixel at the junction end of the spur.
                int jp = junction == e.b ? e.pixels.get(e.pixels.size() - 1) : e.pixels.get(0);
                double radius = edm.getf(jp);
                double len = length(e, w);
                // The limit is prune times the junction's distance to the outline, and never less
                // than prune times s. For example, s = 3, radius 7.5 and prune 2 give 15 enlarged
                // pixels.
                if (len < prune * Math.max(s, radius) && (shortest[junction] == null || len < shortestLength[junction])) {
                    shortest[junction] = e;
                    shortestLength[junction] = len;
                }
            }
            // Only one spur per junction is pruned per pass, because pruning can leave the
            // junction with two edges to join. The count > 1 test keeps at least one edge active.
            for (Edge e : shortest) {
                if (e != null && e.active && count > 1) {
                    e.active = false;
                    count--;
                    changed = true;
                }
            }
            degree = degrees(edges, nodes);
            for (int n = 0; n < nodes; n++) {
                if (degree[n] != 2)
                    continue;
                Edge e1 = null, e2 = null;
                for (Edge e : edges) {
                    if (e.active && (e.a == n || e.b == n)) {
                        if (e1 == null)
                            e1 = e;
                        else
                            e2 = e;
                    }
                }
                // A loop with both ends at n gives degree 2 by itself; e2 stays null and the loop
                // is not joined.
                if (e1 == null || e2 == null || e1 == e2)
                    continue;
                // Orient e1 to end at n and e2 to start at n, then join them.
                if (e1.a == n) {
                    java.util.Collections.reverse(e1.pixels);
                    int t = e1.a;
                    e1.a = e1.b;
                    e1.b = t;
                }
                if (e2.b == n) {
                    java.util.Collections.reverse(e2.pixels);
                    int t = e2.a;
                    e2.a = e2.b;
                    e2.b = t;
                }
                int last = e1.pixels.get(e1.pixels.size() - 1);
                // The shared node pixel is not repeated.
                for (int p : e2.pixels)
                    if (p != last)
                        e1.pixels.add(p);
                e1.b = e2.b;
                // Emptying e2 lets the final removeIf drop it, while pruned spurs keep their
                // pixels.
                e2.active = false;
                e2.pixels.clear();
                changed = true;
                // Degrees are taken again so that later nodes see the join.
                degree = degrees(edges, nodes);
            }
        }
        // Joined edges are dropped, pruned spurs stay as inactive bones.
        edges.removeIf(e -> !e.active && e.pixels.isEmpty());
    }
}
