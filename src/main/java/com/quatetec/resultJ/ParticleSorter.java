/*
 * An ImageJ toolbar tool: pressing on an image starts a rectangular selection, dragging resizes
 * it, and each press also sets the image's "Type" property to the current type number. The type
 * number is loaded from ImageJ preferences when the tool is built, and the options dialog changes
 * it and saves it back.
 */
package com.quatetec.resultJ;

import ij.IJ;
import ij.ImagePlus;
import ij.Prefs;
import ij.gui.Roi;
import ij.plugin.tool.PlugInTool;

import java.awt.Color;
import java.awt.event.MouseEvent;

public class ParticleSorter extends PlugInTool {
    /**
     * The selection being drawn. It is created on each press and then resized by drags. It is null
     * before the first press, so a drag with no press only consumes the event.
     */
    Roi selection;
    int type;

    public ParticleSorter() {
        // Preferences hold the type as a double, so it is cast back to int here. It defaults to 1.
        type = (int) Prefs.get("MicrobeJ.ParticleSorter.type", 1.0);
    }

    @Override
    public void mousePressed(ImagePlus imp, MouseEvent e) {
        selection = new Roi(e.getX(), e.getY(), imp, 0);
        selection.setStrokeColor(Color.GREEN);
        imp.setProperty("Type", type);
        // The selection starts at zero size at the press point, and the drags that follow enlarge
        // it.
        imp.setRoi((Roi) selection.clone()); // a copy: ImageJ detaches the empty roi it is given from the canvas that the drag needs
    }

    @Override
    public void mouseDragged(ImagePlus imp, MouseEvent e) {
        if (selection != null) {
            selection.mouseDragged(e);
            imp.setRoi(selection);
        }
        e.consume();
    }

    @Override
    public void mouseReleased(ImagePlus imp, MouseEvent e) {
        if (selection != null) {
        }
    }

    @Override
    public void showOptionsDialog() {
        // get type
        type = (int) IJ.getNumber("Type:", type);
        // Saving the value makes the next ParticleSorter instance start with this type.
        Prefs.set("MicrobeJ.ParticleSorter.type", type);
    }

    @Override
    public String getToolIcon() {
        // The icon is given in ImageJ's tool-icon drawing string format.
        return "CeeeD8aCeeeD57CeeeD78CeeeD28D5bD7bCdddD67D92Dd5CdddD1cCdddD2dCdddD37CcccD5dCcccD54Db2CbbbD66D75D85Db5Db8Db9DbaDbbDbcDc5Dd7CbbbDb4CbbbD48CbbbD6aCaaaD6cCaaaD73CaaaDa1C999D39D65C999Db3C999D95C999D46C888D3cC888D3dC888D1aC888D4cC888D2bC888Da3C888D89C888D62C777D4dD77Dc7Dd6C777D1bC666D79C666D2aC555Db7C555D63C555D88C555D56C555D7aC555D5cC555D71Da2Da4C555D64D87C444D38D55C444D2cC444D72C333D29C333D81C333Da5C222D91C222D47C000D6bC000D76D86D96D97D98D99D9aD9bD9cDa6Da7Da8Da9DaaDabDacDb6Dc6";
    }

    @Override
    public String getToolName() {
        return "Particle sorter";
    }
}
