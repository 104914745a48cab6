/*
 * Drives tracking from the main window, the way a user would. The test opens the window with given
 * settings, clicks the button named "tracking", and finds the "Tracking Parameters" frame. It
 * clicks Tracking and Lineage, puts 30 in every enabled field of the lineage panel, runs, and
 * reads the Result from the showing result window. find and button are static helpers that the
 * other window tests also use to reach components.
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeFalse;

import com.quatetec.microbeJ.panels.LineageDetectionPanel;
import com.quatetec.resultJ.EditTreeFrame;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.panels.ResultPanel;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tracking from the main window on a time-lapse: the Bacteria tab's tracking button opens the
 * tracking settings, where tracking and lineage are ticked; Run then shows the trajectories and
 * the lineages in the result window. Needs a display.
 */
public class TrackingWindowRunTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Recursively collects every descendant of c that is an instance of type, depth-first in
     * component order, and returns out so the call can be chained. It also looks inside matches
     * that are themselves containers, but never tests c itself.
     */
    public static <T> List<T> find(Container c, Class<T> type, List<T> out) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                out.add(type.cast(k));
            }
            if (k instanceof Container) {
                find((Container) k, type, out);
            }
        }
        return out;
    }

    /**
     * Returns the first button whose text and name both match; a null criterion matches any value,
     * and the result is null when no button matches.
     */
    static AbstractButton button(Container c, String text, String name) {
        for (AbstractButton b : find(c, AbstractButton.class, new ArrayList<AbstractButton>())) {
            if ((text == null || text.equals(b.getText())) && (name == null || name.equals(b.getName()))) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void theTrackingSettingsOfTheBacteriaTabGiveTrajectoriesAndLineages() throws Exception {
        // The test is skipped rather than failed where there is no display.
        assumeFalse(GraphicsEnvironment.isHeadless());
        // An existing ImageJ instance is reused; otherwise one is created without showing its
        // window.
        if (IJ.getInstance() == null) {
            new ImageJ(ImageJ.NO_SHOW);
        }
        ImagePlus imp = TimeLapseTrackingTest.movie(6, LineageDivisionTest.DIVISION);
        imp.show();
        Property bacteria = new Property();
        bacteria.set("BACKGROUND", 0);
        Property settings = new Property();
        settings.set("bacteria", bacteria);
        MicrobeJ window = MainWindowRunTest.openMainWindow(folder.getRoot(), settings);
        final AbstractButton tracking = button(window.getContentPane(), null, "tracking");
        EventQueue.invokeAndWait(tracking::doClick);
        JFrame frame = null;
        for (Frame f : Frame.getFrames()) {
            // Keeps the last showing frame with that title, cast to JFrame.
            frame = f.isShowing() && "Tracking Parameters".equals(f.getTitle()) ? (JFrame) f : frame;
        }
        final Container options = frame.getContentPane();
        // The two clicks and the field edits run together as one task on the event dispatch
        // thread.
        EventQueue.invokeAndWait(() -> {
            button(options, "Tracking", null).doClick();
            button(options, "Lineage", null).doClick();
            for (JTextField t : find(find(options, LineageDetectionPanel.class, new ArrayList<LineageDetectionPanel>()).get(0),
                JTextField.class, new ArrayList<JTextField>())) {
                if (t.isEnabled()) {
                    t.setText("30");
                }
            }
        });
        window.run();

        Result result = null;
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && f instanceof EditTreeFrame) {
                // The Result is taken from the first ResultPanel of the last showing result
                // window.
                result = find(f, ResultPanel.class, new ArrayList<ResultPanel>()).get(0).result;
            }
        }
        assertNotNull("no result window", result);
        // The first child holds the cell results; trajectories and lineages are looked up by names
        // built from its full name.
        Result cells = result.getChilds()[0];
        assertEquals(4, cells.getResultByName(cells.getFullName() + ".Trajectories_Bacteria").size());
        assertEquals(2, cells.getResultByName(cells.getFullName() + ".Lineage").size());
        window.dispose();
        frame.dispose();
    }
}
