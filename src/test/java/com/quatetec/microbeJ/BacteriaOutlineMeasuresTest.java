/*
 * Draws a synthetic image with shapes at 150 on a background of 10 and runs bacteria detection on
 * it under several modes. It then checks the outline, length, width, curvature and orientation of
 * the relevant particles, each picked by a point inside its drawing. One test adds a calibration
 * and a curvature range to check that limits apply in calibrated units.
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;

import ij.ImagePlus;
import ij.gui.OvalRoi;
import ij.plugin.filter.GaussianBlur;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The measures of the bacteria of each shape type against what was drawn: an ellipse 40 x 14, a
 * circle 16 wide and an arc of radius 30 drawn 12 wide.
 */
public class BacteriaOutlineMeasuresTest {

    static ImPlus image() {
        ImageProcessor ip = new ByteProcessor(200, 120);
        ip.setValue(10);
        ip.fill();
        ip.setValue(150);
        ip.fill(new OvalRoi(20, 20, 40, 14));
        ip.fill(new OvalRoi(100, 20, 16, 16));
        ip.setLineWidth(12);
        for (int i = 0; i <= 40; i++) {
            // Angles run from 1.1π to 1.9π in 40 steps around (100, 100), so at i = 20 the arc
            // passes (100, 70), the point used to pick it.
            double a = Math.PI * (1.1 + 0.8 * i / 40);
            int x = (int) Math.round(100 + 30 * Math.cos(a)), y = (int) Math.round(100 + 30 * Math.sin(a));
            if (i == 0) {
                ip.moveTo(x, y);
            } else {
                ip.lineTo(x, y);
            }
        }
        // A blur of sigma 1 softens the sharp drawn edges before detection.
        new GaussianBlur().blurGaussian(ip, 1);
        return new ImPlus(new ImagePlus("cells", ip));
    }

    static ArrayList<Particle> cells(Property p) {
        ArrayList<Particle> cells = new ArrayList<>();
        for (Particle b : ListOfBacteria.getParticles(image(), p).toArray()) {
            if (b.isRelevant()) {
                cells.add(b);
            }
        }
        return cells;
    }

    /**
     * Returns the first cell containing the point and fails the test when none does.
     */
    static Particle at(ArrayList<Particle> cells, double x, double y) {
        for (Particle b : cells) {
            if (b.contains(x, y)) {
                return b;
            }
        }
        throw new AssertionError("no cell at " + x + "," + y);
    }

    /**
     * The mode number picks the shape handling under test: 1 for the coccus case, 2 and 3 for
     * rod-shaped ones.
     */
    static Property settings(int mode) {
        Property p = new Property();
        p.set("BACKGROUND", 0);
        p.set("MODE_DETECTION", -1);
        p.set("MODE", mode);
        return p;
    }

    @Test
    public void rodShapedCellsHaveTheOutlineOfTheDrawing() {
        ArrayList<Particle> cells = cells(settings(2));
        // Each of the three drawings must come out as exactly one relevant cell.
        assertEquals(3, cells.size());
        Particle ellipse = at(cells, 40, 27), circle = at(cells, 108, 28);
        // perimeter of the ellipse 89.8, circularity 0.686; the traced pixel staircase gives 108
        assertEquals(89.8, ellipse.getPerimeter(), 3);
        assertEquals(0.686, ellipse.getCircularity(), 0.04);
        assertEquals(1, circle.getCircularity(), 0.04);
        assertEquals(40, ellipse.getLength(), 2);
        assertTrue(ellipse.getSolidity() > 0.98);
        // A sine near 0 accepts an orientation of either 0 or 180 degrees, that is, a horizontal
        // ellipse.
        assertEquals(0, Math.sin(Math.toRadians(ellipse.getOrientation())), 0.035);
        // the arc bends with a radius of about 30
        assertEquals(1 / 30d, at(cells, 100, 70).getCurvature(), 0.008);
    }

    @Test
    public void coccusLengthIsTheDiameterAndFittedRodsKeepTheirWidth() {
        Particle circle = at(cells(settings(1)), 108, 28);
        // 16 is the diameter of the drawn circle.
        assertEquals(16, circle.getLength(), 1.5);
        // rod-shaped (fitted): the outline is rebuilt around the axis with the measured width
        Particle rod = at(cells(settings(3)), 40, 27);
        // The drawn height of 14 lies within 13 ± 1.5.
        assertEquals(13, rod.getWidth(), 1.5);
        assertEquals(40, rod.getLength(), 2);
    }

    @Test
    public void calibratedLimitsAreInCalibratedUnits() {
        Property p = settings(2);
        ImCalibration cal = new ImCalibration();
        cal.pixelWidth = cal.pixelHeight = 0.1;
        cal.unit = "um";
        cal.manual = true;
        p.set("CALIBRATION", cal);
        // only the arc bends more than 0.2 per micron (1/3 per micron)
        p.setRange("MIN_CURVATURE", "MAX_CURVATURE", "0.2-10");
        ArrayList<Particle> cells = cells(p);
        assertEquals(1, cells.size());
        // 8.7 µm ± 0.3 at 0.1 µm per pixel means about 87 pixels.
        assertEquals(8.7, cells.get(0).getLength(), 0.3);
    }
}
