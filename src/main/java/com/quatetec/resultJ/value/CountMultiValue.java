/*
 * Integer value holding a copied array of counts. Its stored integer is the array length, but
 * get() returns the first count. Counts are read by 0-based position through get(int) or by
 * 1-based key through get(String), and any position out of range yields 0.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class CountMultiValue extends IntegerValue implements Serializable {
    
    private final int[] values;
    private static final long serialVersionUID = 1L;
    
    //========================== Constructor ================================== 
    public CountMultiValue(int[] value) {
        // The inherited integer holds the number of counts.
        super(value.length);
        values = Arrays.copyOf(value, value.length);
    }
    
    @Override
    public Object get() {
        // Returns the first count, or 0 for an empty array, not the length passed to super.
        return get(0);
    }
    
    public int get(int pos) {
        int value = 0;
        // A position out of range gives 0, so with three counts get(3) returns 0.
        if (pos >= 0 && pos < values.length) {
            value += values[pos];
        }
        return value;
    }
    
    public int getSize() {
        return values.length;
    }
    
    @Override 
    public Object get(String key) {
        if (key != null) {
            String[] labels = getRawLabels();
            for (int i = 0; i < labels.length; i++) {
                // Labels run "1" to "n", so key "2" returns get(1).
                if (key.equals(labels[i])) return get(i);
            }
            // Numeric keys outside the labels still return here; "5" with three counts gives 0
            // rather than a property lookup.
            if (Property.isNumeric(key)) return get(Property.toInt(key)-1);
        }
        return super.get(key);
    }
    
    public String[] getRawLabels() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            list.add(Integer.toString(i+1));
        }
        return list.toArray(new String[] {});        
    }

    @Override
    public String[] getLabels() {
        return getRawLabels();
    }
    
    //=========================================================================  
        
}
