/*
 * ImageJ PolygonRoi variant that answers false to useLineSubpixelConvention and otherwise behaves
 * like its base class.
 */
package com.quatetec.resultJ;

import ij.gui.PolygonRoi;
import ij.process.FloatPolygon;

public class PolygonRoiPlus extends PolygonRoi {

    public PolygonRoiPlus(FloatPolygon fp, int type) {
        super(fp, type);
    }

    protected boolean useLineSubpixelConvention() {
        return false;
    }
}
