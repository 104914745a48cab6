package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.quatetec.microbeJ.panels.ClumpPanel;
import com.quatetec.microbeJ.panels.ContactPanel;
import com.quatetec.microbeJ.panels.DistancePanel;
import com.quatetec.microbeJ.panels.SectionPanel;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.EditTreeFrame;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.panels.ResultPanel;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.Line;
import ij.gui.OvalRoi;
import ij.gui.Roi;

import java.awt.Color;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Contact, Distance, Clump and Section options of the Bacteria tab, each ticked and set in
 * the main window and run from it on seven rods 40 x 12: two end to end 1 px apart, two end to
 * end 3 px apart, and three side by side 1 px apart. Needs a display.
 */
public class ContactDistanceClumpSectionWindowRunTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The cells of a run from the main window, with only the given option ticked in the Bacteria
     * tab and its settings set in the tab's panels.
     */
    private Result run(String option, Consumer<Container> settings) throws Exception {
        // The main window needs a display; the test is skipped when headless.
        assumeFalse(GraphicsEnvironment.isHeadless());
        if (IJ.getInstance() == null) {
            new ImageJ(ImageJ.NO_SHOW);
        }
        // an image left open by another test could take the focus, and the run, back
        for (int id : WindowManager.getIDList() != null ? WindowManager.getIDList() : new int[0]) {
            WindowManager.getImage(id).changes = false;
            WindowManager.getImage(id).close();
        }
        ImagePlus imp = IJ.createImage("rods", "8-bit black", 200, 80, 1);
        imp.getProcessor().setValue(200);
        // Rods 40 x 12 centred at (30,16), (71,16), (30,46), (73,46), (140,16), (140,29),
        // (140,42). The gaps are 1 px (top pair), 3 px (lower pair) and 1 px (the column at x
        // 120). The two rows on the left are 18 px apart.
        for (int[] r : new int[][]{{10, 10}, {51, 10}, {10, 40}, {53, 40}, {120, 10}, {120, 23}, {120, 36}}) {
            imp.getProcessor().fill(new OvalRoi(r[0], r[1], 40, 12));
        }
        imp.show();
        // Result windows left over are closed so the one found after the run is this run's.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof EditTreeFrame) {
                f.dispose();
            }
        }
        MicrobeJ window = MainWindowRunTest.openMainWindow(folder.getRoot(), null);
        MainWindowRunTest.select(window, "Bright", "Dark");
        MainWindowRunTest.select(window, "Edit", "Result");
        Container c = window.getContentPane();
        String[] options = {"Contact", "Distance", "Clump", "Section"};
        // The controls are changed on the event thread and finished before the run starts.
        EventQueue.invokeAndWait(() -> {
            for (String o : options) {
                AbstractButton b = TrackingWindowRunTest.button(c, o, null);
                // Only the buttons in the wrong state are clicked, so that exactly one option ends
                // up ticked, and through its listeners.
                if (b.isSelected() != o.equals(option)) {
                    b.doClick();
                }
            }
            settings.accept(c);
        });
        window.run();
        Result result = null;
        for (Frame f : Frame.getFrames()) {
            // The result is taken from the first result panel of the result window that is
            // showing.
            result = f.isShowing() && f instanceof EditTreeFrame ? TrackingWindowRunTest.find(f, ResultPanel.class, new ArrayList<ResultPanel>()).get(0).result : result;
            // a result window left open would take the next run's result in
            if (f instanceof EditTreeFrame) {
                f.dispose();
            }
        }
        // The option is unticked again so the next run starts with none.
        EventQueue.invokeAndWait(() -> TrackingWindowRunTest.button(c, option, null).doClick());
        imp.changes = false;
        imp.close();
        assertNotNull("no result window", result);
        // Seven rows, one per rod.
        assertEquals(7, result.getChilds()[0].size());
        return result.getChilds()[0];
    }

    /** The i-th control of a type in the first panel of a class. */
    private static <P extends Container, T> T control(Container c, Class<P> panel, Class<T> type, int i) {
        // Finds the first panel of that class, then the i-th control of that type inside it.
        return TrackingWindowRunTest.find(TrackingWindowRunTest.find(c, panel, new ArrayList<P>()).get(0), type, new ArrayList<T>()).get(i);
    }

    /** The row of the cell centred at (x, y). */
    private static Data cell(Result cells, double x, double y) {
        for (Data d : cells.toArray()) {
            // Matches within 2 px of the centre; null when no cell is there.
            if (Math.abs(((Number) d.get("LOCATION.x")).doubleValue() - x) < 2 && Math.abs(((Number) d.get("LOCATION.y")).doubleValue() - y) < 2) {
                return d;
            }
        }
        return null;
    }

    private static float f(Data d, String key) {
        return ((Number) d.get(key)).floatValue();
    }

    @Test
    public void contactsWithinTheToleranceWithTheirDistancesAndLinkers() throws Exception {
        Result cells = run("Contact", c -> {
            // With a 2 px tolerance the 1 px gaps are contacts and the 3 px gap is not.
            control(c, ContactPanel.class, JTextField.class, 0).setText("2");
            control(c, ContactPanel.class, JCheckBox.class, 0).setSelected(true);
            control(c, ContactPanel.class, ColorSelector.class, 0).setColor(Color.CYAN);
        });
        Data first = cell(cells, 30, 16);
        // The only contact of the first rod is its neighbour at (71, 16).
        assertEquals(1, f(first, "CONTACT.count"), 0);
        assertEquals(cell(cells, 71, 16).get("NAME"), first.get("CONTACT.name"));
        assertTrue(f(first, "CONTACT.distance.max") < 2);
        // 3 px apart: beyond the tolerance
        assertEquals(0, f(cell(cells, 30, 46), "CONTACT.count"), 0);
        // The middle rod of the column touches both its neighbours.
        assertEquals(2, f(cell(cells, 140, 29), "CONTACT.count"), 0);
        boolean linker = false;
        for (Roi r : first.getOverlaySelected().toArray()) {
            linker |= r instanceof Line && Color.CYAN.equals(r.getStrokeColor());
        }
        assertTrue("no linker", linker);
    }

    @Test
    public void aSelectedCellInContactDrawsItsLinkers() throws Exception {
        Result cells = run("Contact", c -> {
            control(c, ContactPanel.class, JTextField.class, 0).setText("2");
            control(c, ContactPanel.class, ColorSelector.class, 0).setColor(Color.CYAN);
        });
        // the middle one of the three side by side, selected in the table of the result window's panel
        Data middle = cell(cells, 140, 29);
        int row = Arrays.asList(cells.toArray()).indexOf(middle);
        // Selecting the row in a result panel's table draws on the cell image's overlay.
        JTable table = TrackingWindowRunTest.find(new ResultPanel(cells), JTable.class, new ArrayList<JTable>()).get(0);
        EventQueue.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
        int linkers = 0;
        for (Roi r : middle.getImage().getImagePlus().getOverlay().toArray()) {
            linkers += r instanceof Line && Color.CYAN.equals(r.getStrokeColor()) ? 1 : 0;
        }
        // One linker to each of its two neighbours.
        assertEquals(2, linkers);
    }

    @Test
    public void distancesBetweenBoundariesUnderTheThresholdListed() throws Exception {
        Result cells = run("Distance", c -> {
            control(c, DistancePanel.class, JComboBox.class, 0).setSelectedItem("Boundary-Boundary");
            // With a 16 px limit, the 18 px between the left rows and the 27 px from x 93 to 120
            // stay out.
            control(c, DistancePanel.class, JTextField.class, 0).setText("16");
            control(c, DistancePanel.class, JCheckBox.class, 0).setSelected(true);
        });
        // The rod at (30, 46) has only its 3 px neighbour.
        assertEquals(1, f(cell(cells, 30, 46), "DISTANCE.count"), 0);
        assertEquals(3, f(cell(cells, 30, 46), "DISTANCE.distance.max"), 1);
        Data top = cell(cells, 140, 16);
        assertEquals(2, f(top, "DISTANCE.count"), 0);
        // The top rod of the column is 1 px from the middle rod and 14 px (36 - 22) from the
        // bottom one.
        assertEquals(1, f(top, "DISTANCE.distance.min"), 0.5);
        assertEquals(14, f(top, "DISTANCE.distance.max"), 1);
    }

    @Test
    public void cellsInContactMakeAClumpOverTheArea() throws Exception {
        // cells are in contact within the tolerance of the Contact panel
        Result cells = run("Clump", c -> {
            control(c, ContactPanel.class, JTextField.class, 0).setText("2");
            // One rod covers about π x 20 x 6 ≈ 377 px². Two (≈ 754) stay under 900, and three (≈
            // 1131) exceed it.
            control(c, ClumpPanel.class, JTextField.class, 0).setText("900");
        });
        Data bottom = cell(cells, 140, 42);
        assertEquals(3, f(bottom, "CLUMP.count"), 0);
        // The clump area is three times one rod's area.
        assertEquals(3 * f(bottom, "SHAPE.area"), f(bottom, "CLUMP.area"), 5);
        // two rods in contact stay under the clump area
        assertEquals(0, f(cell(cells, 30, 16), "CLUMP.count"), 0);
    }

    @Test
    public void sectionsOfChannel1AreListedUnderTheCells() throws Exception {
        Result cells = run("Section", c -> control(c, SectionPanel.class, JComboBox.class, 0).setSelectedItem("Channel 1"));
        Result list = cells.getResultByName(cells.getFullName() + ".Section");
        assertNotNull("no sections", list);
        assertEquals(7, list.size());
        // The mean is the fill value 200 of the rods.
        assertEquals(200, f(list.toArray()[0], "INTENSITY.mean"), 1);
    }
}
