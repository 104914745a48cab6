package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * One pulse of a signal: its time (relative to the start of the record) and its duration.
 */
public class Pulse implements Serializable {

    public final double time;
    public final double duration;
    private static final long serialVersionUID = 1L;

    public Pulse(double time, double duration) {
        this.time = time;
        this.duration = duration;
    }

    /**
     * Prints the time and duration joined by a plus sign, e.g. 2.5+0.1.
     */
    @Override
    public String toString() {
        return time + "+" + duration;
    }
}
