/*
 * Checks that ImageJ toolbar tools, used with the mouse on the edit window's image, change the
 * detected cells and the table. The mouse events are synthetic and sent through the AWT event
 * queue. openEditWindow runs detection on a generated image, shows the edit output, selects the
 * tree's second row and stores the image canvas. drag sends its events to that stored canvas, so
 * openEditWindow must run first in each test. Every test then disposes the frame and clears the
 * image's changes flag before closing it, so ImageJ does not treat the image as unsaved.
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.MicrobeJTable;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.EditListPanel;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.gui.EllipseRoi;
import ij.gui.ImageCanvas;
import ij.gui.OvalRoi;
import ij.gui.Toolbar;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JTree;

import org.junit.Test;

/**
 * The edit window's ImageJ tools used with the mouse on the image: a click selects the cell's
 * row, a line cuts a cell in two, a rectangle deletes the cells it holds, a drawn outline becomes
 * a new cell with its measures. Needs a display: HEADLESS=false xvfb-run -a run-test.sh ...
 */
public class EditToolsOnCanvasWindowTest {

    /**
     * Set by openEditWindow; every synthetic mouse event is dispatched to this canvas.
     */
    private ImageCanvas canvas;
    /**
     * Set by openEditWindow; the tests read the live particle list from it and assert on its size
     * after each tool.
     */
    private Experiment experiment;

