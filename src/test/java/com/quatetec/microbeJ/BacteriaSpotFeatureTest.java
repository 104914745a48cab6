package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.panels.MicrobeJPanel;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;


import ij.gui.Overlay;
import ij.gui.Roi;

import java.awt.Color;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A spot feature of the bacteria (Bacteria tab, features) finds the bright spots of the second
 * channel inside each cell; they are listed under their bacterium.
 */
public class BacteriaSpotFeatureTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Runs, with the settings as the main window gives them, bacteria with spot features on cells and spots. */
    static Experiment runWithSpotFeatures(File root, double[][] spots) {
        return runWithSpotFeatures(root, spots, new Property());
    }

    /** The same, with the spot feature's own options given in spot. */
    static Experiment runWithSpotFeatures(File root, double[][] spots, Property spot) {
        return MaximaAssociationResultTest.runFromMainWindow(root, withSpotFeatures(spot), MaximaAssociationResultTest.cellsAndSpots(spots));
    }

    /** The settings of bacteria with the spot feature spot. */
    static Property withSpotFeatures(Property spot) {
        // SOURCE_INDEX 1 is the second channel, the one with the spots.
        spot.set("FEATURE_TYPE", 5);
        spot.set("SOURCE_INDEX", 1);
        // the maxima tolerance is an intensity
        spot.set("FEATURE_TOLERANCE_MAXIMA", 50);
        Property morphology = new Property();
        morphology.set("FEATURE", true);
        // A spot feature lives inside a morphology entry that has FEATURE ticked.
        morphology.set("FEATURES", new Property[]{spot});
        Property bacteria = new Property();
        bacteria.set("BACKGROUND", 0);
        bacteria.set("morphology", new Property[]{morphology});
        Property settings = new Property();
        settings.set("bacteria", bacteria);
        return settings;
    }

    @Test
    public void spotsInsideTheCellsAreFeaturesOfTheirBacterium() throws Exception {
        // The fourth spot, at (30, 210), lies in no cell, so 4 spots give 3 spot rows. The first
        // two (x 42 and 62) are in b1, and the third (x 97) is in b2.
        Experiment experiment = runWithSpotFeatures(folder.getRoot(), new double[][]{{42, 48, 150}, {62, 48, 150},
            {97, 88, 150}, {30, 210, 150}});
        Result cells = experiment.getResult().getResultByName("Experiment.Bacteria");
        assertEquals(4, cells.size());
        Result spots = cells.getResultByName("Experiment.Bacteria.Spot");
        assertNotNull("spot features under the bacteria", spots);
        assertEquals(3, spots.size());
        for (Data s : spots.toArray()) {
            // The spots left of x 80 belong to the first cell.
            String parent = s.getD("LOCATION.x", Double.NaN) < 80 ? "b1" : "b2";
            assertEquals(parent, s.getS("PARENT"));
            assertEquals(parent, s.getParent().getS("NAME"));
        }
    }

    /** With the Intersection option, a fitted spot across the cell's edge keeps, and is measured on, only its part inside the cell; a spot wholly inside a cell keeps its area and z-score. */
    @Test
    public void intersectionKeepsOnlyThePartOfASpotInsideTheCell() throws Exception {
        // spot[0] is the run without Intersection and spot[1] the run with it. In each, [0] is the
        // spot on the edge and [1] the spot in the middle.
        Particle[][] spot = new Particle[2][];
        for (int i = 0; i < 2; i++) {
            Property options = new Property();
            options.set("GAUSSIAN_FIT", true);
            options.set("FEATURE_PROFILE_INTERSECTION", i == 1);
            // a spot centred on the upper long edge of the first cell, one in the middle of the second
            spot[i] = runWithSpotFeatures(folder.newFolder(), new double[][]{{52, 40, 150}, {97, 88, 150}}, options).getListParticle().get(1).toArray();
        }
        // This is the part of the uncut edge spot that lies inside its cell.
        DoublePolygon inside = spot[0][0].getPolygon().intersection(spot[0][0].getParent().getPolygon());
        // At least 20% of the edge spot lies outside the cell, so the cut makes a measurable
        // difference.
        assertTrue(inside.getArea() < 0.8 * spot[0][0].getArea());
        assertEquals(inside.getArea(), spot[1][0].getArea(), 0.5);
        // The spot wholly inside the second cell comes out identical with or without the option.
        assertEquals(spot[0][1].getArea(), spot[1][1].getArea(), 1e-9);
        assertEquals(spot[0][1].getZscore(), spot[1][1].getZscore(), 1e-9);
    }

    /** A fitted spot across the cell's edge is drawn on the image of its result, its selected row with its overlap with the cell filled in its Bond colour. */
    @Test
    public void aSelectedSpotRowFillsItsOverlapWithTheCellInTheBondColour() throws Exception {
        Property options = new Property();
        options.set("GAUSSIAN_FIT", true);
        // The window reads and writes its settings file in the temporary folder.
        MJ.INI_PATH = new File(folder.getRoot(), "settings.xml").getPath();
        MicrobeJPanel window = new MicrobeJPanel(null);
        // Passing through the window fills in the defaults the main window gives.
        window.setParameters(withSpotFeatures(options));
        Property settings = window.getParameters();
        // Bond picked in the features' Colors window once the settings are loaded
        settings.getP("bacteria").getArrayP("morphology", null)[0].getArrayP("FEATURES", null)[0].set("BOND", Color.MAGENTA);
        Experiment experiment = new Experiment("exp", settings);
        experiment.run(new ImPlus(MaximaAssociationResultTest.cellsAndSpots(new double[][]{{52, 40, 150}})));
        Result spots = experiment.getResult().getResultByName("Experiment.Bacteria.Spot");
        // as the result window draws a list on its image and adds the selected row
        ImPlus image = spots.getImages()[0];
        // This adds the selected row to the list's overlay, as the result window does.
        Overlay overlay = spots.toArray()[0].setSelectedItemToOverlay(spots.getImOverlay(image, false));
        int filled = 0;
        for (Roi r : overlay.toArray()) {
            filled += Color.MAGENTA.equals(r.getFillColor()) ? 1 : 0;
        }
        // Only the overlap with the cell is filled in the Bond colour.
        assertEquals(1, filled);
    }

    /** The features keep their own colours, not the cells': the light blue Bond by default, and a colour of their own when given one. */
    @Test
    public void theSpotFeatureKeepsItsOwnColours() throws Exception {
        Property spot = new Property();
        spot.set("COLOR_BOUNDARY", Color.CYAN);
        MJ.INI_PATH = new File(folder.getRoot(), "settings.xml").getPath();
        MicrobeJPanel window = new MicrobeJPanel(null);
        window.setParameters(withSpotFeatures(spot));
        Property feature = window.getParameters().getP("bacteria").getArrayP("morphology", null)[0].getArrayP("FEATURES", null)[0];
        assertEquals(Color.CYAN, feature.getC("COLOR_BOUNDARY", null));
        // The default Bond is light blue with an alpha of 100 out of 255.
        assertEquals(new Color(102, 178, 255, 100), feature.getC("BOND", null));
    }
}
