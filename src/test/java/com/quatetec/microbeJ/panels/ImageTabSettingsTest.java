/*
 * Checks that the Image tab opens an image file from its settings with a manual calibration. It
 * also checks that the tab passes the image and calibration to its registered listeners and writes
 * the same values back. The written-back settings are fed to a second tab to show they reproduce
 * the image and calibration on their own. A path to a missing file leaves the tab with no active
 * image, and its listener is never told.
 */
package com.quatetec.microbeJ.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImageChangedListener;
import com.quatetec.resultJ.Property;

import ij.IJ;
import ij.ImagePlus;

import java.io.File;

import org.junit.Test;

/** The Image tab chooses the image file and its calibration and tells the other tabs. */
public class ImageTabSettingsTest {

    /**
     * Records the last image and calibration the panel sends, so the test can read what a listener
     * received.
     */
    static class Listener implements ImageChangedListener {
        ImPlus image;
        ImCalibration calibration;

        @Override
        public void setImage(ImPlus image) {
            this.image = image;
        }

        @Override
        public void setCalibration(ImCalibration calibration) {
            this.calibration = calibration;
        }
    }

    @Test
    public void anImageFileWithItsCalibrationReachesTheListenersAndTheSettings() throws Exception {
        File file = File.createTempFile("cells", ".tif");
        file.deleteOnExit();
        // The image has two slices, which matches the position range 1-2 set below.
        ImagePlus imp = IJ.createImage("cells", "8-bit black", 48, 32, 2);
        IJ.saveAsTiff(imp, file.getPath());

        ImagePanel panel = new ImagePanel(null, false);
        Listener listener = new Listener();
        // The listener is registered before setParameters, because the image and calibration are
        // sent while the settings are applied.
        panel.addImageChangedListener(listener);
        Property p = new Property();
        p.set("IMAGE_OPENING_MODE", 1);
        p.set("IMAGE_PATH", file.getPath());
        p.set("CALIBRATION_MANUAL", true);
        p.set("PIXEL_SIZE", "0.2");
        p.set("UNIT", "micron");
        p.set("POSITION_RANGE", true);
        p.setRange("POSITION_MIN", "POSITION_MAX", "1-2");
        // Applying the settings opens the file and notifies the listener.
        panel.setParameters(p);

        assertTrue(panel.isImageActive());
        assertEquals(file.getName(), listener.image.getTitle());
        assertEquals(48, listener.image.getWidth());
        assertEquals(0.2, listener.calibration.pixelWidth, 1e-9);
        // The typed unit "micron" comes back as the µm symbol.
        assertEquals("\u00B5m", panel.getUnit());

        Property out = panel.getParameters();
        assertEquals(1, out.getI("IMAGE_OPENING_MODE", -1));
        assertEquals(file.getPath(), out.getS("IMAGE_PATH", ""));
        // The written-back Property carries the opened image as well as its path.
        assertEquals(file.getName(), out.getImage().getTitle());
        assertEquals(0.2, ((ImCalibration) out.get("CALIBRATION")).pixelWidth, 1e-9);
        assertTrue(out.getB("POSITION_RANGE", false));
        assertEquals(2, out.getI("POSITION_MAX", 0));

        // The same settings give the same image and calibration to a new tab.
        ImagePanel copy = new ImagePanel(null, false);
        // The copy gets no listener. It is given only the written-back settings, so those alone
        // must be enough to reopen the image and calibration.
        copy.setParameters(out);
        assertEquals(file.getName(), copy.getImage().getTitle());
        assertEquals(0.2, copy.getCalibration().pixelWidth, 1e-9);
    }

    @Test
    public void aMissingFileLeavesNoImage() {
        ImagePanel panel = new ImagePanel(null, false);
        Listener listener = new Listener();
        panel.addImageChangedListener(listener);
        Property p = new Property();
        p.set("IMAGE_OPENING_MODE", 1);
        p.set("IMAGE_PATH", new File("no-such-folder", "none.tif").getPath());
        panel.setParameters(p);
        // With no file there is no active image, and the listener's image field keeps its initial
        // null.
        assertFalse(panel.isImageActive());
        assertNull(listener.image);
        // A settings tree node is still built from the settings of a tab without an image.
        assertNotNull(ImagePanel.getSettingsTreeNode(panel.getParameters()));
    }
}
