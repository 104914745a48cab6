package com.quatetec.resultJ;

import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.plugin.tool.PlugInTool;
import ij.process.FloatPolygon;

import java.awt.Color;
import java.awt.event.MouseEvent;

/**
 * Draws the outline of a new particle freehand: pressing starts the outline, dragging adds its
 * points, releasing closes it. The edit panels then take the selection as a new particle (or join
 * it to the particles it covers).
 */
public class ParticleDrawer extends PlugInTool {
    private FloatPolygon points;

    @Override
    public void mousePressed(ImagePlus imp, MouseEvent e) {
        points = new FloatPolygon();
        addPoint(imp, e);
        // Consumed so the press is not handled again as an ordinary click on the canvas.
        e.consume();
    }

    @Override
    public void mouseDragged(ImagePlus imp, MouseEvent e) {
        if (points != null) {
            addPoint(imp, e);
            // While dragging, the outline is shown as an open line built on a copy, so later
            // points do not alter the displayed ROI.
            Roi roi = new PolygonRoi(points.duplicate(), Roi.FREELINE);
            roi.setStrokeColor(Color.YELLOW);
            imp.setRoi(roi);
        }
        e.consume();
    }

    @Override
    public void mouseReleased(ImagePlus imp, MouseEvent e) {
        if (points != null) {
            // Fewer than 3 points cannot enclose an area, so the selection is removed instead.
            if (points.npoints >= 3) {
                Roi roi = new PolygonRoi(points, Roi.FREEROI);
                roi.setStrokeColor(Color.YELLOW);
                imp.setRoi(roi);
            } else {
                imp.deleteRoi();
            }
            // Reset, so a drag without a preceding press adds nothing.
            points = null;
        }
    }

    private void addPoint(ImagePlus imp, MouseEvent e) {
        ImageCanvas ic = imp.getCanvas();
        // Screen coordinates are converted to image coordinates (zoom and scroll); without a
        // canvas they are used unchanged.
        double x = ic != null ? ic.offScreenXD(e.getX()) : e.getX();
        double y = ic != null ? ic.offScreenYD(e.getY()) : e.getY();
        // A point at the same position as the previous one is dropped; repeats further apart are
        // kept.
        if (points.npoints == 0 || points.xpoints[points.npoints - 1] != x || points.ypoints[points.npoints - 1] != y)
            points.addPoint(x, y);
    }

    @Override
    public String getToolIcon() {
        return "C037L2a63L63c4Lc4d9Ld9aeLaeb4Lb44cL4c2a";
    }

    @Override
    public String getToolName() {
        return "Particle drawer";
    }
}
