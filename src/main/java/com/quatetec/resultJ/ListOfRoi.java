/*
 * Keeps an ordered list of ImageJ ROIs that may hold nulls and tells registered listeners when it
 * changes, and gathers static helpers that trace, scale, translate and copy ROIs and overlays.
 * Instance mutators such as set, add, remove and setPosition change the list, recompute the
 * minPosition..maxPosition range where they call updateRangePosition, and then call
 * fireListChanged unless the list is silent. The hit tests (contains, overlaps) filter entries by
 * a single stack position, or by c, z, t through isPresent, and by kind through isArea or
 * isActive, then check bounds before the exact polygon. getContourRoi traces foreground blobs of a
 * byte image with a Wand into ContourRoi outlines, optionally with holes, and set(ImageProcessor)
 * feeds them into the list. Serialization carries the elements as SafeRoi wrappers in the temp
 * field and rebuilds ROIs when read.
 */
package com.quatetec.resultJ;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.Line;
import ij.gui.OvalRoi;
import ij.gui.Overlay;
import ij.gui.PointRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.gui.TextRoi;
import ij.gui.Wand;
import ij.process.ByteProcessor;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Only the methods overridden or added here contain notification code; inherited methods that are
 * not overridden, such as clear, fire no listeners of their own.
 */
public class ListOfRoi extends ArrayList<Roi> implements Serializable {
    /**
     * Smallest and largest stack position over the non-null entries, valid only after
     * updateRangePosition; both are 0 for an empty list or one holding only nulls.
     */
    public int minPosition;
    public int maxPosition;
    /**
     * When true, fireListChanged returns at once; the list still changes, only the notifications
     * are dropped.
     */
    private boolean isSilent;
    /**
     * Filled only by writeObject with SafeRoi wrappers of the non-null elements, and read back in
     * readObject.
     */
    private SafeRoi[] temp;
    /**
     * Transient and created lazily by addListRoiListener, so it is null until the first listener
     * is added and again after deserialization.
     */
    private transient ArrayList<ListRoiListener> listRoiListener;
    private static final long serialVersionUID = 1L;
    
    public ListOfRoi() {
        this(new Roi[0]);
    }
    
    /**
     * A null roi is still wrapped in a one-element array, so the list starts with one null entry.
     */
    public ListOfRoi(Roi roi) {
        this(new Roi[] {roi});
    }
    
    public ListOfRoi(Roi[] roi) {
        if (roi != null)
            set(roi);
    }
    
    /**
     * Skips null wrappers and wrappers whose getRoi gives null, so the list can end up shorter
     * than the array.
     */
    public ListOfRoi(SafeRoi[] roi) {
        if (roi != null)
            set(roi);
    }
    
    /**
     * Takes the overlay's ROIs in overlay order; a null overlay gives an empty list without
     * calling set.
     */
    public ListOfRoi(Overlay overlay) {
        if (overlay != null)
            set(overlay.toArray());
    }
    
    public void addListRoiListener(ListRoiListener listRoiListener) {
        // Duplicates are not checked, so registering the same listener twice makes it hear each
        // change twice.
        this.listRoiListener = this.listRoiListener != null ? this.listRoiListener : new ArrayList();
        this.listRoiListener.add(listRoiListener);
    }
    
    public void setSilent(boolean b) {
        isSilent = b;
    }
    
    /**
     * Listeners are called in the order they were added, on the caller's thread; nothing happens
     * while silent or before any listener is registered.
     */
    public void fireListChanged() {
        if (isSilent)
            return;

        if (listRoiListener != null) {
            Iterator<ListRoiListener> iter = listRoiListener.iterator();
            while (iter.hasNext()) {
                ListRoiListener listener = iter.next();
                listener.listRoiChanged();
            }
        }
    }
    
    /**
     * Throws IndexOutOfBoundsException on an empty list, as ArrayList.get does, and returns null
     * when the first slot holds null.
     */
    public Roi getFirst() {
        return get(0);
    }

    /**
     * Appends the other list's elements rather than replacing existing ones; a null argument
     * throws NullPointerException at toArray.
     */
    public final void set(ListOfRoi roiList) {
        set(roiList.toArray());
    }
    
    /**
     * Appends to what is already held, nulls included, then recomputes the range and fires
     * listeners once for the whole batch.
     */
    public final void set(Roi[] roiList) {
        addAll(Arrays.asList(roiList));
        updateRangePosition();
        fireListChanged();
    }

    /**
     * Appends, like the Roi[] variant, and unwraps each SafeRoi; null wrappers and null results of
     * getRoi are skipped.
     */
    public final void set(SafeRoi[] roiList) {
        for (SafeRoi roi: roiList) {
            if (roi != null) {
                Roi r = roi.getRoi();
                if (r != null)
                    super.add(r);
            }
        }
        updateRangePosition();
        fireListChanged();
    }

    /**
     * Negative indexes change nothing and give null. A larger index first pads with nulls through
     * add, and each add fires: index 5 on a list of 2 adds four nulls and fires five times in all.
     * The stored roi is returned, not the replaced one.
     */
    @Override
    public Roi set(int index, Roi roi) {
        if (index >= 0) {
            while (size() < index + 1)
                add((Roi) null);
            super.set(index, roi);
            updateRangePosition();
            fireListChanged();
            return roi;
        }
        return null;
    }
    
