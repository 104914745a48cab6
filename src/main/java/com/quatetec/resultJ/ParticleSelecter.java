/*
 * An ImageJ tool that lets the user drag out a cyan rectangle on the image, drawn in a different
 * colour from the red cutting tools. The press starts a zero-size rectangle at the mouse position.
 * Each drag resizes the kept rectangle and sets it as the image's roi. Release and the options
 * dialog do nothing.
 */
package com.quatetec.resultJ;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.plugin.tool.PlugInTool;

import java.awt.Color;
import java.awt.event.MouseEvent;

public class ParticleSelecter extends PlugInTool {
    Roi selection;

    public void mousePressed(ImagePlus imp, MouseEvent e) {
        imp.getCanvas();
        // Starts at the press point in screen coordinates, with a corner diameter of 0 for square
        // corners.
        selection = new Roi(e.getX(), e.getY(), imp, 0);
        selection.setStrokeColor(Color.CYAN);
        imp.setRoi((Roi) selection.clone()); // a copy: ImageJ detaches the empty roi it is given from the canvas that the drag needs
    }

    public void mouseDragged(ImagePlus imp, MouseEvent e) {
        if (selection != null) {
            selection.mouseDragged(e);
            // From here on, the dragged original rather than the copy set at press is the image's
            // roi.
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
        return "C000D88D89D99D9aD9bD9cDa9DaaDabDacDadDb9DbaDbbDbcDcaDcbDccDdaDddDdeC000DeaC000D78C000D8aC000D6bC000C111D98C111DbdDc9DedC111D77DaeC111D79C111D8bD9dDdcC111DdbDeeC222Dd9C222D47D91DcdC222Da8C222C333D97C333D29D81C333D7aC333C444D72C444D2cD96D9eDa5C444D38D55D87C444C555D64D67C555D71Da2Da4C555D5cDe9C555D56C555D63C555C666D2aC666C777Db8C777D8cC777D1bC777D4dC888D62C888D2bDa3C888D4cC888D1aC888D3dC888D3cC999D46C999Db3C999D39Da6CaaaDa1CaaaD73CaaaD6cCaaaD65CaaaCbbbD48D6aCbbbDc8CbbbDb4CbbbDbeDecDfeCcccDebCcccD54D95D9fDafDb2DceCcccD5dDefDfdCdddD37CdddD2dCdddD1cD8dCdddD68Df9CdddD92CeeeD28D5bD7bCeeeDfaCeeeD57CeeeDd8CeeeDdfCfffDa7Cfff";
    }

    public String getToolName() {
        return "Particle selector";
    }
}
