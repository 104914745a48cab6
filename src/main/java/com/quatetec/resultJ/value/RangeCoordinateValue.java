/*
 * Represents a 2D or 3D point whose axes are each a RangeValue holding the coordinate and its axis
 * range as floats. After construction the axes are named x, y and z. They are looked up by key
 * prefix with an optional dotted sub-key and summarised in a cached string. When there is no z
 * axis it stays null, which switches the labels to the two-axis set.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.XYCoord;

import java.io.Serializable;

public class RangeCoordinateValue extends StringValue implements Serializable, XYCoord {

    private static final long serialVersionUID = 1L;
    public final RangeValue[] coord = new RangeValue[3];
    public static final String[] LABELS1 = new String[]{"x", "y"};
    public static final String[] LABELS2 = new String[]{"x", "y", "z"};
    public static final String X_LABEL = "x";
    public static final String Y_LABEL = "y";

    public RangeCoordinateValue(double x, Range xRange,
                                double y, Range yRange) {
        // Doubles are narrowed to float, and each Range supplies its min and max as the bounds.
        coord[0] = new RangeValue((float) x, (float) xRange.min, (float) xRange.max);
        coord[1] = new RangeValue((float) y, (float) yRange.min, (float) yRange.max);
        coord[2] = null;
        setName();
    }

    public RangeCoordinateValue(double x, Range xRange,
                                double y, Range yRange,
                                double z, Range zRange) {
        coord[0] = new RangeValue((float) x, (float) xRange.min, (float) xRange.max);
        coord[1] = new RangeValue((float) y, (float) yRange.min, (float) yRange.max);
        coord[2] = new RangeValue((float) z, (float) zRange.min, (float) zRange.max);
        setName();

    }

    /**
     * Both constructors call this after filling coord, so each non-null axis gets its label.
     */
    public final void setName() {
        for (int i = 0; i < LABELS2.length; i++) {
            if (coord[i] != null) {
                coord[i].setName(LABELS2[i]);
            }
        }
    }

    public Object get() {
        if (value == null) {
            StringBuilder s = new StringBuilder();
            s.append("(");
            int n = 0;
            // Non-null axes are joined with " / ", giving "(1.00 / 2.50)" for two axes, and the
            // result is cached in value.
            for (int i = 0; i < LABELS2.length; i++) {
                if (coord[i] != null) {
                    if (n > 0) {
                        s.append(" / ");
                    }
                    s.append(RJ.d2s(coord[i].getF().doubleValue(), 2));
                    n++;
                }
            }
            s.append(")");
            value = s.toString();
        }
        return value;
    }

    public Object get(String unit) {
        for (int i = 0; i < LABELS2.length; i++) {
            // Matching is by prefix, so "x.min" resolves to coord[0].get("min") and "x" returns
            // the RangeValue itself.
            if (coord[i] != null && unit.startsWith(LABELS2[i])) {
                if (unit.contains(".")) {
                    return coord[i].get(unit.substring(unit.indexOf(".") + 1));
                } else {
                    return coord[i];
                }
            }
        }
        return super.get(unit);
    }

    @Override
    public String[] getLabels() {
        return coord[2] != null ? LABELS2 : LABELS1;
    }


    @Override
    public Object getX() {
        // A missing axis reports Double.NaN instead of null.
        return coord[0] != null ? coord[0].getF() : Double.NaN;
    }


    @Override
    public Object getY() {
        return coord[1] != null ? coord[1].getF() : Double.NaN;
    }

    public Object getZ() {
        return coord[2] != null ? coord[2].getF() : Double.NaN;
    }

    @Override
    public String getXLabel() {
        return X_LABEL;
    }

    @Override
    public String getYLabel() {
        return Y_LABEL;
    }
}
