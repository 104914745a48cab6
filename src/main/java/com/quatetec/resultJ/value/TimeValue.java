package com.quatetec.resultJ.value;

import java.io.Serializable;

/**
 * A duration or a time point in calibrated time units.
 */
public class TimeValue extends FloatValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public TimeValue(double time) {
        // Goes through Value(double), so the time keeps only float precision.
        super(time);
    }
}
