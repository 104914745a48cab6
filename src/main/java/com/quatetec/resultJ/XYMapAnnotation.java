package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import com.quatetec.resultJ.chart.AbstractMap2D;

import org.jfree.chart.annotations.AbstractXYAnnotation;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.ui.RectangleEdge;

/**
 * Heat map annotation: draws maps of values over their data areas, map i colored through scale
 * axis i of the dataset. Maps over the same area (the channels of one shape) are added. Maps are
 * interpolated between their cells, except AbstractMap2Ds of mode 0, drawn one block per cell.
 */
public class XYMapAnnotation extends AbstractXYAnnotation {

    private final XYScaleSeriesCollection dataset;
    private final Map2D[] maps;
    private static final long serialVersionUID = 1L;

    public XYMapAnnotation(XYScaleSeriesCollection dataset, Map2D[] maps) {
        this.dataset = dataset;
        // A null array is stored as empty.
        this.maps = maps != null ? maps : new Map2D[0];
    }

    @Override
    public void draw(Graphics2D g2, XYPlot plot, Rectangle2D dataArea, ValueAxis domainAxis, ValueAxis rangeAxis,
            int rendererIndex, PlotRenderingInfo info) {
        // Without scale axes the array is empty and every map is drawn in gray.
        ScaleAxis[] axes = dataset != null && dataset.getScaleAxes() != null ? dataset.getScaleAxes().toArray() : new ScaleAxis[0];
        draw(g2, plot, dataArea, domainAxis, rangeAxis, axes, maps);
        // The entity covers the whole data area and is added only with rendering info and a
        // tooltip.
        if (info != null && getToolTipText() != null)
            addEntity(info, dataArea, rendererIndex, getToolTipText(), getURL());
    }

