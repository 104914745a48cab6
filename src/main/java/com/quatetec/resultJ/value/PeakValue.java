/*
 * Holds a peak's float value together with its prominence, width and half width, served by key
 * along with their derived ratio.
 */
package com.quatetec.resultJ.value;

import java.io.Serializable;

public class PeakValue extends FloatValue implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public static final String[] LABELS1 = new String[] {"value", "prominence", "width", "halfWidth", "ratio"};
    public final Float prominence;
    public final Float width;
    public final Float halfWidth;
	
	/**
	 * Parameters map in order: max is the value, min the prominence, minDiff the width and facs
	 * the half width.
	 */
	public PeakValue(double max, double min, double minDiff, double facs) {
		super(max);
        this.prominence = new Float(min);
        this.width = new Float(minDiff);
        this.halfWidth = new Float(facs);
	    
	}
	

	public Object get(String unit) {
		if ("value".equals(unit)) {
			return getF();
		}
		if ("prominence".equals(unit)) {
			return prominence;
		}
		if ("width".equals(unit)) {
			return width;
		}
        if ("halfWidth".equals(unit)) {
            return halfWidth;
        }
        if ("ratio".equals(unit)) {
            // Prominence divided by half width, so 4 over 2 gives 2.0. Under float division a zero
            // half width gives an infinite or NaN result.
            return prominence / halfWidth;
        }
		return super.get(unit);
	}

	public String[] getLabels() {
		return LABELS1;
	}
}
