/*
 * Two Gaussian spots 5 px apart are detected as foci with and without MAXIMA_SEGMENTATION through
 * ListOfParticle. Without segmentation both foci cover the same grown region. With it the region
 * is cut so that neither focus contains the other's centre. Each part is then smaller, and the two
 * areas add up to the unsplit one within 15%.
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;

import ij.ImagePlus;

import java.util.ArrayList;

import org.junit.Test;

/** Foci whose grown regions touch are cut apart along the watershed line when segmentation is on. */
public class MaximaSegmentationTest {

    static ArrayList<Particle> foci(boolean segmentation) {
        // Two spots of height 150 at (30,24) and (35,24), on a background of 100 with sd 2.
        ImagePlus imp = new ImagePlus("spots", MaximaSpotTest.spots(64, 48, new double[][]{{30, 24, 150}, {35, 24, 150}}));
        Property p = new Property();
        p.set("MODE_DETECTION", 1);
        p.set("BACKGROUND", 0);
        p.set("TOLERANCE", "30");
        p.set("MAXIMA_MAX_AREA", "70000");
        p.set("MAXIMA_ZSCORE", "1");
        p.set("MAXIMA_SEGMENTATION", segmentation);
        p.set("SEGMENTATION_THICKNESS", "0.25");
        ImPlus image = new ImPlus(imp);
        // The image is attached to the properties before detection runs.
        p.setImage(image);
        return ListOfParticle.getParticles(image, p).toList();
    }

    @Test
    public void touchingFociAreSplit() {
        ArrayList<Particle> whole = foci(false);
        assertEquals(2, whole.size());
        // without segmentation both grow over the same region
        assertTrue(whole.get(0).overlaps(whole.get(1)));
        // Both foci cover the same region, so either area serves as the union.
        double union = whole.get(0).getArea();

        ArrayList<Particle> split = foci(true);
        assertEquals(2, split.size());
        Particle a = split.get(0), b = split.get(1);
        assertFalse(a.contains(b.getX(), b.getY()));
        assertFalse(b.contains(a.getX(), a.getY()));
        assertTrue(a.getArea() < union && b.getArea() < union);
        assertEquals(union, a.getArea() + b.getArea(), union * 0.15);
    }
}
