package com.quatetec.resultJ.panels;

import static org.junit.Assert.assertEquals;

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
        Result result = new Result("Cells");
        Random random = new Random(7);
        for (int i = 0; i < 400; i++) {
            Data d = new Data();
            d.set("LENGTH", means[i % means.length] + random.nextGaussian());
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
        assertEquals(10, Property.toDouble(one.getValueAt(0, 2)), 0.3);
        assertEquals(1, Property.toDouble(one.getValueAt(0, 4)), 0.3);

        DefaultTableModel two = fit(new double[]{5, 12}, PeakFit.MODE_AUTO);
        double low = Double.MAX_VALUE, high = -Double.MAX_VALUE;
        for (int r = 0; r < two.getRowCount(); r++) {
            low = Math.min(low, Property.toDouble(two.getValueAt(r, 2)));
            high = Math.max(high, Property.toDouble(two.getValueAt(r, 2)));
        }
        assertEquals(5, low, 0.5);
        assertEquals(12, high, 0.5);
    }
}
