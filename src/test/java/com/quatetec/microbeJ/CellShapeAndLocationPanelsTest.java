/*
 * Runs one experiment for the whole class, then drives four result-window panels on its output.
 * run() detects cells and spots, passing the settings through the main window so that its defaults
 * are filled in. It keeps the bacteria result and its spot child list in static fields shared by
 * every test. Helpers choose a chart class and axes on a panel, render the chart off screen at 400
 * x 400 and read back the plotted XY dataset, or list a popup menu's action commands. Each test
 * checks one panel: the mean cell's size, the shape categories, the spot positions in the mean
 * cell, or the demograph points.
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.panels.MicrobeJPanel;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.GridPlot;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultModel;
import com.quatetec.resultJ.panels.ResultAssociationPanel;
import com.quatetec.resultJ.panels.ResultDemographPanel;
import com.quatetec.resultJ.panels.ResultGraphPanel;
import com.quatetec.resultJ.panels.ResultScorablePlotPanel;
import com.quatetec.resultJ.panels.ResultShapePanel;

import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shape, scorable, subcellular localization and demograph panels of the result window after a
 * run with the "Shape" option and spots associated with their cells: 4 cells (44 x 16 px), each
 * with a spot at a quarter and at three quarters of its length.
 */
public class CellShapeAndLocationPanelsTest {

    static Result cells, spots;

    @BeforeClass
    public static void run() throws Exception {
        // Cell i gets two spots 22 px apart on one row, at x 41 + 45i and 63 + 45i and y 48 + 40i;
        // for example (41, 48) and (63, 48) for the first cell. Each spot is then 11 px from their
        // midpoint, the offset the localization and demograph tests expect.
        double[][] s = new double[8][];
        for (int i = 0; i < 4; i++) {
            s[2 * i] = new double[]{41 + 45 * i, 48 + 40 * i, 150};
            s[2 * i + 1] = new double[]{63 + 45 * i, 48 + 40 * i, 150};
        }
        Property morphology = new Property();
        morphology.set("MODE", 2);
        morphology.set("OPTION", true);
        morphology.set("SHAPE_FIT", true);
        Property bacteria = new Property();
        bacteria.set("BACKGROUND", 0);
        bacteria.set("morphology", new Property[]{morphology});
        Property settings = new Property();
        settings.set("DETECTION_SUBPARTICLE", true);
        settings.set("bacteria", bacteria);
        settings.set("maxima", new Property[]{MaximaAssociationResultTest.maxima(true)});
        // A fresh temporary path, deleted at once, means the window starts with no settings file
        // from an earlier run; deleteOnExit removes any file written there when the JVM exits.
        File ini = File.createTempFile("settings", ".xml");
        ini.delete();
        ini.deleteOnExit();
        MJ.INI_PATH = ini.getPath();
        MicrobeJPanel window = new MicrobeJPanel(null);
        // The settings go in through the window and are read back out, so the experiment gets the
        // parameter set as the window completes it, not just the keys set above.
        window.setParameters(settings);
        Experiment experiment = new Experiment("exp", window.getParameters());
        experiment.run(new ImPlus(MaximaAssociationResultTest.cellsAndSpots(s)));
        cells = experiment.getResult().getResultByName("Experiment.Bacteria");
        // The spot list is a child of the cell result, named after the first maxima channel.
        spots = cells.getResultByName("Experiment.Bacteria.Maxima 1");
    }

    /**
     * Only the menu's direct leaf items are collected. A JMenu is also a JMenuItem, so submenus
     * are excluded explicitly, and their items are never reached.
     */
    static List<String> paths(JPopupMenu menu) {
        List<String> l = new ArrayList<>();
        for (Component c : menu.getComponents()) {
            if (c instanceof JMenuItem && !(c instanceof JMenu)) l.add(((JMenuItem) c).getActionCommand());
        }
        return l;
    }

