/*
 * Checks how values are coloured on a chart's colour scale. ProfilePaintScale maps values over a
 * LUT in bins, clamps values outside the range to the end colours, returns null for NaN and can
 * invert the LUT. It can also paint a background value in a separate colour. Further checks cover
 * how a paint scale axis follows the data range until its range is set by hand, and how LUT
 * colours are sampled evenly from first to last entry.
 */
package com.quatetec.resultJ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;

import org.junit.Test;

public class ColorScaleAxisTest {

    /**
     * Spans 0 to 10 over the "grays" LUT, with the given bin count.
     */
    static ProfilePaintScale grays(int bin) {
        return new ProfilePaintScale(0, 10, "grays", bin, 0, 0, true, 20, Color.GRAY);
    }

    @Test
    public void valuesArePaintedByBinOverTheLut() {
        // Five bins over 0-10 are 2 wide, so 0 and 1.9 share a colour while 2.1 falls in the next
        // bin.
        ProfilePaintScale s = grays(5);
        assertEquals(Color.BLACK, s.getPaint(0));
        assertEquals(s.getPaint(0), s.getPaint(1.9));
        assertNotEquals(s.getPaint(1.9), s.getPaint(2.1));
        assertEquals(Color.WHITE, s.getPaint(10));
        // out of range values take the end colors
        assertEquals(Color.WHITE, s.getPaint(50));
        assertEquals(Color.BLACK, s.getPaint(-5));
        // no value, no paint: a chart item keeps its series paint
        assertNull(s.getPaint(Double.NaN));
        s.setLutMode(1);
        // In LUT mode 1 the low end paints white, so the LUT is read reversed.
        assertEquals(Color.WHITE, s.getPaint(0));
    }

    @Test
    public void backgroundValueAndExcludedBackgroundColor() {
        // A bin count of 0 is used here.
        ProfilePaintScale s = grays(0);
        s.setDefaultBackgroundColor(Color.PINK);
        s.setBackgroundValue(0);
        // With the default background mode, the background value takes the default background
        // colour.
        assertEquals(Color.PINK, s.getPaint(0));
        s.setBackgroundMode(1);
        // In background mode 1, the background value is painted from the LUT instead, which gives
        // black at 0.
        assertEquals(Color.BLACK, s.getPaint(0));
        s.setBackgroundValue(Double.NaN);
        s.setBackgroundIncluded(false);
        // the first LUT color is kept for the background
        assertNotEquals(Color.BLACK, s.getPaint(0));
    }

    @Test
    public void scaleAxisFollowsTheDataUntilItsRangeIsSet() {
        PaintScaleAxis axis = new PaintScaleAxis("z");
        ListOfScaleAxis list = new ListOfScaleAxis();
        list.set(1, axis);
        // The list passes the data range to the axis in slot 1. Until a range is set, the axis
        // bounds follow it.
        list.updateDataRange(1, new Range(2, 8));
        assertEquals(2, axis.getLowerBound(), 0);
        assertEquals(8, axis.getScale().getUpperBound(), 0);
        axis.setRange(0, 20);
        // After setRange, a new data range is still recorded but the axis keeps its set bounds.
        list.updateDataRange(1, new Range(5, 6));
        assertEquals(20, axis.getScale().getUpperBound(), 0);
        assertEquals(5, axis.getDataRange().min, 0);
    }

    @Test
    public void lutColorsAreSampledFromFirstToLastEntry() {
        // Three samples of "grays" take the first entry, the middle one and the last one: black,
        // 128 grey and white.
        assertArrayEquals(new Color[]{Color.BLACK, new Color(128, 128, 128), Color.WHITE}, ResultChart.getLutColors("grays", 3));
        assertArrayEquals(new Color[]{Color.BLUE, Color.RED}, ResultChart.getLutColors("blue white red", 2));
    }
}
