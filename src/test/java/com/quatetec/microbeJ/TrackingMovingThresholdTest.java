/*
 * Checks that moving-type classification uses the moving threshold when the settings pass through
 * the main window. It builds the nested tracking, morphology and bacteria settings, saves a
 * two-cell movie as a TIFF in a temporary folder and runs it as the main window would. It then
 * reads each track's TYPE. With a threshold of 3, the cell that steps 3 px a frame is "Moving" and
 * the one that shakes by a single pixel is "Not moving".
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;

import com.quatetec.resultJ.Property;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.OvalRoi;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tracking settings as the main window writes them back: Moving left at "auto" takes the
 * moving threshold, so a rod that only shakes by a pixel is not moving while one that moves 3 px a
 * frame is.
 */
public class TrackingMovingThresholdTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void autoTakesTheMovingThresholdAndClassesTheTwoTracksApart() throws Exception {
        Property tracking = new Property();
        tracking.set("ACTIVE", true);
        tracking.setRange("DIST_MIN", "DIST_MAX", "0-20");
        tracking.set("TYPE_DISPLACEMENT", true);
        // Sets the threshold at 3 px per frame, so it sits between the two movements drawn below.
        tracking.set("DIST_MOVING_THRESHOLD", "3");
        Property morphology = new Property();
        morphology.set("TRACKING", tracking);
        Property bacteria = new Property();
        bacteria.set("BACKGROUND", 0);
        bacteria.set("morphology", new Property[]{morphology});
        // The first oval steps 3 px right each frame. The second alternates between x 110 and 111,
        // because t % 2 gives 0, 1, 0, 1 and so on.
        ImagePlus movie = TimeLapseTrackingTest.movie(10, (ip, t) -> {
            ip.fill(new OvalRoi(20 + 3 * t, 20, 40, 14));
            ip.fill(new OvalRoi(110 + t % 2, 60, 40, 14));
        });
        File file = new File(folder.getRoot(), "movie.tif");
        IJ.saveAsTiff(movie, file.getPath());
        Property settings = new Property();
        settings.set("IMAGE_OPENING_MODE", 1);
        settings.set("IMAGE_PATH", file.getPath());
        settings.set("DETECTION_BACTERIA", true);
        settings.set("bacteria", bacteria);
        // The settings run with the movie through the same path the main window uses, so the
        // tracking Property is read back the way the window writes it.
        Experiment experiment = MaximaAssociationResultTest.runFromMainWindow(folder.getRoot(), settings, movie);
        ListOfParticle bacteriaList = experiment.getListParticle().get(0, false);
        // Picks a track by the first-frame centre of its oval. For the mover that is 20 + 40/2 =
        // 40 and 20 + 14/2 = 27.
        assertEquals("Moving", TimeLapseTrackingTest.trackAt(bacteriaList, 40, 27).properties.getS("TYPE", ""));
        // The shaking cell's first-frame centre is 110 + 20 = 130 and 60 + 7 = 67.
        assertEquals("Not moving", TimeLapseTrackingTest.trackAt(bacteriaList, 130, 67).properties.getS("TYPE", ""));
    }
}
