/*
 * Builds a two-channel composite with four oval cells on channel 1 and Gaussian spots on channel
 * 2. The image is run through the settings that a MicrobeJPanel writes back, and the Result tree
 * is checked. The helpers cellsAndSpots, maxima and runFromMainWindow are shared by the three
 * tests. runFromMainWindow repoints the static MJ.INI_PATH on every call, so each test's settings
 * file stays in its own temporary folder. The checks cover spots tied to their cell, spots kept
 * only inside cells, spot types by intensity, bin types on rod length, and cell types from spot
 * counts and channel-2 intensity.
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quatetec.microbeJ.panels.MicrobeJPanel;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.value.MultiColorValue;

import ij.CompositeImage;
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.OvalRoi;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Maxima of a second channel, set in the Maxima tab, run with the bacteria: the associated ones are
 * listed under their bacterium, which counts them; inside-bacteria-only drops the others; types
 * sort them by intensity.
 */
public class MaximaAssociationResultTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Cells (channel 1) at (52+45i, 48+40i), spots (channel 2): 2 in b1, 1 in b2, 2 in b4, 2 outside. */
    /** Runs an experiment on the image with the settings as the main window writes them back (its settings file in root). */
    static Experiment runFromMainWindow(File root, Property settings, ImagePlus imp) {
        // INI_PATH is static and shared by every caller, so it is set before the panel is built.
        MJ.INI_PATH = new File(root, "settings.xml").getPath();
        MicrobeJPanel window = new MicrobeJPanel(null);
        // The settings go into the panel and are read back with getParameters, so the experiment
        // runs on what the window produces rather than on the raw Property.
        window.setParameters(settings);
        Experiment experiment = new Experiment("exp", window.getParameters());
        experiment.run(new ImPlus(imp));
        return experiment;
    }

    static ImagePlus cellsAndSpots(double[][] spots) {
        // The ovals sit at (30+45i, 40+40i) with size 44 x 16. Their centres are b1 (52,48), b2
        // (97,88), b3 (142,128) and b4 (187,168).
        ByteProcessor cells = new ByteProcessor(256, 256);
        cells.setValue(200);
        for (int i = 0; i < 4; i++) {
            cells.fill(new OvalRoi(30 + i * 45, 40 + i * 40, 44, 16));
        }
        FloatProcessor fluo = new FloatProcessor(256, 256);
        // Seed 1 makes the noise the same on every run.
        Random random = new Random(1);
        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 256; x++) {
                // Background 20 with sd 2, plus each spot's Gaussian of sigma 1.5 measured from
                // the pixel centre (x+0.5, y+0.5).
                double v = 20 + 2 * random.nextGaussian();
                for (double[] s : spots) {
                    double dx = x + 0.5 - s[0], dy = y + 0.5 - s[1];
                    v += s[2] * Math.exp(-(dx * dx + dy * dy) / (2 * 1.5 * 1.5));
                }
                fluo.setf(x, y, (float) v);
            }
        }
        ImageStack stack = new ImageStack(256, 256);
        // Both channels become 16-bit without scaling, so the stack has one pixel type and the
        // cells keep the values 200 and 0.
        stack.addSlice(cells.convertToShort(false));
        stack.addSlice(fluo.convertToShort(false));
        ImagePlus imp = new ImagePlus("cells", stack);
        // Two channels, one slice and one frame make the slices channels rather than z planes.
        imp.setDimensions(2, 1, 1);
        return new CompositeImage(imp, IJ.COMPOSITE);
    }

    /**
     * With association on, the maxima are tied to cells and kept only inside them, and boundary
     * exclusion is off; with it off, the reverse holds.
     */
    static Property maxima(boolean association) {
        Property p = new Property();
        p.set("CHANNEL_INDEX", 1);
        p.set("TOLERANCE", "50");
        p.set("ASSOCIATION", association);
        p.set("INSIDE_ASSOCIATION", association);
        p.set("EXCLUDE_BOUNDARY", !association);
        return p;
    }

    @Test
    public void associatedSpotsAreListedUnderTheirBacterium() throws Exception {
        // Spots at (42,48) and (62,48) lie in b1, 10 px either side of its centre. (97,88) is b2's
        // centre. (180,168) with height 100 and (195,168) lie in b4. (30,210) and (210,40) fall
        // outside every oval, and b3 gets none.
        ImagePlus imp = cellsAndSpots(new double[][]{{42, 48, 150}, {62, 48, 150}, {97, 88, 150},
            {180, 168, 100}, {195, 168, 150}, {30, 210, 150}, {210, 40, 150}});
        Property bacteria = new Property();
        bacteria.set("BACKGROUND", 0);
        Property types = new Property();
        types.set("TITLE", new String[]{"dim", "bright"});
        // Only the spot of height 100 is expected to have a mean below 140, making it the single
        // dim one counted at the end.
        types.set("CRITERIUM", new String[]{"INTENSITY.mean<140", "INTENSITY.mean>=140"});
        types.set("COLOR", new Color[]{Color.RED, Color.BLUE});
        // The second set (Maxima 2) is not associated and gets the intensity types.
        Property inside = maxima(false);
        inside.set("TYPE_DETECTION", true);
        inside.set("TYPES", new Property[]{types});
        Property settings = new Property();
        settings.set("DETECTION_SUBPARTICLE", true);
        settings.set("bacteria", bacteria);
        // Listed first, this associated set becomes Maxima 1 and is the one read under the
        // bacteria.
        Property associated = maxima(true);
        associated.set("LOCALISATION", true);
        settings.set("maxima", new Property[]{associated, inside});
        // the settings as the main window writes them
        Experiment experiment = runFromMainWindow(folder.getRoot(), settings, imp);
        Result result = experiment.getResult();

        Result cells = result.getResultByName("Experiment.Bacteria");
        assertEquals(4, cells.size());
        Map<String, Integer> count = new HashMap<>();
        for (Data b : cells.toArray()) {
            // The default -1 makes a missing count fail the checks below.
            count.put(b.getS("NAME"), b.getI("MAXIMA.count", -1));
            // where they lie in the cell (Localization option): b1's two spots 10 px from its centre, b2's at it
            if (b.getS("NAME").matches("b[12]")) {
                // b1's two off-centre spots count as betwixt and none as midcell; b2's single
                // central spot is the reverse.
                assertEquals(b.getS("NAME").equals("b1") ? 2 : 0, b.getI("MAXIMA.Maxima 1.type.betwixt", -1));
                assertEquals(b.getS("NAME").equals("b1") ? 0 : 1, b.getI("MAXIMA.Maxima 1.type.midcell", -1));
            }
        }
        assertEquals(2, (int) count.get("b1"));
        assertEquals(1, (int) count.get("b2"));
        assertEquals(0, (int) count.get("b3"));
        assertEquals(2, (int) count.get("b4"));
        Result spots = cells.getResultByName("Experiment.Bacteria.Maxima 1");
        assertNotNull("associated maxima under the bacteria", spots);
        assertEquals(5, spots.size());
        for (Data m : spots.toArray()) {
            double x = m.getD("LOCATION.x", Double.NaN);
            // b1 spans x 30 to 74, b2 75 to 119 and b4 165 to 209, and b3 has no spots, so the
            // cuts at 80 and 120 name the parent.
            String parent = x < 80 ? "b1" : x < 120 ? "b2" : "b4";
            assertEquals(parent, m.getS("PARENT"));
            assertEquals(parent, m.getParent().getS("NAME"));
        }
        // inside bacteria only: the two spots outside the cells are not kept
        Result kept = result.getResultByName("Experiment.Maxima 2");
        // Seven spots minus the two outside the cells leaves 5.
        assertEquals(5, kept.size());
        int dim = 0;
        for (Data m : kept.toArray()) {
            MultiColorValue type = (MultiColorValue) m.get("TYPE");
            dim += "dim".equals(type.get("1.label")) ? 1 : 0;
        }
        assertEquals(1, dim);
    }

    /** The Type option of the bacteria's morphology, Bin mode on the length: short and long rods get two types. */
    @Test
    public void binTypesOfTheMorphologySplitShortAndLongRods() throws Exception {
        // Four rods at x 30, stacked 35 px apart: two 24 px long and two 60 px long, all 14 px
        // high.
        ByteProcessor rods = new ByteProcessor(256, 160);
        rods.setValue(200);
        for (int i = 0; i < 4; i++) {
            rods.fill(new OvalRoi(30, 20 + i * 35, i < 2 ? 24 : 60, 14));
        }
        Property types = new Property();
        types.set("TYPE_MODE", 1);
        types.set("BIN_PROPERTY", "SHAPE.length");
        // With two titles, the 0 to 80 range is expected to split at 40, as the check below
        // assumes; rods of about 24 and 60 px fall either side.
        types.setRange("BIN_MIN", "BIN_MAX", "0-80");
        types.set("TITLE", new String[]{"short", "long"});
        types.set("COLOR", new Color[]{Color.RED, Color.BLUE});
        Property morphology = new Property();
        morphology.set("OPTION", true);
        morphology.set("TYPE_DETECTION", true);
        morphology.set("TYPES", new Property[]{types});
        Property bacteria = new Property();
        bacteria.set("BACKGROUND", 0);
        bacteria.set("morphology", new Property[]{morphology});
        Property settings = new Property();
        settings.set("bacteria", bacteria);
        Result cells = runFromMainWindow(folder.getRoot(), settings, new ImagePlus("rods", rods))
            .getResult().getResultByName("Experiment.Bacteria");
        assertEquals(4, cells.size());
        for (Data b : cells.toArray()) {
            MultiColorValue type = (MultiColorValue) b.get("TYPE");
            assertNotNull("typed " + b.getS("NAME"), type);
            assertEquals(b.getD("SHAPE.length", 0) < 40 ? "short" : "long", type.get("1.label"));
        }
    }

    /** Criteria on the associated spots and on another channel's intensity: each cell gets the type its values meet. */
    @Test
    public void criteriaOnTheSpotsAndTheSecondChannelTypeTheCells() throws Exception {
        // One spot each in b1, b2 and b4; b3 has none.
        ImagePlus imp = cellsAndSpots(new double[][]{{52, 48, 150}, {97, 88, 150}, {187, 168, 150}});
        Property spots = new Property();
        spots.set("TITLE", new String[]{"empty", "spotted"});
        spots.set("CRITERIUM", new String[]{"MAXIMA.count<1", "MAXIMA.count>0"});
        spots.set("COLOR", new Color[]{Color.RED, Color.BLUE});
        Property intensity = new Property();
        intensity.set("TITLE", new String[]{"dark", "lit"});
        // Channel 2's background is about 20, so every cell should be lit whether or not spots are
        // detected.
        intensity.set("CRITERIUM", new String[]{"INTENSITY.ch2<=0", "INTENSITY.ch2>0"});
        intensity.set("COLOR", new Color[]{Color.RED, Color.BLUE});
        Property morphology = new Property();
        morphology.set("OPTION", true);
        morphology.set("SIGNAL", true);
        morphology.set("TYPE_DETECTION", true);
        morphology.set("TYPES", new Property[]{spots, intensity});
        Property bacteria = new Property();
        bacteria.set("BACKGROUND", 0);
        bacteria.set("morphology", new Property[]{morphology});
        Property settings = new Property();
        settings.set("bacteria", bacteria);
        settings.set("maxima", new Property[]{maxima(true)});
        // without, then with the maxima: the intensity rule does not wait for the cells' spots
        for (boolean withMaxima : new boolean[]{false, true}) {
            // Without sub-particle detection, MAXIMA.count stays below 1 and every cell should be
            // empty.
            settings.set("DETECTION_SUBPARTICLE", withMaxima);
            Result cells = runFromMainWindow(folder.getRoot(), settings, imp).getResult().getResultByName("Experiment.Bacteria");
            assertEquals(4, cells.size());
            for (Data b : cells.toArray()) {
                MultiColorValue type = (MultiColorValue) b.get("TYPE");
                // With the maxima on, every cell except b3 holds a spot and is spotted.
                assertEquals(b.getS("NAME"), withMaxima && !b.getS("NAME").equals("b3") ? "spotted" : "empty", type.get("1.label"));
                assertEquals(b.getS("NAME"), "lit", type.get("2.label"));
            }
        }
    }
}
