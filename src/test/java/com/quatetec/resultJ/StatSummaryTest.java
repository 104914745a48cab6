/*
 * Checks the summary fields of Stat on known numbers, including NaN, a single value and an empty
 * array, and the keys under which scaled statistics are written into Value and StatValue.
 */
package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;

import com.quatetec.resultJ.value.StatValue;
import com.quatetec.resultJ.value.Value;

import org.junit.Test;

/**
 * Summary statistics on known numbers, as result values and chart items use them.
 */
public class StatSummaryTest {

    private static final double E = 1e-9;

    @Test
    public void statisticsOfKnownNumbersLeavingNaNOut() {
        // NaN is dropped, leaving 1,2,3,4. Count is 4 and mean 2.5. Sample stdev is sqrt(5/3):
        // squared deviations sum to 5, over n-1 = 3. The quartiles interpolate at positions 0.75
        // and 2.25 of the sorted values, giving 1.75 and 3.25. Variation is stdev over mean.
        Stat s = new Stat(new double[]{4, 1, Double.NaN, 3, 2});
        assertEquals(4, s.count);
        assertEquals(2.5, s.mean, E);
        assertEquals(2.5, s.median, E);
        assertEquals(Math.sqrt(5.0 / 3.0), s.stdev, E);
        assertEquals(1, s.min, E);
        assertEquals(4, s.max, E);
        assertEquals(1.75, s.q1, E);
        assertEquals(3.25, s.q3, E);
        assertEquals(2, s.mid, E);
        assertEquals(Math.sqrt(5.0 / 3.0) / 2.5, s.variation, E);

        Stat one = new Stat(7);
        assertEquals(7, one.median, E);
        assertEquals(0, one.stdev, E);
        assertEquals(Double.NaN, new Stat(new double[0]).mean, 0);
    }

    @Test
    public void calibratedStatisticsAndTheirValueKeys() {
        Stat s = new Stat(new double[]{1, 2, 3});
        // duplicate(null) keeps the statistics: the mean of 1,2,3 is still 2.
        Stat c = s.duplicate(null);
        assertEquals(2, c.mean, E);
        Value width = new Value(2.0);
        // The factor 0.5 scales the values written into width: mean 2 becomes 1 and max 3 becomes
        // 1.5. Variation is 0.5 both before (stdev 1 over mean 2) and after (0.5 over 1) scaling.
        s.setToProperty(width, 0.5);
        assertEquals(1.0, ((Number) width.get("mean")).doubleValue(), 1e-6);
        assertEquals(1.5, ((Number) width.get("max")).doubleValue(), 1e-6);
        assertEquals(0.5, ((Number) width.get("variation")).doubleValue(), 1e-6);
        // For 2,4,9, median is read as a Float (4) and count as an Integer (3), and getF gives the
        // mean 15/3 = 5.
        StatValue v = new StatValue(new double[]{2, 4, 9});
        assertEquals(4f, (Float) v.get("median"), 0);
        assertEquals(3, v.get("count"));
        assertEquals(5f, v.getF(), 0);
    }
}
