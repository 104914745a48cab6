/*
 * Builds a Result from Data rows that each hold only AREA, and adds a column given as
 * "title#formula". getValues also accepts an expression such as "AREA>2" in place of a column
 * name. The first test stores and reloads the result to check that the formula survives; the
 * second checks the three-argument if.
 */
package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A formula column added to the result table (as EditListPanelResult adds "title#formula") is
 * computed for every row, for rows added later, and again after the result is reloaded.
 */
public class ResultFormulaColumnTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Data row(double area) {
        Data d = new Data();
        d.set("AREA", area);
        return d;
    }

    @Test
    public void formulaColumnFollowsNewRowsAndReload() throws Exception {
        Result result = new Result("Cells");
        // The areas are 1, 2 and 3; a fourth row with area 5 is added after the formula column.
        for (int i = 1; i <= 3; i++) result.add(row(i));
        result.getModel().addHeading("Area2#AREA*2");
        result.add(row(5));
        result.fireDataChanged();
        // v[0][3] is 5·2 = 10; AREA>2 is false for area 2 (row 1) and true for area 3 (row 2).
        Object[][] v = result.getModel().getValues(new String[]{"Area2", "AREA>2"});
        assertEquals(10.0, Property.toDouble(v[0][3]), 1e-9);
        assertEquals(Boolean.FALSE, v[1][1]);
        assertEquals(Boolean.TRUE, v[1][2]);

        String path = new File(folder.getRoot(), "cells.res").getPath();
        result.store(path, false);
        // After reload, row 1 (area 2) gives 4 and the new row 7 gives 14, so the formula is kept
        // and is applied to rows added later.
        Result back = Result.load(path);
        back.add(row(7));
        Object[][] w = back.getModel().getValues(new String[]{"Area2"});
        assertEquals(5, w[0].length);
        assertEquals(4.0, Property.toDouble(w[0][1]), 1e-9);
        assertEquals(14.0, Property.toDouble(w[0][4]), 1e-9);
    }

    @Test
    public void anIfFormulaTakesTheFirstValueWhereTheConditionIsNotZero() {
        Result result = new Result("Cells");
        for (int i = 1; i <= 3; i++) result.add(row(i));
        // AREA−2 is zero only for area 2, which gives −1; areas 1 and 3 give 10 and 30.
        result.getModel().addHeading("Pick#if(AREA-2, AREA*10, -1)");
        Object[][] v = result.getModel().getValues(new String[]{"Pick"});
        assertEquals(10.0, Property.toDouble(v[0][0]), 1e-9);
        assertEquals(-1.0, Property.toDouble(v[0][1]), 1e-9);
        assertEquals(30.0, Property.toDouble(v[0][2]), 1e-9);
    }
}
