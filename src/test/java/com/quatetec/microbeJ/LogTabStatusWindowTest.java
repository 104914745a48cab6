/*
 * Opens ImageJ without showing it, shows an image with one ellipse, and opens the main window with
 * BACKGROUND 0 saved as its settings. It then runs the window and searches its first JList for a
 * line holding "Done (". The test is skipped on a headless display. The image is closed without a
 * save prompt at the end.
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.quatetec.resultJ.Property;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.gui.OvalRoi;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;

import javax.swing.JList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The status messages of a run from the main window are kept in its Log tab.
 */
public class LogTabStatusWindowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Depth first; once a list is found, later siblings are no longer searched, so the first JList
     * in component order is returned, or null.
     */
    private static JList findList(Component c) {
        if (c instanceof JList) {
            return (JList) c;
        }
        JList l = null;
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                l = l != null ? l : findList(child);
            }
        }
        return l;
    }

    @Test
    public void theStatusesOfARunReachTheLogTab() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // Only one ImageJ instance is made for all tests in the same JVM.
        if (IJ.getInstance() == null) {
            new ImageJ(ImageJ.NO_SHOW);
        }
        ImagePlus imp = IJ.createImage("cells", "8-bit black", 128, 128, 1);
        imp.getProcessor().setValue(200);
        imp.getProcessor().fill(new OvalRoi(30, 40, 44, 16));
        imp.show();
        Property bacteria = new Property();
        bacteria.set("BACKGROUND", 0);
        Property settings = new Property();
        settings.set("bacteria", bacteria);
        MicrobeJ window = MainWindowRunTest.openMainWindow(folder.getRoot(), settings);
        window.run();
        // Waiting for an empty task lets events queued before it, such as log updates from the
        // run, be handled before the list is read.
        EventQueue.invokeAndWait(() -> { });
        JList log = findList(window.getContentPane());
        boolean done = false;
        for (int i = 0; i < log.getModel().getSize(); i++) {
            done |= log.getModel().getElementAt(i).toString().contains("Done (");
        }
        assertTrue("the end of the run is logged", done);
        window.dispose();
        // Clearing changes keeps close from asking to save the image.
        imp.changes = false;
        imp.close();
    }
}
