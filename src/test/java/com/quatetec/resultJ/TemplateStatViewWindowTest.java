/*
 * Saves a statistics view of the Bacteria group as a template. The loaded template is applied to
 * two later runs, with the view windows closed in between, and each time the view must show the
 * mean of the run it was applied to. A second test checks that a view with STAT 0 lists every
 * cell's value for each heading.
 */
package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.table.DefaultTableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A template loaded once and applied to the result of each run shows its statistics views with
 * the numbers of the run it is applied to, also after their windows were closed.
 */
public class TemplateStatViewWindowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reads the first view of the run's Bacteria group; for STAT 1 on AREA, the mean sits in row
     * 0, column 1 of its first table.
     */
    private static double shownMean(Result experiment) {
        ResultStat view = (ResultStat) experiment.getResultByName("Experiment.Bacteria").getResultTemplate().toArray()[0];
        return Property.toDouble(view.getTableModels()[0].getValueAt(0, 1));
    }

    @Test
    public void aReappliedStatisticsViewShowsTheNewResult() throws Exception {
        // The template opens view windows, so the test is skipped when no display exists.
        assumeFalse(GraphicsEnvironment.isHeadless());
        Result first = ResultTemplateGraphFileTest.experiment(1, 2, 3);
        Property p = new Property();
        p.set("STAT", 1);
        p.set("HEADING", new String[]{"AREA"});
        Result cells = first.getResultByName("Experiment.Bacteria");
        cells.addPanel(new ResultStat(cells, p));
        String path = new File(folder.getRoot(), "views.graph").getPath();
        first.save(path);
        Template template = Template.load(path);

        Result second = ResultTemplateGraphFileTest.experiment(4, 6);
        // Areas 4 and 6 give mean 5.
        second.setTemplate(template);
        assertEquals(5, shownMean(second), 1e-9);
        // Sends a closing event to each showing window titled "Mean…" on the event thread and
        // waits for it to finish, so the next run gets the template only after its windows are
        // closed.
        EventQueue.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && f.getTitle().startsWith("Mean")) f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
            }
        });

        // Areas 10 and 20 give mean 15; an old value here would show the view kept the second run.
        Result third = ResultTemplateGraphFileTest.experiment(10, 20);
        third.setTemplate(template);
        assertEquals(15, shownMean(third), 1e-9);
    }

    @Test
    public void aViewWithoutStatisticListsTheValuesOfEachHeading() {
        Result cells = ResultTemplateGraphFileTest.experiment(1, 2, 3).getResultByName("Experiment.Bacteria");
        // LENGTH is AREA*2. STAT 0 gives one row per cell and one column per heading, so the last
        // row is AREA 3, LENGTH 6.
        cells.getModel().addHeading("LENGTH#AREA*2");
        Property p = new Property();
        p.set("STAT", 0);
        p.set("HEADING", new String[]{"AREA", "LENGTH"});
        DefaultTableModel table = new ResultStat(cells, p).getTableModels()[0];
        assertEquals(3, table.getRowCount());
        assertEquals(2, table.getColumnCount());
        assertEquals("LENGTH", table.getColumnName(1));
        assertEquals(3, Property.toDouble(table.getValueAt(2, 0)), 1e-9);
        assertEquals(6, Property.toDouble(table.getValueAt(2, 1)), 1e-9);
    }
}
