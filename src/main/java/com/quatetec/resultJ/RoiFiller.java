package com.quatetec.resultJ;

import ij.process.ByteProcessor;
import ij.process.ImageProcessor;
import ij.process.PolygonFiller;

import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * Fills traced outlines (polygons on pixel edges, as ImageJ's wand gives) and finds the holes
 * they enclose.
 */
public class RoiFiller {

    private final Polygon polygon;
    private final Rectangle bounds;
    private boolean holes;

    public RoiFiller(Polygon polygon) {
        this.polygon = polygon;
        // Bounds are taken once; later changes to the polygon are not seen by the masks.
        this.bounds = polygon.getBounds();
    }

    /** Pixels inside the outline, as a mask of its bounds (255 inside). */
    public ImageProcessor getInsideMask() {
        // Coordinates are shifted to the bounds' corner so that mask pixel (0, 0) is image pixel
        // (bounds.x, bounds.y).
        PolygonFiller pf = new PolygonFiller(shift(polygon.xpoints, -bounds.x), shift(polygon.ypoints, -bounds.y), polygon.npoints);
        // At least 1 x 1, so a flat or empty outline still gives a mask.
        return pf.getMask(Math.max(1, bounds.width), Math.max(1, bounds.height));
    }

    /**
     * A mask of the outline's bounds: 255 on the object, holeValue on the background pixels (0)
     * it encloses, 0 outside. With erase, the enclosed pixels of ip are then set to ip's current
     * fill value.
     */
    public ImageProcessor getMask(ImageProcessor ip, boolean erase, int holeValue) {
        ImageProcessor inside = getInsideMask();
        ByteProcessor mask = new ByteProcessor(inside.getWidth(), inside.getHeight());
        // Reset on every call, so containsHoles reports the last mask only.
        holes = false;
        for (int y = 0; y < mask.getHeight(); y++) {
            for (int x = 0; x < mask.getWidth(); x++) {
                if (inside.get(x, y) == 0)
                    continue;
                int px = x + bounds.x, py = y + bounds.y;
                // Enclosed pixels outside ip count as background, like pixels of value 0.
                boolean background = px < 0 || py < 0 || px >= ip.getWidth() || py >= ip.getHeight() || ip.getf(px, py) == 0;
                mask.set(x, y, background ? holeValue : 255);
                holes |= background;
            }
        }
        // ip is filled only after the mask is read, so the mask shows ip as it was.
        if (erase)
            ip.fill(toRoi(polygon));
        return mask;
    }

    /** True when the last mask found background pixels inside the outline. */
    public boolean containsHoles() {
        return holes;
    }

    /** Fills the inside of the outline with the processor's current fill value. */
    public static void fill(ByteProcessor ip, Polygon polygon) {
        ip.fill(toRoi(polygon));
    }

    // PolygonRoi makes the arrays it is given relative to its bounds: it gets copies.
    private static ij.gui.PolygonRoi toRoi(Polygon p) {
        // Copied to npoints, since xpoints and ypoints can be longer than the number of points.
        return new ij.gui.PolygonRoi(java.util.Arrays.copyOf(p.xpoints, p.npoints), java.util.Arrays.copyOf(p.ypoints, p.npoints),
                p.npoints, ij.gui.Roi.TRACED_ROI);
    }

    /** Sets the inside of the outline to 0. */
    public static void erase(ImageProcessor ip, Polygon polygon) {
        ImageProcessor mask = new RoiFiller(polygon).getInsideMask();
        // The same offset as the mask's origin in getInsideMask.
        Rectangle r = polygon.getBounds();
        for (int y = 0; y < mask.getHeight(); y++)
            for (int x = 0; x < mask.getWidth(); x++)
                if (mask.get(x, y) != 0 && x + r.x >= 0 && y + r.y >= 0 && x + r.x < ip.getWidth() && y + r.y < ip.getHeight())
                    ip.set(x + r.x, y + r.y, 0);
    }

    private static int[] shift(int[] values, int d) {
        // A new array, so the polygon's own points are left unchanged.
        int[] r = new int[values.length];
        for (int i = 0; i < values.length; i++)
            r[i] = values[i] + d;
        return r;
    }
}
