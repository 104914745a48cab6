package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;

import ij.ImagePlus;
import ij.gui.OvalRoi;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.gui.TextRoi;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Color;

import org.junit.Test;

/**
 * The bacteria panel's test: the outlines found with the current settings are drawn on the image,
 * in a line ImageJ draws, with each measure against its limit beside them (a measure out of its
 * limit in red).
 */
public class BacteriaTesterOverlayTest {

    @Test
    public void testerDrawsOutlinesAndTheMeasuresAgainstTheirLimits() {
        ImageProcessor ip = new ByteProcessor(160, 80);
        ip.setValue(150);
        // The 40 x 14 ellipse is elongated; the 30 x 30 disc is round and exceeds the 0.8
        // circularity limit.
        ip.fill(new OvalRoi(20, 20, 40, 14));
        ip.fill(new OvalRoi(90, 20, 30, 30));
        ImagePlus imp = new ImagePlus("cells", ip);
        Property p = new Property();
        p.set("BACKGROUND", 0);
        p.set("MODE_DETECTION", -1);
        // the round cell is rejected by its circularity
        p.setRange("MIN_CIRCULARITY", "MAX_CIRCULARITY", "0-0.8");
        // The tester draws its overlay on imp itself.
        Experiment.getBacteriaTester(new ImPlus(imp), p, false, true, null).run();
        Overlay overlay = imp.getOverlay();
        int outlines = 0;
        String rejected = null;
        for (Roi r : overlay.toArray()) {
            if (r instanceof TextRoi) {
                // Only measures out of their limit are drawn in red.
                if (Color.RED.equals(r.getStrokeColor())) {
                    rejected = ((TextRoi) r).getText().trim();
                }
            } else {
                outlines++;
                // ImageJ draws no line for a zero-width stroke
                assertTrue(r.getStroke() == null || r.getStroke().getLineWidth() > 0);
            }
        }
        // Both outlines are drawn, including the rejected cell's.
        assertEquals(2, outlines);
        // The failure message shows the red text that was found.
        assertTrue(rejected, rejected.startsWith("circularity: 0.9"));
    }
}
