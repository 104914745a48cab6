package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;

import com.quatetec.resultJ.ImProfile;
import com.quatetec.resultJ.Property;

import ij.ImagePlus;
import ij.process.ByteProcessor;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Straighten option of the bacteria (Bacteria tab, options): each cell's image straightened
 * along its axis, widened by the dilation on each side, is a measure of the result.
 */
public class StraightenOptionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void straightenedImageOfATiltedRodIsAsLongAsTheRodAndWidenedByTheDilation() {
        // a rod 60 long and 16 wide with round ends, tilted by 30 degrees
        ByteProcessor ip = new ByteProcessor(120, 100);
        ip.setValue(200);
        ip.setLineWidth(16);
        // The segment runs 38 by 22 px, so it is about 44 px long at about 30 degrees. Round ends
        // of radius 8 add 16, which gives the 60 of the rod.
        ip.drawLine(41, 39, 79, 61);
        Property morphology = new Property();
        morphology.set("OPTION", true);
        morphology.set("STRAIGHTEN", true);
        morphology.set("STRAIGHTEN_DILATE", "3");
        Property bacteria = new Property();
        bacteria.set("BACKGROUND", 0);
        bacteria.set("morphology", new Property[]{morphology});
        Property settings = new Property();
        settings.set("bacteria", bacteria);
        Experiment experiment = MaximaAssociationResultTest.runFromMainWindow(folder.getRoot(), settings, new ImagePlus("rod", ip));

        ImProfile image = (ImProfile) experiment.getResult().getResultByName("Experiment.Bacteria").toArray()[0].get("STRAIGHTEN.ch1");
        // The straightened width follows the rod's length along its axis, with 2 px of slack for
        // the ends.
        assertEquals(60, image.getWidth(), 2);
        // The rod's 16 px width plus a 3 px dilation on each side gives 22 rows.
        assertEquals(16 + 2 * 3, image.getHeight());
        // across the middle: the rod, then the dilation outside it
        assertEquals(200, image.getProcessor().getf(image.getWidth() / 2, image.getHeight() / 2), 1);
        // The top row lies inside the dilation margin, outside the rod, so it holds background.
        assertEquals(0, image.getProcessor().getf(image.getWidth() / 2, 0), 1);
    }
}
