/*
 * Stores a copy of a float array and gives each entry by position. get(String) also finds an entry
 * by its label or by a 1-based number, and falls back to the base lookup otherwise.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A list of float values labelled "1", "2"... (subclasses rename them); the main value is the
 * first one.
 */
public class FloatMultiValue extends FloatValue implements Serializable {

    private static final long serialVersionUID = 1L;
    private final float[] values;

    public FloatMultiValue(float[] values) {
        // A null or empty array gives a NaN main value and an empty list.
        super(values != null && values.length > 0 ? values[0] : Float.NaN);
        this.values = values != null ? Arrays.copyOf(values, values.length) : new float[0];
    }

    /** NaN for a position out of range. */
    public float get(int i) {
        return i >= 0 && i < values.length ? values[i] : Float.NaN;
    }

    public int getSize() {
        return values.length;
    }

    @Override
    public Object get(String key) {
        if (key != null) {
            String[] labels = getLabels();
            for (int i = 0; i < labels.length; i++) if (key.equals(labels[i])) return get(i);
            // Labels are tried first, so a subclass label wins over a number. A numeric key,
            // converted with Property.toInt, is taken as 1-based, and keys out of range give NaN.
            if (Property.isNumeric(key)) return get(Property.toInt(key) - 1);
        }
        return super.get(key);
    }

    @Override
    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < values.length; i++) labels.add(Integer.toString(i + 1));
        return labels.toArray(new String[0]);
    }
}
