package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;

import ij.CompositeImage;
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Spots of two channels (Maxima tab, Colocalization option on the first) are paired with the
 * closest spot of the other channel within the distance set; a spot that two others chose reports
 * its closest one.
 */
public class SpotColocalizationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void spotsArePairedWithinTheDistanceAndReportTheClosest() throws Exception {
        // channel 2: A (bright, first found) and B in cell b1, D in b2; channel 3: C beside B, E in b3
        ImagePlus two = MaximaAssociationResultTest.cellsAndSpots(new double[][]{{38, 48, 200}, {46, 48, 150}, {97, 88, 150}});
        ImagePlus three = MaximaAssociationResultTest.cellsAndSpots(new double[][]{{45, 48, 150}, {150, 128, 150}});
        ImageStack stack = two.getStack();
        // Slice 2 of the second image, holding its spots, becomes the third channel.
        stack.addSlice(three.getStack().getProcessor(2));
        ImagePlus imp = new ImagePlus("cells", stack);
        // 3 channels, 1 slice, 1 frame.
        imp.setDimensions(3, 1, 1);
        imp = new CompositeImage(imp, IJ.COMPOSITE);

        Property first = MaximaAssociationResultTest.maxima(true);
        first.set("COLOCALIZATION", true);
        // Within 10 px, A-C (7 px) and B-C (1 px) pair; D at (97, 88) and E at (150, 128) are much
        // farther apart.
        first.set("COLOCALIZATION_THRESHOLD", 10.0);
        Property second = MaximaAssociationResultTest.maxima(true);
        second.set("CHANNEL_INDEX", 2);
        Property bacteria = new Property();
        bacteria.set("BACKGROUND", 0);
        Property settings = new Property();
        settings.set("DETECTION_SUBPARTICLE", true);
        settings.set("bacteria", bacteria);
        settings.set("maxima", new Property[]{first, second});
        Experiment experiment = MaximaAssociationResultTest.runFromMainWindow(folder.getRoot(), settings, imp);
        Result result = experiment.getResult().getResultByName("Experiment.Bacteria");

        // The first list holds A, B and D; the second holds C and E.
        assertEquals(3, result.getResultByName("Experiment.Bacteria.Maxima 1").size());
        assertEquals(2, result.getResultByName("Experiment.Bacteria.Maxima 2").size());
        Data a = spot(result, "Maxima 1", 38), b = spot(result, "Maxima 1", 46), c = spot(result, "Maxima 2", 45);
        assertEquals(1, a.getI("COLOCALIZATION", 0));
        // A is 7 px from C.
        assertTrue(a.getD("COLOCALIZATION_DISTANCE", Double.NaN) > 5);
        assertEquals(1, b.getI("COLOCALIZATION", 0));
        // B is 1 px from C.
        assertTrue(b.getD("COLOCALIZATION_DISTANCE", Double.NaN) < 3);
        // C was chosen by A and by B: its distance is the one to B
        assertEquals(2, c.getI("COLOCALIZATION", 0));
        assertEquals(b.getD("COLOCALIZATION_DISTANCE", Double.NaN), c.getD("COLOCALIZATION_DISTANCE", Double.NaN), 1e-9);
        // D and E are too far from each other
        assertFalse(spot(result, "Maxima 1", 97).contains("COLOCALIZATION"));
        assertFalse(spot(result, "Maxima 2", 150).contains("COLOCALIZATION"));
    }

    /** The spot of that list found within a pixel of x. */
    private static Data spot(Result result, String list, double x) {
        for (Data m : result.getResultByName(result.getFullName() + "." + list).toArray()) {
            // A spot matches when its x is within a pixel of the one asked for.
            if (Math.abs(m.getD("LOCATION.x", Double.NaN) - x) <= 1) {
                return m;
            }
        }
        // Throwing instead of returning null makes a missing spot fail with its list and x.
        throw new AssertionError("no spot of " + list + " at x=" + x);
    }
}
