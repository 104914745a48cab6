/*
 * ImageJ polygon roi that can also carry an axis polygon. setAxis stores a duplicate, or null, so
 * later edits to the caller's polygon leave it unchanged. The three-argument constructor uses
 * POLYGON type.
 */
package com.quatetec.microbeJ;

import ij.gui.PolygonRoi;
import ij.process.FloatPolygon;

public class SectorRoi extends PolygonRoi {
	
	private FloatPolygon axis;

	public SectorRoi(float[] xa, float[] ya, int nPoints, int type) {
		super(xa, ya, nPoints, type);
	}

	public SectorRoi(int[] xa, int[] ya, int nPoints, int type) {
		super(xa, ya, nPoints, type);
	}

	public SectorRoi(float[] xa, float[] ya, int nPoints) {
		super(xa, ya, nPoints, POLYGON);
	}
	
	public void setAxis(FloatPolygon axis) {
		this.axis = axis != null ? axis.duplicate() : null;
	}
	
	public FloatPolygon getAxis() {
		return axis;
	}
}
