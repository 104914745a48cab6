/*
 * Builds an experiment result whose single row holds a nested "Bacteria" group, adds two computed
 * columns and a statistics view to that group, and saves everything as a .graph template in a
 * temporary folder. It then loads the template and applies it to a second experiment. The test
 * checks that the columns are recomputed on the new areas and that the view is bound to the new
 * group. The experiment helper is also used by other tests in the package.
 */
package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The result window saves its views and added columns as a template (.graph); applied to the
 * result of another run, the template computes the same columns and binds the views to it.
 */
public class ResultTemplateGraphFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a two-level result: "Experiment" holds one empty row whose sub-result maps "Bacteria"
     * to one row per given area, so lookups go through the dotted path "Experiment.Bacteria".
     */
    static Result experiment(double... areas) {
        Result cells = new Result("Bacteria");
        for (double a : areas) {
            Data d = new Data();
            d.set("AREA", a);
            cells.add(d);
        }
        Result experiment = new Result("Experiment");
        Result sub = new Result();
        sub.put("Bacteria", cells);
        experiment.add(new Data(), sub);
        return experiment;
    }

    @Test
    public void viewsAndColumnsComeBackOnAnotherResult() {
        Result first = experiment(1, 2, 3);
        Result cells = first.getResultByName("Experiment.Bacteria");
        // Headings read as "name#expression". On the second run (areas 5 and 1), A2 of the first
        // cell is 5*2 = 10 and big of the second cell is 1>2 = false.
        cells.getModel().addHeading("A2#AREA*2");
        cells.getModel().addHeading("big#AREA>2");
        Property p = new Property();
        p.set("STAT", 1);
        p.set("HEADING", new String[]{"AREA"});
        p.set("SERIE", "big");
        // STAT 1 on AREA split by the big column: both big values occur on the second run (5>2
        // true, 1>2 false), so its first table has two rows.
        cells.getResultTemplate().add(new ResultStat(cells, p));
        String path = new File(folder.getRoot(), "views.graph").getPath();
        first.save(path);

        Template template = Template.load(path);
        Result second = experiment(5, 1);
        second.setTemplate(template, false);
        Result other = second.getResultByName("Experiment.Bacteria");
        Object[][] v = other.getModel().getValues(new String[]{"A2", "big"});
        assertEquals(10.0, Property.toDouble(v[0][0]), 1e-9);
        assertEquals(Boolean.FALSE, v[1][1]);
        ResultSubPanel[] views = other.getResultTemplate().toArray();
        assertEquals(1, views.length);
        assertSame(other, views[0].getResult());
        assertEquals(2, ((ResultStat) views[0]).getTableModels(true)[0].getRowCount());
    }
}
