package com.quatetec.resultJ.value;

import java.io.Serializable;

/**
 * Time of an item within its track ("rel", the main value) and in the whole movie ("abs").
 */
public class TimePositionValue extends FloatValue implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String[] LABELS = {"rel", "abs"};
    public final float absolute;

    public TimePositionValue(float relative, float absolute) {
        super(relative);
        this.absolute = absolute;
    }

    @Override
    public Object get(String key) {
        // "rel" is the main value; only the absolute time has a field of its own, narrowed to
        // float.
        if ("rel".equals(key)) return getF();
        if ("abs".equals(key)) return absolute;
        return super.get(key);
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
