package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Grid renderer drawing a shape in each cell of MultiNumber values: with a paint scale, value 0
 * gives the paint through scale axis 0; with a shape scale, the next value gives the size of the
 * shape through the following scale axis (see GridChartShape's AXIS_* modes).
 */
public class GridItemShapeRenderer extends GridItemRenderer {

    public static final int AXIS_PAINT_AND_SHAPE = 1, AXIS_PAINT_ONLY = 2, AXIS_SHAPE_ONLY = 3;
    private final int scaleMode;
    private static final long serialVersionUID = 1L;

    public GridItemShapeRenderer(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    @Override
    public Shape getShape(Rectangle2D cell, GridDataset dataset, Number value) {
        // Scale axis for the size: 1 when axis 0 gives the paint, 0 in shape-only mode. Paint-only
        // mode has none.
        int index = scaleMode == AXIS_PAINT_AND_SHAPE ? 1 : scaleMode == AXIS_SHAPE_ONLY ? 0 : -1;
        if (index < 0)
            return new Rectangle2D.Double(cell.getX() + cell.getWidth() * 0.05, cell.getY() + cell.getHeight() * 0.05,
                    cell.getWidth() * 0.9, cell.getHeight() * 0.9);
        ScaleAxis axis = getScaleAxis(dataset, index);
        // Without that scale axis the result is null, and drawItem then skips the cell.
        return axis != null ? axis.getShape(cell, value(value, index)) : null;
    }

    @Override
    public Paint getPaint(GridDataset dataset, Number value) {
        if (scaleMode == AXIS_PAINT_AND_SHAPE || scaleMode == AXIS_PAINT_ONLY) {
            ScaleAxis axis = getScaleAxis(dataset, 0);
            if (axis != null)
                return axis.getPaint(value(value, 0));
        }
        // Gray in shape-only mode or when the dataset has no scale axis.
        return Color.GRAY;
    }

    private static double value(Number value, int index) {
        // A plain Number gives the same value for every index.
        return value instanceof MultiNumber ? ((MultiNumber) value).doubleValue(index) : value.doubleValue();
    }
}
