package com.quatetec.resultJ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.ChartEntity;
import org.junit.Test;

/**
 * Renders a two-by-two GridPlot of a ScaleGridDataset into an image and checks its pixels and
 * entities. Each cell is coloured through a grays PaintScaleAxis set to the range 0 to 10, a cell
 * with no value shows the plot background, columns follow the order in which their keys were first
 * added, and the painted cell carries the objects attached to its MultiNumber.
 */
public class GridPlotCellsTest {

    @Test
    public void cellsArePaintedThroughTheScaleWithColumnsAlongX() {
        ListOfScaleAxis axes = new ListOfScaleAxis();
        Property p = new Property();
        p.set("SCALE_LUT", "grays");
        PaintScaleAxis axis = new PaintScaleAxis("v", null, p);
        // The paint scale sits at index 0, the index whose data range is set below.
        axes.set(0, axis);
        ScaleGridDataset d = new ScaleGridDataset(axes);
        MultiNumber high = new MultiNumber(10);
        high.setObjects(new Object[]{"cell a", "cell b"});
        // Key "x1" is added first, so it becomes column 0 and is drawn on the left.
        d.addValue(high, "x1", "y0");
        d.addValue(new MultiNumber(0), "x0", "y0");
        d.addValue(new MultiNumber(0), "x0", "y1");
        assertEquals(2, d.getColumnCount());
        assertEquals("x1", d.getColumnKey(0));
        // On the grays scale over 0 to 10, the value 10 paints white and 0 paints black, as the
        // pixel checks expect.
        axes.updateDataRange(0, new Range(0, 10));
        GridPlot plot = new GridPlot(d, d.createDomainAxis("x"), d.createRangeAxis("y"), new GridItemRenderer());
        // A blue background sets the empty cell (x1, y1) apart from both grey ends.
        plot.setBackgroundPaint(Color.BLUE);
        plot.getDomainAxis().setVisible(false);
        plot.getRangeAxis().setVisible(false);
        JFreeChart chart = new JFreeChart(null, null, plot, false);
        ChartRenderingInfo info = new ChartRenderingInfo();
        BufferedImage image = chart.createBufferedImage(200, 200, info);
        // The data area is read from the rendering info, so hidden axes do not change where the
        // cell centres fall.
        java.awt.geom.Rectangle2D a = info.getPlotInfo().getDataArea();
        // column x1 is left, row y0 on top; the empty cell x1,y1 shows the background
        assertEquals(Color.WHITE.getRGB(), image.getRGB((int) (a.getX() + a.getWidth() / 4), (int) (a.getY() + a.getHeight() / 4)));
        assertEquals(Color.BLACK.getRGB(), image.getRGB((int) (a.getX() + 3 * a.getWidth() / 4), (int) (a.getY() + a.getHeight() / 4)));
        assertEquals(Color.BLUE.getRGB(), image.getRGB((int) (a.getX() + a.getWidth() / 4), (int) (a.getY() + 3 * a.getHeight() / 4)));
        // The entity found at the centre of cell (x1, y0) holds the objects set on its
        // MultiNumber.
        ChartEntity e = info.getEntityCollection().getEntity(a.getX() + a.getWidth() / 4, a.getY() + a.getHeight() / 4);
        assertTrue(e instanceof ObjectEntity);
        assertArrayEquals(new Object[]{"cell a", "cell b"}, ((ObjectEntity) e).getObjects());
    }
}