    @Override
    public boolean add(Roi roi) {
        // Always appends, including null and duplicates, and fires, but does not recompute
        // minPosition and maxPosition.
        super.add(roi);
        fireListChanged();
        return true;
    }

    /**
     * Unlike set(Roi[]), no updateRangePosition or fireListChanged call follows the append; a null
     * overlay throws.
     */
    public boolean add(Overlay overlay) {
        addAll(Arrays.asList(overlay.toArray()));
        return true;
    }

    public final void add(ListOfRoi roiList) {
        addAll(Arrays.asList(roiList.toArray()));
    }

    /**
     * Only non-null entries count. maxPosition is a plain maximum; minPosition takes the current
     * ROI's position whenever it is smaller or the running value is 0. For positions 5, 3, 7, min
     * goes 5, 3, 3 and max goes 5, 5, 7.
     */
    public void updateRangePosition() {
        minPosition = 0;
        maxPosition = 0;
        for (Roi roi : this) {
            if (roi != null) {
                minPosition = roi.getPosition() >= minPosition && minPosition != 0 ? minPosition : roi.getPosition();
                maxPosition = Math.max(roi.getPosition(), maxPosition);
            }
        }
    }

    /**
     * Removes through remove(Roi), which removes the first entry equal to the looked-up one; a
     * null slot stays in place and null is returned. An index out of range throws from get.
     */
    @Override
    public Roi remove(int index) {
        Roi roi = get(index);
        return remove(roi) ? roi : null;
    }

    /**
     * Null is rejected without touching the list; listeners fire only when an element was actually
     * removed.
     */
    public boolean remove(Roi roi) {
        if (roi != null && super.remove(roi)) {
            fireListChanged();
            return true;
        }
        return false;
    }

    /**
     * Elements are cloned and null entries kept, so the copy has the same length and order.
     * Listeners and the silent flag are not carried over, and the copy's range fields stay 0
     * because add never recomputes them.
     */
    public ListOfRoi duplicate() {
        ListOfRoi duplicateList = new ListOfRoi();
        for (Roi roi : this) {
            duplicateList.add(roi != null ? (Roi) roi.clone() : null);
        }
        return duplicateList;
    }

    /**
     * A negative position matches every ROI, and a ROI at position 0 matches every position: with
     * position 2, ROIs at 0 or 2 are tested and one at 3 is skipped. Only ROIs that isArea accepts
     * count as hits.
     */
    public boolean contains(double x, double y, int position) {
        for (Roi roi : this) {
            if (roi == null)
                continue;
            if (position >= 0 && roi.getPosition() != position && roi.getPosition() != 0)
                continue;
            if (isArea(roi) && contains(roi, x, y))
                return true;
        }
        return false;
    }

    /**
     * Same test with channel, slice and frame matched separately through isPresent, which also
     * drops null entries.
     */
    public boolean contains(double x, double y, int c, int z, int t) {
        for (Roi roi : this) {
            if (isPresent(roi, c, z, t) && isArea(roi) && contains(roi, x, y))
                return true;
        }
        return false;
    }

    /**
     * Each of c, z and t matches when the argument is negative, equals the ROI's value, or the
     * ROI's value is 0. For c=1, z=4, t=-1, a ROI at (0, 4, 9) is present and one at (2, 4, 9) is
     * not.
     */
    public static boolean isPresent(Roi roi, int c, int z, int t) {
        if (roi == null)
            return false;
        if ((c < 0 || roi.getCPosition() == c || roi.getCPosition() == 0)
                && (z < 0 || roi.getZPosition() == z || roi.getZPosition() == 0)
                && (t < 0 || roi.getTPosition() == t || roi.getTPosition() == 0))
            return true;
        else
            return false;
    }

    /**
     * The bounds test, inclusive on all four edges, rejects far points cheaply before the exact
     * DoublePolygon test, which receives the point as floats.
     */
    public boolean contains(Roi roi, double x, double y) {
        Rectangle rect = roi.getBounds();
        DoublePolygon polygon = new DoublePolygon(roi);
        if (x >= rect.x && x <= rect.x + rect.width && y >= rect.y && y <= rect.y + rect.height
                && polygon.contains((float) x, (float) y))
            return true;
        return false;
    }

    /**
     * Same position filter as contains, but every non-text ROI counts, including lines and points.
     */
    public boolean overlaps(double xMin, double yMin, double xMax, double yMax, int position) {
        for (Roi roi : this) {
            if (roi == null)
                continue;
            if (position >= 0 && roi.getPosition() != position && roi.getPosition() != 0)
                continue;
            if (isActive(roi) && overlaps(roi, xMin, yMin, xMax, yMax))
                return true;
        }
        return false;
    }

    /**
     * The bounds test uses strict comparisons, so a box that only touches the ROI's bounds is
     * rejected before the polygon test: for bounds x=10 and width 5, a box with xMin=15 fails 15 <
     * 15.
     */
    public static boolean overlaps(Roi roi, double xMin, double yMin, double xMax, double yMax) {
        Rectangle rect = roi.getBounds();
        if (xMin < rect.x + rect.width && xMax > rect.x && yMin < rect.y + rect.height && yMax > rect.y
                && new DoublePolygon(roi).overlaps(xMin, yMin, xMax, yMax))
            return true;
        return false;
    }