    /**
     * The chart is drawn into a throwaway image before its dataset is read. The first chart's plot
     * must be an XYPlot, or the cast throws ClassCastException.
     */
    static XYDataset draw(ResultChart chart) {
        chart.draw(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).createGraphics(), 400, 400);
        return ((XYPlot) chart.getCharts()[0].getPlot()).getDataset();
    }

    /** The chart of that name, as the panel makes it with these axes. */
    static ResultChart chart(ResultGraphPanel panel, String name, String... axes) {
        Property p = panel.getParameters();
        p.set("CLASS", ResultGraphPanel.CHART_PACKAGE + name);
        // The axes arrive as key, value pairs, for example ("X_AXIS", "SHAPE.shape"). Because of i
        // + 1 < axes.length, an odd trailing key is ignored.
        for (int i = 0; i + 1 < axes.length; i += 2) p.set(axes[i], axes[i + 1]);
        // The parameters are read, changed and then set back, so the panel builds its chart from
        // the new CLASS and axes.
        panel.setParameters(p);
        return panel.getChart();
    }

    @Test
    public void theShapePanelDrawsTheMeanCellUpright() {
        ResultModel model = cells.getModel();
        ResultShapePanel panel = new ResultShapePanel(cells, true);
        assertTrue(panel.isPanelActive(model));
        XYDataset d = draw(chart(panel, "XYShape"));
        // The box starts as a zero-size rectangle at the first point, not at the origin, so (0, 0)
        // is never included; an empty dataset leaves b null and fails below.
        Rectangle2D.Double b = null;
        for (int i = 0; i < d.getItemCount(0); i++) {
            if (b == null) b = new Rectangle2D.Double(d.getXValue(0, i), d.getYValue(0, i), 0, 0);
            b.add(d.getXValue(0, i), d.getYValue(0, i));
        }
        // The height is compared with the first cell's length and the width with the 16 px rod
        // width, each within 3, which holds only if the long axis runs along y.
        assertEquals(cells.toArray()[0].getD("SHAPE.length", Double.NaN), b.getHeight(), 3);
        assertEquals(16, b.getWidth(), 3);
        // the width is a number too, with its statistics read further
        Data c = cells.toArray()[0];
        assertEquals(c.getD("SHAPE.width.mean", Double.NaN), c.getD("SHAPE.width", Double.NaN), 0.01);
    }

    @Test
    public void theScorablePanelComparesTheCellShapes() {
        ResultScorablePlotPanel panel = new ResultScorablePlotPanel(cells, true);
        assertTrue(panel.isPanelActive(cells.getModel()));
        assertTrue(paths(cells.getModel().getScorableMenu()).contains("SHAPE.shape"));
        ResultChart chart = chart(panel, "GridChartScore", "X_AXIS", "SHAPE.shape");
        chart.draw(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).createGraphics(), 400, 400);
        GridPlot plot = (GridPlot) chart.getCharts()[0].getPlot();
        assertEquals(4, plot.getCategoriesForAxis(plot.getDomainAxis()).size());
    }

    @Test
    public void theLocalizationPanelPlacesTheSpotsInTheMeanCell() {
        ResultAssociationPanel panel = new ResultAssociationPanel(spots, true);
        panel.updatePanel(spots.getModel());
        assertTrue(panel.isPanelActive(spots.getModel()));
        ResultChart chart = chart(panel, "XYScatterCellPolar");
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        chart.draw(image.createGraphics(), 400, 400);
        XYDataset d = ((XYPlot) chart.getCharts()[0].getPlot()).getDataset();
        assertEquals(8, d.getItemCount(0));
        // a quarter from each end of the (upright) mean cell, on its axis
        int up = 0;
        // Every spot must lie on the axis (x within 2 of 0) and 11 ± 3 from the centre along it,
        // with exactly four of the eight on the positive side.
        for (int i = 0; i < 8; i++) {
            assertEquals(0, d.getXValue(0, i), 2);
            assertEquals(11, Math.abs(d.getYValue(0, i)), 3);
            up += d.getYValue(0, i) > 0 ? 1 : 0;
        }
        assertEquals(4, up);
        // the spots are drawn in the series color
        int drawn = 0;
        for (int x = 0; x < 400; x++) {
            // Color.getRGB keeps the alpha in the top byte. Masking the pixel with 0xFFFFFF and
            // subtracting 0xFF000000 from an opaque colour compares only the RGB values.
            for (int y = 0; y < 400; y++) drawn += (image.getRGB(x, y) & 0xFFFFFF) == ResultChart.DEFAULT_COLORS[0].getRGB() - 0xFF000000 ? 1 : 0;
        }
        assertTrue(drawn > 8);
    }

    @Test
    public void theDemographPlotsEachSpotAtTheLengthOfItsCell() {
        ResultModel model = cells.getModel();
        ResultDemographPanel panel = new ResultDemographPanel(cells, true);
        assertTrue(panel.isPanelActive(model));
        // The spot column must be offered in the demograph's menu before it can be set as the Y
        // axis below.
        assertTrue(paths(model.getDemoMenu("*none*")).contains("MAXIMA.Maxima 1"));
        XYDataset d = draw(chart(panel, "XYScatterCellSize", "Y_AXIS", "MAXIMA.Maxima 1"));
        assertEquals(8, d.getItemCount(0));
        // Each point's x must match some cell's SHAPE.length within 0.5, and its y must sit 11 ± 3
        // from zero, matching the spots' offset from each cell's midpoint.
        for (int i = 0; i < 8; i++) {
            boolean ofACell = false;
            for (Data c : cells.toArray()) ofACell |= Math.abs(c.getD("SHAPE.length", Double.NaN) - d.getXValue(0, i)) < 0.5;
            assertTrue(ofACell);
            assertEquals(11, Math.abs(d.getYValue(0, i)), 3);
        }
    }
}
