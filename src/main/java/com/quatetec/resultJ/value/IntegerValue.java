package com.quatetec.resultJ.value;

import java.io.Serializable;

/**
 * A whole-number value, e.g. a count or a position.
 */
public class IntegerValue extends Value implements Serializable {

    private static final long serialVersionUID = 1L;

    public IntegerValue(int value) {
        super(value);
    }

    /** The stored number, whatever get() is overridden to show. */
    public Integer getI() {
        // A non-numeric stored value reads 0 here, through intValue().
        return intValue();
    }
}
