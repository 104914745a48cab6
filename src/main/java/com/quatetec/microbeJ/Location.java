/*
 * Describes where analysis happens in an image as a set of named ROIs: areas named "1" are inbound
 * and areas named "2" are outbound. The String[] constructor parses each string with getRoi,
 * counts both kinds and keeps a box enclosing the inbound areas as roi. getString writes the text
 * form that getRoi reads back. set and setMask build a byte mask from the areas, scaled by
 * factorL, and apply it to an ImageProcessor. area is transient, so a deserialized Location keeps
 * only roi and the two counts.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.SafeRoi;

import ij.gui.OvalRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.ByteProcessor;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

public class Location implements Serializable {

    /**
     * Being transient and final, this is null after deserialization, which is why set and setMask
     * test it for null.
     */
    public final transient SafeRoi[] area;
    public SafeRoi roi;
    /**
     * Count of areas named "1". When it is zero, getMask starts from an all-255 mask, so outbound
     * areas become holes in the whole frame.
     */
    private final int inbound;
    private final int outbound;
    private static final long serialVersionUID = 1L;

    public Location() {
        area = new SafeRoi[0];
        roi = null;
        inbound = 0;
        outbound = 0;
    }

    public Location(String[] data) {
        area = toSafeRoi(data);
        inbound = getCount(area, 1);
        outbound = getCount(area, 2);
        // getEnclosingRoi returns null when no area is named "1", and that null is what gets
        // wrapped here.
        roi = new SafeRoi(getEnclosingRoi(area));
    }

    public Roi getRoi() {
        return roi != null ? roi.getRoi() : null;
    }

    public void setRoi(Roi roi) {
        this.roi = roi != null ? new SafeRoi(roi) : null;
    }

    public void set(ImageProcessor ip) {
        set(ip, 1);
    }

    /**
     * Builds a w by h mask by painting the areas in ascending numeric order of their names.
     * Inbound areas ("1") are filled with 255 first, then any other name is painted 0 over them.
     * For example, an inbound cell with an outbound hole inside it ends with the hole at 0.
     */
    public ByteProcessor getMask(int w, int h, int factorL) {
        ByteProcessor bp = new ByteProcessor(w, h);
        SafeRoi[] aa = Arrays.copyOf(area, area.length);
        // Null entries and non-numeric names sort as if named "1".
        Arrays.sort(aa, new Comparator<SafeRoi>() {
            @Override
            public int compare(SafeRoi o1, SafeRoi o2) {
                String n1 = o1 != null ? o1.getName() : "1";
                String n2 = o2 != null ? o2.getName() : "1";
                int i1 = Property.isNumeric(n1) ? Integer.parseInt(n1) : 1;
                int i2 = Property.isNumeric(n2) ? Integer.parseInt(n2) : 1;
                return i1 < i2 ? -1 : i1 == i2 ? 0 : 1;
            }
        });
        // A new ByteProcessor starts at 0. So when inbound areas exist, only they open the mask;
        // without any, the whole mask is opened first.
        if (inbound == 0) {
            bp.setValue(255);
            bp.fill();
        }
        for (SafeRoi r : aa) {
            if (r != null) {
                Roi roi = r.getRoi();
                if (roi != null) {
                    String name = r.getName();
                    // Each area is scaled by factorL before filling, so the mask matches a
                    // processor at that scale.
                    roi = ListOfRoi.scale(roi, factorL);
                    bp.setValue(name.equals("1") ? 255 : 0);    // Inbound =  255, Outbound = 0
                    bp.fill(roi);
                }
            }
        }
        return bp;
    }

    public void setMask(ImageProcessor ip, int factorL) {
        if (ip != null && area != null && area.length > 0) {
            int w = ip.getWidth();
            int h = ip.getHeight();
            // The mask is built at ip's own size and copied at the origin, so it lines up with ip
            // pixel for pixel.
            ip.copyBits(getMask(w, h, factorL), 0, 0, 9);
        }
    }

    /**
     * Restricts ip in two steps. First the scaled enclosing box becomes its roi, then a full-size
     * mask from getMask is installed. Either step is skipped when its source is missing.
     */
    public void set(ImageProcessor ip, int factorL) {
        if (ip != null) {
            Roi roi = getRoi();
            if (roi != null) {
                ip.setRoi(ListOfRoi.scale(roi, factorL));
            }
            if (area != null && area.length > 0) {
                int w = ip.getWidth();
                int h = ip.getHeight();
                ip.setMask(getMask(w, h, factorL));
            }
        }
    }

    public Rectangle getBounds() {
        return roi != null ? roi.getBounds() : null;
    }

    /**
     * Parses text of the form Type(name;v1;v2;v3;v4;v5), for example
     * "Roi(1;10.0;20.0;30.0;40.0;0)", which gives a 30 by 40 rectangle at (10,20) named "1". The
     * values are padded to six slots with nulls, so a short list doesn't index past the array.
     * Text without '(' or with an unknown type prefix gives null.
     */
    public static Roi getRoi(String strRoi) {
        Roi roi = null;
        if (strRoi.contains("(")) {
            int i1 = strRoi.indexOf("(") + 1;
            int i2 = strRoi.lastIndexOf(")");
            String data = strRoi.substring(i1, i2);
            String[] values = data.split(";");
            values = Arrays.copyOf(values, 6);
            if (strRoi.startsWith("OvalRoi")) {
                roi = new OvalRoi(Property.toDouble(values[1]),
                        Property.toDouble(values[2]), Property.toDouble(values[3]),
                        Property.toDouble(values[4]));
            } else if (strRoi.startsWith("PolygonRoi")) {
                roi = new PolygonRoi(toFloat(values[1]), toFloat(values[2]),
                        Property.toInt(values[3]), Property.toInt(values[4]));
            } else if (strRoi.startsWith("Roi")) {
                roi = new Roi(Property.toDouble(values[1]),
                        Property.toDouble(values[2]), Property.toDouble(values[3]),
                        Property.toDouble(values[4]), Property.toInt(values[5]));
            }
            if (roi != null) {
                roi.setName(values[0]);
            }
        }
        return roi;
    }

    public static String getString(Roi roi) {
        StringBuilder s = new StringBuilder();
        if (roi != null) {
            String name = roi.getName() != null ? roi.getName() : "";
            // Polygons store their vertex arrays (for example [1.0:2.0:3.0]), the point count and
            // the ImageJ roi type. Other rois store only float bounds and corner diameter, so an
            // OvalRoi is rebuilt from its bounding box.
            if (roi instanceof PolygonRoi) {
                s.append("PolygonRoi(");
                s.append(name).append(";");
                FloatPolygon fPolygon = ((PolygonRoi) roi).getFloatPolygon();
                s.append(toString(fPolygon.xpoints)).append(";");
                s.append(toString(fPolygon.ypoints)).append(";");
                s.append(fPolygon.npoints).append(";");
                s.append(roi.getType());
                s.append(")");
            } else {
                if (roi instanceof OvalRoi) {
                    s.append("OvalRoi(");
                } else {
                    s.append("Roi(");
                }
                s.append(name).append(";");
                Rectangle2D.Double rect = roi.getFloatBounds();
                s.append(rect.x).append(";");
                s.append(rect.y).append(";");
                s.append(rect.width).append(";");
                s.append(rect.height).append(";");
                s.append(roi.getCornerDiameter());
                s.append(")");
            }
        }
        return s.toString();
    }

    public static SafeRoi[] toSafeRoi(String[] strings) {
        SafeRoi[] safeRois = new SafeRoi[strings.length];
        for (int i = 0; i < strings.length; i++) {
            safeRois[i] = new SafeRoi(getRoi(strings[i]));
        }
        return safeRois;
    }

    /**
     * Values are joined with ':' because ';' already separates the fields of the outer string.
     */
    public static String toString(float[] floats) {
        StringBuilder s = new StringBuilder();
        s.append("[");
        for (int i = 0; i < floats.length; i++) {
            s.append(floats[i]);
            if (i < floats.length - 1) {
                s.append(":");
            }
        }
        s.append("]");
        return s.toString();
    }

    /**
     * Inverse of toString: it drops the first and last characters (the brackets) and splits on
     * ':'.
     */
    public static float[] toFloat(String s) {
        String[] values = s.substring(1, s.length() - 1).split(":");
        float[] floats = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            floats[i] = Property.toFloat(values[i]);
        }
        return floats;
    }

    /**
     * Counts non-null areas whose name is the decimal text of type; for example, type 2 matches
     * "2".
     */
    public static int getCount(SafeRoi[] safeROI, int type) {
        int count = 0;
        for (SafeRoi r : safeROI) {
            if (r != null && r.getName().equals(Integer.toString(type))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Integer bounding box of the inbound areas only. Example: inbound bounds (10,20,30,40) and
     * (50,5,10,10) give xMin 10, yMin 5, xMax 60 and yMax 60, so the result is Roi(10,5,50,55). If
     * xMin is still MAX_VALUE, no inbound area was found and the method returns null.
     */
    public static Roi getEnclosingRoi(SafeRoi[] safeROI) {
        if (safeROI != null && safeROI.length > 0) {
            int xMin = Integer.MAX_VALUE;
            int yMin = Integer.MAX_VALUE;
            int xMax = 0;
            int yMax = 0;
            for (SafeRoi r : safeROI) {
                if (r != null) {
                    String name = r.getName();
                    Rectangle rect = r.getBounds();
                    if (name != null && "1".equals(name)) {
                        xMin = Math.min(xMin, rect.x);
                        yMin = Math.min(yMin, rect.y);
                        xMax = Math.max(xMax, rect.x + rect.width);
                        yMax = Math.max(yMax, rect.y + rect.height);
                    }
                }
            }
            if (xMin != Integer.MAX_VALUE) {
                return new Roi(xMin, yMin, xMax - xMin, yMax - yMin);
            }
        }
        return null;
    }
}
