/*
 * Value wrapping a fixed array of sub-values; its main value is the array length and its labels
 * are the 1-based positions of the non-null elements. get resolves a leading number to an element
 * and hands the rest of a dotted key to that element, while other keys fall back to the property.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class ArrayValue extends AbstractValue implements Serializable {
    
    protected final AbstractValue[] values;
    private static final long serialVersionUID = 1L;

    //========================== Constructor ==================================
    public ArrayValue(AbstractValue[] v) {
        // A null array counts as empty, giving a main value of 0.
        super(Integer.valueOf(v != null ? v.length : 0));
        // Shallow copy: later changes to the caller's array are not seen, but the elements
        // themselves are shared.
        values = v != null ? Arrays.copyOf(v, v.length) : new AbstractValue[] {};
        for (int i = 0; i < values.length; i++) {
            // Elements are renamed in place to their 1-based position, replacing any name they
            // had.
            if (values[i] != null) values[i].setName(Integer.toString(i+1));
        }
    }
    
    @Override
    public Object get(String key) {
        String subKey = key.contains(".") ? key.substring(0,key.indexOf(".")) : key;
        if (Property.isNumeric(subKey)) {
            int pos = Property.toInt(subKey) - 1;
            if (pos >= 0 && pos < values.length) {
                // "2.x" returns the result of the element at index 1 for key "x", and "2" returns
                // that element itself.
                return key.contains(".") ? values[pos].get(key.substring(key.indexOf(".") + 1)) : values[pos];
            }
        }
        return super.get(key);
    }
    
    @Override
    public String[] getLabels() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) list.add(Integer.toString(i+1));
        }
        return list.toArray(new String[] {});
    }
    //=========================================================================

}
