package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * Splitting joined cells: clusters touching the image edge are segmented ("Include on Edges")
 * while the cells on the edge stay excluded; a feature with its Segmentation option cuts the cell;
 * a threshold method gives back whole the cell it does not split.
 */
public class EdgeAndFeatureSegmentationTest {

    /**
     * Ovals of height 20 and the given width at 200 on a black 256 x 160 image, blurred with sigma
     * 1 so that the outlines are soft as in real images.
     */
    private static ImPlus image(int[][] ovals) {
        ImageProcessor ip = new ByteProcessor(256, 160);
        ip.setValue(200);
        for (int[] o : ovals) {
            ip.fill(new OvalRoi(o[0], o[1], o[2], 20));
        }
        new GaussianBlur().blurGaussian(ip, 1);
        return new ImPlus(new ImagePlus("cells", ip));
    }

    /**
     * Overwrites BACKGROUND, MODE_DETECTION and OPTION in the property it is given, then keeps
     * only the relevant particles, which leaves out the excluded ones.
     */
    private static ArrayList<Particle> relevant(ImPlus image, Property p) {
        p.set("BACKGROUND", 0);
        p.set("MODE_DETECTION", -1);
        p.set("OPTION", true);
        ArrayList<Particle> cells = new ArrayList<>();
        for (Particle b : ListOfBacteria.getParticles(image, p).toArray()) {
            if (b.isRelevant()) {
                cells.add(b);
            }
        }
        return cells;
    }

    @Test
    public void cellsOnTheEdgeStayExcludedWhenEdgeClustersAreSegmented() {
        // a pair joined at x 36-40 on the left edge, a cell on the right edge, one inside
        ImPlus image = image(new int[][]{{-10, 60, 50}, {36, 60, 50}, {230, 20, 50}, {120, 120, 50}});
        Property p = new Property();
        p.set("SEGMENTATION", true);
        p.set("MAX_LENGTH", 60);
        ArrayList<Particle> cells = relevant(image, p);
        // The left pair spans x -10 to 86, so its left half is clipped at x 0 and the right cell
        // runs past 256. Only the inner half of the pair and the middle cell remain.
        assertEquals(2, cells.size());
        for (Particle b : cells) {
            // Neither edge is touched: the left bound is above 0 and the right bound is below the
            // width 256.
            assertTrue(b.getBounds().x > 0 && b.getBounds().x + b.getBounds().width < 256);
            // An oval 50 x 20 covers π·25·10 ≈ 785 pixels, and 760 ± 40 leaves room for the pixel
            // outline and the cut.
            assertEquals(760, b.getArea(), 40);
        }
    }

    @Test
    public void aFeatureWithSegmentationCutsTheCell() {
        // two cells joined by a narrow neck: the constriction found there cuts them apart
        ImPlus image = image(new int[][]{{60, 70, 50}, {106, 70, 50}});
        Property feature = new Property();
        feature.set("FEATURE_SOURCE", "Width");
        feature.set("FEATURE_MODE_LABEL", "Normal");
        feature.set("OPTION", true);
        feature.set("SEGMENTATION", true);
        Property p = new Property();
        p.set("FEATURE", true);
        p.set("FEATURES", new Property[]{feature});
        p.set("MAX_FEATURE_COUNT", 0);
        ArrayList<Particle> cells = relevant(image, p);
        assertEquals(2, cells.size());
        for (Particle b : cells) {
            assertEquals(760, b.getArea(), 40);
        }
    }

    @Test
    public void aThresholdMethodGivesBackWholeTheCellItDoesNotSplit() {
        // one long cell with no dimmer neck: rejected by its length, left in one piece
        ImPlus image = image(new int[][]{{60, 70, 100}});
        Property p = new Property();
        p.set("BACKGROUND", 0);
        p.set("MODE_DETECTION", -1);
        p.set("OPTION", true);
        p.set("MAX_LENGTH", 60);
        // Reference area, taken from a run without segmentation.
        double area = ListOfBacteria.getParticles(image, p).toArray()[0].getArea();
        Property threshold = new Property();
        threshold.set("TYPE", SegmentationMethod.THRESHOLD);
        threshold.set("VALUE", 0.5);
        p.set("SEGMENTATION", true);
        p.set("SEGMENTATION_MODE", 1); // "Fast": a piece's rough shape scores it
        p.set("SEGMENTATION_METHOD", 2);
        p.set("SEGMENTATION_METHODS", new Property[]{threshold});
        Particle[] cells = ListOfBacteria.getParticles(image, p).toArray();
        assertEquals(1, cells.length);
        // The piece given back has the area of the unsegmented cell within a pixel, so nothing was
        // cut off.
        assertEquals(area, cells[0].getArea(), 1);
    }
}
