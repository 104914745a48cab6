/*
 * Checks two things about settings. First, a manual pixel size in the Images tab replaces the
 * calibration stored in a TIFF file, and the detection's measured area follows it. Second, the
 * treatment panel returns the mask calculator switch and its actions from its settings without
 * adding an ACTIVE key. For the first check, a file calibrated at 0.1 is saved and a manual 0.2 is
 * applied through ImagePanel. The settings it writes back then drive an Experiment run.
 */
package com.quatetec.microbeJ.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.Experiment;
import com.quatetec.microbeJ.ImMaskAction;
import com.quatetec.microbeJ.ImMaskActionThreshold;
import com.quatetec.microbeJ.Particle;
import com.quatetec.resultJ.Property;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.OvalRoi;

import java.io.File;

import org.junit.Test;

/**
 * The Images tab's manual calibration reaches the measures of a run on an image file that holds
 * its own calibration; the treatment panel keeps the mask calculator on with its actions and
 * writes no switch state of its own into the bacteria settings.
 */
public class ImagesTabCalibrationAndCalculatorTest {

    @Test
    public void manualCalibrationOverridesTheCalibrationOfTheFile() throws Exception {
        File file = File.createTempFile("cell", ".tif");
        file.deleteOnExit();
        ImagePlus imp = IJ.createImage("cell", "8-bit black", 100, 60, 1);
        // Fills the cell at value 200 on a black image, so a dark background setting of 0
        // separates it.
        imp.getProcessor().setValue(200);
        OvalRoi cell = new OvalRoi(20, 20, 40, 14);
        imp.getProcessor().fill(cell);
        // The file carries its own calibration of 0.1 per pixel. The manual 0.2 below must
        // override it.
        imp.getCalibration().pixelWidth = imp.getCalibration().pixelHeight = 0.1;
        imp.getCalibration().setUnit("micron");
        IJ.saveAsTiff(imp, file.getPath());

        Property p = new Property();
        p.set("IMAGE_OPENING_MODE", 1);
        p.set("IMAGE_PATH", file.getPath());
        p.set("CALIBRATION_MANUAL", true);
        p.set("PIXEL_SIZE", "0.2");
        p.set("UNIT", "micron");
        ImagePanel panel = new ImagePanel(null, false);
        panel.setParameters(p);
        Property settings = panel.getParameters();
        // A second getParameters call gives a separate Property with the same image settings, used
        // as the bacteria settings.
        Property bacteria = panel.getParameters();
        bacteria.set("BACKGROUND", 0);
        settings.set("DETECTION_BACTERIA", true);
        settings.set("bacteria", bacteria);

        Experiment experiment = new Experiment("exp", settings);
        experiment.run();
        Particle found = experiment.getListParticle(0).get(0, false).toList().get(0);
        double pixels = cell.getContainedPoints().length;
        // The expected area is pixels·0.2·0.2 = pixels·0.04, with a tolerance of pixels·0.004
        // (10%). The file's own 0.1 calibration would give pixels·0.01, which falls far outside
        // this range.
        assertEquals(pixels * 0.2 * 0.2, found.getArea(), pixels * 0.004);
    }

    @Test
    public void theCalculatorBoxOfTheTreatmentPanelKeepsTheCalculatorOn() {
        Property p = new Property();
        p.set("THRESHOLD_CALCULATOR", true);
        // Holds a single threshold action.
        p.set("THRESHOLD_CALCULATOR_ACTIONS", new ImMaskAction[]{new ImMaskActionThreshold(1, 0, 0, 0, "0-max")});
        ImageTreatmentPanel treatment = new ImageTreatmentPanel(null);
        treatment.setParameters(p);
        // The panel writes into the Property it is given and returns it.
        Property out = treatment.getParameters(new Property());
        assertTrue(out.getB("THRESHOLD_CALCULATOR", false));
        assertEquals(1, ((Object[]) out.get("THRESHOLD_CALCULATOR_ACTIONS")).length);
        // Besides the calculator keys, the panel adds no switch state such as ACTIVE.
        assertFalse(out.contains("ACTIVE"));
    }
}
