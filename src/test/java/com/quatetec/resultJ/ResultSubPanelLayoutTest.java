package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.panels.ResultSplitPanel;

import org.junit.Test;

/**
 * The layout menu of a view: a split puts the view and a copy of it side by side in place of the
 * view, and the split is kept, copied and saved like any view.
 */
public class ResultSubPanelLayoutTest {

    @Test
    public void splitHoldsTheViewAndACopyInItsPlace() {
        Result cells = new Result("Cells");
        Data d = new Data();
        d.set("AREA", 2.0);
        cells.add(d);
        Property p = new Property();
        p.set("STAT", 1);
        p.set("HEADING", new String[]{"AREA"});
        ResultStat view = new ResultStat(cells, p);
        cells.addPanel(view);
        // The split takes the view's place: the view stays as panel 0, and panel 1 is a copy that
        // is not identical to it.
        ResultSplitPanel split = view.split(ResultSplitPanel.VERTICAL_SPLIT);
        assertSame(view, split.getPanel(0));
        assertFalse(view.isIdentical(split.getPanel(1)));
        // The template holds only the split, not the view as well.
        ResultSubPanel[] views = cells.getResultTemplate().toArray();
        assertEquals(1, views.length);
        assertSame(split, views[0]);
        Property saved = split.getProperties(false);
        // Rebuilt from the saved properties, panel 0 matches the original view.
        ResultSplitPanel copy = new ResultSplitPanel(cells, saved);
        assertTrue(view.isIdentical(copy.getPanel(0)));
    }
}
