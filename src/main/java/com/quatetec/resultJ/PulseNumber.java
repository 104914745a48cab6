package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * A pulse train as a chart value: the record's start and end, its time resolution and its
 * pulses; its number value is the record's end, so that a chart's value axis spans the train.
 */
public class PulseNumber extends Number implements Serializable, ObjectContainer {

    private final double start, end, resolution;
    private final Pulse[] pulses;
    /**
     * Not set by the constructor, so getObjects returns null until setObjects is called.
     */
    private Object[] objects;
    private static final long serialVersionUID = 1L;

    public PulseNumber(double start, double end, double resolution, Pulse[] pulses) {
        this.start = start;
        this.end = end;
        this.resolution = resolution;
        // A null array becomes an empty one, so getPulses never returns null.
        this.pulses = pulses != null ? pulses : new Pulse[0];
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public double getResolution() {
        return resolution;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this value.
     */
    public Pulse[] getPulses() {
        return pulses;
    }

    /**
     * The integer views truncate the end toward zero, e.g. an end of 12.9 gives 12.
     */
    @Override
    public int intValue() {
        return (int) end;
    }

    @Override
    public long longValue() {
        return (long) end;
    }

    @Override
    public float floatValue() {
        return (float) end;
    }

    @Override
    public double doubleValue() {
        return end;
    }

    @Override
    public void setObjects(Object[] objects) {
        this.objects = objects;
    }

    @Override
    public Object[] getObjects() {
        return objects;
    }
}
