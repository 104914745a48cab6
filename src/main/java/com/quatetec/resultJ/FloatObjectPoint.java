package com.quatetec.resultJ;

/**
 * A chart point carrying the object it stands for and, optionally, polygons that replace it in
 * density estimates.
 */
public class FloatObjectPoint extends FloatPoint {

    private static final long serialVersionUID = 1L;

    private final Object object;
    private ShapePolygon[] polygons;

    public FloatObjectPoint(double x, double y, double z, Object object) {
        super(x, y, z);
        this.object = object;
    }

    /** The chart item of this point; z is read at call time. */
    public XYZObjectItem getItem() {
        // A new item is built on each call, so it carries the current z and the same object
        // reference.
        return new XYZObjectItem(x, y, z, object);
    }

    public ShapePolygon[] getPolygons() {
        return polygons;
    }

    public void setPolygons(ShapePolygon[] polygons) {
        this.polygons = polygons;
    }
}
