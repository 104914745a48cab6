/*
 * Builds a label image with three 44 x 14 ovals numbered 1 to 3 and a matching 8-bit image filled
 * at 150. It writes Mask-mode settings naming the label image to a temporary settings file, then
 * opens a main window of its own and runs it. It reads the result from the showing EditTreeFrame
 * and expects exactly three relevant cells of about 484 px² each. The first two ovals touch, so
 * only their distinct labels keep them apart. The static main window is swapped out by reflection
 * and restored at the end.
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.EditTreeFrame;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.panels.ResultPanel;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.gui.OvalRoi;
import ij.process.ShortProcessor;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window in "Mask" mode on ImageJ's current image: the cells are those of the label
 * image chosen in the Images tab, so two touching cells with their own labels stay two.
 */
public class MaskModeWindowRunTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void labelMaskGivesOneCellPerLabel() throws Exception {
        // Swing windows need a display, so on a headless JVM the test is skipped rather than
        // failed.
        assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
        // Starts ImageJ without showing its own window, only when none is running yet.
        if (IJ.getInstance() == null) {
            new ImageJ(ImageJ.NO_SHOW);
        }
        ShortProcessor labels = new ShortProcessor(200, 100);
        ImagePlus cells = IJ.createImage("cells", "8-bit black", 200, 100, 1);
        // Top-left corners of the ovals: the first spans x 20 to 64 and the second 62 to 106, so
        // they meet; the third stands apart.
        int[][] drawn = {{20, 40}, {62, 40}, {130, 20}};
        for (int i = 0; i < drawn.length; i++) {
            OvalRoi oval = new OvalRoi(drawn[i][0], drawn[i][1], 44, 14);
            // Labels 1, 2 and 3; where two ovals meet, the later fill overwrites the earlier one.
            labels.setValue(i + 1);
            labels.fill(oval);
            cells.getProcessor().setValue(150);
            cells.getProcessor().fill(oval);
        }
        // The label image is shown under the title that IMAGE_MASK names below, and cells is shown
        // last so it is the current image.
        new ImagePlus("labels", labels).show();
        cells.show();
        Property bacteria = new Property();
        bacteria.set("BACKGROUND", 0);
        bacteria.set("THRESHOLD_MODE", ImMask.MASK_MODE_USER);
        Property settings = new Property();
        settings.set("IMAGE_MASK", "labels");
        settings.set("MASK_TYPE", 1); // Labels
        settings.set("bacteria", bacteria);
        // INI_PATH points at the temporary folder before saving, so the window built below reads
        // these settings.
        MJ.INI_PATH = new File(folder.getRoot(), "settings.xml").getPath();
        settings.save(MJ.INI_PATH);

        // a main window of its own (another test may have left one with its own settings); the
        // shared one is put back after
        Field shared = MJ.class.getDeclaredField("microbeJ");
        shared.setAccessible(true);
        Object previous = shared.get(null);
        MicrobeJ[] window = new MicrobeJ[1];
        // invokeAndWait blocks until the window exists on the event thread, so run() can be called
        // from the test thread.
        EventQueue.invokeAndWait(() -> {
            window[0] = new MicrobeJ();
            window[0].setVisible(true);
        });
        window[0].run();
        Result result = null;
        // If no showing EditTreeFrame holds a ResultPanel, result stays null and the loop below
        // throws.
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && f instanceof EditTreeFrame) {
                result = TrackingWindowRunTest.find(f, ResultPanel.class, new ArrayList<ResultPanel>()).get(0).result;
            }
        }
        int relevant = 0;
        for (Data d : result.getChilds()[0].toArray()) {
            if (d.getB("RELEVANT", false)) {
                relevant++;
                // A 44 x 14 ellipse has area π·22·7 ≈ 484; the tolerance of 40 absorbs pixel
                // rounding and the strip where the first two ovals meet.
                assertEquals(484, d.getD("SHAPE.area", 0), 40);
            }
        }
        assertEquals(3, relevant);
        window[0].dispose();
        // Puts back whatever main window was shared before this test.
        shared.set(null, previous);
    }
}
