package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;

import ij.ImagePlus;
import ij.gui.OvalRoi;
import ij.gui.Roi;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import org.junit.Test;

/**
 * Bacteria detected on the mask of the threshold calculator: a channel's threshold, then opened or
 * closed with radius 2.
 */
public class MaskCalculatorOpenCloseTest {

    /** Widths of the cells found on a rod, two 3x3 specks and a rod cut by a one-pixel gap. */
    private static String widths(int process) {
        // A 50x16 rod, a 60x16 rod cut at x = 150 by a one-pixel column set back to 0, and two 3x3
        // specks.
        ImageProcessor ip = new ByteProcessor(200, 60);
        ip.setValue(200);
        ip.fill(new OvalRoi(10, 20, 50, 16));
        ip.fill(new OvalRoi(120, 20, 60, 16));
        ip.fill(new Roi(80, 10, 3, 3));
        ip.fill(new Roi(80, 45, 3, 3));
        ip.setValue(0);
        ip.fill(new Roi(150, 10, 1, 40));
        Property p = new Property();
        p.set("BACKGROUND", 0);
        p.set("MODE_DETECTION", -1);
        p.set("THRESHOLD_CALCULATOR", true);
        // A threshold of channel 1, then the given morphological process (3 opens, 4 closes) with
        // radius 2.
        p.set("THRESHOLD_CALCULATOR_ACTIONS", new ImMaskAction[]{new ImMaskActionThreshold(1, 0, 0, 0, "0-max"),
            new ImMaskActionProcess(0, process, 2)});
        StringBuilder widths = new StringBuilder();
        for (Particle cell : ListOfBacteria.getParticles(new ImPlus(new ImagePlus("cells", ip)), p).toArray()) {
            // Widths in the order the cells are found.
            widths.append(cell.getRoi().getBounds().width).append(' ');
        }
        // Drops the trailing space.
        return widths.toString().trim();
    }

    @Test
    public void openRemovesSpecksAndCloseFillsTheGap() {
        // open: the specks are gone, the halves of the cut rod stay apart
        assertEquals("52 31 30", widths(3));
        // close: the specks stay, the cut rod is whole again
        assertEquals("52 3 3 60", widths(4));
    }
}
