package com.quatetec.resultJ.panels;

import static org.junit.Assert.assertEquals;

import com.quatetec.resultJ.PValue;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;

import javax.swing.table.DefaultTableModel;

import org.apache.commons.math3.stat.inference.MannWhitneyUTest;
import org.junit.Test;

/**
 * The statistical test panel compares the series made by a criteria column: one row and one
 * column per series, the p-value of the pair in each cell.
 */
public class ResultTestStatPanelPValueTest {

    @Test
    public void mannWhitneyBetweenTheSeriesOfACriteriaColumn() {
        Result result = ResultStatPanelSplitTest.cells();
        Property p = new Property();
        p.set("TEST", PValue.STAT_MANN_WHITNEY);
        p.set("HEADING", "SHAPE.area");
        p.set("SERIE", "big");
        DefaultTableModel table = new ResultTestStatPanel(result, true).getTable(p);
        assertEquals(2, table.getRowCount());
        // Two series give two rows and three columns: the series label, then one column per
        // series.
        assertEquals(3, table.getColumnCount());
        // The expected p-value comes straight from commons-math, on the same 3-to-5 split that
        // cells() makes.
        double expected = new MannWhitneyUTest().mannWhitneyUTest(new double[]{324, 368, 346}, new double[]{558, 551, 587, 850, 1093});
        assertEquals(expected, Property.toDouble(table.getValueAt(0, 2)), 1e-4);
        // A series compared with itself gets an empty cell, not a p-value.
        assertEquals("", table.getValueAt(0, 1));
    }
}
