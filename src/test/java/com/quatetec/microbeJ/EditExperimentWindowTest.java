/*
 * Builds an experiment in memory that holds one list of three spots, opens its edit window, and
 * checks through the Swing component tree what the window shows. It expects one ExperimentPanel
 * and a tree of two rows, and after row 1 is selected it expects a table with one row per spot.
 * findTree searches depth first for the tree, and the generic finder comes from
 * TrackingWindowRunTest. The frame is disposed in a finally block, so a failed assertion leaves no
 * window open.
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;

import com.quatetec.microbeJ.panels.ExperimentPanel;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.MicrobeJTable;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.EditListPanel;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.JTree;

import org.junit.Test;

/**
 * The window that edits an experiment shows the experiment, then each of its lists of particles
 * as an editable table. Needs a display: HEADLESS=false xvfb-run -a run-test.sh ...
 */
public class EditExperimentWindowTest {

    /**
     * Returns the first JTree found depth first, with children taken in the order getComponents
     * lists them, or null when the branch holds none.
     */
    static JTree findTree(Component c) {
        if (c instanceof JTree) {
            return (JTree) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JTree t = findTree(child);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void theExperimentAndItsParticlesAreShownInTheEditWindow() {
        ListOfMaxima spots = new ListOfMaxima(new Property());
        Parameter parameter = new Parameter(new Property());
        // Three maxima, m0 to m2, at x 10, 20 and 30 and y 20, all sharing one Parameter; the
        // table check below only counts them.
        for (int i = 0; i < 3; i++) {
            spots.add(0, new Maxima("m" + i, 10 + 10 * i, 20, new ImPosition(0, 0, 0, 0), new ImCalibration(), parameter));
        }
        ListOfSubParticle lists = new ListOfSubParticle();
        // The spot list is stored under key 1 of the sub-particle map, and the map becomes list 0
        // of the experiment.
        lists.put(1, spots);
        Experiment experiment = new Experiment("exp1", new Property());
        experiment.setListParticle(0, lists);

        EditExperimentTreeFrame frame = new EditExperimentTreeFrame(experiment);
        try {
            frame.setVisible(true);
            assertEquals(1, TrackingWindowRunTest.find(frame, ExperimentPanel.class, new ArrayList<ExperimentPanel>()).size());
            JTree tree = findTree(frame.getContentPane());
            // Row 0 is the experiment and row 1 its one list; the EditListPanel lookup comes after
            // selecting row 1, so keep that order.
            assertEquals(2, tree.getRowCount());
            tree.setSelectionRow(1);
            EditListPanel shown = TrackingWindowRunTest.find(frame, EditListPanel.class, new ArrayList<EditListPanel>()).get(0);
            assertEquals(3, TrackingWindowRunTest.find(shown, MicrobeJTable.class, new ArrayList<MicrobeJTable>()).get(0).getRowCount());
        } finally {
            frame.dispose();
        }
    }
}
