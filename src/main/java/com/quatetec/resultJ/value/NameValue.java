/*
 * Holds a name string plus an optional mutable id, answers the "name" and "id" keys, and passes
 * any other key to StringValue.
 */
package com.quatetec.resultJ.value;

import java.io.Serializable;

public class NameValue extends StringValue implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String[] LABELS = new String[] {"name", "id"};
    public String id;
    
    public NameValue(String value) {
        super(value);
    }

    public void setId(String id) {
        this.id = id; 
    }
    
    
    public Object get(String unit) {
        if ("name".equals(unit)) {
            return getS();
        }
        if ("id".equals(unit)) {
            // Stays null until setId is called.
            return id;
        }
        return super.get(unit);
    }

    
    public String[] getLabels() {
        return LABELS;
    }
	
}
