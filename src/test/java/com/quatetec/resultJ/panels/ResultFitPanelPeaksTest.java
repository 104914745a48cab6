package com.quatetec.resultJ.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.PeakFit;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;

import java.util.Random;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The fit panel fits the histogram of a measure with Gaussian peaks: a single peak is reported
 * for one population, and the best fit of two populations puts its peaks at their means.
 */
public class ResultFitPanelPeaksTest {

    static DefaultTableModel fit(double[] means, int mode) {
        // The fixed seed keeps the sample, and so the fit, the same on every run. The tolerances
        // are set for this sample.
        Random random = new Random(7);
        double[] lengths = new double[400];
        // Indexing with i % means.length alternates the populations, so each gets an equal share
        // of the 400 values, with unit Gaussian noise.
        for (int i = 0; i < lengths.length; i++) lengths[i] = means[i % means.length] + random.nextGaussian();
        return fitLengths(lengths, mode);
    }

    static DefaultTableModel fitLengths(double[] lengths, int mode) {
        Result result = new Result("Cells");
        for (double l : lengths) {
            Data d = new Data();
            d.set("LENGTH", l);
            result.add(d);
        }
        Property p = new Property();
        p.set("FIT_MODE", mode);
        p.set("HEADING", "LENGTH");
        return new ResultFitPanel(result, true).getTable(p);
    }

    @Test
    public void peaksAtTheMeansOfThePopulations() {
        DefaultTableModel one = fit(new double[]{10}, PeakFit.MODE_MONO);
        assertEquals(1, one.getRowCount());
        // Column 2 holds the peak position. Column 4 is expected near 1, the standard deviation of
        // the noise.
        assertEquals(10, Property.toDouble(one.getValueAt(0, 2)), 0.3);
        assertEquals(1, Property.toDouble(one.getValueAt(0, 4)), 0.3);

        DefaultTableModel two = fit(new double[]{5, 12}, PeakFit.MODE_AUTO);
        // -Double.MAX_VALUE, not Double.MIN_VALUE, because MIN_VALUE is the smallest positive
        // double.
        double low = Double.MAX_VALUE, high = -Double.MAX_VALUE;
        for (int r = 0; r < two.getRowCount(); r++) {
            low = Math.min(low, Property.toDouble(two.getValueAt(r, 2)));
            high = Math.max(high, Property.toDouble(two.getValueAt(r, 2)));
        }
        // Only the lowest and highest positions are checked, so the auto fit may list other peaks
        // between them.
        assertEquals(5, low, 0.5);
        assertEquals(12, high, 0.5);
    }

    @Test
    public void peaksOutOfTheirBoundsAreNotListed() {
        // twelve rods, six short and six long: the three-peak fit kept has a negative peak between
        // the two groups
        DefaultTableModel t = fitLengths(new double[]{35.9, 36.9, 40.9, 63.9, 67.9, 71.9, 35.9, 40.9, 40.9, 65.9, 67.9, 74.9},
                PeakFit.MODE_AUTO);
        // The short group averages about 38.6 and the long group about 68.7. Only the two peaks
        // with a positive column 3 are expected, in increasing position.
        assertEquals(2, t.getRowCount());
        assertEquals(39.6, Property.toDouble(t.getValueAt(0, 2)), 1);
        assertEquals(68.8, Property.toDouble(t.getValueAt(1, 2)), 1);
        for (int r = 0; r < t.getRowCount(); r++) assertTrue(Property.toDouble(t.getValueAt(r, 3)) > 0);
    }
}
