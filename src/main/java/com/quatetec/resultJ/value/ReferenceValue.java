package com.quatetec.resultJ.value;

import java.io.Serializable;

/**
 * Distances of a point to the image origin ("origin", the main value) and to the image centre
 * ("center").
 */
public class ReferenceValue extends FloatValue implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String[] LABELS = {"origin", "center"};
    public final float center;

    public ReferenceValue(double origin, double center) {
        // The origin distance is the main value; only the centre distance needs a field of its
        // own.
        super(origin);
        this.center = (float) center;
    }

    @Override
    public Object get(String key) {
        // Same number as the main value, read under its own key.
        if ("origin".equals(key)) return getF();
        if ("center".equals(key)) return center;
        return super.get(key);
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
