package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The criteria of the result views filter the rows on texts, numbers and formula columns joined
 * by & and |.
 */
public class ResultCriteriaFilterTest {

    /**
     * Counts the AREA values of the rows that pass the filter; the count is in row 0, column 1 of
     * the first table.
     */
    static double count(Result result, String filter) {
        Property p = new Property();
        p.set("STAT", Geometry.STAT_COUNT);
        p.set("HEADING", new String[]{"AREA"});
        p.set("FILTER", filter);
        return Property.toDouble(new ResultStat(result, p).getTableModels()[0].getValueAt(0, 1));
    }

    @Test
    public void textNumberAndFormulaConditions() {
        Result result = new Result("Cells");
        String[] type = {"a", "a", "b", "b", "a"};
        for (int i = 0; i < type.length; i++) {
            Data d = new Data();
            d.set("AREA", (double) i);
            d.set("TYPE", type[i]);
            result.add(d);
        }
        // Areas 0 to 4 give A2 values 0, 2, 4, 6 and 8, so "A2>5" keeps 2 rows.
        result.getModel().addHeading("A2#AREA*2");
        assertEquals(3, count(result, "TYPE=a"), 0);
        assertEquals(2, count(result, "TYPE=a & AREA>0"), 0);
        // The b rows (areas 2 and 3), area 0 and area 4 make 4 rows.
        assertEquals(4, count(result, "TYPE='b' | AREA<1 | AREA=4"), 0);
        assertEquals(2, count(result, "A2>5"), 0);
        // a criteria column is read as the table shows it
        result.getModel().addHeading("BIG#AREA>2");
        // Only areas 3 and 4 are above 2.
        assertEquals(2, count(result, "BIG=true"), 0);
    }
}
