package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.ContourRoi;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.Property;

import ij.gui.OvalRoi;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.awt.Polygon;
import java.util.Random;

import org.junit.Test;

/** Spots: local maxima that stand out by more than the tolerance, found where the program looks. */
public class MaximaSpotTest {

    /** Background 100 with noise of sd 2 and Gaussian spots (sigma 1.5) of the given heights. */
    static FloatProcessor spots(int w, int h, double[][] xyHeight) {
        FloatProcessor fp = new FloatProcessor(w, h);
        // Seed 1 makes the noise, and so the maxima found, the same on every run.
        Random random = new Random(1);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double v = 100 + 2 * random.nextGaussian();
                for (double[] s : xyHeight) {
                    // The +0.5 samples at the pixel centre, so a spot at 12.5 peaks on pixel 12.
                    double dx = x + 0.5 - s[0], dy = y + 0.5 - s[1];
                    // With sigma 1.5 a spot falls to exp(-2), about 14% of its height, at 3 pixels
                    // from its centre.
                    v += s[2] * Math.exp(-(dx * dx + dy * dy) / (2 * 1.5 * 1.5));
                }
                fp.setf(x, y, (float) v);
            }
        }
        return fp;
    }

    @Test
    public void maximaAboveToleranceAreFoundAtTheSpotCentres() {
        double[][] s = {{12.5, 10.5, 80}, {40.5, 30.5, 60}, {25.5, 45.5, 50}, {50.5, 8.5, 8}};
        FloatProcessor fp = spots(64, 56, s);
        Polygon p = ListOfMaxima.getMaxima(fp, 25, true);
        // The faint spot (height 8) and the noise stay below the tolerance.
        assertEquals(3, p.npoints);
        for (int i = 0; i < 3; i++) {
            boolean near = false;
            for (int k = 0; k < p.npoints; k++)
                near |= Math.abs(p.xpoints[k] + 0.5 - s[i][0]) <= 1 && Math.abs(p.ypoints[k] + 0.5 - s[i][1]) <= 1;
            assertTrue("spot " + i, near);
        }
        // Within a ROI, only the spots inside it are reported.
        fp.setRoi(new OvalRoi(0, 0, 30, 25));
        // The oval covers 0..30 by 0..25 and so holds only the spot at (12.5, 10.5).
        assertEquals(1, ListOfMaxima.getMaxima(fp, 25, true).npoints);
    }

    @Test
    public void maximaInsideTheCellOutlineWithTheirContours() {
        FloatProcessor fp = spots(64, 64, new double[][]{{20.5, 32.5, 80}, {44.5, 32.5, 70}, {58.5, 8.5, 90}});
        Property property = new Property();
        property.set("FEATURE_SOURCE", "Channel 1");
        FeatureParameter parameter = new FeatureParameter(property);
        ImChannel channel = new ImChannel(0, new ImageProcessor[]{fp});
        // A cell outline around the two left spots; the third spot is outside it.
        DoublePolygon cell = new DoublePolygon(new OvalRoi(8, 22, 48, 20));
        MaximaContour maxima = MaximaContour.getMaxima(channel, cell, true, true, false, 2.0, parameter);
        FloatPoint[] points = maxima.toArray(true);
        assertEquals(2, points.length);
        // Brightest first.
        assertEquals(20.5, points[0].x, 1);
        assertEquals(44.5, points[1].x, 1);
        assertNotNull(maxima.signal);
        for (FloatPoint p : points) {
            ContourRoi roi = maxima.getRoi(p);
            assertNotNull(roi);
            // Narrower than 15 px: each contour stays around its own spot, not the neighbour 24 px
            // away.
            assertTrue(roi.getBounds().width < 15);
        }
        // The spot outside the cell outline gets no contour.
        assertNull(maxima.getRoi(new FloatPoint(58.5, 8.5)));
    }
}
