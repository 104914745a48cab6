package com.quatetec.resultJ.value;

import java.io.Serializable;

/**
 * A time point given absolutely ("abs", the main value), from a start ("rel") and from an end
 * ("fromEnd"), with the same keys as PositionValue.
 */
public class TimeRelativeValue extends FloatValue implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String[] LABELS = {"abs", "rel", "fromEnd"};
    public final float relative;
    public final float fromEnd;

    public TimeRelativeValue(double time, double relative, double fromEnd) {
        super(time);
        // Narrowed to float, like the main value; "abs" reads the main value itself.
        this.relative = (float) relative;
        this.fromEnd = (float) fromEnd;
    }

    @Override
    public Object get(String key) {
        // Keys must keep these names for the reading to match PositionValue.
        if ("abs".equals(key)) return getF();
        if ("rel".equals(key)) return relative;
        if ("fromEnd".equals(key)) return fromEnd;
        return super.get(key);
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