    /**
     * Same position filter as the box variant; the hit test is delegated to polygon.overlaps for
     * each non-text ROI, with no bounds pre-check here.
     */
    public boolean overlaps(DoublePolygon polygon, int position) {
        for (Roi roi : this) {
            if (roi == null)
                continue;
            if (position >= 0 && roi.getPosition() != position && roi.getPosition() != 0)
                continue;
            if (isActive(roi) && polygon.overlaps(roi)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null entries are dropped by isPresent before isActive and the overlap test run.
     */
    public boolean overlaps(DoublePolygon polygon, int c, int z, int t) {
        for (Roi roi : this) {
            if (isPresent(roi, c, z, t))
                if (isActive(roi) && polygon.overlaps(roi)) {
                    return true;
                }
        }
        return false;
    }
    
    /**
     * The list's own ROI objects are added, with no clone made here; null entries are skipped.
     */
    public Overlay getOverlay() {
        Overlay overlay = new Overlay();
        for (Roi roi : this) {
            if (roi != null)
                overlay.add(roi);
        }
        return overlay;
    }
    
    /**
     * ImagePlus.setOverlay replaces whatever overlay the image had with one built fresh from this
     * list.
     */
    public void setOverlayTo(ImagePlus imp) {
        imp.setOverlay(getOverlay());
    }
    
    public void setOverlayTo(ImPlus imp) {
        imp.setOverlay(getOverlay());
    }
    
    /**
     * Appends to the given overlay without removing what it already holds, sharing the list's ROI
     * objects.
     */
    public void setToOverlay(Overlay overlay) {
        for (Roi roi : this) {
            if (roi != null)
                overlay.add(roi);
        }
    }
    
    /**
     * NaN thickness marks that each ROI keeps its own stroke width.
     */
    public void setToOverlay(Overlay overlay, Color color) {
        setToOverlay(overlay, color, Double.NaN);
    }

    /**
     * With a colour, each ROI is cloned before restyling, so the list's own ROIs keep their
     * colours; with a null colour the originals are added unchanged and thickness is ignored.
     */
    public void setToOverlay(Overlay overlay, Color color, double thickness) {
        for (Roi roi : this) {
            if (roi != null) {
                if (color != null) {
                    Roi roi2 = (Roi) roi.clone();
                    roi2.setStrokeColor(color);
                    if (!Double.isNaN(thickness))
                        roi2.setStrokeWidth(thickness);
                    overlay.add(roi2);
                } else {
                    overlay.add(roi);
                }
            }
        }
    }

    /**
     * Every ROI is cloned; only the alpha of its stroke colour changes, keeping red, green and
     * blue, and Color throws IllegalArgumentException for alpha outside 0..255. ROIs without a
     * stroke colour are added as plain clones.
     */
    public void setToOverlay(Overlay overlay, int alpha) {
        for (Roi roi : this) {
            if (roi != null) {
                Roi roi2 = (Roi) roi.clone();
                Color color = roi.getStrokeColor();
                if (color != null)
                    roi2.setStrokeColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
                overlay.add(roi2);
            }
        }
    }

    /**
     * Returns a new Roi[] holding the elements, nulls included, so callers need no cast.
     */
    @Override
    public Roi[] toArray() {
        return super.toArray(new Roi[0]);
    }

    // get ContourRoi from an image
    public static ContourRoi[] getContourRoi(ImageProcessor ip) {
        // Traces with no edge filtering and no hole extraction.
        return getContourRoi(ip, false, false);
    }

    /**
     * The corner of the processor's ROI rectangle, used to map outlines found in a cropped copy
     * back to full-image coordinates.
     */
    public static Point getOrigin(ImageProcessor ip) {
        Rectangle r = ip.getRoi();
        return r != null ? new Point(r.x, r.y) : new Point(0, 0);
    }

    /**
     * Only a ByteProcessor is traced; anything else gives an empty array. Pixels are visited
     * column by column, x outer and y inner, so outlines come out in that order.
     */
    public static ContourRoi[] getContourRoi(ImageProcessor ip, boolean excludeRoiOnEdges, boolean get) {
        if (!(ip instanceof ByteProcessor))
            return new ContourRoi[0];
        Point origin = getOrigin(ip);
        // Works on a crop of the processor's ROI or on a full duplicate, so the caller's pixels
        // are left alone; coordinates in ip2 start at 0 and origin shifts results back.
        ImageProcessor ip2 = ip.getRoi() != null ? ip.crop() : ip.duplicate();
        ip2.setValue(0.0);
        ArrayList<ContourRoi> roiList = new ArrayList();
        ij.gui.Wand wand = new Wand(ip2);
        int width = ip2.getWidth();
        int height = ip2.getHeight();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (ip2.getPixel(x, y) > 0) {
                    // Any pixel above 0 starts a trace, but the wand outlines a four-connected
                    // region of values between 200 and 255.
                    wand.autoOutline(x, y, 200.0, 255.0, Wand.FOUR_CONNECTED);
                    Polygon polygon = new Polygon(wand.xpoints, wand.ypoints, wand.npoints);
                    if (polygon.npoints > 0) {
                        RoiFiller roiFiller = new RoiFiller(polygon);
                        // The mask is requested with value 125, the same value getPolygon later
                        // searches for when hole outlines are extracted.
                        ImageProcessor mask = roiFiller.getMask(ip2, true, 125);
                        ContourRoi[] roi_h = null;
                        // Edge contact is computed even when edges are not excluded, so every kept
                        // outline carries an on-edge flag.
                        boolean touchingEdges = isTouchingEdges(polygon, width, height);
                        if (!excludeRoiOnEdges || !touchingEdges) {
                            // Holes are extracted only when get is true and the filler reports
                            // holes; each hole needs a bounding box larger than 5 pixels and is
                            // shifted by the outline's bounds corner plus origin.
                            if (get && roiFiller.containsHoles()) {
                                Rectangle rect = polygon.getBounds();
                                Polygon[] polygon_h = getPolygon(mask, 125, 5);
                                roi_h = getRois(polygon_h, rect.x + origin.x, rect.y + origin.y);
                            }
                            // roi_h stays null when no holes were extracted, and setHoles receives
                            // that null.
                            ContourRoi roi = getRoi(polygon, origin.x, origin.y);
                            roi.setHoles(roi_h);
                            roi.setOnEdge(touchingEdges);
                            roiList.add(roi);
                            wand.npoints = 0;
                        }
                    }
                    // When this check returns true the scan stops and every outline found so far
                    // is discarded.
                    if (RJ.escapePressed()) {
                        return new ContourRoi[0];
                    }
                }
            }
        }
        return roiList.toArray(new ContourRoi[0]);
    }

    /**
     * Converts each polygon in order, shifting all of them by the same offset.
     */
    public static ContourRoi[] getRois(Polygon[] polygon, int xAdd, int yAdd) {
        ContourRoi[] roi = new ContourRoi[polygon.length];
        for (int i = 0; i < polygon.length; i++)
            roi[i] = getRoi(polygon[i], xAdd, yAdd);
        return roi;
    }

    public static ContourRoi getRoi(Polygon polygon, int xAdd, int yAdd) {
        polygon = DoublePolygon.translate(polygon, xAdd, yAdd);
        return new ContourRoi(polygon.xpoints, polygon.ypoints, polygon.npoints, Roi.POLYGON);
    }

    /**
     * Builds a mask of the blobs whose polygon area Range accepts; a processor that is not a
     * ByteProcessor comes back unchanged as the same object. The input is duplicated so tracing
     * leaves it untouched.
     */
    public static ImageProcessor getMask(ImageProcessor ip, Range range) {
        if (!(ip instanceof ByteProcessor))
            return ip;
        int width = ip.getWidth();
        int height = ip.getHeight();
        ByteProcessor ip2 = (ByteProcessor) ip.duplicate();
        ByteProcessor mask = new ByteProcessor(width, height);
        // Drawing values are 0 on the working copy and 255 on the mask, set before the fills below
        // use these processors.
        ip2.setValue(0.0);
        mask.setValue(255.0);
        ij.gui.Wand wand = new Wand(ip2);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (ip2.getPixel(x, y) > 0) {
                    wand.autoOutline(x, y, 255.0, 255.0, Wand.FOUR_CONNECTED);
                    Polygon polygon = new Polygon(wand.xpoints, wand.ypoints, wand.npoints);
                    if (polygon.npoints > 0) {
                        // Each traced blob is filled into the working copy whatever its area, and
                        // into the mask only when its area is in range.
                        RoiFiller.fill(ip2, polygon);
                        double area = DoublePolygon.getArea(polygon);
                        if (range.contains(area))
                            RoiFiller.fill(mask, polygon);
                    }
                }
            }
        }
        return mask;
    }

    /**
     * Changes ip: each traced outline is passed to RoiFiller.erase on it. The size test uses the
     * bounding box and keeps only boxes strictly larger than minSize: with minSize 5, a 2 by 3 box
     * (6) is kept and a 1 by 5 box (5) dropped.
     */
    public static Polygon[] getPolygon(ImageProcessor ip, int value, int minSize) {
        ArrayList<Polygon> polygonList = new ArrayList();
        ij.gui.Wand wand = new Wand(ip);
        int width = ip.getWidth();
        int height = ip.getHeight();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (ip.getPixel(x, y) == value) {
                    wand.autoOutline(x, y, value, value, Wand.FOUR_CONNECTED);
                    Polygon polygon = new Polygon(wand.xpoints, wand.ypoints, wand.npoints);
                    RoiFiller.erase(ip, polygon);
                    if (getRectangularArea(polygon) > minSize)
                        polygonList.add(polygon);
                }
            }
        }
        return polygonList.toArray(new Polygon[0]);
    }

    /**
     * Collects each ContourRoi's own scale result in order; a null element throws.
     */
    public static ContourRoi[] scale(ContourRoi[] roi, double scale) {
        ArrayList<ContourRoi> roiList = new ArrayList();
        for (ContourRoi contourRoi : roi) {
            roiList.add(contourRoi.scale(scale));
        }
        return roiList.toArray(new ContourRoi[0]);
    }

    /**
     * Position -1 leaves each translated ROI's position as translate produced it.
     */
    public static ContourRoi[] translate(ContourRoi[] roi, int xTrans, int yTrans, double scale) {
        return translate(roi, xTrans, yTrans, scale, -1);
    }

    public static ContourRoi[] translate(ContourRoi[] roi, int xTrans, int yTrans, double scale, int position) {
        ArrayList<ContourRoi> roiList = new ArrayList();
        for (ContourRoi contourRoi : roi) {
            contourRoi = contourRoi.translate(xTrans, yTrans, scale);
            if (position >= 0)
                contourRoi.setPosition(position);
            roiList.add(contourRoi);
        }
        return roiList.toArray(new ContourRoi[0]);
    }

    /**
     * For a hyperstack, the channel is set to 0 and slice and frame come from imPosition;
     * otherwise its single stack position is used. A null imPosition leaves positions alone.
     */
    public static ContourRoi[] translate(ContourRoi[] roi, int xTrans, int yTrans, double scale, ImPosition imPosition) {
        ArrayList<ContourRoi> roiList = new ArrayList();
        for (ContourRoi contourRoi : roi) {
            contourRoi = contourRoi.translate(xTrans, yTrans, scale);
            if (imPosition != null) {
                if (imPosition.isHyperStack())
                    contourRoi.setPosition(0, imPosition.getSlice(), imPosition.getFrame());
                else
                    contourRoi.setPosition(imPosition.getPosition());
            }
            roiList.add(contourRoi);
        }
        return roiList.toArray(new ContourRoi[0]);
    }

    /**
     * Multiplies x and y separately on the ROI's float polygon: a vertex at (10, 4) with xScale 2
     * and yScale 0.5 moves to (20, 2).
     */
    public static Roi scale(Roi roi, double xScale, double yScale) {
        FloatPolygon floatPolygon = DoublePolygon.getFloatPolygon(roi);
        for (int i = 0; i < floatPolygon.npoints; i++) {
            floatPolygon.xpoints[i] *= xScale;
            floatPolygon.ypoints[i] *= yScale;
        }
        int type = roi.getType() == Roi.RECTANGLE || roi.getType() == Roi.OVAL ? Roi.POLYGON : roi.getType();
        Roi roi2 = new PolygonRoi(floatPolygon.xpoints, floatPolygon.ypoints, floatPolygon.npoints, type);
        roi2.setFillColor(roi.getFillColor());
        roi2.setStrokeColor(roi.getStrokeColor());
        roi2.setStroke(roi.getStroke());
        // Hyperstack ROIs keep c, z and t; others keep their single position. The ROI type is
        // preserved, except that rectangles and ovals become polygons.
        if (roi.hasHyperStackPosition())
            roi2.setPosition(roi.getCPosition(), roi.getZPosition(), roi.getTPosition());
        else
            roi2.setPosition(roi.getPosition());
        return roi2;
    }

    /**
     * Bounding-box area, not enclosed area: an L-shaped outline in a 4 by 4 box gives 16. Null
     * gives 0.
     */
    public static double getRectangularArea(Polygon polygon) {
        if (polygon != null) {
            Rectangle r = polygon.getBounds();
            return r.width * r.height;
        }
        return 0.0;
    }

    /**
     * Appends traced contours with default options; ContourRoi[] is accepted as Roi[] by array
     * covariance.
     */
    public void set(ImageProcessor ip) {
        set(getContourRoi(ip));
        updateRangePosition();
    }

    public static boolean isTouchingEdges(Roi roi, int width, int height) {
        return isTouchingEdges(roi.getPolygon(), width, height);
    }

    /**
     * An outline touches when its box starts at 0 or its right or bottom end reaches within one
     * pixel of the size: with width 100, a box at x=90 with width 9 gives 99 >= 99, so it touches.
     */
    public static boolean isTouchingEdges(Polygon polygon, int width, int height) {
        Rectangle rect = polygon.getBounds();
        return rect.x == 0 || rect.y == 0 || rect.x + rect.width >= width - 1 || rect.y + rect.height >= height - 1;
    }

    /**
     * Renames every non-null ROI without notifying listeners, unlike setPosition and
     * setStrokeColor.
     */
    public void setName(String name) {
        for (Roi roi : this) {
            if (roi != null)
                roi.setName(name);
        }
    }

    public void setPosition(int position) {
        for (Roi roi : this) {
            if (roi != null)
                roi.setPosition(position);
        }
        fireListChanged();
    }

    /**
     * Static form for a plain array; no listeners are involved.
     */
    public static void setPosition(Roi[] rois, int position) {
        for (Roi roi : rois) {
            if (roi != null)
                roi.setPosition(position);
        }
    }

    public void setStrokeColor(Color color) {
        for (Roi roi : this) {
            if (roi != null)
                roi.setStrokeColor(color);
        }
        fireListChanged();
    }

    /**
     * Writes the list's toString, then each non-null ROI, to the ImageJ log window.
     */
    public void log() {
        IJ.log(">" + this);
        for (Roi roi : this) {
            if (roi != null)
                IJ.log(">>" + roi);
        }
    }

    /**
     * Everything except a TextRoi counts as active, a null argument included.
     */
    public static boolean isActive(Roi roi) {
        return !(roi instanceof TextRoi);
    }

    /**
     * Text is never an area. A PolygonRoi counts only when its type is POLYGON, so polylines,
     * freehand and traced shapes are excluded; every other class counts, as does null.
     */
    public static boolean isArea(Roi roi) {
        if (roi instanceof TextRoi) {
            return false;
        }
        if (roi instanceof PolygonRoi) {
            return roi.getType() == Roi.POLYGON;
        }
        return true;
    }

    // # for serialization
    public SafeRoi[] toArrayS() {
        // Wraps each non-null element in a SafeRoi, so the array can be shorter than the list.
        ArrayList<SafeRoi> sList = new ArrayList();
        for (Roi roi : toArray()) {
            if (roi != null)
                sList.add(new SafeRoi(roi));
        }
        return sList.toArray(new SafeRoi[0]);
    }

    /**
     * The elements travel as SafeRoi in temp, the field defaultWriteObject writes. The elements
     * are put back into this list once it has been written.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        trimToSize();
        temp = toArrayS();
        Roi[] rois = toArray();
        this.clear();
        oos.defaultWriteObject();
        // super.addAll restores the elements in their original order, nulls included, and no
        // notification code runs here, so writing leaves the list as it was apart from temp.
        super.addAll(Arrays.asList(rois));
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // defaultReadObject restores minPosition, maxPosition, isSilent and temp; listRoiListener
        // is transient and stays null.
        ois.defaultReadObject();
        // Clears whatever the ArrayList part read before this method ran, so the elements come
        // only from temp; set then recomputes the range, and its fireListChanged reaches no
        // listener because none exist yet.
        super.clear();
        set(temp);
    }
    
    public static void copyOverlay(Overlay target, Overlay source, Color color) {
        copyOverlay(target, source, color, Double.NaN);
    }

    /**
     * A null colour and a NaN width each mean that a source ROI keeps its own value; source ROIs
     * are cloned, so the source overlay is left unchanged.
     */
    public static void copyOverlay(Overlay target, Overlay source, Color color, double lineWidth) {
        if (target == null || source == null)
            return;
        Roi[] r = source.toArray();
        for (Roi roi : r) {
            if (roi != null) {
                roi = (Roi) roi.clone();
                if (color != null)
                    roi.setStrokeColor(color);
                if (!Double.isNaN(lineWidth))
                    roi.setStrokeWidth(lineWidth);
                target.add(roi);
            }
        }
    }

    /**
     * Clones keep red, green and blue and get the new alpha, which Color requires to lie in
     * 0..255.
     */
    public static void copyOverlay(Overlay target, Overlay source, int alpha) {
        if (target == null || source == null)
            return;
        Roi[] r = source.toArray();
        for (Roi roi : r) {
            if (roi != null) {
                roi = (Roi) roi.clone();
                Color color = roi.getStrokeColor();
                if (color != null)
                    roi.setStrokeColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
                target.add(roi);
            }
        }
    }

    /**
     * Each clone gets the single position given; the source ROIs keep theirs.
     */
    public static void copyOverlayPosition(Overlay target, Overlay source, int position) {
        if (target == null || source == null)
            return;
        Roi[] r = source.toArray();
        for (Roi roi : r) {
            if (roi != null) {
                roi = (Roi) roi.clone();
                roi.setPosition(position);
                target.add(roi);
            }
        }
    }

    /**
     * Returns a new overlay even for a null source, so callers need no null check.
     */
    public static Overlay copyAlpha(Overlay source, int alpha) {
        Overlay target = new Overlay();
        if (source == null)
            return target;
        Roi[] r = source.toArray();
        for (Roi roi : r) {
            if (roi != null) {
                roi = (Roi) roi.clone();
                Color color = roi.getStrokeColor();
                if (color != null)
                    roi.setStrokeColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
                target.add(roi);
            }
        }
        return target;
    }

    /**
     * Unlike the other copies, the new overlay receives the source's own ROI objects, not clones.
     */
    public static Overlay copy(Overlay source) {
        Overlay target = new Overlay();
        if (source == null)
            return target;
        Roi[] r = source.toArray();
        for (Roi roi : r) {
            if (roi != null) {
                target.add(roi);
            }
        }
        return target;
    }

    /**
     * Plain cloned copy, appended to whatever the target already holds.
     */
    public static void copyOverlay(Overlay target, Overlay source) {
        if (target == null || source == null)
            return;
        Roi[] r = source.toArray();
        for (Roi roi : r) {
            if (roi != null) {
                target.add((Roi) roi.clone());
            }
        }
    }

    /**
     * Clones get a hyperstack position; in this class's isPresent test, 0 in any of c, z, t
     * matches every value.
     */
    public static void copyOverlay(Overlay target, Overlay source, int c, int z, int t) {
        if (target == null || source == null)
            return;
        Roi[] r = source.toArray();
        for (Roi roi : r) {
            if (roi != null) {
                roi = (Roi) roi.clone();
                roi.setPosition(c, z, t);
                target.add(roi);
            }
        }
    }
    
    /**
     * Changes the overlay's ROIs in place; nothing is cloned.
     */
    public static void setPosition(Overlay overlay, int c, int z, int t) {
        if (overlay == null)
            return;
        Roi[] r = overlay.toArray();
        for (Roi roi : r) {
            if (roi != null) 
                roi.setPosition(c, z, t);
        }
    }
    
    /**
     * Scale 1 returns a clone. Any other scale goes through the box variant with no offset, whose
     * new ROI carries no colours, stroke or position from the source, unlike scale(Roi, double,
     * double).
     */
    public static Roi scale(Roi roi, double scale) {
        if (scale == 1)
            return (Roi) roi.clone();
        return scale(roi, null, 0, 0, scale);
    }
    
    /**
     * Each coordinate becomes (value - box corner + translation) * scale: a rectangle at x=20 with
     * box.x=15, xTrans 2 and scale 2 starts at (20 - 15 + 2) * 2 = 14. A null box means no offset,
     * and rounded corners get their diameter scaled and rounded.
     */
    public static Roi scale(Roi roi, Rectangle box, int xTrans, int yTrans, double scale) {
        Rectangle box2 = box != null ? box : new Rectangle(0, 0, 0, 0);
        switch (roi.getType()) {
            case Roi.RECTANGLE:
                Rectangle rect = roi.getBounds();
                int arc = (int) Math.round(roi.getCornerDiameter() * scale);
                return new Roi((rect.x - box2.x + xTrans) * scale, (rect.y - box2.y + yTrans) * scale, rect.width * scale, rect.height * scale, arc);
            case Roi.OVAL:
                Rectangle rect2 = roi.getBounds();
                return new OvalRoi((rect2.x - box2.x + xTrans) * scale, (rect2.y - box2.y + yTrans) * scale, rect2.width * scale, rect2.height * scale);
            // Polygons and traced outlines come back as POLYGON; straight, segmented and freehand
            // lines as POLYLINE.
            case Roi.POLYGON:
            case Roi.TRACED_ROI:
                DoublePolygon poly = new DoublePolygon(roi);
                return new PolygonRoi(scale(poly, box2, xTrans, yTrans, scale), Roi.POLYGON);
            case Roi.LINE:
            case Roi.POLYLINE:
            case Roi.FREELINE:
                DoublePolygon poly2 = new DoublePolygon(roi);
                return new PolygonRoi(scale(poly2, box2, xTrans, yTrans, scale), Roi.POLYLINE);
            // A composite is scaled by recursing on the single ROI that shapeToRoi makes of it.
            case Roi.COMPOSITE:
                if (roi instanceof ShapeRoi) {
                    ShapeRoi shapeRoi = (ShapeRoi) roi;
                    Roi singleRoi = shapeRoi.shapeToRoi();
                    if (singleRoi != null)
                        return scale(singleRoi, box2, xTrans, yTrans, scale);
                }
        }
        // Types not handled above, and composites that cannot become a single ROI, give null.
        return null;
    }

    /**
     * Same per-point formula as the box variant, applied to every vertex and narrowed to float; a
     * null source means no offset.
     */
    public static FloatPolygon scale(DoublePolygon poly, Rectangle source, int xTrans, int yTrans, double scale) {
        FloatPolygon poly2 = new FloatPolygon();
        Rectangle source2 = source != null ? source : new Rectangle(0, 0, 0, 0);
        for (int i = 0; i < poly.npoints; i++) {
            poly2.addPoint((float) ((poly.xpoints[i] - source2.x + xTrans) * scale), (float) ((poly.ypoints[i] - source2.y + yTrans) * scale));
        }
        return poly2;
    }
    
    public static ImageProcessor getMask(Roi roi, Roi[] cellsInside, double scale) {
        return getMask(roi, cellsInside, scale, 0);
    }

    /**
     * The mask covers the ROI's bounds plus pad on each side, times scale, truncated: a 10 by 6
     * box with pad 2 and scale 0.5 gives 7 by 5. The outer ROI is filled 255 first and each inner
     * ROI 0 on top, so cells cut holes in it; all are placed relative to the outer ROI's box.
     */
    public static ImageProcessor getMask(Roi roi, Roi[] cellsInside, double scale, int pad) {
        Rectangle box = roi.getBounds();
        ByteProcessor mask = new ByteProcessor((int) ((box.width + 2 * pad) * scale), (int) ((box.height + 2 * pad) * scale));
        Roi roi2;
        roi2 = scale(roi, box, pad, pad, scale);
        if (roi2 != null) {
            mask.setValue(255);
            mask.fill(roi2);
        }
        if (cellsInside != null) {
            for (Roi cellRoi: cellsInside) {
                roi2 = scale(cellRoi, box, pad, pad, scale);
                if (roi2 != null) {
                    mask.setValue(0);
                    mask.fill(roi2);
                }
            }
        }
        // invertLut flips only the lookup table; pixel values stay 255 inside and 0 elsewhere.
        mask.invertLut();
        return mask;
    }
    
    /**
     * ROIs count as equal when their integer bounding rectangles match, whatever their type or
     * shape; two nulls are equal, one null is not.
     */
    public static boolean equals(Roi a, Roi b) {
        if (a == null && b == null)
            return true;
        if (a == null || b == null)
            return false;
        
        return a.getBounds().equals(b.getBounds());
    }

    /**
     * Translates first and then scales, (value + translation) * scale, with an integer factor,
     * whereas the box variant also subtracts a corner: x=3 with xTrans 2 and scale 3 lands at 15.
     */
    public static Roi getRoi(Roi roi, double xTrans, double y_Trans, int scale) {
        Roi newRoi = null;
        switch (roi.getType()) {
            case Roi.RECTANGLE:
                // Text ROIs reach the RECTANGLE case, so they are told apart here; their font size
                // is multiplied by the factor too.
                if (roi instanceof TextRoi) {
                    Rectangle2D.Double rect = roi.getFloatBounds();
                    TextRoi textRoi = (TextRoi) roi;
                    Font font = textRoi.getCurrentFont();
                    Font font2 = new Font(font.getName(), font.getStyle(), font.getSize() * scale);
                    newRoi = new TextRoi((rect.x + xTrans) * scale, (rect.y + y_Trans) * scale, textRoi.getText(), font2);
                } else {
                    Rectangle2D.Double rect = roi.getFloatBounds();
                    newRoi = new Roi((rect.x + xTrans) * scale, (rect.y + y_Trans) * scale, rect.width * scale, rect.height * scale);
                }
                break;
            case Roi.OVAL:
                Rectangle2D.Double oval = roi.getFloatBounds();
                DoublePolygon poly = new DoublePolygon(roi);
                // The first polygon vertex plus the translation and half the size is scaled, then
                // half the scaled size is taken off: x0=10, xTrans 0, width 4, scale 2 gives (10 +
                // 0 + 2) * 2 - 4 = 20 with width 8.
                newRoi = new OvalRoi((poly.xpoints[0] + xTrans + oval.width / 2) * scale - oval.width * scale / 2,
                        (poly.ypoints[0] + y_Trans + oval.height / 2) * scale - oval.height * scale / 2, oval.width * scale, oval.height * scale);
                break;
            case Roi.POLYGON:
            case Roi.TRACED_ROI:
                poly = new DoublePolygon(roi);
                newRoi = new PolygonRoi(getPolygonWithFactor(poly.getFloatPolygon(), xTrans, y_Trans, scale), Roi.POLYGON);
                break;
            case Roi.POLYLINE:
                poly = new DoublePolygon(roi);
                newRoi = new PolygonRoi(getPolygonWithFactor(poly.getFloatPolygon(), xTrans, y_Trans, scale), Roi.POLYLINE);
                break;
            // A Line yields a new Line from its first two transformed points; a LINE-type ROI that
            // is not a Line, or gives fewer than two points, leaves newRoi null, and null is
            // returned.
            case Roi.LINE:
                if (roi instanceof Line) {
                    Line line = (Line) roi;
                    FloatPolygon poly2 = getPolygonWithFactor(line.getFloatPoints(), xTrans, y_Trans, scale);
                    if (poly2.npoints > 1)
                        newRoi = new Line(poly2.xpoints[0], poly2.ypoints[0], poly2.xpoints[1], poly2.ypoints[1]);
                }
                break;
            // The point type is copied only from a PointRoi; -1 marks that none was found.
            case Roi.POINT:
                int pointType = -1;
                if (roi instanceof PointRoi) {
                    PointRoi pointRoi = (PointRoi) roi;
                    pointType = pointRoi.getPointType();
                }
                FloatPolygon poly2 = getPolygonWithFactor(new DoublePolygon(roi).getFloatPolygon(), xTrans, y_Trans, scale);
                newRoi = new PointRoi(poly2.xpoints, poly2.ypoints, poly2.npoints);
                if (pointType >= 0)
                    ((PointRoi) newRoi).setPointType(pointType);
                break;
            // Other types are cloned without translation or scaling.
            default:
                newRoi = (Roi) roi.clone();
                break;
        }
        // Stroke colour, width and name are copied; a ROI whose single position is 0 passes on its
        // c, z, t instead, otherwise the single position is kept.
        if (newRoi != null) {
            newRoi.setStrokeColor(roi.getStrokeColor());
            newRoi.setStrokeWidth(roi.getStrokeWidth());
            if (roi.getPosition() == 0)
                newRoi.setPosition(roi.getCPosition(), roi.getZPosition(), roi.getTPosition());
            else
                newRoi.setPosition(roi.getPosition());
            newRoi.setName(roi.getName());
        }
        return newRoi;
    }
    
    /**
     * Builds a new polygon each time: x=3 with xTrans 2 and scale 1.5 gives (3 + 2) * 1.5 = 7.5.
     */
    public static FloatPolygon getPolygonWithFactor(FloatPolygon floatPolygon, double xTrans, double yTrans, double scale) {
        FloatPolygon floatPolygon2 = new FloatPolygon();
        for (int i = 0; i < floatPolygon.npoints; i++) {
            floatPolygon2.addPoint((floatPolygon.xpoints[i] + xTrans) * scale, (floatPolygon.ypoints[i] + yTrans) * scale);
        }
        return floatPolygon2;
    }
}
