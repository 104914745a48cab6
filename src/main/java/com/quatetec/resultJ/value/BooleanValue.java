/*
 * Value whose main value is a single Boolean, read back through getB.
 */
package com.quatetec.resultJ.value;

import java.io.Serializable;

public class BooleanValue extends AbstractValue implements Serializable {

    private static final long serialVersionUID = 1L;

    //============================== Constructor ==============================
    public BooleanValue(boolean value) {
        set(Boolean.valueOf(value));
    }
    
    /**
     * Casts the main value; it is the Boolean stored by the constructor unless set(Object) has
     * replaced it.
     */
    public Boolean getB() {
        return (Boolean) value;
    }
    //=========================================================================

}
