/*
 * Checks that the histogram dataset gives each series an equal slice of every bin, side by side,
 * and that relative frequency and density are normalised within each series.
 */
package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;

import org.jfree.data.statistics.HistogramType;
import org.junit.Test;

public class SideBySideHistogramDatasetTest {

    /** Five bins from 0 to 10, as BarChart hands them over with their counts. */
    private static final double[] EDGES = {0, 2, 4, 6, 8, 10};

    @Test
    public void seriesShareEachBinSideBySide() {
        SideBySideHistogramDataset d = new SideBySideHistogramDataset();
        // Two series over bins 2 wide give slices 1 wide. Series 0 in bin 0 spans 0 to 1 and
        // series 1 spans 1 to 2. Series 1 in bin 3 (6 to 8) starts at 6+1 = 7.
        d.addSeries("a", EDGES, new double[]{1, 1, 0, 0, 0});
        d.addSeries("b", EDGES, new double[]{1, 0, 0, 0, 0});
        assertEquals(0, d.getStartX(0, 0).doubleValue(), 1e-9);
        assertEquals(1, d.getEndX(0, 0).doubleValue(), 1e-9);
        assertEquals(1, d.getStartX(1, 0).doubleValue(), 1e-9);
        assertEquals(2, d.getEndX(1, 0).doubleValue(), 1e-9);
        assertEquals(7, d.getStartX(1, 3).doubleValue(), 1e-9);
    }

    @Test
    public void relativeFrequencyAndDensityAreNormalisedPerSeries() {
        SideBySideHistogramDataset d = new SideBySideHistogramDataset();
        d.addSeries("a", EDGES, new double[]{2, 1, 0, 0, 1});
        d.setType(HistogramType.RELATIVE_FREQUENCY);
        // The counts 2,1,0,0,1 total 4, so bin 0 has relative frequency 2/4 = 0.5.
        assertEquals(0.5, d.getY(0, 0).doubleValue(), 1e-9);
        d.setType(HistogramType.SCALE_AREA_TO_1);
        // relative frequency per unit of x: 0.5 over a bin 2 wide
        assertEquals(0.25, d.getY(0, 0).doubleValue(), 1e-9);
    }
}
