package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.value.TrajectoryValue;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;

import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Roi;
import ij.gui.OvalRoi;
import ij.process.ByteProcessor;

import java.util.function.ObjIntConsumer;

import org.junit.Test;

/**
 * Tracking of the bacteria of a time-lapse (a hyperstack of frames, 2 min apart), as a run of the
 * experiment with tracking on does it: each cell is followed frame to frame, with its times,
 * filtered by lifespan and joined over a missing frame by the trajectory correction.
 */
public class TimeLapseTrackingTest {

    /** A 6-frame movie of bright cells drawn by the given painter at each frame. */
    static ImagePlus movie(int frames, ObjIntConsumer<ByteProcessor> painter) {
        // Each frame is 200 by 160 px, large enough for the cells drawn by the painters.
        ImageStack stack = new ImageStack(200, 160);
        for (int t = 0; t < frames; t++) {
            ByteProcessor ip = new ByteProcessor(200, 160);
            ip.setValue(200);
            painter.accept(ip, t);
            // The blur softens the drawn edges before the slice is added to the stack.
            ip.blurGaussian(1);
            stack.addSlice(ip);
        }
        ImagePlus imp = new ImagePlus("movie", stack);
        // One channel, one slice and `frames` time points, so ImageJ reads the stack as a time
        // series and not as z.
        imp.setDimensions(1, 1, frames);
        // At 2 min a frame, frame index f (from 0) falls at 2f min.
        imp.getCalibration().frameInterval = 2;
        imp.getCalibration().setTimeUnit("min");
        return imp;
    }

    /** Runs the experiment on the movie with these tracking settings; gives the bacteria list. */
    static ListOfParticle run(ImagePlus imp, Property tracking) {
        // Linking accepts 0 to 20 px between frames, which covers the 3 px a frame of the moving
        // cells.
        tracking.setRange("DIST_MIN", "DIST_MAX", "0-20");
        return experiment(imp, tracking).getListParticle().get(0, false);
    }

    /** The experiment run on the movie with these tracking settings, switched on. */
    static Experiment experiment(ImagePlus imp, Property tracking) {
        tracking.set("ACTIVE", true);
        Property bacteria = new Property();
        bacteria.set("BACKGROUND", 0);
        bacteria.set("TRACKING", tracking);
        Property settings = new Property();
        settings.set("DETECTION_BACTERIA", true);
        settings.set("bacteria", bacteria);
        Experiment experiment = new Experiment("tracking", settings);
        experiment.run(new ImPlus(imp));
        return experiment;
    }

    /** A cell moving right 3 px a frame, a still one, and one that appears at frame 3. */
    static final ObjIntConsumer<ByteProcessor> CELLS = (ip, t) -> {
        // This cell's centre is at (40 + 3t, 27). The still cell's centre is (130, 67), and the
        // late cell's is (60, 117).
        ip.fill(new OvalRoi(20 + 3 * t, 20, 40, 14));
        ip.fill(new OvalRoi(110, 60, 40, 14));
        if (t >= 2) {
            ip.fill(new OvalRoi(40, 110, 40, 14));
        }
    };

