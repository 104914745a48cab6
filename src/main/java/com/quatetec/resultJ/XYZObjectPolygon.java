/*
 * A z-bearing data item that also carries polygons, which the renderer draws in place of the
 * point's shape when polygon mode is on; the array is stored and returned as given.
 */
package com.quatetec.resultJ;

public class XYZObjectPolygon extends XYZObjectItem {

    private final ShapePolygon[] polygons;

    public XYZObjectPolygon(Number x, Number y, Number z, ShapePolygon[] polygons) {
        super(x, y, z);
        this.polygons = polygons;
    }

    public XYZObjectPolygon(Number x, Number y, Number z, Object label, ShapePolygon[] polygons) {
        super(x, y, z, label);
        this.polygons = polygons;
    }

    public ShapePolygon[] getPolygons() {
        return polygons;
    }

}
