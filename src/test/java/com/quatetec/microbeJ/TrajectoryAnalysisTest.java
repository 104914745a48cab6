/*
 * Runs one track analysis per test on a shared 10-frame movie and checks the per-track properties
 * and result tables it fills. The analyses are movement type, reversions and phases, pole order
 * over time, and flags turned into pulses. Each test switches on TIME_ANALYSIS plus one analysis
 * key through analysis(), adds its own thresholds and tracks the movie with run(). It then finds
 * the track it needs by the first-frame centre of its oval. The polarity test also edits a tracked
 * cell and calls doTracking again to see the result rebuilt.
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Pulse;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.chart.PulseChart;
import com.quatetec.resultJ.value.PulseValue;

import ij.gui.OvalRoi;
import ij.process.ByteProcessor;

import java.awt.image.BufferedImage;

import java.util.function.ObjIntConsumer;

import org.junit.Test;

/**
 * The analyses of the tracks of a run (type of movement, reversions and phases, polarity over
 * time, flags as pulses and their chart) on a 10-frame movie: a cell that grows at frame 5, one that moves right
 * 3 px a frame, one that goes right, turns back at frame 5 and stops at frame 8, and a still one.
 */
public class TrajectoryAnalysisTest {

    /**
     * Draws four 14 px high ovals for frame index t. The first is 30 px wide for t < 4 and 60 px
     * from t = 4 on. The second steps 3 px right each frame. The third moves 4 px right up to t =
     * 4 (x 20 to 36), back 4 px for t = 5..7 (32, 28, 24), then stays at 24. The fourth never
     * moves.
     */
    static final ObjIntConsumer<ByteProcessor> CELLS = (ip, t) -> {
        ip.fill(new OvalRoi(100, 14, t < 4 ? 30 : 60, 14));
        ip.fill(new OvalRoi(20 + 3 * t, 50, 40, 14));
        ip.fill(new OvalRoi(t <= 4 ? 20 + 4 * t : t <= 7 ? 36 - 4 * (t - 4) : 24, 90, 40, 14));
        ip.fill(new OvalRoi(120, 130, 40, 14));
    };

    /**
     * Every test calling this tracks the same CELLS movie, so the track-finding coordinates below
     * refer to those ovals.
     */
    static ListOfParticle run(Property tracking) {
        return TimeLapseTrackingTest.run(TimeLapseTrackingTest.movie(10, CELLS), tracking);
    }

    /**
     * Returns tracking settings with the time analysis on and only the named analysis enabled.
     * Callers add that analysis's thresholds afterwards.
     */
    static Property analysis(String key) {
        Property tracking = new Property();
        tracking.set("TIME_ANALYSIS", true);
        tracking.set(key, true);
        return tracking;
    }

    @Test
    public void theTypeOfMovementTellsMovingFromStillCells() {
        Property tracking = analysis("TYPE_DISPLACEMENT");
        tracking.set("MOVING_MIN", "2");
        ListOfParticle bacteria = run(tracking);
        // The moving cell starts with its centre at 20 + 20 = 40, 50 + 7 = 57.
        TimeParticle mover = TimeLapseTrackingTest.trackAt(bacteria, 40, 57);
        assertEquals("Moving", mover.properties.getS("TYPE", ""));
        assertEquals(2, mover.properties.getD("MSD", 0), 0.1);
        // The still cell's centre is 120 + 20 = 140, 130 + 7 = 137.
        assertEquals("Not moving", TimeLapseTrackingTest.trackAt(bacteria, 140, 137).properties.getS("TYPE", ""));
    }

    @Test
    public void aTurnBackIsAReversionAndAStopStartsAPhase() {
        Property tracking = analysis("SUBRUN_DETECTION");
        tracking.set("SUBRUN_DISPLACEMENT", true);
        tracking.set("SUBRUN_DISPLACEMENT_THRESHOLD", "1.5");
        tracking.set("REVERSION_DETECTION", true);
        tracking.set("REVERSION_LIST", true);
        tracking.set("REVERSION_DISTANCE_THRESHOLD", "6");
        tracking.setRange("REVERSION_DIRECTION_MIN", "REVERSION_DIRECTION_MAX", "0-30");
        ListOfParticle bacteria = run(tracking);
        // The third cell's first-frame centre is 40, 97. Its direction flips after t = 4, where x
        // peaks at 36.
        TimeParticle back = TimeLapseTrackingTest.trackAt(bacteria, 40, 97);
        assertEquals(1, back.properties.getI("REVERSION", 0));
        // The steady mover never turns back. The default of -1 makes sure a missing REVERSION key
        // fails the check instead of reading as 0.
        assertEquals(0, TimeLapseTrackingTest.trackAt(bacteria, 40, 57).properties.getI("REVERSION", -1));
        Result tracks = bacteria.getResult(null).getResultByName("Bacteria.Trajectories_Bacteria");
        Data reversion = tracks.getResultByName("Bacteria.Trajectories_Bacteria.Reversion").toArray()[0];
        // The turn sits at t = 4. The table reports it as frame 5, so frames are counted from 1
        // here.
        assertEquals(5, reversion.getI("FRAME", 0));
        assertEquals(2, back.properties.getI("PHASE", 0));
        Data paused = null;
        for (Data d : tracks.getResultByName("Bacteria.Trajectories_Bacteria.Phase").toArray()) {
            // Keeps the last "Paused" phase whose name starts with this track's name, so phases of
            // other tracks in the same table are ignored.
            paused = d.getS("NAME", "").startsWith(back.name + ".") && "Paused".equals(d.getS("TYPE", "")) ? d : paused;
        }
        // The cell rests at x 24 from t = 7 to t = 9. These are frames 8 to 10, which gives a
        // start of 8 and a lifespan of 3.
        assertEquals(8, paused.getI("FRAME_START", 0));
        assertEquals(3, paused.getI("LIFESPAN", 0));
    }

