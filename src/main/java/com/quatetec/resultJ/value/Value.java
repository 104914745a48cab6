package com.quatetec.resultJ.value;

import com.jmatio.types.MLArray;
import com.quatetec.resultJ.MatLabSaver;
import com.quatetec.resultJ.MatLable;

import java.io.Serializable;

/**
 * A numeric value (Integer or Float) with optional named sub-values set by key, e.g. a width with
 * its "mean" and "max". Numeric values compare by number whatever their boxed type.
 */
public class Value extends AbstractValue implements NumericValue, Serializable, MatLable {

    private static final long serialVersionUID = 1L;

    public Value() {
    }

    public Value(int value) {
        super(Integer.valueOf(value));
    }

    /** Stored as Float, like every keyed double of AbstractValue. */
    public Value(double value) {
        super(Float.valueOf((float) value));
    }

    public Value(float value) {
        super(Float.valueOf(value));
    }

    /**
     * In a MAT file a value with no keyed sub-values is its number (a struct of no field would
     * lose it); one with sub-values gives null, so that MatLabSaver writes the struct of them.
     */
    @Override
    public MLArray getMLArray(String key) {
        return keys().isEmpty() && value instanceof Number ? MatLabSaver.getMLArray(key, value) : null;
    }

    @Override
    public double doubleValue() {
        // A non-numeric value reads NaN here and 0 from intValue().
        return value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
    }

    @Override
    public float floatValue() {
        return value instanceof Number ? ((Number) value).floatValue() : Float.NaN;
    }

    @Override
    public int intValue() {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** Numbers compare by value (NaN last); anything else falls back to AbstractValue. */
    @Override
    public int compareTo(Object object) {
        // Double.compare puts NaN after every number and -0.0 before 0.0.
        if (object instanceof NumericValue) return Double.compare(doubleValue(), ((NumericValue) object).doubleValue());
        if (object instanceof Number) return Double.compare(doubleValue(), ((Number) object).doubleValue());
        return super.compareTo(object);
    }

    @Override
    public boolean equals(Object object) {
        // Integer 3 and Float 3.0 are equal here, and so are two NaN values.
        if (object instanceof NumericValue && value instanceof Number)
            return Double.compare(doubleValue(), ((NumericValue) object).doubleValue()) == 0;
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        // Hashing the double keeps equal Integer and Float values in the same bucket, matching
        // equals().
        return value instanceof Number ? Double.valueOf(doubleValue()).hashCode() : super.hashCode();
    }
}
