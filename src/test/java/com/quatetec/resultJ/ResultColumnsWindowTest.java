/*
 * Drives the result table's Columns window through its Swing components. A button click opens the
 * window, the clusterization panel inside it is found, and its clusterize button is clicked. The
 * test then reads each row's cluster and the template's saved clusterizations. Both tests need a
 * display and are skipped when headless. Clicks run on the event thread with invokeAndWait, which
 * returns only after the click's handler has run.
 */
package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import com.quatetec.resultJ.clustering.ClusterizationColumnTest;
import com.quatetec.resultJ.clustering.ClusterizationParameters;
import com.quatetec.resultJ.panels.MultiClusterizePanel;
import com.quatetec.resultJ.value.ColorValue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.Test;

/**
 * The Columns button of the result table opens the computed columns of the result's template; a
 * clusterization applied there writes each row's cluster and is kept in the template.
 */
public class ResultColumnsWindowTest {

    /**
     * Depth-first search of the component tree. A component matches when it has the given type and
     * either no name is asked for, its name equals the given one, or it is a button whose tooltip
     * does. The first match in visiting order is returned, or null when none is found.
     */
    private static Component find(Container c, Class<?> type, String name) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (name == null || name.equals(k.getName())
                    || k instanceof AbstractButton && name.equals(((AbstractButton) k).getToolTipText()))) {
                return k;
            }
            // Containers are searched before moving on to the next sibling.
            Component found = k instanceof Container ? find((Container) k, type, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Six cells, three short and three long. */
    private static Result cells() {
        // The lengths 38, 40 and 42 form one group and 68, 71 and 74 the other, with a gap of 26
        // between them around 55.
        Result result = new Result("Cells");
        for (double v : new double[]{40, 71, 38, 68, 42, 74}) {
            Data d = new Data();
            d.set("LENGTH", v);
            result.add(d);
        }
        return result;
    }

    /** The Columns window of the result's table, opened by its button. */
    private static JFrame openColumns(Result result) throws Exception {
        // The table panel is built without a frame; only its button is looked up.
        EditListPanelResult table = new EditListPanelResult(result);
        EventQueue.invokeAndWait(() -> ((AbstractButton) find(table, AbstractButton.class, "Columns")).doClick());
        JFrame columns = null;
        // Every frame is scanned for a showing one titled Columns. The last match is kept, and
        // null is returned if none shows.
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && "Columns".equals(f.getTitle())) {
                columns = (JFrame) f;
            }
        }
        return columns;
    }

    @Test
    public void aClusterizationFromThePanelPutsTwoGroupsInTwoClusters() throws Exception {
        // Skips the test when no display is available.
        assumeFalse(GraphicsEnvironment.isHeadless());
        Result result = cells();
        JFrame columns = openColumns(result);
        // A null name takes the first panel of that type found.
        MultiClusterizePanel panel = (MultiClusterizePanel) find(columns, MultiClusterizePanel.class, null);
        Property kmeans = new Property();
        kmeans.set("VALUE_HEADING", new String[]{"LENGTH"});
        kmeans.set("KMEANS_COUNT", "2");
        Property settings = new Property();
        settings.set("CLUSTERIZATIONS", new Property[]{kmeans});
        // One k-means clusterization on LENGTH asking for 2 clusters is loaded into the panel
        // before its button is clicked.
        panel.setParameters(settings);
        EventQueue.invokeAndWait(() -> ((AbstractButton) find(panel, AbstractButton.class, MultiClusterizePanel.CLUSTERIZE_LABEL)).doClick());
        // The window is closed before the rows are checked; the clusters are read from the result
        // itself.
        columns.dispose();

        for (Data d : result.toArray()) {
            // A length below 55 expects cluster 1 and one above expects cluster 2. For example, 40
            // gives 1 and 71 gives 2.
            assertEquals(Property.toDouble(d.get("LENGTH")) < 55 ? 1 : 2, ((ColorValue) d.get("CLUSTER")).getI());
        }
        // kept in the template that the result saves (.graph)
        assertEquals(1, result.getTemplate().get(0).getProperties().getArrayP("CLUSTERIZATIONS").length);
    }

    @Test
    public void aDbscanClusterizationOfTheTemplateIsKeptByTheClusterizeButton() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Result result = cells();
        Property dbscan = new Property();
        dbscan.set("METHOD", ClusterizationParameters.DBSCAN);
        // A radius of 5 exceeds the gaps inside each group (2 and 3) and is far below the 26
        // between them.
        dbscan.set("DBSCAN_RADIUS", "5");
        dbscan.set("VALUE_HEADING", new String[]{"LENGTH"});
        Property settings = new Property();
        settings.set("CLUSTERIZATIONS", new Property[]{dbscan});
        // The DBSCAN settings go into the template before the window opens, so the panel starts
        // from them.
        ClusterizationColumnTest.applySettings(result, settings);
        JFrame columns = openColumns(result);
        MultiClusterizePanel panel = (MultiClusterizePanel) find(columns, MultiClusterizePanel.class, null);
        // No settings are set on the panel here, so the click must keep the method it loaded.
        EventQueue.invokeAndWait(() -> ((AbstractButton) find(panel, AbstractButton.class, MultiClusterizePanel.CLUSTERIZE_LABEL)).doClick());
        columns.dispose();

        // the reopened DBSCAN settings are saved back as DBSCAN, not as the first method (k-means)
        assertEquals(ClusterizationParameters.DBSCAN, result.getTemplate().get(0).getProperties().getArrayP("CLUSTERIZATIONS")[0].getI("METHOD", -1));
    }
}