    /** Draws the maps in data coordinates; consecutive maps with the same area are blended. */
    public static void draw(Graphics2D g2, XYPlot plot, Rectangle2D dataArea, ValueAxis domainAxis, ValueAxis rangeAxis,
            ScaleAxis[] axes, Map2D[] maps) {
        if (maps == null)
            return;
        PlotOrientation orientation = plot.getOrientation();
        RectangleEdge xEdge = Plot.resolveDomainAxisLocation(plot.getDomainAxisLocation(), orientation);
        RectangleEdge yEdge = Plot.resolveRangeAxisLocation(plot.getRangeAxisLocation(), orientation);
        int i = 0;
        while (i < maps.length) {
            // Maps without an area or values are skipped.
            if (maps[i] == null || maps[i].getArea() == null || maps[i].getMap() == null) {
                i++;
                continue;
            }
            Rectangle2D a = maps[i].getArea();
            int j = i;
            // Only adjacent maps with an equal area join a group and are blended into one image;
            // an equal area further on starts a new group.
            while (j + 1 < maps.length && maps[j + 1] != null && a.equals(maps[j + 1].getArea()))
                j++;
            double[][][] values = new double[j - i + 1][][];
            Scale[] scales = new Scale[values.length];
            for (int k = i; k <= j; k++) {
                values[k - i] = maps[k].getMap();
                // Map k uses scale axis k, else the first axis; with no axes it is drawn in gray.
                ScaleAxis axis = axes != null && axes.length > 0 ? (k < axes.length && axes[k] != null ? axes[k] : axes[0]) : null;
                scales[k - i] = axis != null ? axis.getScale() : null;
            }
            double x0 = domainAxis.valueToJava2D(a.getMinX(), dataArea, xEdge);
            double x1 = domainAxis.valueToJava2D(a.getMaxX(), dataArea, xEdge);
            double y0 = rangeAxis.valueToJava2D(a.getMinY(), dataArea, yEdge);
            double y1 = rangeAxis.valueToJava2D(a.getMaxY(), dataArea, yEdge);
            // Horizontal plots put the domain along Java2D y, so the rectangle swaps x and y.
            Rectangle2D r = orientation == PlotOrientation.HORIZONTAL
                    ? new Rectangle2D.Double(Math.min(y0, y1), Math.min(x0, x1), Math.abs(y1 - y0), Math.abs(x1 - x0))
                    : new Rectangle2D.Double(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
            // The first map of a group decides the mode for the whole group.
            boolean blocks = maps[i] instanceof AbstractMap2D && ((AbstractMap2D) maps[i]).getMode() == 0;
            draw(g2, values, r, scales, orientation, blocks ? 0 : 1);
            i = j + 1;
        }
    }

    /**
     * Draws maps (values[map][ix][iy], iy upwards) into a Java2D area, map i colored by scale i
     * (gray levels without scale), the colors of the maps added. Mode 1 interpolates the values
     * between the cell centres at the pixel size of the area, mode 0 draws one block per cell.
     * Horizontal orientation puts x upwards and y to the right.
     */
    public static void draw(Graphics2D g2, double[][][] values, Rectangle2D area, Scale[] scales, PlotOrientation orientation, int mode) {
        // Every map must match the size of the first; others are skipped below.
        if (values == null || values.length == 0 || values[0] == null || values[0].length == 0 || values[0][0].length == 0 || area.isEmpty())
            return;
        int nx = values[0].length, ny = values[0][0].length;
        boolean horizontal = orientation == PlotOrientation.HORIZONTAL;
        // Mode 0 uses one image pixel per cell; drawImage scales it up to the area.
        int w = horizontal ? ny : nx, h = horizontal ? nx : ny;
        if (mode == 1) {
            // Mode 1 renders at the area's pixel size, capped at 1024 per side to bound the image,
            // e.g. an area of 300 by 200 gives a 300 by 200 image.
            w = (int) Math.max(1, Math.min(1024, Math.round(area.getWidth())));
            h = (int) Math.max(1, Math.min(1024, Math.round(area.getHeight())));
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int px = 0; px < w; px++)
            for (int py = 0; py < h; py++) {
                // position along x and y of the map, in cells
                double u = ((horizontal ? h - 1 - py : px) + 0.5) / (horizontal ? h : w) * nx - 0.5;
                // E.g. w = 100 pixels and nx = 10 cells: px 0 gives u = -0.45 and px 99 gives
                // 9.45, which interpolate clamps to the cell centres. h - 1 - py flips rows
                // because iy runs upwards.
                double v = ((horizontal ? px : h - 1 - py) + 0.5) / (horizontal ? w : h) * ny - 0.5;
                int r = 0, g = 0, b = 0, alpha = 0;
                for (int m = 0; m < values.length; m++) {
                    if (values[m] == null || values[m].length != nx || values[m][0].length != ny)
                        continue;
                    // In mode 0, u and v fall on whole cell indexes, so rounding picks that cell.
                    double value = mode == 1 ? interpolate(values[m], u, v) : values[m][(int) Math.round(u)][(int) Math.round(v)];
                    Scale s = scales != null && m < scales.length ? scales[m] : null;
                    Paint p = s != null ? s.getPaint(value) : gray(value);
                    // Null, non-Color and fully transparent paints add nothing to the pixel.
                    if (!(p instanceof Color) || ((Color) p).getAlpha() == 0)
                        continue;
                    Color c = (Color) p;
                    // Channels are added and saturate at 255, e.g. red (255, 0, 0) plus green (0,
                    // 255, 0) gives yellow (255, 255, 0); alpha is the largest of the maps.
                    r = Math.min(255, r + c.getRed());
                    g = Math.min(255, g + c.getGreen());
                    b = Math.min(255, b + c.getBlue());
                    alpha = Math.max(alpha, c.getAlpha());
                }
                // A pixel with no contributing map stays fully transparent.
                image.setRGB(px, py, (alpha << 24) | (r << 16) | (g << 8) | b);
            }
        // The image is stretched to the area, which enlarges mode 0 blocks and the capped mode 1
        // image.
        g2.drawImage(image, (int) Math.round(area.getX()), (int) Math.round(area.getY()),
                (int) Math.round(area.getWidth()), (int) Math.round(area.getHeight()), null);
    }

    /** Bilinear value of a map at a position in cells (clamped to the cell centres). */
    static double interpolate(double[][] map, double u, double v) {
        int nx = map.length, ny = map[0].length;
        // Clamping keeps the values flat beyond the outer cell centres and keeps the indexes
        // inside the map.
        u = Math.max(0, Math.min(nx - 1, u));
        v = Math.max(0, Math.min(ny - 1, v));
        // x1 and y1 stay at the last cell, so the last row and column interpolate with themselves;
        // e.g. u = 1.25 takes 75% of cell 1 and 25% of cell 2.
        int x0 = (int) u, y0 = (int) v, x1 = Math.min(nx - 1, x0 + 1), y1 = Math.min(ny - 1, y0 + 1);
        double tx = u - x0, ty = v - y0;
        return (map[x0][y0] * (1 - tx) + map[x1][y0] * tx) * (1 - ty) + (map[x0][y1] * (1 - tx) + map[x1][y1] * tx) * ty;
    }

    private static Paint gray(double v) {
        // NaN gives no paint, so the pixel stays transparent.
        if (Double.isNaN(v))
            return null;
        // Values 0 to 1 run from black to white, e.g. 0.5 gives 128; values outside that range are
        // clamped.
        int g = (int) Math.max(0, Math.min(255, Math.round(v * 255)));
        return new Color(g, g, g);
    }
}
