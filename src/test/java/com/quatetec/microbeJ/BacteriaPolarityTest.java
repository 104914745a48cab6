package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;

import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.OvalRoi;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;

import org.junit.Test;

/**
 * Polarity (ORIENTATION) of rod-shaped cells: each cell is turned so that the named property of
 * its halves rises from pole 1 to pole 2, read from the intensity of a second channel or from the
 * spots associated with the cell, and its row tells that it was oriented (POLARITY 2).
 */
public class BacteriaPolarityTest {

    /** Spots of channel 2: near the left pole of the upper cell, near the right pole of the lower one. */
    static final double[][] SPOTS = {{64, 40}, {136, 90}};

    /** Two cells 80 x 20 (channel 1), and the spots on a dim copy of the cells (channel 2). */
    static ImPlus image() {
        // Channel 1: two 80 x 20 ellipses of value 200, at y 30-50 and 80-100, both spanning x
        // 60-140. The spots sit 4 px inside the left pole of the upper cell and the right pole of
        // the lower one.
        ByteProcessor cells = new ByteProcessor(200, 120);
        cells.setValue(200);
        for (int i = 0; i < 2; i++) {
            cells.fill(new OvalRoi(60, 30 + 50 * i, 80, 20));
        }
        FloatProcessor fluo = new FloatProcessor(200, 120);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 200; x++) {
                // The cells are 50 and the background 20 in channel 2, so each cell still stands
                // out above the background.
                double v = cells.get(x, y) > 0 ? 50 : 20;
                for (double[] s : SPOTS) {
                    // Each spot is a Gaussian of peak 150 with 2σ² = 4.5 (σ = 1.5 px), measured
                    // from the pixel centre at x + 0.5.
                    v += 150 * Math.exp(-(Math.pow(x + 0.5 - s[0], 2) + Math.pow(y + 0.5 - s[1], 2)) / 4.5);
                }
                fluo.setf(x, y, (float) v);
            }
        }
        ImageStack stack = new ImageStack(200, 120);
        // No scaling, so the 200 of the cells and the spot intensities keep their values in 16
        // bits.
        stack.addSlice(cells.convertToShort(false));
        stack.addSlice(fluo.convertToShort(false));
        ImagePlus imp = new ImagePlus("cells", stack);
        // Two channels, one slice and one frame; without this the two slices would read as z.
        imp.setDimensions(2, 1, 1);
        return new ImPlus(imp);
    }

    static Property bacteria(String property) {
        Property p = new Property();
        p.set("ACTIVE", true);
        p.set("BACKGROUND", 0);
        p.set("MODE_DETECTION", -1);
        p.set("OPTION", true);
        p.set("ORIENTATION", true);
        p.set("ORIENTATION_LONGITUDINAL", property);
        return p;
    }

    /** Pole 2 (the end of the main axis) of each cell lies by its spot. */
    static void assertPole2AtTheSpot(Particle[] cells) {
        assertEquals(2, cells.length);
        for (Particle cell : cells) {
            // A y of 60 falls between the cells (30-50 and 80-100), so it picks each cell's own
            // spot.
            double[] spot = SPOTS[cell.getY() < 60 ? 0 : 1];
            DoublePolygon axis = cell.getAxis().get(Axis.MAIN);
            // The pole lies 4 px from its spot; the 15 px tolerance allows for where the axis
            // ends.
            assertEquals(spot[0], axis.getLast().x, 15);
            // The -1 default makes a row without POLARITY fail rather than pass.
            assertEquals(2, cell.getProperty(null).getI("POLARITY", -1));
        }
    }

    @Test
    public void theBrighterHalfIsTheSecond() {
        assertPole2AtTheSpot(ListOfBacteria.getParticles(image(), bacteria("INTENSITY.ch2.mean")).toArray());
    }

    /**
     * The experiment run on the image with these bacteria settings and the spots of channel 2
     * (these maxima settings, completed) associated with the cells they lie in.
     */
    static Experiment runWithSpots(Property bacteria, Property maxima) {
        // The maxima are taken from channel 2 (index 1) and kept only when inside a cell, so
        // MAXIMA.count is counted per cell.
        maxima.set("ACTIVE", true);
        maxima.set("MODE_DETECTION", 1);
        maxima.set("BACKGROUND", 0);
        maxima.set("CHANNEL_INDEX", 1);
        maxima.set("TOLERANCE", "50");
        maxima.set("ASSOCIATION", true);
        maxima.set("INSIDE_ASSOCIATION", true);
        Property settings = new Property();
        settings.set("DETECTION_BACTERIA", true);
        settings.set("bacteria", bacteria);
        settings.set("DETECTION_SUBPARTICLE", true);
        settings.set("maxima", new Property[]{maxima});
        Experiment experiment = new Experiment("spots", settings);
        experiment.run(image());
        return experiment;
    }

    @Test
    public void theHalfWithMoreSpotsIsTheSecond() {
        Experiment experiment = runWithSpots(bacteria("MAXIMA.count"), new Property());
        assertPole2AtTheSpot(experiment.getListParticle().get(0, false).toArray());
    }
}
