/*
 * Runs a full experiment through the main-window path on a single rod, with the shape-descriptor
 * and branching options off. The rod is a 50x16 ellipse of value 200 drawn on a black 120x80
 * image. A pole-count range of 3 or more is set, so the test shows that branching off leaves this
 * range unapplied. The result row must still carry area and length, but not circularity or
 * curvature.
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.Property;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.OvalRoi;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Bacteria options as the main window writes them back: "Shape descriptors" off lists no shape
 * descriptor; with Branching off, the pole count range filters nothing.
 */
public class ShapeDescriptorsAndBranchingOptionsTest {

    /**
     * JUnit creates a fresh folder before each test and removes it afterwards. Its root is where
     * the run writes its output.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void shapeDescriptorsOffAndBranchingOffLeaveTheRodMeasuredByItsSize() throws Exception {
        ImagePlus imp = IJ.createImage("rod", "8-bit black", 120, 80, 1);
        imp.getProcessor().setValue(200);
        // The rod is an ellipse, which the test's own note treats as having two poles, below the
        // range's minimum of 3.
        imp.getProcessor().fill(new OvalRoi(30, 30, 50, 16));
        Property morphology = new Property();
        morphology.set("MODE", 3);
        morphology.set("OPTION", true);
        morphology.set("SHAPE", false);
        morphology.set("BRANCHING", false);
        // a rod has two poles: this range would reject it, were branching on
        morphology.setRange("MIN_POLE_COUNT", "MAX_POLE_COUNT", "3-max");
        Property bacteria = new Property();
        bacteria.set("BACKGROUND", 0);
        bacteria.set("morphology", new Property[]{morphology});
        Property settings = new Property();
        settings.set("DETECTION_BACTERIA", true);
        settings.set("bacteria", bacteria);
        Experiment experiment = MaximaAssociationResultTest.runFromMainWindow(folder.getRoot(), settings, imp);
        // One relevant particle shows that the pole-count range did not reject the rod.
        assertEquals(1, experiment.getListParticle().get(0, false).totalRelevant());
        Data[] rods = experiment.getResult().getResultByName("Experiment.Bacteria").toArray();
        assertNotNull(rods[0].get("SHAPE.area"));
        assertNotNull(rods[0].get("SHAPE.length"));
        // The size measures remain while the shape descriptors are absent from the row.
        assertNull(rods[0].get("SHAPE.circularity"));
        assertNull(rods[0].get("SHAPE.curvature"));
    }
}
