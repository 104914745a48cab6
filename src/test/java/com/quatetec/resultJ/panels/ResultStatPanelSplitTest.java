package com.quatetec.resultJ.panels;

import static org.junit.Assert.assertEquals;

import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.Deviation;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultStat;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The statistics panel of the result window splits a measure held in a nested group of the rows
 * (SHAPE.area) by a column added from a criteria ("big#SHAPE.area>400"), and counts the rows of
 * each series; median[iqr] gives the quartiles.
 */
public class ResultStatPanelSplitTest {

    /**
     * Three areas are at or under 400 (324, 368, 346) and five are above, so the "big" column
     * splits the rows 3 to 5.
     */
    static final double[] AREA = {324, 558, 368, 551, 587, 850, 346, 1093};

    static Result cells() {
        Result result = new Result("Bacteria");
        for (double a : AREA) {
            Property shape = new Property("SHAPE");
            shape.set("area", a);
            Data d = new Data();
            d.set("SHAPE", shape);
            result.add(d);
        }
        // The part before # names the new column. The part after it is the criteria, true when
        // SHAPE.area exceeds 400.
        result.getModel().addHeading("big#SHAPE.area>400");
        return result;
    }

    @Test
    public void meanAndCountOfEachSeries() {
        Result result = cells();
        ResultStatPanel panel = new ResultStatPanel(result, true);
        Property p = new Property();
        // STAT 1 gives the mean. STAT 9, below, gives the count.
        p.set("STAT", 1);
        p.set("HEADING_LABELS", new String[]{"SHAPE.area"});
        p.set("SERIE", "big");
        panel.setParameters(p);
        DefaultTableModel mean = new ResultStat(result, panel.getParameters()).getTableModels()[0];
        assertEquals(2, mean.getRowCount());
        // The false series comes first, in row 0, and the big series is row 1.
        assertEquals("false", String.valueOf(mean.getValueAt(0, 0)));
        assertEquals((324 + 368 + 346) / 3.0, Property.toDouble(mean.getValueAt(0, 1)), 1e-9);
        assertEquals((558 + 551 + 587 + 850 + 1093) / 5.0, Property.toDouble(mean.getValueAt(1, 1)), 1e-9);

        p.set("STAT", 9);
        panel.setParameters(p);
        DefaultTableModel count = new ResultStat(result, panel.getParameters()).getTableModels()[0];
        assertEquals(3, Property.toDouble(count.getValueAt(0, 1)), 0);
        assertEquals(5, Property.toDouble(count.getValueAt(1, 1)), 0);

        // median[iqr] spans the quartiles of the series (558, 587, 850 for the big cells)
        p.set("STAT", Geometry.STAT_MEDIAN_IQR);
        panel.setParameters(p);
        // The big areas sort as 551, 558, 587, 850, 1093. The median is the third value, and the
        // bounds are the second and fourth.
        Deviation big = (Deviation) new ResultStat(result, panel.getParameters()).getTableModels()[0].getValueAt(1, 1);
        assertEquals(587, big.doubleValue(), 1e-9);
        assertEquals(558, big.lowerValue(), 1e-9);
        assertEquals(850, big.higherValue(), 1e-9);
    }
}
