package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.Axis;
import com.quatetec.microbeJ.Boundary;
import com.quatetec.microbeJ.ListOfBacteria;
import com.quatetec.microbeJ.ListOfParticle;
import com.quatetec.microbeJ.Particle;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.OvalRoi;
import ij.process.ImageProcessor;

import org.junit.Test;

/**
 * The cell shape that a detected bacterium's axis builds (widths along its body and around its
 * poles), as the shape charts draw it: straightened, turned, averaged, and with positions in the
 * cell placed on it.
 */
public class ContourShapeCellTest {

    /** The axis of the one bacterium detected on a bright ellipse (x, y, w, h). */
    static Axis cell(int x, int y, int w, int h) {
        // 120 x 60 image whose background is raised to 10, with the ellipse filled at 100, so the
        // Default threshold finds one bright object.
        ImageProcessor ip = IJ.createImage("cell", "8-bit black", 120, 60, 1).getProcessor();
        ip.add(10);
        ip.setValue(100);
        ip.fill(new OvalRoi(x, y, w, h));
        Property p = new Property();
        p.set("CHANNEL_INDEX", 0);
        p.set("BACKGROUND", 0);
        p.set("THRESHOLD_METHOD", "Default");
        p.set("MODE_DETECTION", -1);
        p.set("MODE", 2);
        // The area range 50-5000 px keeps the test ellipses; a 60 x 16 ellipse covers about pi *
        // 30 * 8, or 754 px.
        p.setRange("MIN_AREA", "MAX_AREA", "50-5000");
        ListOfParticle list = ListOfBacteria.getParticles(new ImPlus(new ImagePlus("cell", ip)), p);
        // The first relevant Boundary wins. Null is returned when detection finds none, and the
        // tests' assertNotNull catches that.
        for (Particle b : list.toArray()) {
            if (b.isRelevant() && b instanceof Boundary) {
                return ((Boundary) b).getAxis();
            }
        }
        return null;
    }

    @Test
    public void straightenedShapeOfADetectedCell() {
        Axis axis = cell(20, 20, 60, 16);
        assertNotNull(axis);
        ContourShape shape = axis.getContourShape();
        assertNotNull(shape);
        CellPolygon straight = shape.getPolygon(0);
        // Half axes 30 and 8 give about 754 px; the 8% tolerance allows for the pixel outline.
        double area = Math.PI * 30 * 8;
        // Straightened, the cell keeps its area and stands up: its length along y, its width along x.
        assertEquals(area, straight.getArea(), 0.08 * area);
        assertEquals(60, straight.getFloatBounds().getHeight(), 3);
        assertEquals(16, straight.getFloatBounds().getWidth(), 1.5);
        // A centroid at y = 0 means the straightened cell is centred on the origin along its
        // length.
        assertEquals(0, straight.getCentroid().y, 1.5);
        // The drawing along the (here straight) axis is the same outline.
        assertEquals(straight.getArea(), shape.getPolygon(1).getArea(), 0.03 * area);
        // Swapping the poles and the sides mirrors the outline.
        CellPolygon turned = shape.getItem(3).getPolygon(0);
        assertEquals(straight.getArea(), turned.getArea(), 1e-3 * area);
        // Turning maps y to -y, so the new lowest y is minus the old highest y.
        assertEquals(-straight.getFloatBounds().getMaxY(), turned.getFloatBounds().getMinY(), 0.01);
        // The half cell stands up: the length along y and half the width along +x.
        CellPolygon half = shape.getHalfCellPolygon(0);
        assertEquals(60, half.getFloatBounds().getHeight(), 3);
        assertEquals(8, half.getFloatBounds().getMaxX(), 1);
        assertTrue(half.getFloatBounds().getMinX() >= 0);
    }

    @Test
    public void statisticOfShapesAndPlacedPositions() {
        // The small 40 x 12 cell is smaller than the large 64 x 20 one in every measure, so their
        // mean must lie strictly between them.
        ContourShape small = cell(30, 20, 40, 12).getContourShape();
        ContourShape large = cell(20, 16, 64, 20).getContourShape();
        // The mean shape lies between its members, and mean±stdv carries an error band.
        ContourShape mean = ContourShape.getContourStat(Geometry.STAT_MEAN_STDV, new ContourShape[]{small, large});
        double a1 = small.getPolygon(0).getArea(), a2 = large.getPolygon(0).getArea();
        double am = mean.getPolygon(0).getArea();
        assertTrue(am > a1 && am < a2);
        assertEquals((small.length + large.length) / 2, mean.length, 1e-3);
        DoublePolygon band = mean.getPolygon(0).getErrorPolygon();
        assertNotNull(band);
        // The band spans mean plus and minus stdv, so it is wider than the mean outline alone.
        assertTrue(band.getFloatBounds().getWidth() > mean.getPolygon(0).getFloatBounds().getWidth());

        // A position in the cell (3 px toward pole 1 from the centre, 2 px to one side), as
        // Axis.getRelativePosition gives it, lands inside the straightened cell, 2 px off its axis.
        Axis axis = cell(20, 20, 60, 16);
        ContourShape shape = axis.getContourShape();
        FloatPoint c = axis.getCenter();
        RelativePosition rp = axis.getRelativePosition(new FloatPoint(c.x + 3, c.y + 2), 0);
        FloatObjectPoint[] placed = shape.getPoints(new PolarCoord[]{new PolarCoord(new com.quatetec.resultJ.value.PolarCoordinateValue(rp), 1f, "item")}, false, false, 0);
        assertEquals(1, placed.length);
        assertTrue(shape.getPolygon(0).contains(placed[0].x, placed[0].y));
        // The straightened cell stands along y, so the 2 px sideways offset shows up as |x| = 2.
        assertEquals(2, Math.abs(placed[0].x), 0.5);
        // The name given to the PolarCoord travels to the placed point as its source.
        assertEquals("item", placed[0].getItem().getSources()[0]);
    }
}
