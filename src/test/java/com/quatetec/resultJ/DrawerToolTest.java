/*
 * Drives the two drawing tools with synthetic mouse events on a blank 60 x 60 image and checks the
 * Roi each leaves on that image: ParticleDrawer turns a press, drag and release path into a
 * freehand outline and leaves none after a bare click, while SpotDrawer puts a point where the
 * mouse is pressed.
 */
package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.PointRoi;
import ij.gui.Roi;

import java.awt.Canvas;
import java.awt.event.MouseEvent;

import org.junit.Test;

/** The edit tools that let the user draw a new particle or spot on the image. */
public class DrawerToolTest {

    /**
     * One shared AWT component is the source of every synthetic event, since a MouseEvent cannot
     * be built with a null source.
     */
    private static final Canvas SOURCE = new Canvas();

    /**
     * Builds an event of the given id at (x, y) with time 0, no modifiers, a click count of 1 and
     * no popup trigger.
     */
    private static MouseEvent at(int id, int x, int y) {
        return new MouseEvent(SOURCE, id, 0, 0, x, y, 1, false);
    }

    @Test
    public void particleDrawerGivesTheDrawnOutline() {
        ImagePlus imp = IJ.createImage("cells", "8-bit black", 60, 60, 1);
        ParticleDrawer drawer = new ParticleDrawer();
        assertEquals("Particle drawer", drawer.getToolName());
        drawer.mousePressed(imp, at(MouseEvent.MOUSE_PRESSED, 10, 10));
        int[][] path = {{30, 10}, {40, 20}, {40, 40}, {20, 40}, {10, 30}};
        for (int[] p : path)
            drawer.mouseDragged(imp, at(MouseEvent.MOUSE_DRAGGED, p[0], p[1]));
        // The release lands on the last dragged point, so the path spans x from 10 to 40, giving
        // bounds that start at 10 and are 30 wide.
        drawer.mouseReleased(imp, at(MouseEvent.MOUSE_RELEASED, 10, 30));
        Roi roi = imp.getRoi();
        assertEquals(Roi.FREEROI, roi.getType());
        assertEquals(10, roi.getBounds().x);
        assertEquals(30, roi.getBounds().width);
        assertTrue(roi.contains(25, 25));

        // A click without drawing leaves no outline.
        drawer.mousePressed(imp, at(MouseEvent.MOUSE_PRESSED, 5, 5));
        // With no drag between press and release, the image is left with no Roi at all.
        drawer.mouseReleased(imp, at(MouseEvent.MOUSE_RELEASED, 5, 5));
        assertNull(imp.getRoi());
    }

    @Test
    public void spotDrawerPutsAPointWhereClicked() {
        ImagePlus imp = IJ.createImage("spots", "8-bit black", 60, 60, 1);
        SpotDrawer drawer = new SpotDrawer();
        assertEquals("Spot drawer", drawer.getToolName());
        // The spot tool acts on the press alone; no release is sent before the Roi is read.
        drawer.mousePressed(imp, at(MouseEvent.MOUSE_PRESSED, 12, 15));
        Roi roi = imp.getRoi();
        assertTrue(roi instanceof PointRoi);
        assertEquals(12, roi.getFloatPolygon().xpoints[0], 1e-6);
        assertEquals(15, roi.getFloatPolygon().ypoints[0], 1e-6);
    }
}
