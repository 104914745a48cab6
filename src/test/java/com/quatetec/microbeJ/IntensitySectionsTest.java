package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.Property;

import org.junit.Test;

/**
 * Intensity sections (SIGNAL_REGION): the signal of every channel in the poles, halves, sides and
 * body of each cell, given in its row; the pole and the half that hold the spot of channel 2 are
 * the brighter ones; the membrane band outward of the cell is dimmer than the cell. A spot associated with its cell gives the signal where it overlaps the cell.
 */
public class IntensitySectionsTest {

    /**
     * Turns on the sections option and SIGNAL_REGION_<name> for each name given. Returns the same
     * property, for chaining.
     */
    static Property signal(Property p, String... sections) {
        p.set("OPTION", true);
        p.set("SIGNAL", true);
        p.set("SIGNAL_REGION", true);
        for (String s : sections) {
            p.set("SIGNAL_REGION_" + s, true);
        }
        return p;
    }

    @Test
    public void theSectionsHoldingTheSpotAreTheBrighter() {
        Property p = signal(BacteriaPolarityTest.bacteria(""), "POLE", "HALF", "SIDE", "BODY", "MEMBRANE");
        p.set("ORIENTATION", false);
        p.set("SIGNAL_REGION_MEMBRANE_THICKNESS", "2");
        p.set("SIGNAL_REGION_MEMBRANE_MODE", 1);
        Particle[] cells = ListOfBacteria.getParticles(BacteriaPolarityTest.image(), p).toArray();
        assertEquals(2, cells.length);
        for (Particle cell : cells) {
            // The cell above y 60 holds the first spot and the other holds the second.
            double[] spot = BacteriaPolarityTest.SPOTS[cell.getY() < 60 ? 0 : 1];
            Axis axis = cell.getAxis();
            // The keys number poles from 1: pole 1 is the one nearer to the spot in x.
            int pole = Math.abs(axis.getPole(0).center.x - spot[0]) < Math.abs(axis.getPole(1).center.x - spot[0]) ? 1 : 2;
            int half = axis.getHalf(0).getRoi().contains((int) spot[0], (int) spot[1]) ? 1 : 2;
            Property row = cell.getProperty(null);
            // The pole with the spot must be brighter by more than 10 and its half by more than 2.
            assertTrue(row.getD("INTENSITY.pole" + pole + ".ch2.mean", Double.NaN) > row.getD("INTENSITY.pole" + (3 - pole) + ".ch2.mean", Double.NaN) + 10);
            assertTrue(row.getD("INTENSITY.half" + half + ".ch2.mean", Double.NaN) > row.getD("INTENSITY.half" + (3 - half) + ".ch2.mean", Double.NaN) + 2);
            // The two sides get the same signal within 1, since they split the cell along its
            // length.
            assertEquals(row.getD("INTENSITY.side1.ch2.mean", Double.NaN), row.getD("INTENSITY.side2.ch2.mean", Double.NaN), 1);
            assertNotNull(row.get("INTENSITY.body.ch2"));
            // the outward membrane band lies mostly on the dim background
            assertTrue(row.getD("INTENSITY.membrane.ch2.mean", Double.NaN) < row.getD("INTENSITY.ch2.mean", Double.NaN) - 10);
        }
        // without the section option, no section
        p.set("SIGNAL_REGION", false);
        // Only the first cell is checked, for the section keys.
        assertNull(ListOfBacteria.getParticles(BacteriaPolarityTest.image(), p).toArray()[0].getProperty(null).get("INTENSITY.pole1"));
    }

    @Test
    public void theIntersectionOfASpotWithItsCell() {
        Experiment experiment = BacteriaPolarityTest.runWithSpots(BacteriaPolarityTest.bacteria(""),
            signal(new Property(), "INTERSECTION"));
        // List 1 holds the spots, each associated with its cell.
        Particle[] spots = experiment.getListParticle().get(1, false).toArray();
        assertEquals(2, spots.length);
        for (Particle spot : spots) {
            Data row = spot.getData(null);
            // the spot lies inside its cell: the overlap is the spot
            assertEquals(row.getD("INTENSITY.ch2.mean", Double.NaN), row.getD("ASSOCIATION.intersection.ch2.mean", Double.NaN), 1);
        }
    }
}
