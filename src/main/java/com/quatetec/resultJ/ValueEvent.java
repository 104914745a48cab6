/*
 * Carries the value a control reported together with the control that sent it, fixed at
 * construction.
 */
package com.quatetec.resultJ;

import java.util.EventObject;

/**
 * A new value of a value control.
 */
public class ValueEvent extends EventObject {

    private static final long serialVersionUID = 1L;
    private final double value;

    public ValueEvent(Object source, double value) {
        super(source);
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
