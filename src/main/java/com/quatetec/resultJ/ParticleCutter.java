/*
 * An ImageJ tool that draws a straight red line on the image while the mouse is dragged. The press
 * creates the line and makes it the image's roi. Each drag extends the line and sets the roi again
 * so the canvas redraws. The stroke width comes from a stored preference and can be changed in the
 * options dialog.
 */
package com.quatetec.resultJ;

import ij.IJ;
import ij.ImagePlus;
import ij.Prefs;
import ij.gui.Line;
import ij.gui.Roi;
import ij.plugin.tool.PlugInTool;

import java.awt.Color;
import java.awt.event.MouseEvent;

public class ParticleCutter extends PlugInTool {
    Roi selection;
    int thickness = 0;

    public ParticleCutter() {
        // The preference is stored as a double and truncated to whole pixels; it is 0 when never
        // set.
        thickness = (int) Prefs.get("MicrobeJ.ParticleCutter.thickness", 0.0);
    }

    public void mousePressed(ImagePlus imp, MouseEvent e) {
        imp.getCanvas();
        selection = new Line(e.getX(), e.getY(), imp);
        selection.setStrokeColor(Color.RED);
        selection.setStrokeWidth(thickness);
        imp.setRoi(selection);
    }

    public void mouseDragged(ImagePlus imp, MouseEvent e) {
        if (selection != null) {
            selection.mouseDragged(e);
            imp.setRoi(selection);
        }
        // The event is marked consumed even when there is no selection.
        e.consume();
    }

    public void mouseReleased(ImagePlus imp, MouseEvent e) {
        if (selection != null) {

        }
    }

    public void showOptionsDialog() {
        // The current width is offered as the default, and the answer is cut to an int before
        // being stored.
        this.thickness = (int) IJ.getNumber("Line Thickness (pixels):", thickness);
        Prefs.set("MicrobeJ.ParticleCutter.thickness", this.thickness);
    }

    public String getToolIcon() {
        return "CeeeD57CeeeD28D5bD7bCdddD92CdddD1cCdddD2dCdddD37CcccD5dCcccD54D95D9bDaaDb2CbbbDb4CbbbD48D6aCaaaD65CaaaD6cD73C999D39Da1Da6C999Db3C999D46C888D3cC888D3dC888D1aC888D4cC888D2bDa3C888D62C777D4dC777D1bC666D2aDceDddC555D63C555D5cC555D71Da2Da4C555D64C444D38D55C444D2cD96Da5C444D72D97Cf00D12D23D34D45D56D67C333D29D81C222D91C222D47C000D6bC000D76D77D78D79D7aD87D8bD98D9cDa9DabDacDadDbaDbbDbcDbdDbeDcbDccDcdDcfDdcDdeDed";
    }

    public String getToolName() {
        return "Particle cutter";
    }
}