    /**
     * Returns the first track whose first particle contains the point, or null if none does.
     */
    static TimeParticle trackAt(ListOfParticle list, double x, double y) {
        for (TimeParticle t : list.getTimeParticles().timeParticle) {
            if (t.getFirst().contains(x, y)) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void eachCellIsFollowedFrameToFrameWithItsTimes() {
        Property tracking = new Property();
        tracking.set("PROPERTIES", "SHAPE.area");
        ListOfParticle bacteria = run(movie(6, CELLS), tracking);
        // 6 moving, 6 still and 4 late cells (t = 2 to 5) make 16 particles over 3 tracks.
        assertEquals(16, bacteria.size());
        assertEquals(3, bacteria.getTimeParticles().size());
        TimeParticle moving = trackAt(bacteria, 40, 27), born = trackAt(bacteria, 60, 117);
        assertEquals(6, moving.toArray().length);
        for (int f = 0; f < 6; f++) {
            assertEquals(40 + 3 * f, moving.get(f).getX(), 1);
        }
        // 15 px in 10 min
        assertEquals(1.5, moving.properties.getD("VELOCITY", 0), 0.1);
        // the followed property: its statistics over the track
        assertEquals(moving.getFirst().getArea(), moving.properties.getD("SHAPE.area.mean", 0), 1);
        // Frames count from 1: the cell drawn from t = 2 starts at frame 3 and lives 4 frames.
        assertEquals(3, born.properties.getI("FRAME_START", 0));
        assertEquals(4, born.properties.getI("LIFESPAN", 0));
        // the times of a cell: from the start of its track and from the start of the movie
        TrajectoryValue point = born.getLast().getTimeProperty();
        // Its last frame is t = 5: 3 intervals of 2 min after its start is 6, and 5 intervals
        // after the movie's start is 10.
        assertEquals(6f, ((Number) point.get("time.rel")).floatValue(), 0);
        assertEquals(10f, ((Number) point.get("time.abs")).floatValue(), 0);
        assertEquals(1.5, moving.getLast().getTimeProperty().velocity.getF(), 0.1);
        // offered in the result window's column menus, which read a column's first row
        assertTrue(bacteria.getResult(null).getAutoTextList().contains("TRAJECTORY.velocity"));
        // One trajectory row per track.
        assertEquals(3, bacteria.getResult(null).getResultByName("Bacteria.Trajectories_Bacteria").size());
    }

    @Test
    public void aTestOfAllFramesDrawsTheCellsAndTheirTracksOnTheMovie() {
        ImagePlus imp = movie(6, CELLS);
        Experiment experiment = experiment(imp, new Property());
        experiment.show(Experiment.OUTPUT_TEST_ALL_FRAME);
        int outlines = 0, tracks = 0;
        for (Roi roi : imp.getOverlay().toArray()) {
            // Outlines carry the number of their frame. Tracks have position 0, so they show on
            // every frame.
            outlines += roi.getPosition() > 0 ? 1 : 0;
            tracks += roi.getPosition() == 0 ? 1 : 0;
        }
        // One outline per cell per frame, 16 in all.
        assertEquals(16, outlines);
        assertTrue(tracks >= 3);
    }

    @Test
    public void theFilterRejectsTheCellsOfShortTracks() {
        Property tracking = new Property();
        tracking.set("TIME_OPTIONS", true);
        tracking.set("TIME_FILTER", true);
        // The late cell lives only 4 frames and is dropped, leaving 6 + 6 relevant cells.
        tracking.setRange("LIFESPAN_MIN", "LIFESPAN_MAX", "5-max");
        ListOfParticle bacteria = run(movie(6, CELLS), tracking);
        assertEquals(2, bacteria.getTimeParticles().size());
        assertEquals(12, bacteria.totalRelevant());
        assertNull(trackAt(bacteria, 60, 117));
        for (Particle p : bacteria.toArray()) {
            // Only cells kept in a track carry a time property.
            assertEquals(p.isRelevant(), p.getTimeProperty() != null);
        }
        assertFalse(bacteria.getTimeParticles().checkFlagParticleChanged());
    }

    @Test
    public void theCorrectionJoinsATrackOverAMissingFrame() {
        ImagePlus imp = movie(6, (ip, t) -> {
            // The cell is missing at t = 2, so plain tracking splits it into two tracks.
            if (t != 2) {
                ip.fill(new OvalRoi(20 + 3 * t, 20, 40, 14));
            }
        });
        assertEquals(2, run(imp, new Property()).getTimeParticles().size());
        Property tracking = new Property();
        tracking.set("TIME_OPTIONS", true);
        tracking.set("TIME_MODIFICATION", true);
        tracking.set("TIME_CORRECTION", true);
        // A delta of 2 frames lets the correction join across the one missing frame. The joined
        // track holds the 5 frames where the cell is drawn.
        tracking.set("TIME_CORRECTION_DELTA", 2);
        ListOfTimeParticle tracks = run(imp, tracking).getTimeParticles();
        assertEquals(1, tracks.size());
        assertEquals(5, tracks.timeParticle.get(0).toArray().length);
        assertNotNull(tracks.timeParticle.get(0).get(3));
    }
}
