/*
 * Checks Skeleton.getBones and the Bone paths it returns on three kinds of shape: an oval ROI, a
 * thick Y drawn into a mask and converted to a selection, and detected cells whose outlines are
 * smoothed sub-pixel thresholds of a blurred image. active keeps the usable bones. The assertions
 * cover the bone count, pole type, truncation and path positions. The last two tests compare
 * cells' axes with each other and with the drawn geometry.
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Resolution;
import com.quatetec.resultJ.SafeRoi;

import ij.ImagePlus;
import ij.gui.OvalRoi;
import ij.gui.Roi;
import ij.plugin.filter.GaussianBlur;
import ij.plugin.filter.ThresholdToSelection;
import ij.process.ByteProcessor;

import java.util.ArrayList;

import org.junit.Test;

/** A mask's skeleton cut into bones, as fibers and particle axes use it. */
public class SkeletonBonesTest {

    /**
     * Skips null entries, empty bones and inactive ones, so counts reflect only the bones in use.
     */
    private static ArrayList<Bone> active(Bone[] bones) {
        ArrayList<Bone> list = new ArrayList<>();
        for (Bone b : bones)
            if (b != null && b.npoints > 0 && b.isActive())
                list.add(b);
        return list;
    }

    @Test
    public void ellipseGivesOneTwoPoledBoneAlongItsLongAxis() {
        Roi ellipse = new OvalRoi(10, 20, 60, 16);
        ArrayList<Bone> bones = active(Skeleton.getBones(new SafeRoi(ellipse), 1, 2, null));
        assertEquals(1, bones.size());
        Bone bone = bones.get(0);
        assertEquals(Axis.BI_POLE, bone.getType());
        assertFalse(bone.isTruncated());
        // For the 16 high oval starting at y = 20, the long axis lies at y = 20 + 8 = 28. Every
        // axis point may stray 2.5 px from it.
        DoublePolygon p = bone.getFinalPolygon(new Resolution(1), true);
        // Along the long axis (y = 28), over most of the length.
        for (int i = 0; i < p.npoints; i++)
            assertEquals(28, p.ypoints[i], 2.5);
        // The path must cover more than half of the oval's 60 px length.
        assertTrue(p.getLength() > 30);
    }

    @Test
    public void drawnBranchedLineGivesOneBonePerBranch() {
        // A thick "Y": a stem and two arms, drawn into a mask.
        ByteProcessor mask = new ByteProcessor(100, 100);
        mask.setColor(255);
        mask.setLineWidth(5);
        mask.drawLine(50, 90, 50, 50);
        mask.drawLine(50, 50, 20, 15);
        mask.drawLine(50, 50, 80, 15);
        // Thresholding exactly at 255 selects only the drawn lines. ThresholdToSelection then
        // turns them into one shape.
        mask.setThreshold(255, 255, ByteProcessor.NO_LUT_UPDATE);
        Roi shape = new ThresholdToSelection().convert(mask);
        ArrayList<Bone> bones = active(Skeleton.getBones(new SafeRoi(shape), 1, 2, null));
        // Each branch becomes its own bone: the stem and the two arms give 3.
        assertEquals(3, bones.size());
        FloatPoint[] tips = {new FloatPoint(50, 90), new FloatPoint(20, 15), new FloatPoint(80, 15)};
        for (Bone bone : bones) {
            assertTrue(bone.isTruncated());
            assertEquals(Axis.UNI_POLE, bone.getType());
            // Each branch starts at its free end and ends at the junction.
            DoublePolygon path = bone.getFinalPolygon(null, false);
            FloatPoint first = path.getFirst(), last = path.getLast();
            double nearestTip = Double.MAX_VALUE;
            for (FloatPoint t : tips)
                nearestTip = Math.min(nearestTip, t.getDist(first));
            assertTrue("free end first: " + first, nearestTip < 6);
            // The end tolerance of 8 px allows for the 5 px line width around the junction at (50,
            // 50).
            assertTrue("junction last: " + last, last.getDist(new FloatPoint(50, 50)) < 8);
        }
    }

    /** The cells of the blurred image, detected on the panel's sub-pixel, smoothed outline. */
    private static Particle[] smoothedCells(ByteProcessor ip) {
        // A blur with sigma 1 turns the hard edges into ramps, so the interpolated threshold below
        // can place the outline between pixels.
        new GaussianBlur().blurGaussian(ip, 1, 1, 0.01);
        Property p = new Property();
        p.set("BACKGROUND", 0);
        p.set("MODE_DETECTION", -1);
        p.set("THRESHOLD_RESOLUTION", "0.5");
        p.set("THRESHOLD_INTERPOLATION_METHOD", 1);
        // The particle array is returned in detection order. The callers index it directly.
        return ListOfBacteria.getParticles(new ImPlus(new ImagePlus("cells", ip)), p).toArray();
    }

    @Test
    public void sameSmoothedCellsAnywhereGetTheSameAxis() {
        // The panel's sub-pixel outline, smoothed: its 45-degree edges run through pixel centres.
        ByteProcessor ip = new ByteProcessor(256, 256);
        ip.setValue(200);
        for (int i = 0; i < 4; i++)
            ip.fill(new OvalRoi(30 + 45 * i, 40 + 40 * i, 44, 16));
        Particle[] cells = smoothedCells(ip);
        assertEquals(4, cells.length);
        for (Particle c : cells) {
            assertEquals(cells[1].getLength(), c.getLength(), 1e-3);
            assertEquals(cells[1].getWidth(), c.getWidth(), 1e-3);
            FloatPoint d = c.getAxis().get().getLast(), d1 = cells[1].getAxis().get().getLast();
            // The axis end is compared relative to each cell's bounding-box origin, which removes
            // the whole-pixel shift between cells.
            assertEquals(d1.x - cells[1].getRoi().getBounds().x, d.x - c.getRoi().getBounds().x, 0.01);
            assertEquals(d1.y - cells[1].getRoi().getBounds().y, d.y - c.getRoi().getBounds().y, 0.01);
        }
    }

    @Test
    public void smoothedSymmetricCellGetsAStraightCentredAxis() {
        // Its outline's vertices lie on pixel centres: the mask must take them on both sides alike.
        ByteProcessor ip = new ByteProcessor(120, 60);
        ip.setValue(200);
        // The 50x20 oval at (20, 20) is centred on y = 30, so a straight centred axis has both
        // ends at y = 30.
        ip.fill(new OvalRoi(20, 20, 50, 20));
        Particle cell = smoothedCells(ip)[0];
        DoublePolygon axis = cell.getAxis().get(Axis.MAIN);
        assertEquals(30, axis.getFirst().y, 0.2);
        assertEquals(30, axis.getLast().y, 0.2);
        // The expected length of 50 equals the oval's width, from pole to pole.
        assertEquals(50, axis.getLength(), 1);
    }
}
