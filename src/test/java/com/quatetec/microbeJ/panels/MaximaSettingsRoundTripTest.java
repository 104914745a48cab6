/*
 * Checks that the Maxima panels return the settings they were given. setMultiParameters or
 * setParameters loads a Property, and getMultiParameters or getParameters reads it back. Each
 * value is compared with what was put in, and ShapeFilter is built from the output to check what
 * detection reads. Other tests cover the switch bar that adds and removes maxima, the association
 * flag, and the filter preview. That preview is compared pixel for pixel with ImFilter applied
 * directly to the same image.
 */
package com.quatetec.microbeJ.panels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.ShapeFilter;
import com.quatetec.microbeJ.TrackingWindowRunTest;
import com.quatetec.resultJ.ImFilter;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.Roi;
import ij.macro.Interpreter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.JButton;

import org.junit.Test;

/** The Maxima tab writes back the settings it was given, under the keys that detection reads. */
public class MaximaSettingsRoundTripTest {

    /**
     * Builds one maxima's settings with every key the tab handles. The area range is written as a
     * "min-max" string into MIN_AREA and MAX_AREA, and several numbers are given as strings that
     * are later read back with getD or getI.
     */
    static Property maxima(String title, int type, int channel, String tolerance, String area, boolean active) {
        Property p = new Property();
        p.set("TITLE", title);
        p.set("ACTIVE", active);
        p.set("MODE_DETECTION", type);
        p.set("CHANNEL_INDEX", channel);
        p.set("BACKGROUND", 1);
        p.set("TOLERANCE", tolerance);
        p.setRange("MIN_AREA", "MAX_AREA", area);
        p.set("MODE_AREA", 2);
        p.set("MAXIMA_MAX_AREA", "77");
        p.set("MAXIMA_ZSCORE", "1.5");
        p.set("NB_LIMIT", "500");
        p.set("MAXIMA_SEGMENTATION", true);
        p.set("SEGMENTATION_THICKNESS", "0.3");
        p.set("EXCLUDE_ON_EDGE", false);
        p.set("COLOR_BOUNDARY", Color.CYAN);
        p.set("SHAPE", true);
        p.set("GAUSSIAN_FIT", true);
        p.set("ASSOCIATION", true);
        p.set("INSIDE_ASSOCIATION", true);
        return p;
    }

    @Test
    public void everyMaximaPanelGivesBackItsSettings() {
        MultiMaximaPanel panel = new MultiMaximaPanel(null, true);
        // The two maxima differ in title, mode, channel, tolerance, range and active flag, so
        // values mixed up between panels would show.
        panel.setMultiParameters(new Property[]{maxima("spots", 1, 2, "35", "2-40", true),
            maxima("rings", 0, 1, "12", "0-9", false)});
        Property[] out = panel.getMultiParameters();

        assertEquals(2, out.length);
        Property a = out[0], b = out[1];
        assertEquals("spots", a.getS("TITLE", ""));
        assertTrue(a.getB("ACTIVE", false));
        assertEquals(1, a.getI("MODE_DETECTION", -1));
        assertEquals(2, a.getI("CHANNEL_INDEX", -1));
        assertEquals(1, a.getI("BACKGROUND", -1));
        // The range comes back joined as "2-40"; the defaults "0" and "max" apply only when the
        // keys are absent.
        assertEquals("2-40", a.getRange("MIN_AREA", "MAX_AREA", "0", "max"));
        assertEquals(2, a.getI("MODE_AREA", -1));
        assertEquals(77, a.getD("MAXIMA_MAX_AREA", 0), 0);
        assertEquals(1.5, a.getD("MAXIMA_ZSCORE", 0), 0);
        assertEquals(500, a.getI("NB_LIMIT", 0));
        assertTrue(a.getB("MAXIMA_SEGMENTATION", false));
        assertFalse(a.getB("EXCLUDE_ON_EDGE", true));
        // Colours are compared by their RGB value.
        assertEquals(Color.CYAN.getRGB(), a.getC("COLOR_BOUNDARY", Color.BLACK).getRGB());
        assertTrue(a.getB("SHAPE", false));
        assertTrue(a.getB("GAUSSIAN_FIT", false));
        assertTrue(a.getB("ASSOCIATION", false));
        assertTrue(a.getB("INSIDE_ASSOCIATION", false));
        assertEquals("rings", b.getS("TITLE", ""));
        assertFalse(b.getB("ACTIVE", true));
        assertEquals(0, b.getI("MODE_DETECTION", -1));
        assertEquals(12, b.getD("TOLERANCE", 0), 0);

        // What the detection reads from these settings.
        ShapeFilter f = new ShapeFilter(a);
        assertEquals(35, f.tolerance, 0);
        assertEquals(2, f.area.min, 0);
        assertEquals(40, f.area.max, 0);
        assertEquals(1, f.modeDetection);
        assertEquals(77, f.maximaMaxArea, 0);
        assertTrue(f.maximaSegmentation);
        assertFalse(f.excludeOnEdges);
    }

