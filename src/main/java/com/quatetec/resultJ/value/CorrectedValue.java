/*
 * Float value paired with a reference value, exposing both under the keys "value" and "ref".
 */
package com.quatetec.resultJ.value;

public class CorrectedValue extends FloatValue {
    
    private final float ref;
    public static final String[] LABELS = {"value", "ref"};

    public CorrectedValue(double value, double ref) {
        super(value);
        // The reference is narrowed to float.
        this.ref = (float) ref;
    }
    
    @Override
    public Object get(String key) {
        if("value".equals(key)) return getF();
        if("ref".equals(key)) return ref;
        return super.get(key);
    }
        
    @Override
    public String[] getLabels() {
        // Replaces the inherited labels rather than extending them.
        return LABELS;
    }
    
}
