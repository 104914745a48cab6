/*
 * Extends an XY data item with a z value and an optional integer Point coordinate. getZValue turns
 * a null z into NaN, which is what the renderer's scale lookups receive. equals and hashCode both
 * take z into account, and neither uses the coordinate.
 */
package com.quatetec.resultJ;

import java.awt.Point;

import org.jfree.chart.util.ObjectUtils;

public class XYZObjectItem extends XYObjectItem {

    /**
     * May be null; the constructors taking Number keep whatever they are given.
     */
    private Number z;

    private Point coord;



    public XYZObjectItem(Number x, Number y, Number z) {
        super(x, y);
        this.z = z;
    }

    public XYZObjectItem(Number x, Number y, Number z, Object label) {
        super(x, y, label);
        this.z = z;
    }

    public XYZObjectItem(double x, double y, double z) {
        this(new Double(x), new Double(y), new Double(z));
    }

    public XYZObjectItem(double x, double y, double z, Object label) {
        this(new Double(x), new Double(y), new Double(z), label);
    }

    public Number getZ() {
        return this.z;
    }

    /**
     * A missing z gives NaN rather than an exception, so callers must be prepared for NaN.
     */
    public double getZValue() {
        double result = Double.NaN;
        if (this.z != null) {
            result = this.z.doubleValue();
        }
        return result;
    }

    public void setZ(double z) {
        setZ(new Double(z));
    }

    public void setZ(Number z) {
        this.z = z;
    }

    public void setCoord(int x, int y) {
        coord = new Point(x, y);
    }

    public void setCoord(Point coord) {
        this.coord = coord;
    }

    public Point getCoord() {
        return coord;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof XYZObjectItem)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        XYZObjectItem that = (XYZObjectItem) obj;
        // ObjectUtils.equal treats two null z values as equal; coord is not compared, so items
        // that differ only in coord are equal.
        if (!ObjectUtils.equal(this.z, that.z)) {
            return false;
        }
        return true;
    }

    /**
     * If super.clone throws, the stack trace is printed and null is returned.
     */
    public Object clone()  {
        Object clone = null;
        try {
            clone = super.clone();
            if (clone instanceof XYZObjectItem) {
                XYZObjectItem copy = (XYZObjectItem) clone;
                // The copy gets the same z reference; a Number value needs no deeper copy here.
                copy.setZ(this.getZ());
            }
        } catch (Exception ex) {
           ex.printStackTrace();
        }
        return clone;
    }

    public int hashCode() {
        int c = super.hashCode();
        // A null z adds 0, which stays consistent with equals treating two null z values as equal.
        c = c + (z != null ? z.hashCode() : 0);
        return c;
    }

    public String toString() {
        return "[x=" + RJ.d2s(getXValue()) + " y=" + RJ.d2s(getYValue()) + " z=" + RJ.d2s(getZValue()) + "]";
    }
}
