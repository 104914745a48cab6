/*
 * Checks that MicrobeJPanel round-trips a full nested set of settings. The settings include
 * experiment name and description, an image file, bacteria threshold settings, one morphology with
 * segmentation, colours, poles, orientation, association and tracking, and one maxima entry. The
 * window takes the settings through setParameters. getParameters must then return the same values
 * at each level. The returned bacteria Property must also carry the image path and build a
 * Parameter with the given shape and active tracking.
 */
package com.quatetec.microbeJ.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.Parameter;
import com.quatetec.resultJ.Property;

import ij.IJ;

import java.awt.Color;
import java.io.File;

import org.junit.Test;

/**
 * The main window takes a whole set of settings (experiment, image, bacteria with their
 * morphology and its options, maxima) and writes the same values back.
 */
public class MainWindowSettingsTest {

    @Test
    public void theMainWindowWritesBackTheSettingsItWasGiven() throws Exception {
        File file = File.createTempFile("cells", ".tif");
        file.deleteOnExit();
        // A blank 40×30 TIFF is enough, because only the settings are compared, not any detection.
        IJ.saveAsTiff(IJ.createImage("cells", "8-bit black", 40, 30, 1), file.getPath());

        Property morphology = new Property();
        morphology.set("TITLE", "rods");
        morphology.set("MODE", 3);
        // Stores the range "0.5-8" as the MIN_AREA and MAX_AREA pair.
        morphology.setRange("MIN_AREA", "MAX_AREA", "0.5-8");
        morphology.set("OPTION", true);
        morphology.set("EXCLUDE_ON_EDGE", false);
        morphology.set("BRANCHING", true);
        morphology.set("SEGMENTATION", true);
        morphology.set("SEGMENTATION_METHOD", 2);
        // Describes one segmentation method, which is expected back in a one-element array.
        Property method = new Property();
        method.set("TYPE", 1);
        method.set("VALUE", 0.3);
        method.set("ACTIVE", true);
        morphology.set("SEGMENTATION_METHODS", new Property[]{method});
        morphology.set("COLOR_BOUNDARY", Color.BLUE);
        morphology.set("LONG_AXIS", Color.YELLOW);
        // Typed as a string and read back as the integer 4 below.
        morphology.set("BOUNDARY_SMOOTH", "4");
        morphology.set("POLE_MODE", 2);
        morphology.set("ORIENTATION", true);
        morphology.set("ORIENTATION_LONGITUDINAL", "MAXIMA.count");
        morphology.set("ASSOCIATION", true);
        Property tracking = new Property();
        tracking.set("ACTIVE", true);
        tracking.setRange("DIST_MIN", "DIST_MAX", "0-3");
        tracking.set("TIME_MODIFICATION", true);
        tracking.set("TIME_CORRECTION", true);
        tracking.set("TIME_CORRECTION_DELTA", "4");
        morphology.set("TRACKING", tracking);
        Property bacteria = new Property();
        // a dark background stores the typed offset negated, as the detection reads it
        bacteria.set("BACKGROUND", 0);
        bacteria.set("THRESHOLD_METHOD_INDEX", 2);
        bacteria.set("THRESHOLD_OFFSET", -5);
        bacteria.set("morphology", new Property[]{morphology});
        // The maxima settings come from a helper in another test, and only their title and
        // tolerance are checked here.
        Property maxima = MaximaSettingsRoundTripTest.maxima("foci", 1, 1, "40", "0-2", true);

        Property settings = new Property();
        settings.set("NAME", "exp1");
        settings.set("DESCRIPTION", "two channels");
        settings.set("DETECTION_BACTERIA", true);
        settings.set("DETECTION_SUBPARTICLE", true);
        settings.set("IMAGE_OPENING_MODE", 1);
        settings.set("IMAGE_PATH", file.getPath());
        settings.set("bacteria", bacteria);
        settings.set("maxima", new Property[]{maxima});

        MicrobeJPanel window = new MicrobeJPanel(null);
        window.setParameters(settings);
        // The written-back settings are a new Property read from the window's panels, not the
        // object passed in.
        Property out = window.getParameters();

        assertEquals("exp1", out.getS("NAME", ""));
        assertEquals("two channels", out.getS("DESCRIPTION", ""));
        assertEquals("exp1", window.getExperimentName());
        assertTrue(out.getB("DETECTION_SUBPARTICLE", false));
        assertEquals(1, out.getI("IMAGE_OPENING_MODE", -1));
        assertEquals(file.getPath(), out.getS("IMAGE_PATH", ""));

        Property b = out.getP("bacteria");
        // The defaults differ from the expected values, so a missing key fails the check.
        assertEquals(0, b.getI("BACKGROUND", -1));
        assertEquals(2, b.getI("THRESHOLD_METHOD_INDEX", -1));
        assertEquals(-5, b.getI("THRESHOLD_OFFSET", 0));
        Property m = b.getArrayP("morphology", new Property[0])[0];
        // The option panels share this Property: they must not overwrite the morphology's title.
        assertEquals("rods", m.getS("TITLE", ""));
        assertEquals(3, m.getI("MODE", -1));
        // Returns the range as one string, falling back to "0" and "max" for missing bounds.
        assertEquals("0.5-8", m.getRange("MIN_AREA", "MAX_AREA", "0", "max"));
        assertFalse(m.getB("EXCLUDE_ON_EDGE", true));
        assertTrue(m.getB("BRANCHING", false));
        assertTrue(m.getB("SEGMENTATION", false));
        Property[] methods = m.getArrayP("SEGMENTATION_METHODS", new Property[0]);
        assertEquals(1, methods.length);
        assertEquals(0.3, methods[0].getD("VALUE", 0), 1e-9);
        // Compares RGB values so that a Color stored in another form still matches.
        assertEquals(Color.BLUE.getRGB(), m.getC("COLOR_BOUNDARY", Color.BLACK).getRGB());
        assertEquals(Color.YELLOW.getRGB(), m.getC("LONG_AXIS", Color.BLACK).getRGB());
        assertEquals(4, m.getI("BOUNDARY_SMOOTH", 0));
        assertEquals(2, m.getI("POLE_MODE", 0));
        assertTrue(m.getB("ORIENTATION", false));
        assertEquals("MAXIMA.count", m.getS("ORIENTATION_LONGITUDINAL", ""));
        assertTrue(m.getB("ASSOCIATION", false));
        Property t = m.getP("TRACKING");
        assertTrue(t.getB("ACTIVE", false));
        assertEquals("0-3", t.getRange("DIST_MIN", "DIST_MAX", "0", "max"));
        assertTrue(t.getB("TIME_CORRECTION", false));
        // The typed "4" comes back as an integer.
        assertEquals(4, t.getI("TIME_CORRECTION_DELTA", 0));

        Property[] max = out.getArrayP("maxima", new Property[0]);
        assertEquals(1, max.length);
        assertEquals("foci", max[0].getS("TITLE", ""));
        // The tolerance typed as "40" reads back as the number 40.
        assertEquals(40, max[0].getD("TOLERANCE", 0), 0);

        // The bacteria settings are what the bacteria detection reads, with the image settings.
        assertEquals(file.getPath(), b.getS("IMAGE_PATH", ""));
        Parameter parameter = new Parameter(b);
        // One morphology entry gives one shape.
        assertEquals(1, parameter.shape.length);
        assertEquals(3, parameter.getShape().mode);
        // The area maximum comes from the upper bound of "0.5-8".
        assertEquals(8, parameter.getShape().area.max, 0);
        assertTrue(parameter.isTrackingActive());
    }
}
