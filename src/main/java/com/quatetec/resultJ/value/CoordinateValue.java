/*
 * String-valued point with x and y floats and an optional z. Its main value is a display string
 * built on first request. get maps the keys x, y and z to the coordinates, and the labels include
 * z only for 3D points. getX and getY expose the same values through XYCoord.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.XYCoord;

import ij.IJ;

import java.io.Serializable;

public class CoordinateValue extends StringValue implements Serializable, XYCoord {
    
    public final Float x;
    public final Float y;
    public final Float z;
    public static final String[] LABELS1 = {"x", "y"};
    public static final String[] LABELS2 = {"x", "y", "z"};
    public static final String X_LABEL = "x";
    public static final String Y_LABEL = "y";
    private static final long serialVersionUID = 1L;

    //============================ Constructor ================================
    public CoordinateValue(FloatPoint point) {
        x = point.x;
        y = point.y;
        // A null z marks a 2D point, so getLabels returns LABELS1 and the display string omits z.
        z = null;
    }
    
    public CoordinateValue(double x, double y) {
        // Doubles are narrowed to float.
        this.x = new Float(x);
        this.y = new Float(y);
        z = null;
    }
    
    public CoordinateValue(double x, double y, double z) {
        this.x = new Float(x);
        this.y = new Float(y);
        this.z = new Float(z);
    }

    @Override
    public Object get() {
        // Built once and cached in value; the coordinates are final, so the cache stays
        // consistent. IJ.d2s gives two decimals, so x=3 and y=4.256 give "(x=3.00 y=4.26)".
        if (value == null) {   
            StringBuilder sb = new StringBuilder();
            sb.append("(x=").append(IJ.d2s(x.floatValue(), 2));
            sb.append(" y=").append(IJ.d2s(y.floatValue(), 2));
            if (z != null) sb.append(" z=").append(IJ.d2s(z.floatValue(), 2));
            sb.append(")");
            value = sb.toString();
        }
        return value;
    }
    
    @Override
    public Object get(String key) {
        if (X_LABEL.equals(key)) return x;
        if (Y_LABEL.equals(key)) return y;
        // Null for 2D points.
        if ("z".equals(key)) return z;
        return super.get(key);
    }
    
    @Override
    public String[] getLabels() {
        return z != null ? LABELS2 : LABELS1;
    }
    
    //=========================================================================
    @Override
    public Object getX() {
        return x;
    }
    
    @Override
    public Object getY() {
        return y;
    }

    @Override
    public String getXLabel() {
        return X_LABEL;
    }
    
    @Override
    public String getYLabel() {
        return Y_LABEL;
    }
    //=========================================================================
    
}
