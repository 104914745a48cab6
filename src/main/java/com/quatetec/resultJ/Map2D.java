package com.quatetec.resultJ;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * Values on a regular grid over a rectangle of data space, drawn as a heat map. map[ix][iy]
 * covers the cell of width area.width / map.length and height area.height / map[0].length
 * starting at (area.minX + ix * width, area.minY + iy * height).
 */
public class Map2D implements Serializable {

    protected Rectangle2D.Double area;
    protected double[][] map;
    private static final long serialVersionUID = 1L;

    protected Map2D() {
        this(new Rectangle2D.Double(), new double[0][0]);
    }

    public Map2D(Rectangle2D area, double[][] map) {
        // The area is copied, so later changes to the caller's rectangle do not move the map. A
        // null area stays null and makes getValue return NaN.
        this.area = area != null ? new Rectangle2D.Double(area.getX(), area.getY(), area.getWidth(), area.getHeight()) : null;
        // The array is kept, not copied, so edits to it show in the map.
        this.map = map;
    }

    public Rectangle2D getArea() {
        return area;
    }

    public double[][] getMap() {
        return map;
    }

    /** Moves the map in data space. */
    public void translate(double dx, double dy) {
        if (area != null)
            area.setRect(area.x + dx, area.y + dy, area.width, area.height);
    }

    /**
     * The value at a data point, interpolated between cell centres; NaN outside the area.
     */
    public double getValue(double x, double y) {
        if (area == null || map == null || map.length == 0 || map[0].length == 0 || !area.contains(x, y))
            return Double.NaN;
        int nx = map.length, ny = map[0].length;
        // Cell centres sit at index + 0.5. With nx = 4 and x a quarter of the way across, fx = 1 -
        // 0.5 = 0.5, halfway between cells 0 and 1. The clamp gives points in the outer half cells
        // the edge value.
        double fx = Math.max(0, Math.min(nx - 1, (x - area.x) / area.width * nx - 0.5));
        double fy = Math.max(0, Math.min(ny - 1, (y - area.y) / area.height * ny - 0.5));
        // x1 and y1 are clamped, so the last cell, or a single row or column, reads itself without
        // going out of bounds.
        int x0 = (int) fx, y0 = (int) fy, x1 = Math.min(nx - 1, x0 + 1), y1 = Math.min(ny - 1, y0 + 1);
        double tx = fx - x0, ty = fy - y0;
        return (map[x0][y0] * (1 - tx) + map[x1][y0] * tx) * (1 - ty) + (map[x0][y1] * (1 - tx) + map[x1][y1] * tx) * ty;
    }
}
