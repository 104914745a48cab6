/*
 * Builds a two-channel image of a blurred ellipse and a V-shaped thick line, detects the cells
 * with ListOfBacteria under the given morphology flags, and checks what each flag changes. cells()
 * keeps only relevant particles and orders them ellipse first by testing whether a particle
 * contains (40,27), the ellipse's centre. Each test calls cells() again with its own flags, so the
 * image is rebuilt and detected anew every time.
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.value.MultiNumberArrayValue;
import com.quatetec.resultJ.value.ProfileValue;
import com.quatetec.resultJ.value.Signal;

import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.OvalRoi;
import ij.plugin.filter.GaussianBlur;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The options of a morphology: convex hull, edge correction, intensity of each channel and
 * intensity profiles. Channel 1 holds an ellipse 40 x 14 and a V-shaped cell, both at 150;
 * channel 2 the same cells at 40 and 120.
 */
public class MorphologyOptionsTest {

    static ImageProcessor channel(int ellipse, int v) {
        ImageProcessor ip = new ByteProcessor(160, 100);
        // A background of 10 fills the whole frame before the cells are drawn.
        ip.setValue(10);
        ip.fill();
        ip.setValue(ellipse);
        ip.fill(new OvalRoi(20, 20, 40, 14));
        ip.setValue(v);
        // A 12 px line from (80,40) down to (100,65) and back up to (120,40) draws the V.
        ip.setLineWidth(12);
        ip.moveTo(80, 40);
        ip.lineTo(100, 65);
        ip.lineTo(120, 40);
        // A sigma-1 blur softens the edges, which lowers the mean intensity near the outline.
        new GaussianBlur().blurGaussian(ip, 1);
        return ip;
    }

    static ImPlus image() {
        ImageStack stack = new ImageStack(160, 100);
        stack.addSlice(channel(150, 150));
        // In channel 2 the ellipse is at 40 and the V at 120.
        stack.addSlice(channel(40, 120));
        ImagePlus imp = new ImagePlus("cells", stack);
        imp.setDimensions(2, 1, 1);
        return new ImPlus(imp);
    }

    /** The ellipse, then the V. */
    static Particle[] cells(String... options) {
        Property p = new Property();
        p.set("BACKGROUND", 0);
        p.set("MODE_DETECTION", -1);
        p.set("OPTION", true);
        for (String o : options) {
            p.set(o, true);
        }
        // One default profile entry, which the PROFILE option reads.
        p.set("PROFILES", new Property[]{new Property()});
        ArrayList<Particle> cells = new ArrayList<>();
        for (Particle b : ListOfBacteria.getParticles(image(), p).toArray()) {
            if (b.isRelevant()) {
                cells.add(b);
            }
        }
        assertEquals(2, cells.size());
        // (40,27) is the centre of the oval at (20,20) with size 40 x 14.
        return cells.get(0).contains(40, 27) ? new Particle[]{cells.get(0), cells.get(1)}
            : new Particle[]{cells.get(1), cells.get(0)};
    }

    @Test
    public void convexHullFillsTheBend() {
        double area = cells()[1].getArea();
        // The bend of the V leaves its solidity below 0.8; the hull fills the bend, giving
        // solidity 1 and more than 30% extra area.
        assertTrue(cells()[1].getSolidity() < 0.8);
        Particle hull = cells("CONVEXHULL")[1];
        assertEquals(1, hull.getSolidity(), 0.01);
        assertTrue(hull.getArea() > 1.3 * area);
    }

    @Test
    public void edgeCorrectionKeepsTheOutlineOnTheEdge() {
        Particle ellipse = cells("EDGE_CORRECTION")[0];
        // A 40 x 14 ellipse has area π·20·7 ≈ 440.
        assertEquals(440, ellipse.getArea(), 25);
        assertEquals(0.686, ellipse.getCircularity(), 0.05);
    }

    @Test
    public void intensityOfEachChannel() {
        Particle[] cells = cells("SIGNAL");
        // getSignal(1) is channel 2, the same value stored as INTENSITY.ch2.
        Signal ellipse = cells[0].getSignal(1), v = cells[1].getSignal(1);
        assertNotNull(ellipse);
        // blurred edges lower the mean a little
        assertEquals(38, ellipse.mean, 3);
        assertEquals(110, v.mean, 8);
        // The V at 120 stands further above the background of 10 than the ellipse at 40, so its
        // z-score is higher.
        assertTrue(v.zscore > ellipse.zscore);
        assertEquals(v, cells[1].getProperty(null).get("INTENSITY.ch2"));
    }

    @Test
    public void profileAlongTheMedialAxis() {
        ProfileValue profile = (ProfileValue) cells("PROFILE")[0].getProperty(null).get("PROFILE_MEDIALAXIS");
        float[] ch2 = ((MultiNumberArrayValue) profile.get("intensity")).getValues(1);
        float[] x = ((MultiNumberArrayValue) profile.get("position")).getValues(0);
        // from pole to pole of the ellipse, about one point per pixel
        assertEquals(40, ch2.length, 3);
        // The ellipse spans x 20 to 60, and the profile may run in either direction, hence the min
        // and max.
        assertEquals(20, Math.min(x[0], x[x.length - 1]), 2);
        assertEquals(60, Math.max(x[0], x[x.length - 1]), 2);
        // The middle of the channel-2 profile lies inside the ellipse, at its level of 40.
        assertEquals(40, ch2[ch2.length / 2], 2);
    }
}
