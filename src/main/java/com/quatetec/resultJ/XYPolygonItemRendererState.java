package com.quatetec.resultJ;

import java.awt.Shape;
import java.awt.geom.Area;

import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.renderer.xy.XYItemRendererState;

/**
 * Renderer state that gathers the item polygons drawn in one pass, as the union used to clip the
 * density map painted under them.
 */
public class XYPolygonItemRendererState extends XYItemRendererState {

    private final Area area = new Area();

    public XYPolygonItemRendererState(PlotRenderingInfo info) {
        super(info);
    }

    public void addShape(Shape shape) {
        // Null shapes are skipped; each shape is copied into its own Area before the union.
        if (shape != null)
            area.add(new Area(shape));
    }

    /** The union of the shapes added. */
    public Shape getShape() {
        // Returns the live union, so shapes added later in the pass still change it.
        return area;
    }
}