    @Test
    public void aChangeOfThePropertyCutsAPhaseFromTheSecondFrameOn() {
        Property tracking = analysis("SUBRUN_DETECTION");
        tracking.set("SUBRUN_PROPERTY", true);
        tracking.set("SUBRUN_PROPERTY_NAME", "SHAPE.area");
        // a still cell that grows at frame 2 and again at frame 4
        int[] width = {40, 48, 48, 58};
        // Each oval is centred at x 100, because x is 100 - width/2. Only its width, and so its
        // area, changes between frames.
        ListOfParticle bacteria = TimeLapseTrackingTest.run(TimeLapseTrackingTest.movie(4,
            (ip, t) -> ip.fill(new OvalRoi(100 - width[t] / 2, 60, width[t], 14))), tracking);
        TimeParticle cell = TimeLapseTrackingTest.trackAt(bacteria, 100, 67);
        assertEquals(2, cell.properties.getI("PHASE", 0));
        Data first = bacteria.getResult(null).getResultByName("Bacteria.Trajectories_Bacteria")
            .getResultByName("Bacteria.Trajectories_Bacteria.Phase").toArray()[0];
        assertEquals(1, first.getI("FRAME_START", 0));
        assertEquals(3, first.getI("FRAME_END", 0));
    }

    /**
     * Gives the x offset of the main axis's first point from the particle centre. A positive value
     * means the first pole lies right of the centre; for a 40 px wide cell it is about +20.
     */
    static float firstPoleX(Particle p) {
        DoublePolygon main = p.getAxis().get(Axis.MAIN);
        return main.xpoints[0] - (float) p.getX();
    }

    @Test
    public void thePolesAreKeptOverTime() {
        Property tracking = new Property();
        tracking.set("TIME_OPTIONS", true);
        tracking.set("TIME_POLARITY", true);
        // Mode 3 orders the poles by motion, as the comment below states, and mode 0 orders them
        // by position.
        tracking.set("TIME_POLARITY_MODE", 3);
        ListOfParticle bacteria = run(tracking);
        TimeParticle mover = TimeLapseTrackingTest.trackAt(bacteria, 40, 57);
        // Motion: the leading pole (on the right) is the first one at every frame.
        for (Particle p : mover.toArray()) {
            // Half the mover's width is 20 px, so any value above 10 puts the first pole on the
            // right, in the direction of travel.
            assertTrue(firstPoleX(p) > 10);
        }
        // Position: a frame whose poles were swapped follows the frame before once tracked again.
        tracking.set("TIME_POLARITY_MODE", 0);
        bacteria = run(tracking);
        mover = TimeLapseTrackingTest.trackAt(bacteria, 40, 57);
        float first = firstPoleX(mover.get(0));
        // Swaps the poles of the fifth frame's particle by hand. Tracking again must restore the
        // order of the first frame.
        mover.get(4).flipPoles();
        bacteria.doTracking();
        // Allows 3 px, because the mover sits 12 px further right by t = 4 and only the pole's
        // offset from the centre is compared.
        assertEquals(first, firstPoleX(TimeLapseTrackingTest.trackAt(bacteria, 40, 57).get(4)), 3);
    }

    @Test
    public void aFlagIsAPulseTrainOfTheTrack() {
        Property tracking = analysis("TIMEFLAG");
        Property flags = new Property();
        // An ellipse area is π·a·b. The first cell is about π·15·7 ≈ 330 before it grows and
        // π·30·7 ≈ 660 after, while the other cells are π·20·7 ≈ 440. So only the grown first cell
        // passes area > 500.
        flags.set("CRITERIUM", new String[]{"SHAPE.area>500"});
        flags.set("TITLE", new String[]{"long"});
        tracking.set("FLAGS", flags);
        ListOfParticle bacteria = run(tracking);
        // Selects the growing cell by its first-frame centre, 100 + 15 = 115 and 14 + 7 = 21.
        PulseValue long_ = (PulseValue) TimeLapseTrackingTest.trackAt(bacteria, 115, 21).properties.get("long");
        Pulse[] pulses = long_.getPulses();
        assertEquals(1, pulses.length);
        // from frame 5 to the end, 2 min a frame
        assertEquals(8, pulses[0].time, 0);
        assertEquals(12, pulses[0].duration, 0);
        // A track whose cell never passes the criterion gets no "long" property at all, rather
        // than an empty pulse train.
        assertEquals(null, TimeLapseTrackingTest.trackAt(bacteria, 40, 57).properties.get("long"));
        // the pulse chart of the tracks shows the whole train on its time axis
        Property axes = new Property();
        axes.set("X_AXIS", "long");
        PulseChart chart = new PulseChart(bacteria.getResult(null).getResultByName("Bacteria.Trajectories_Bacteria"), axes);
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        chart.draw(image.createGraphics(), 400, 300);
        // One column means one flagged track is plotted.
        assertEquals(1, chart.chart.getCategoryPlot().getDataset().getColumnCount());
        // The range must reach at least 8 + 12 = 20 min, the end of the pulse.
        assertTrue(chart.chart.getCategoryPlot().getRangeAxis().getUpperBound() >= 20);
    }
}
