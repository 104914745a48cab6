/*
 * Feeds a six-frame movie drawn by DIVISION through TimeLapseTrackingTest's run helper, once with
 * lineage detection and once without. trackAt finds a track by its position. With lineage on, the
 * mother's track must stop at the division and own both daughters; without it, tracking goes on
 * through one daughter.
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;

import ij.gui.OvalRoi;
import ij.process.ByteProcessor;

import java.util.function.ObjIntConsumer;

import org.junit.Test;

/**
 * Lineage detection in a tracked time-lapse: a cell that grows and divides ends its track, and
 * the tracks of its two daughters become its children in one lineage.
 */
public class LineageDivisionTest {

    /** A cell that grows until frame 3 and is two daughters from frame 4 on; another one beside. */
    static final ObjIntConsumer<ByteProcessor> DIVISION = (ip, t) -> {
        // Frames 0 to 2 hold one ellipse 40, 46 and 52 long, centred at x 100 and y 68. From frame
        // 3, two 26-wide ellipses start at x 72 and 102 and move 2 pixels further apart each
        // frame.
        if (t < 3) {
            int length = 40 + 6 * t;
            ip.fill(new OvalRoi(100 - length / 2, 60, length, 16));
        } else {
            ip.fill(new OvalRoi(72 - 2 * (t - 3), 60, 26, 16));
            ip.fill(new OvalRoi(102 + 2 * (t - 3), 60, 26, 16));
        }
        // The bystander ellipse, 40 by 14 at (20, 120) and centred on (40, 127), is the same in
        // every frame.
        ip.fill(new OvalRoi(20, 120, 40, 14));
    };

    @Test
    public void theDaughtersOfADivisionAreTheChildrenOfTheMother() {
        Property tracking = new Property();
        tracking.set("TIME_ANALYSIS", true);
        tracking.set("LINEAGE", true);
        tracking.set("LINEAGE_DIST_MAX", 30.0);
        ListOfParticle bacteria = TimeLapseTrackingTest.run(TimeLapseTrackingTest.movie(6, DIVISION), tracking);

        TimeParticle mother = TimeLapseTrackingTest.trackAt(bacteria, 100, 68);
        // The mother lives in frames 0 to 2, hence lifeSpan 3; each daughter starts at frame 3 and
        // holds frames 3 to 5.
        assertEquals(3, mother.lifeSpan);
        assertEquals(2, mother.lineageChilds.size());
        for (TimeParticle daughter : mother.lineageChilds) {
            assertSame(mother, daughter.lineageParent);
            assertEquals(3, daughter.start);
            assertEquals(3, daughter.toArray().length);
        }
        Result lineages = bacteria.getResult(null).getResultByName("Bacteria.Lineage");
        // One lineage is the mother with its two daughters, COUNT 3 and one division, and the
        // other is the lone bystander; their order is not fixed, so the family is picked by COUNT.
        assertEquals(2, lineages.size());
        Data family = lineages.toArray()[0].getI("COUNT", 0) > 1 ? lineages.toArray()[0] : lineages.toArray()[1];
        assertEquals(3, family.getI("COUNT", 0));
        assertEquals(1, family.getI("DIVISION", 0));
        assertNull(TimeLapseTrackingTest.trackAt(bacteria, 40, 127).lineageParent);
    }

    @Test
    public void withoutLineageTheMotherGoesOnInOneDaughter() {
        ListOfParticle bacteria = TimeLapseTrackingTest.run(TimeLapseTrackingTest.movie(6, DIVISION), new Property());
        // Without lineage, the track at (100, 68) covers all 6 frames, and the tracks number 3:
        // mother with one daughter, the other daughter, and the bystander.
        assertEquals(6, TimeLapseTrackingTest.trackAt(bacteria, 100, 68).toArray().length);
        assertEquals(3, bacteria.getTimeParticles().size());
    }
}
