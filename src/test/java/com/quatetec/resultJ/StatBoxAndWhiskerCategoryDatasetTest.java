/*
 * Makes box-and-whisker items with JFreeChart's calculator, adds them to the category dataset
 * under series and category keys, and checks the pairwise p-values between categories and the
 * highest whisker over all items.
 */
package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.statistics.BoxAndWhiskerCalculator;
import org.jfree.data.statistics.BoxAndWhiskerItem;
import org.junit.Test;

public class StatBoxAndWhiskerCategoryDatasetTest {

    /** An item as BoxAndWhisker.getItem makes it. */
    static BoxAndWhiskerDataItem item(double... v) {
        List<Number> list = new ArrayList<Number>();
        for (double d : v)
            list.add(d);
        // The calculator gives mean, median, quartiles, whisker ends (min/max regular values) and
        // outliers, which the item takes together with the raw values v.
        BoxAndWhiskerItem i = BoxAndWhiskerCalculator.calculateBoxAndWhiskerStatistics(list);
        return new BoxAndWhiskerDataItem(v, i.getMean(), i.getMedian(), i.getQ1(), i.getQ3(), i.getMinRegularValue(),
                i.getMaxRegularValue(), i.getMinOutlier(), i.getMaxOutlier(), i.getOutliers(), 0);
    }

    @Test
    public void pValuesCompareTheValuesOfEveryPairOfCategoriesOverAllSeries() {
        StatBoxAndWhiskerCategoryDataset d = new StatBoxAndWhiskerCategoryDataset();
        d.add(item(1, 2, 3, 4, 5, 6), "s1", "a");
        d.add(item(1.5, 2.5, 3.5, 4.5, 5.5, 6.5), "s1", "b");
        d.add(item(20, 21, 22, 23, 24, 25), "s1", "c");
        // the second series adds to category c only
        d.add(item(26, 27, 28, 29), "s2", "c");
        // Three categories give three pairs. Each pair is stored once, so (0,2) and (2,0) return
        // the same object. Category c pools both series: 6+4 = 10 values. Overlapping a and b give
        // a large p, while a against the far-off c gives p < 0.01. Index 3 is past the last
        // category and returns null. clear removes all p-values.
        d.setStat(PValue.STAT_MANN_WHITNEY, 0, 0.05);
        assertEquals(3, d.getPValues().length);
        assertSame(d.getPValue(0, 2), d.getPValue(2, 0));
        assertEquals("a", d.getPValue(0, 2).getCategoryLabel(0));
        assertTrue(d.getPValue(0, 1).getValue() > 0.3);
        assertTrue(d.getPValue(0, 2).getValue() < 0.01);
        assertEquals(10, d.getValues(2).length);
        assertNull(d.getPValue(0, 3));
        d.clear();
        assertEquals(0, d.getPValues().length);
    }

    @Test
    public void maxRegularValueIsTheHighestWhiskerOfAllItems() {
        StatBoxAndWhiskerCategoryDataset d = new StatBoxAndWhiskerCategoryDataset();
        // With no items there is no whisker to take a maximum from, so NaN is expected.
        assertTrue(Double.isNaN(d.getMaxRegularValue()));
        d.add(item(1, 2, 3, 4, 5), "s1", "a");
        d.add(item(10, 11, 12), "s1", "b");
        // The overall value equals the larger of the two items' upper whiskers. The second item,
        // 10 to 12, has no outliers, so it reaches at least 12.
        assertEquals(Math.max(d.getMaxRegularValue(0, 0).doubleValue(), d.getMaxRegularValue(0, 1).doubleValue()),
                d.getMaxRegularValue(), 1e-12);
        assertTrue(d.getMaxRegularValue() >= 12);
    }
}
