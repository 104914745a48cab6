/*
 * Collects optional shape measures in a fixed slot per label, filled by setters after
 * construction. get() matches the first part of a key to a label and, when the stored measure is
 * itself a value, such as the StatValue built from a Stat, passes the rest of the key on to it.
 * Unset measures stay null and are left out of the labels.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Stat;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Shape measures of an axis: "length", "width", "curvature", "sinuosity", "orientation" and
 * "angularity". Width and angularity given as statistics read further, e.g. "width.mean"; the
 * main value is the number given to the constructor.
 */
public class ShapeValue extends IntegerValue implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String[] LABELS = {"length", "width", "curvature", "sinuosity", "orientation", "angularity"};
    private final Object[] values = new Object[LABELS.length];

    public ShapeValue(int value) {
        super(value);
    }

    /**
     * Measures that are AbstractValues take their slot's label as their name; plain floats are
     * stored boxed as Float.
     */
    private void put(int i, Object o) {
        values[i] = o;
        if (o instanceof AbstractValue) ((AbstractValue) o).setName(LABELS[i]);
    }

    public void setLength(float length) {
        put(0, length);
    }

    public void setWidth(float width) {
        put(1, width);
    }

    public void setWidth(Stat width) {
        // A null Stat empties the slot, so width then drops out of the labels.
        put(1, width != null ? new StatValue(width) : null);
    }

    public void setCurvature(float curvature) {
        put(2, curvature);
    }

    public void setSinuosity(float sinuosity) {
        put(3, sinuosity);
    }

    public void setOrientation(float orientation) {
        put(4, orientation);
    }

    public void setAngularity(float angularity) {
        put(5, angularity);
    }

    public void setAngularity(Stat angularity) {
        put(5, angularity != null ? new StatValue(angularity) : null);
    }

    @Override
    public Object get(String key) {
        String first = getFirstUnit(key);
        for (int i = 0; i < LABELS.length; i++) {
            if (LABELS[i].equals(first)) {
                String rest = getFollowingUnit(key);
                if (rest.isEmpty()) return values[i];
                // A sub-key on a plain float, for example "length.mean", gives null rather than
                // the float.
                return values[i] instanceof AbstractValue ? ((AbstractValue) values[i]).get(rest) : null;
            }
        }
        return super.get(key);
    }

    /** The measures that were set, in LABELS order. */
    @Override
    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < LABELS.length; i++) if (values[i] != null) labels.add(LABELS[i]);
        return labels.toArray(new String[0]);
    }
}