    /**
     * Depth-first search for the first JButton whose tooltip equals tip; tip must not be null,
     * since it is the receiver of equals.
     */
    static JButton button(Component c, String tip) {
        if (c instanceof JButton && tip.equals(((JButton) c).getToolTipText())) {
            return (JButton) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JButton b = button(child, tip);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void theSwitchBarAddsAndRemovesMaximaButKeepsOne() {
        MultiMaximaPanel panel = new MultiMaximaPanel(null, true);
        panel.setMultiParameters(new Property[]{maxima("spots", 1, 0, "35", "2-40", true)});
        // Adding to a single maxima gives two.
        button(panel, "Add a maxima").doClick();
        assertEquals(2, panel.getMultiParameters().length);
        // The new maxima is the one shown; removing it leaves the first.
        button(panel, "Remove this maxima").doClick();
        Property[] left = panel.getMultiParameters();
        assertEquals(1, left.length);
        assertEquals("spots", left[0].getS("TITLE", ""));
        // Removing when only one maxima is left changes nothing; the count stays at 1.
        button(panel, "Remove this maxima").doClick();
        assertEquals(1, panel.getMultiParameters().length);
    }

    @Test
    public void associationNeedsTheParticlesOrAnotherMaxima() {
        MaximaPanel panel = new MaximaPanel(null, false);
        panel.setParameters(maxima("spots", 1, 0, "35", "2-40", true));
        // Although ASSOCIATION is true in the settings, ASSOCIATION_DISPLAYED stays false until
        // setAssociationActive(true) is called.
        assertFalse(panel.getParameters().getB("ASSOCIATION_DISPLAYED", true));
        panel.setAssociationActive(true);
        assertTrue(panel.getParameters().getB("ASSOCIATION_DISPLAYED", false));
    }

    @Test
    public void theFilterTestShowsTheFilterWithItsOption() {
        MaximaPanel panel = new MaximaPanel(null, false);
        Property settings = maxima("spots", 1, 0, "35", "2-40", true);
        settings.set("FILTER", true);
        settings.set("FILTER_TYPE", 11);
        settings.set("FILTER_SIZE", "4");
        settings.set("FILTER_OPTION", "2");
        panel.setParameters(settings);
        // A 64 by 64 black image with a 6 by 6 white square at (20,20), so the filter output is
        // not uniform.
        ImagePlus imp = IJ.createImage("spots", "8-bit black", 64, 64, 1);
        imp.getProcessor().setValue(255);
        imp.getProcessor().fill(new Roi(20, 20, 6, 6));
        panel.setImage(new ImPlus(imp));
        // Batch mode keeps the preview image out of a window while WindowManager still returns it
        // as the current image. It is reset in finally so later tests run in normal mode.
        Interpreter.batchMode = true;
        try {
            TrackingWindowRunTest.find(panel, FilterPanel.class, new ArrayList<FilterPanel>()).get(0).testFilter();
            // the difference of the image blurred by 2 (the option) and by 4
            Object expected = new ImFilter(settings).get(imp.getProcessor(), false).getPixels();
            assertArrayEquals((byte[]) expected, (byte[]) WindowManager.getCurrentImage().getProcessor().getPixels());
        } finally {
            Interpreter.batchMode = false;
        }
    }
}
