/*
 * An ImageJ tool that draws a red freehand line on the image while the mouse is dragged. The press
 * creates the line with the current stroke width and sets it as the image's roi. Each drag extends
 * the path and sets the roi again. The width starts at 0 and changes only through the options
 * dialog, which also stores it as a preference.
 */
package com.quatetec.resultJ;

import ij.IJ;
import ij.ImagePlus;
import ij.Prefs;
import ij.gui.FreehandRoi;
import ij.gui.Roi;
import ij.plugin.tool.PlugInTool;

import java.awt.Color;
import java.awt.event.MouseEvent;

public class ParticleSlicer extends PlugInTool {
    Roi selection;
    int thickness = 0;

    public void mousePressed(ImagePlus imp, MouseEvent e) {
        imp.getCanvas();
        // The freehand roi records the path point by point as drag events reach it.
        selection = new FreehandRoi(e.getX(), e.getY(), imp);
        selection.setStrokeColor(Color.RED);
        selection.setStrokeWidth(thickness);
        imp.setRoi(selection);
    }

    public void mouseDragged(ImagePlus imp, MouseEvent e) {
        if (selection != null) {
            selection.mouseDragged(e);
            imp.setRoi(selection);
        }
        e.consume();
    }

    public void mouseReleased(ImagePlus imp, MouseEvent e) {
        if (selection != null) {

        }
    }

    public void showOptionsDialog() {
        this.thickness = (int) IJ.getNumber("Line Thickness (pixels):", thickness);
        // The width is truncated to an int before it is saved under this tool's own preference
        // key.
        Prefs.set("MicrobeJ.ParticleSlicer.thickness", this.thickness);
    }

    public String getToolIcon() {
        return "CeeeD28D5bD7bCdddD92CdddD1cCdddD2dCdddD37CcccD5dCcccD54D95D9bDaaDb2CbbbDb4CbbbD48D6aC"+
                "aaaD65CaaaD6cD73C999D39Da1Da6C999Db3C888D3cC888D3dC888D1aC888D4cC888D2bDa3C888D62C777D4"+
                "dC777D1bC666D2aDceDddC555D63C555D56C555D5cC555D71Da2Da4C555D64C444D38D55C444D2cD96Da5C4"+
                "44D72D97Cf00D11D21D31D32D42D43D44D45D46D57D68C333D29D81C222D91C222D47C000D6bC000D76D77D"+
                "78D79D7aD87D8bD98D9cDa9DabDacDadDbaDbbDbcDbdDbeDcbDccDcdDcfDdcDdeDed";
    }

    public String getToolName() {
        return "Particle slicer";
    }
}