    /**
     * Depth-first search that returns the first JTree in component order, or null if there is
     * none; once one is found, the ternary keeps it and skips searching the remaining children.
     */
    private static JTree findTree(java.awt.Component c) {
        if (c instanceof JTree) {
            return (JTree) c;
        }
        JTree t = null;
        if (c instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container) c).getComponents()) {
                t = t != null ? t : findTree(child);
            }
        }
        return t;
    }

    /**
     * Builds a left-button event with a click count of 1 and dispatches it with invokeAndWait, so
     * the tool's handler has finished before this method returns.
     */
    private void mouse(int id, int x, int y) throws Exception {
        MouseEvent e = new MouseEvent(canvas, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
                MouseEvent.BUTTON1);
        EventQueue.invokeAndWait(() -> canvas.dispatchEvent(e));
    }

    /**
     * Selects the tool named tool, then presses at the first point, drags through the middle
     * points and releases at the last point. A path of one point is a click, pressed and released
     * at the same spot.
     */
    private void drag(String tool, int[][] path) throws Exception {
        EventQueue.invokeAndWait(() -> {
            Toolbar toolbar = Toolbar.getInstance();
            // Steps through tool ids from 10 upward and stops as soon as the current tool's name
            // matches; if no id matches, the last id tried stays selected.
            for (int id = 10; id < toolbar.getNumTools() && !tool.equals(Toolbar.getToolName()); id++) {
                toolbar.setTool(id);
            }
        });
        mouse(MouseEvent.MOUSE_PRESSED, path[0][0], path[0][1]);
        for (int i = 1; i < path.length; i++) {
            mouse(MouseEvent.MOUSE_DRAGGED, path[i][0], path[i][1]);
        }
        mouse(MouseEvent.MOUSE_RELEASED, path[path.length - 1][0], path[path.length - 1][1]);
        // An empty task on the event queue lets events posted by the release handler run before
        // the assertions read the results.
        EventQueue.invokeAndWait(() -> { });
    }

    /** The edit window of the cells detected in the image (bright on a dark background), the cells' table shown. */
    private EditExperimentTreeFrame openEditWindow(ImagePlus imp) throws Exception {
        // The image must be shown so that getCanvas below returns the canvas of its window.
        imp.show();
        Property bacteria = new Property();
        bacteria.set("BACKGROUND", 0);
        Property settings = new Property();
        settings.set("DETECTION_BACTERIA", true);
        settings.set("bacteria", bacteria);
        experiment = new Experiment("exp", settings);
        experiment.run(new ImPlus(imp));
        experiment.show(Experiment.OUTPUT_EDIT);
        EditExperimentTreeFrame frame = null;
        // If more than one showing edit frame exists, the last one in the frame list is kept.
        for (java.awt.Frame f : java.awt.Frame.getFrames()) {
            if (f instanceof EditExperimentTreeFrame && f.isShowing()) {
                frame = (EditExperimentTreeFrame) f;
            }
        }
        JTree tree = findTree(frame.getContentPane());
        // Selecting row 1 shows the cells' table, which the tests then look up in the frame.
        EventQueue.invokeAndWait(() -> tree.setSelectionRow(1));
        canvas = imp.getCanvas();
        return frame;
    }

    @Test
    public void toolsOnTheImageEditTheCells() throws Exception {
        // Starts ImageJ without showing its window, so that the toolbar used by drag exists.
        new ImageJ(ImageJ.NO_SHOW);
        ImagePlus imp = IJ.createImage("cells", "8-bit black", 256, 256, 1);
        // Three bright ovals of 44 by 16 at (30,40), (90,90) and (150,140), centred at (52,48),
        // (112,98) and (172,148). Each has an area of about π·22·8 ≈ 553 pixels, so each half is
        // about 276 pixels.
        imp.getProcessor().setValue(200);
        for (int i = 0; i < 3; i++) {
            imp.getProcessor().fill(new OvalRoi(30 + i * 60, 40 + i * 50, 44, 16));
        }
        EditExperimentTreeFrame frame = openEditWindow(imp);
        try {
            EditListPanel panel = TrackingWindowRunTest.find(frame, EditListPanel.class, new ArrayList<EditListPanel>()).get(0);
            MicrobeJTable table = TrackingWindowRunTest.find(panel, MicrobeJTable.class, new ArrayList<MicrobeJTable>()).get(0);
            ListOfParticle cells = experiment.getListParticle().get(0, false);
            assertEquals(3, table.getRowCount());

            // A click at the centre of the second oval selects its row, which is row 1.
            drag("Particle selector", new int[][]{{112, 98}});
            assertEquals(1, table.getSelectedRow());

            // A line across the second cell cuts it in two halves.
            drag("Particle cutter", new int[][]{{112, 80}, {112, 98}, {112, 116}});
            assertEquals(4, cells.size());
            assertEquals(2, table.getSelectedRowCount());
            for (int row : table.getSelectedRows()) {
                Particle half = (Particle) panel.getModel().getItem(row);
                assertEquals(275, half.getArea(), 30);
            }

            // A rectangle around the first cell deletes it.
            drag("Particle deleter", new int[][]{{20, 30}, {50, 45}, {85, 65}});
            assertEquals(3, cells.size());

            // An outline drawn on the background becomes a new cell, measured.
            drag("Particle drawer", new int[][]{{20, 200}, {60, 200}, {60, 230}, {20, 230}, {20, 205}});
            assertEquals(4, cells.size());
            Particle drawn = (Particle) panel.getModel().getItem(table.getSelectedRow());
            assertEquals(40 * 30, drawn.getArea(), 60);
            assertTrue(drawn.getName().startsWith("b"));
        } finally {
            frame.dispose();
            imp.changes = false;
            imp.close();
        }
    }

    /** A rod with a blurred edge, so a sub-pixel outline as cells in images have. */
    private static ImagePlus rod() {
        // The rod is 80 pixels long from (24,32) to (104,32) with a 22/80 aspect ratio, so it is
        // 22 wide and centred at (64,32). The blur softens its edge.
        new ImageJ(ImageJ.NO_SHOW);
        ImagePlus imp = IJ.createImage("rod", "8-bit black", 128, 64, 1);
        imp.getProcessor().setValue(255);
        imp.getProcessor().fill(new EllipseRoi(24, 32, 104, 32, 22 / 80.0));
        imp.getProcessor().blurGaussian(1.5);
        return imp;
    }

    @Test
    public void aCutAcrossACellGivesItsTwoHalvesMeasured() throws Exception {
        ImagePlus imp = rod();
        EditExperimentTreeFrame frame = openEditWindow(imp);
        try {
            ListOfParticle cells = experiment.getListParticle().get(0, false);
            Particle cell = cells.toArray(0)[0];
            double area = cell.getArea();
            // The mean intensity of the uncut cell, which both halves must match to within 5.
            double mean = cell.getProperty(null).getD("INTENSITY.mean", Double.NaN);

            // A vertical cut at the rod's centre, x=64, spanning y 12 to 52, which is wider than
            // the rod's 22-pixel width.
            drag("Particle cutter", new int[][]{{64, 12}, {64, 32}, {64, 52}});
            assertEquals(2, cells.size());
            double halves = 0;
            for (Particle half : cells.toArray(0)) {
                halves += half.getArea();
                // measured as the detected cell was
                assertEquals(mean, half.getProperty(null).getD("INTENSITY.mean", Double.NaN), 5);
                assertTrue(half.getProperty(null).contains("EXPERIMENT"));
            }
            // less the band of a pixel that the line takes across the cell
            assertEquals(area - 22, halves, 8);
        } finally {
            frame.dispose();
            imp.changes = false;
            imp.close();
        }
    }

    @Test
    public void theFeatureToolAddsAStripAtTheClickAndRemovesItOnASecondClick() throws Exception {
        ImagePlus imp = rod();
        EditExperimentTreeFrame frame = openEditWindow(imp);
        try {
            EditListPanel panel = TrackingWindowRunTest.find(frame, EditListPanel.class, new ArrayList<EditListPanel>()).get(0);
            // Keeps the last button in the panel whose name is "8".
            JButton feature = null;
            for (JButton b : TrackingWindowRunTest.find(panel, JButton.class, new ArrayList<JButton>())) {
                feature = "8".equals(b.getName()) ? b : feature;
            }
            Particle cell = experiment.getListParticle().get(0, false).toArray(0)[0];
            // The first pass expects one feature after the click; the second click at the same
            // point is expected to leave none.
            for (int features = 1; features >= 0; features--) {
                // The cell is selected again at its centre before each button click.
                drag("Particle selector", new int[][]{{64, 32}});
                EventQueue.invokeAndWait(feature::doClick);
                // Counts what the cell's affiliation returns for these arguments, which include
                // the click point (64,32).
                assertEquals(features, cell.affiliation.toArray(1, 0, 64, 32, 2d).length);
            }
        } finally {
            frame.dispose();
            imp.changes = false;
            imp.close();
        }
    }
}
