/*
 * Runs bacteria detection once for each automatic threshold method on a 160x100 noisy image
 * holding three filled ellipses of value 150. Every method must complete without an exception.
 * Only the Default and Otsu methods are also required to find exactly the three cells.
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Property;

import ij.ImagePlus;
import ij.gui.OvalRoi;
import ij.process.AutoThresholder;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.util.Random;

import org.junit.Test;

/**
 * Bacteria detection with each automatic threshold method of the bacteria panel on a noisy
 * image: none fails, even those that cut into the noise (Percentile keeps half of the pixels).
 */
public class ThresholdMethodsDetectionTest {

    @Test
    public void everyGlobalMethodRuns() {
        ImageProcessor ip = new ByteProcessor(160, 100);
        Random r = new Random(1);
        for (int i = 0; i < ip.getPixelCount(); i++) {
            // nextInt(6) keeps the noise between 10 and 15, well below the ellipses' 150.
            ip.set(i, 10 + r.nextInt(6));
        }
        ip.setValue(150);
        ip.fill(new OvalRoi(20, 20, 40, 14));
        ip.fill(new OvalRoi(90, 20, 14, 50));
        ip.fill(new OvalRoi(30, 60, 30, 12));
        ImPlus image = new ImPlus(new ImagePlus("cells", ip));
        String[] methods = ImProcessor.getThresholdMethods();
        // The loop runs over AutoThresholder's method count but reads the names from ImProcessor's
        // list. The first entries of both lists must therefore align.
        for (int m = 0; m < AutoThresholder.getMethods().length; m++) {
            Property p = new Property();
            p.set("BACKGROUND", 0);
            p.set("MODE_DETECTION", -1);
            p.set("THRESHOLD_METHOD", methods[m]);
            int relevant = 0;
            for (Particle b : ListOfBacteria.getParticles(image, p).toArray()) {
                relevant += b.isRelevant() ? 1 : 0;
            }
            // The other methods are only run. Their relevant count is not asserted, since some of
            // them cut into the noise.
            if (methods[m].equals("Default") || methods[m].equals("Otsu")) {
                assertEquals(methods[m], 3, relevant);
            }
        }
    }
}
