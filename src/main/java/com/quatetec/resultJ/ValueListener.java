package com.quatetec.resultJ;

/**
 * Told when a value control changes its value.
 */
public interface ValueListener {

    /**
     * The control is the event source; the new value is in the event.
     */
    public void valueChanged(ValueEvent event);
}
