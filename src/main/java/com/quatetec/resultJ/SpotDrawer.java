package com.quatetec.resultJ;

import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.gui.PointRoi;
import ij.plugin.tool.PlugInTool;

import java.awt.Color;
import java.awt.event.MouseEvent;

/**
 * Places a new spot: a click puts a point selection at the clicked position (sub-pixel), which
 * the edit panels take as a new spot at the current position.
 */
public class SpotDrawer extends PlugInTool {

    @Override
    public void mousePressed(ImagePlus imp, MouseEvent e) {
        ImageCanvas ic = imp.getCanvas();
        // offScreenXD converts to image coordinates with sub-pixel precision, taking zoom and
        // scrolling into account. Without a canvas the screen position is used as is.
        double x = ic != null ? ic.offScreenXD(e.getX()) : e.getX();
        double y = ic != null ? ic.offScreenYD(e.getY()) : e.getY();
        PointRoi roi = new PointRoi(x, y);
        roi.setStrokeColor(Color.YELLOW);
        // Replaces any current selection with the point.
        imp.setRoi(roi);
        // Consumed so the click is not handled further.
        e.consume();
    }

    @Override
    public String getToolIcon() {
        return "C037o4488C0afo6644";
    }

    @Override
    public String getToolName() {
        return "Spot drawer";
    }
}
