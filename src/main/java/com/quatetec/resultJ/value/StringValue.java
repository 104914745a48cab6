package com.quatetec.resultJ.value;

import java.io.Serializable;

/**
 * A text value; subclasses may build the text lazily in get().
 */
public class StringValue extends AbstractValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public StringValue() {
    }

    public StringValue(String value) {
        super(value);
    }

    /** The text of the main value, "" when there is none. */
    public String getS() {
        // Goes through get() so that text built by a subclass is used; a null value reads as "".
        Object o = get();
        return o != null ? o.toString() : "";
    }
}
