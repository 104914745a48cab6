package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import org.jfree.chart.entity.EntityCollection;

/**
 * Draws the cells of a GridPlot: a cell is filled with the paint of its value on the first scale
 * axis of the dataset (gray levels without scale); NaN and empty cells are left blank. The cell
 * gets an entity carrying its objects (those of its value, else its row and column keys).
 */
public class GridItemRenderer implements Serializable {

    private static final long serialVersionUID = 1L;

    public void drawItem(Graphics2D g2, Rectangle2D cell, GridPlot plot, GridDataset dataset, int row, int column,
            EntityCollection entities) {
        Number value = dataset.getValue(row, column);
        // A null or NaN cell gets no fill, no text and no entity.
        if (value == null || Double.isNaN(value.doubleValue()))
            return;
        Shape shape = getShape(cell, dataset, value);
        Paint paint = getPaint(dataset, value);
        // A null shape skips the whole cell, entity included.
        if (shape == null)
            return;
        if (paint != null) {
            g2.setPaint(paint);
            g2.fill(shape);
        }
        // Negative precision writes no value text.
        if (dataset.getPrecision() >= 0)
            drawValue(g2, cell, value.doubleValue(), dataset.getPrecision());
        if (entities != null) {
            ObjectEntity entity = new ObjectEntity(shape, dataset.getRowKey(row) + ", " + dataset.getColumnKey(column) + ": "
                    + RJ.d2s(value.doubleValue(), 3));
            // The objects the value carries when it has some; otherwise the row and column keys.
            entity.setObjects(value instanceof ObjectContainer && ((ObjectContainer) value).getObjects() != null
                    ? ((ObjectContainer) value).getObjects() : new Object[]{dataset.getRowKey(row), dataset.getColumnKey(column)});
            entities.add(entity);
        }
    }

    /** The area painted for a value: the whole cell. */
    public Shape getShape(Rectangle2D cell, GridDataset dataset, Number value) {
        return cell;
    }

    /** The paint of a value: through scale axis 0 of a ScaleDataset, else a gray level of the value (0..1). */
    public Paint getPaint(GridDataset dataset, Number value) {
        ScaleAxis axis = getScaleAxis(dataset, 0);
        if (axis != null)
            return axis.getPaint(value.doubleValue());
        // Value 0 gives white (255) and 1 gives black (0). Values outside 0..1 are clamped; for
        // example, 0.25 gives 191.
        int g = (int) Math.max(0, Math.min(255, Math.round(255 * (1 - value.doubleValue()))));
        return new Color(g, g, g);
    }

    /** Scale axis of that index of the dataset, or null. */
    public static ScaleAxis getScaleAxis(GridDataset dataset, int index) {
        // The scale axes list must hold an entry at index; a shorter list makes get throw.
        return dataset instanceof ScaleDataset && ((ScaleDataset) dataset).getScaleAxes() != null
                ? ((ScaleDataset) dataset).getScaleAxes().get(index) : null;
    }

    private static void drawValue(Graphics2D g2, Rectangle2D cell, double value, int precision) {
        String s = RJ.d2s(value, precision);
        FontMetrics fm = g2.getFontMetrics();
        // The text is dropped rather than drawn when it is wider than the cell or its ascent is
        // taller than the cell.
        if (fm.stringWidth(s) > cell.getWidth() || fm.getAscent() > cell.getHeight())
            return;
        g2.setPaint(Color.BLACK);
        // Centred horizontally. The baseline sits half an ascent below the centre, raised by 1 px.
        g2.drawString(s, (float) (cell.getCenterX() - fm.stringWidth(s) / 2.0), (float) (cell.getCenterY() + fm.getAscent() / 2.0 - 1));
    }
}
