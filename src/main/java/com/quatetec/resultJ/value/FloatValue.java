package com.quatetec.resultJ.value;

import java.io.Serializable;

/**
 * A float measurement; doubles are narrowed to float.
 */
public class FloatValue extends Value implements Serializable {

    private static final long serialVersionUID = 1L;

    public FloatValue() {
    }

    public FloatValue(float value) {
        super(value);
    }

    /**
     * A double given here is held as float, so precision beyond float is lost.
     */
    public FloatValue(double value) {
        super(value);
    }

    /** The main value as Float; NaN when it is not a number. */
    public Float getF() {
        return floatValue();
    }
}
