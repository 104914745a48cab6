package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.quatetec.resultJ.EditTreeFrame;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.panels.ResultPanel;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.gui.OvalRoi;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window, as the plug-in's command opens it, runs on the current image and shows the
 * output chosen beside its Run button.
 */
public class MainWindowRunTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The main window as the plug-in's command opens it, on an image of four bright ellipses. */
    private MicrobeJ openOnCells() throws Exception {
        // The window needs a display; headless builds skip the test.
        assumeFalse(GraphicsEnvironment.isHeadless());
        if (IJ.getInstance() == null) {
            new ImageJ(ImageJ.NO_SHOW);
        }
        showCells("cells", 4);
        // The same window is also used by the other tests in this package.
        MicrobeJ window = openMainWindow(folder.getRoot(), null);
        // result windows of earlier runs would take this run's result in
        for (Frame f : Frame.getFrames()) {
            if (f instanceof EditTreeFrame) {
                f.dispose();
            }
        }
        // bright cells on a dark background, chosen in the Bacteria tab as a user would
        select(window, "Bright", "Dark");
        return window;
    }

    /** Shows an image of count bright ellipses. */
    private static ImagePlus showCells(String title, int count) {
        // 256 px fits four ellipses: the last, at (165, 160), ends at x = 209, y = 176.
        ImagePlus imp = IJ.createImage(title, "8-bit black", 256, 256, 1);
        imp.getProcessor().setValue(200);
        for (int i = 0; i < count; i++) {
            // Each ellipse is 44x16, and each next one is 45 px right and 40 px down, so they
            // never touch.
            imp.getProcessor().fill(new OvalRoi(30 + i * 45, 40 + i * 40, 44, 16));
        }
        imp.show();
        return imp;
    }

    /**
     * The main window as the plug-in's command opens it, its settings file in that folder (with
     * those settings saved in it, when given).
     */
    static MicrobeJ openMainWindow(File root, Property settings) throws Exception {
        // Points the settings file at the test folder, so the settings of other runs are neither
        // read nor overwritten.
        MJ.INI_PATH = new File(root, "settings.xml").getPath();
        if (settings != null) {
            // Saved before the command runs, so the new window loads them.
            settings.save(MJ.INI_PATH);
        }
        // The command opens the window asynchronously.
        new Commands().run("main");
        MicrobeJ window = null;
        // Polls every 100 ms for up to about 10 s; if the window never shows, the returned value
        // is null or the hidden window.
        for (int i = 0; i < 100 && (window == null || !window.isShowing()); i++) {
            Thread.sleep(100);
            window = MJ.getMicrobeJInstance();
        }
        return window;
    }

    /** Selects the item of the window's combo box that offers the given one. */
    static void select(Container c, String offered, String item) throws Exception {
        // Recurses through every container and sets every combo box that offers the item, not only
        // the first. Its model must be a DefaultComboBoxModel, or the cast fails.
        for (Component k : c.getComponents()) {
            if (k instanceof JComboBox && ((DefaultComboBoxModel<?>) ((JComboBox<?>) k).getModel()).getIndexOf(offered) >= 0) {
                // The selection is made on the event thread, and the call waits until it is done.
                EventQueue.invokeAndWait(() -> ((JComboBox<?>) k).setSelectedItem(item));
            } else if (k instanceof Container) {
                select((Container) k, offered, item);
            }
        }
    }

    /**
     * Returns the first showing frame of the given type, or null.
     */
    private static EditTreeFrame shownTreeFrame(Class<?> type) {
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && type.isInstance(f)) {
                return (EditTreeFrame) f;
            }
        }
        return null;
    }

    @Test
    public void runDetectsTheEllipsesAndOpensTheResultWindow() throws Exception {
        MicrobeJ window = openOnCells();
        select(window, "Edit", "Result");
        window.run();

        EditTreeFrame frame = shownTreeFrame(EditTreeFrame.class);
        assertNotNull("no result window", frame);
        Result result = TrackingWindowRunTest.find(frame, ResultPanel.class, new ArrayList<ResultPanel>()).get(0).result;
        // The four ellipses give four bacteria.
        assertEquals(4, result.getChilds()[0].size());
        // the settings that ran are kept for the next start
        assertEquals(0, Property.load(MJ.INI_PATH).getP("bacteria").getI("BACKGROUND", 1));
        // a second run on the image joins the open window, and the image shows the rows of both
        window.run();
        JTree tree = EditExperimentWindowTest.findTree(frame.getContentPane());
        EventQueue.invokeAndWait(() -> tree.setSelectionRow(1));
        ImagePlus cells = IJ.getImage();
        // Four rows from each of the two runs.
        assertEquals(8, cells.getOverlay().size());
        // a run on a second image: each image shows its own rows, a selected row only on its image
        ImagePlus second = showCells("cellsB", 1);
        window.run();
        EventQueue.invokeAndWait(() -> tree.setSelectionRow(1));
        // Only the cell of the second image.
        assertEquals(1, second.getOverlay().size());
        JTable rows = null;
        for (JTable t : TrackingWindowRunTest.find(frame, JTable.class, new ArrayList<JTable>())) {
            // The table holding the rows of all three runs: 4 + 4 + 1.
            rows = t.getRowCount() == 9 ? t : rows;
        }
        JTable table = rows;
        // Row 8 is the second image's cell: selecting it changes the second image's overlay (1 to
        // 3) and leaves the first one's at 8.
        EventQueue.invokeAndWait(() -> table.setRowSelectionInterval(8, 8));
        assertEquals(8, cells.getOverlay().size());
        assertEquals(3, second.getOverlay().size());
    }

    @Test
    public void blankEditOpensTheEditWindowWithNoCells() throws Exception {
        MicrobeJ window = openOnCells();
        select(window, "Edit", "Edit (blank)");
        window.run();

        EditTreeFrame frame = shownTreeFrame(EditExperimentTreeFrame.class);
        assertNotNull("no edit window", frame);
        // the experiment's table: its name, then the number of particles of each list
        JTable counts = TrackingWindowRunTest.find(frame, JTable.class, new ArrayList<JTable>()).get(0);
        // The output is put back to Result, since the window is shared with the other tests.
        frame.dispose();
        select(window, "Edit", "Result");
        // No particles in the blank experiment.
        assertEquals(0, counts.getValueAt(0, 1));
    }

    /** An image opened while the Bacteria tab shows sets its controls, as a change of tab does. */
    @Test
    public void theBacteriaTabFollowsAnImageOpenedWhileItShows() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        if (IJ.getInstance() == null) {
            new ImageJ(ImageJ.NO_SHOW);
        }
        // Filled with 255 on black, so the image is binary.
        ImagePlus mask = IJ.createImage("mask", "8-bit black", 64, 64, 1);
        mask.getProcessor().setValue(255);
        mask.getProcessor().fill(new OvalRoi(10, 20, 40, 12));
        mask.show();
        MicrobeJ window = openMainWindow(folder.getRoot(), null);
        JTabbedPane tabs = TrackingWindowRunTest.find(window, JTabbedPane.class, new ArrayList<JTabbedPane>()).get(0);
        // Tab index 2 is the Bacteria tab.
        EventQueue.invokeAndWait(() -> tabs.setSelectedIndex(2));
        JComboBox<?> background = null;
        for (JComboBox<?> c : TrackingWindowRunTest.find(window, JComboBox.class, new ArrayList<JComboBox>())) {
            // The background chooser is the first combo box offering "Bright".
            background = background == null && ((DefaultComboBoxModel<?>) c.getModel()).getIndexOf("Bright") >= 0 ? c : background;
        }
        // a binary image has no background to choose
        assertFalse(background.isEnabled());
        IJ.createImage("rods", "8-bit ramp", 64, 64, 1).show();
        // The controls follow the new image asynchronously, so this polls for up to about 10 s.
        for (int i = 0; i < 100 && !background.isEnabled(); i++) {
            Thread.sleep(100);
        }
        assertTrue(background.isEnabled());
    }
}
