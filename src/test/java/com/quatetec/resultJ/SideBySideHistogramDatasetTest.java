package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;

import org.jfree.data.statistics.HistogramType;
import org.junit.Test;

public class SideBySideHistogramDatasetTest {

    @Test
    public void valuesAreCountedInEqualBinsWithTheMaximumInTheLastOne() {
        SideBySideHistogramDataset d = new SideBySideHistogramDataset();
        d.addSeries("a", new double[]{0, 1.9, 2, 5, 10, -1, 11, Double.NaN}, 5, 0, 10);
        assertEquals(5, d.getItemCount(0));
        double[] expected = {2, 1, 1, 0, 1};
        for (int i = 0; i < 5; i++)
            assertEquals(expected[i], d.getY(0, i).doubleValue(), 0);
        assertEquals(5, d.getTotal(0), 0);
    }

    @Test
    public void seriesShareEachBinSideBySide() {
        SideBySideHistogramDataset d = new SideBySideHistogramDataset();
        d.addSeries("a", new double[]{1, 3}, 5, 0, 10);
        d.addSeries("b", new double[]{1}, 5, 0, 10);
        assertEquals(0, d.getStartX(0, 0).doubleValue(), 1e-9);
        assertEquals(1, d.getEndX(0, 0).doubleValue(), 1e-9);
        assertEquals(1, d.getStartX(1, 0).doubleValue(), 1e-9);
        assertEquals(2, d.getEndX(1, 0).doubleValue(), 1e-9);
        assertEquals(7, d.getStartX(1, 3).doubleValue(), 1e-9);
        d.setSideBySide(false);
        assertEquals(6, d.getStartX(1, 3).doubleValue(), 1e-9);
        assertEquals(8, d.getEndX(1, 3).doubleValue(), 1e-9);
    }

    @Test
    public void relativeFrequencyAndDensityAreNormalisedPerSeries() {
        SideBySideHistogramDataset d = new SideBySideHistogramDataset();
        d.addSeries("a", new double[]{1, 1, 3, 9}, 5, 0, 10);
        d.setType(HistogramType.RELATIVE_FREQUENCY);
        assertEquals(0.5, d.getY(0, 0).doubleValue(), 1e-9);
        d.setType(HistogramType.SCALE_AREA_TO_1);
        // relative frequency per unit of x: 0.5 over a bin 2 wide
        assertEquals(0.25, d.getY(0, 0).doubleValue(), 1e-9);
    }
}
