/*
 * An ImageJ tool that draws a red polygon on the image from mouse input. The press starts the
 * polygon at the mouse point and sets it as the image's roi. Each drag is passed to the polygon
 * and the roi is set again so the canvas redraws. Release and the options dialog do nothing.
 */
package com.quatetec.resultJ;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.plugin.tool.PlugInTool;

import java.awt.Color;
import java.awt.event.MouseEvent;

/**
 * Polygon outline tool. The edit panel spline-fits the finished outline when the preference
 * MicrobeJ.ParticleOutliner.fitSpline (default true) says so.
 */
public class ParticleOutliner extends PlugInTool {
    PolygonRoi selection;

    public void mousePressed(ImagePlus imp, MouseEvent e) {
        imp.getCanvas();
        // Starts from the press point in screen coordinates and keeps growing as drag events reach
        // it.
        selection = new PolygonRoi(e.getX(), e.getY(), imp);
        selection.setStrokeColor(Color.RED);
        imp.setRoi(selection);
    }

    public void mouseDragged(ImagePlus imp, MouseEvent e) {
        if (selection != null) {
            selection.mouseDragged(e);
            // Setting the same roi again after each drag makes the image show the updated outline.
            imp.setRoi(selection);
        }
        e.consume();
    }

    public void mouseReleased(ImagePlus imp, MouseEvent e) {
        if (selection != null) {

        }
    }

    public void showOptionsDialog() {

    }

    public String getToolIcon() {
        return "C000D88D89D8aD8bD8cD8dD8eD96D97D9aD9eDa5DabDacDadDaeDb6Db7DbaDbeDc8Dc9DcaDcbDccDcdDceC000D6bC000C111C222D47C222D91C222C333D81C333D29C333C444D72C444D2cC444D38D55C444C555D64C555D71Da2Da4C555D5cC555D7aC555D56C555D63C555C666D2aC666D79C666C777D1bC777D4dC888D62C888Da3C888D2bC888D4cC888D1aC888D3dC888D3cC999D46C999Db3C999D39C999CaaaDa1CaaaD73CaaaD6cCaaaD87CaaaD65CaaaCbbbD6aCbbbD48CbbbDb4CbbbCcccD95CcccD54Db2CcccD5dCdddD37CdddD2dCdddD1cCdddD92CeeeD28D5bD7bCeeeD78CeeeD57CeeeCfff";
    }

    public String getToolName() {
        return "Particle outliner";
    }
}
