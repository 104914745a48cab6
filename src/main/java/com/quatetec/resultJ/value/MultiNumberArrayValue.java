/*
 * Wraps a two-dimensional float array as one NumberArray per row and uses the row count as the
 * integer value. Lookups resolve by row label or by numeric index. Subclasses change only the
 * labels, and get(String) sees those labels too because getRawLabels calls the overridable
 * getLabels.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.NumberArray;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;

import java.io.Serializable;
import java.util.ArrayList;

public class MultiNumberArrayValue extends IntegerValue implements Serializable {

    private static final long serialVersionUID = 1L;
    private final NumberArray[] values;

    public MultiNumberArrayValue(float[][] intensity) {
        this(intensity, null);
    }
    
    public MultiNumberArrayValue(float[][] intensity, Range range) {
        // The integer value is the row count, so a 3x100 input reports 3.
        super(intensity.length);
        values = new NumberArray[intensity.length];
        for (int i = 0; i < intensity.length; i++) {
            values[i] = new NumberArray(intensity[i], range);
        }
    }

    @Override
    public Object get() {
        return get(0);
    }
    
    
    public NumberArray get(int i) {
        // An index out of range yields an empty NumberArray instead of throwing, so get() on zero
        // rows is empty too.
        return i >= 0 && i < values.length ? values[i] : new NumberArray();
    }
    
    public float[] getValues(int i) {
        NumberArray numberArray = get(i);
        return numberArray != null ? numberArray.getFloatValues() : new float[0];
    }
    
    public int getSize() {
        return values.length;
    }
    
    @Override
    public Object get(String unit) {
        if (unit != null) {
            // A label match wins before numeric parsing. With the default one-based labels, "1"
            // matches row 0. With labels x, y and dist, "1" falls through to Property.toInt and
            // returns row 1.
            String[] labels = getRawLabels();
            for (int i = 0; i < labels.length; i++) {
                if (unit.equals(labels[i])) {
                    return get(i);
                }
            }
            if (Property.isNumeric(unit)) {
                return get(Property.toInt(unit));
            }
        }
        return super.get(unit);
    }
    
    public String[] getRawLabels() {
        return getLabels();
    }
    
    @Override
    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < values.length; i++) {
            labels.add(Integer.toString(i + 1));
        }
        return labels.toArray(new String[0]);
    }

}
