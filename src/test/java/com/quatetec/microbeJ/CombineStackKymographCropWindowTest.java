package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;

import ij.CompositeImage;
import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.Prefs;
import ij.WindowManager;
import ij.gui.OvalRoi;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Combine Stack on a two-channel time-lapse: a kymograph with the first and last frames carries
 * the cell outlines found on the contour channel, and the rectangular crop gives images of the
 * crop size. Needs a display: HEADLESS=false xvfb-run -a run-test.sh ...
 */
public class CombineStackKymographCropWindowTest {

    /** The images that combine() opened. */
    private static List<ImagePlus> combine(CombineStack window) {
        // The IDs of images already open are recorded so that only the images combine() opens are
        // returned.
        List<Integer> before = new ArrayList<>();
        for (int id : WindowManager.getIDList()) {
            before.add(id);
        }
        window.combine();
        List<ImagePlus> out = new ArrayList<>();
        for (int id : WindowManager.getIDList()) {
            if (!before.contains(id)) {
                out.add(WindowManager.getImage(id));
            }
        }
        return out;
    }

    @Test
    public void kymographWithContoursAndCrop() {
        new ImageJ(ImageJ.NO_SHOW);
        // 120 x 80, 2 channels, 1 slice, 4 frames, 8-bit.
        ImagePlus stack = IJ.createHyperStack("cells.tif", 120, 80, 2, 1, 4, 8);
        for (int t = 1; t <= 4; t++) {
            ImageProcessor c1 = stack.getStack().getProcessor(stack.getStackIndex(1, 1, t));
            c1.setValue(230);
            c1.fill();
            c1.setValue(60);
            // A dark cell on a bright background, moving 5 px per frame: x 25, 30, 35, 40.
            c1.fill(new OvalRoi(20 + 5 * t, 30, 40, 14));
            ImageProcessor c2 = stack.getStack().getProcessor(stack.getStackIndex(2, 1, t));
            c2.setValue(200);
            // The channel 2 spot moves with the cell, inside it.
            c2.fill(new OvalRoi(35 + 5 * t, 34, 6, 6));
        }
        final ImagePlus imp = new CompositeImage(stack, IJ.COMPOSITE);
        // Shown, so that the window finds it as an open image.
        imp.show();
        // Kymograph (mode 2) with the first and last frames, outlines from channel 1, rgb composites.
        Prefs.set("MicrobeJ.combineStack.mode", 2);
        Prefs.set("MicrobeJ.combineStack.kymoMode", 1);
        Prefs.set("MicrobeJ.combineStack.contourChannel", 1);
        Prefs.set("MicrobeJ.combineStack.range", "1-max");
        Prefs.set("MicrobeJ.combineStack.output", 0);
        Prefs.set("MicrobeJ.combineStack.composite", 0);
        Prefs.set("MicrobeJ.combineStack.combine", 0);
        Prefs.set("MicrobeJ.combineStack.cropMethod", 0);
        CombineStack window = new CombineStack();
        try {
            List<ImagePlus> kymographs = combine(window);
            // One composite per channel and one of both.
            assertEquals(3, kymographs.size());
            for (ImagePlus k : kymographs) {
                // The first frame, 4 px of kymograph, then the last frame.
                assertEquals(120 + 4 + 120, k.getWidth());
                // The cell outline of the first and of the last frame, and the two lines along the
                // kymograph.
                assertEquals(4, k.getOverlay().size());
                // first frame's cell at x 25; last frame's at 40, moved past the first frame and
                // the kymograph
                assertEquals(25, k.getOverlay().get(0).getXBase(), 0.5);
                // 40 plus the 120 + 4 px placed before the last frame.
                assertEquals(40 + 120 + 4, k.getOverlay().get(1).getXBase(), 0.5);
            }

            Prefs.set("MicrobeJ.combineStack.mode", 0);
            Prefs.set("MicrobeJ.combineStack.contourChannel", 0);
            Prefs.set("MicrobeJ.combineStack.cropMethod", 1);
            Prefs.set("MicrobeJ.combineStack.cropWidth", "50");
            Prefs.set("MicrobeJ.combineStack.cropHeight", "40");
            // Reloads the changed prefs into the window that is already open.
            window.setPrefs();
            // Makes the stack current again rather than a kymograph that has just opened.
            WindowManager.setTempCurrentImage(imp);
            for (ImagePlus cropped : combine(window)) {
                assertEquals(50, cropped.getWidth());
                assertEquals(40, cropped.getHeight());
            }
        } finally {
            window.dispose();
            for (int id : WindowManager.getIDList()) {
                ImagePlus open = WindowManager.getImage(id);
                // Cleared so closing does not ask to save.
                open.changes = false;
                open.close();
            }
        }
    }
}
