package com.quatetec.resultJ;

import ij.plugin.filter.GaussianBlur;
import ij.plugin.filter.RankFilters;
import ij.process.FloatProcessor;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Kernel density of shapes in the plane, on a grid (binned estimate: the shapes' weights are
 * binned and the grid is smoothed by the kernel). Each shape weighs 1, spread over its points, or
 * along its outline for polygons and polylines. Gaussian kernel (uniform disc when asked);
 * bandwidths from Scott's rule unless given. Without normalisation the map is a density that
 * integrates to 1 over its area; with it, the map is scaled to a maximum of 1 (per column, or per
 * group of columns, when normalising along x).
 */
public class KernelDensity2D extends Map2D {

    private final double bandwidthX, bandwidthY;
    private static final long serialVersionUID = 1L;

    public KernelDensity2D(FloatShape[] shapes, DensityParameters param) {
        DensityParameters p = param != null ? param : new DensityParameters();
        // Each entry holds x, y and weight.
        ArrayList<double[]> points = new ArrayList<>(); // x, y, weight
        for (FloatShape s : shapes)
            addShape(s, points);
        int n = points.size();
        double[] sx = new double[n], sy = new double[n];
        for (int i = 0; i < n; i++) {
            sx[i] = points.get(i)[0];
            sy[i] = points.get(i)[1];
        }
        // n for Scott's rule is the number of shapes, null ones included (at least 1), not the
        // number of points.
        double count = Math.max(1, shapes.length);
        // A given bandwidth is used only when positive and not NaN.
        bandwidthX = !Double.isNaN(p.bandWidth.x) && p.bandWidth.x > 0 ? p.bandWidth.x : scott(sx, count);
        bandwidthY = !Double.isNaN(p.bandWidth.y) && p.bandWidth.y > 0 ? p.bandWidth.y : scott(sy, count);
        int res = Math.max(2, p.resolution);
        // With no points the map and area are empty, but the bandwidths are still set.
        if (n == 0) {
            area = new Rectangle2D.Double();
            map = new double[0][0];
            return;
        }
        Range rx = new Range(sx), ry = new Range(sy);
        // The area pads 3 bandwidths on each side so the kernel's tails stay on the grid.
        double x0 = rx.min - 3 * bandwidthX, y0 = ry.min - 3 * bandwidthY;
        double w = rx.max - rx.min + 6 * bandwidthX, h = ry.max - ry.min + 6 * bandwidthY;
        area = new Rectangle2D.Double(x0, y0, w, h);
        // Cell size: for example, a width of 60 at resolution 100 gives cells 0.6 wide.
        double cw = w / res, ch = h / res;
        FloatProcessor grid = new FloatProcessor(res, res);
        for (double[] q : points) {
            // A point on the far edge computes to index res; clamping puts it in the last cell.
            int ix = Math.min(res - 1, (int) ((q[0] - x0) / cw));
            int iy = Math.min(res - 1, (int) ((q[1] - y0) / ch));
            grid.setf(ix, iy, grid.getf(ix, iy) + (float) q[2]);
        }
        if (p.uniform) {
            // A disc of radius one bandwidth (in cells, along x).
            new RankFilters().rank(grid, Math.max(0.5, bandwidthX / cw), RankFilters.MEAN);
        } else {
            GaussianBlur blur = new GaussianBlur();
            blur.showProgress(false);
            // Sigmas are given in cells, so bandwidths are divided by the cell size.
            blur.blurFloat(grid, bandwidthX / cw, bandwidthY / ch, 0.002);
        }
        // Dividing by the grid total and the cell area makes the sum of map * cw * ch equal 1 over
        // the area.
        double total = 0;
        for (int i = 0; i < res * res; i++)
            total += grid.getf(i);
        map = new double[res][res];
        for (int ix = 0; ix < res; ix++)
            for (int iy = 0; iy < res; iy++)
                map[ix][iy] = total > 0 ? grid.getf(ix, iy) / (total * cw * ch) : 0;
        if (p.normalize)
            normalize(p.normalizeX ? Math.max(1, p.normalizeXBin > 0 ? res / p.normalizeXBin : 1) : res);
    }

    private static void addShape(FloatShape s, ArrayList<double[]> points) {
        if (s == null)
            return;
        FloatPoint[] pts = s.getShapePoints();
        int type = s.getShapeType();
        // For these shape types with more than one point, the outline is resampled every hundredth
        // of its length, so the weight spreads along it.
        if ((type == 2 || type == 6 || type == 1) && pts != null && pts.length > 1) {
            DoublePolygon path = s.getShapePolygon();
            // The floor keeps the step positive for a zero-length path.
            double step = Math.max(path.getLength() / 100, 1e-9);
            path = path.duplicate();
            path.interpolate(step);
            pts = path.toArray();
        }
        if (pts == null)
            return;
        // Each shape weighs 1 in total, split equally over its valid points: 4 points get 0.25
        // each. A shape with no valid point adds nothing.
        int valid = 0;
        for (FloatPoint q : pts)
            if (q != null && !Float.isNaN(q.x) && !Float.isNaN(q.y))
                valid++;
        for (FloatPoint q : pts)
            if (q != null && !Float.isNaN(q.x) && !Float.isNaN(q.y))
                points.add(new double[]{q.x, q.y, 1d / valid});
    }

    /** Scott's rule sd n^-1/6 for two dimensions; 1 when there is no spread. */
    private static double scott(double[] v, double n) {
        // Fewer than 2 values give bandwidth 1.
        if (v.length < 2)
            return 1;
        double mean = 0, ss = 0;
        for (double x : v)
            mean += x;
        mean /= v.length;
        for (double x : v)
            ss += (x - mean) * (x - mean);
        double sd = Math.sqrt(ss / (v.length - 1));
        // Example: n = 64 gives 64^-1/6 = 0.5, so the bandwidth is half the sd.
        return sd > 0 ? sd * Math.pow(n, -1 / 6d) : 1;
    }

    /** Scales each group of columns so that its maximum is 1. */
    private void normalize(int columns) {
        // Groups are consecutive x columns, and the last one may be narrower. An all-zero group is
        // left unchanged.
        for (int start = 0; start < map.length; start += columns) {
            double max = 0;
            for (int ix = start; ix < Math.min(map.length, start + columns); ix++)
                for (double v : map[ix])
                    max = Math.max(max, v);
            if (max > 0)
                for (int ix = start; ix < Math.min(map.length, start + columns); ix++)
                    for (int iy = 0; iy < map[ix].length; iy++)
                        map[ix][iy] /= max;
        }
    }
}
