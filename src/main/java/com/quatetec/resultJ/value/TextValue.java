package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Property;

import java.io.Serializable;

/**
 * A text (kept as the property's name) with named parts, e.g. a trajectory label with its "name",
 * "frame" and "time"; being a Property, the parts are reached by key.
 */
public class TextValue extends Property implements Serializable {

    private static final long serialVersionUID = 1L;

    public TextValue() {
        this("");
    }

    public TextValue(String text) {
        super(text);
    }

    @Override
    public TextValue duplicate(boolean recursion) {
        // The copy keeps the text as its name and holds the parts in one unnamed child Property
        // made from this one, passing on the recursion flag.
        TextValue t = new TextValue(getName());
        t.add(new Property("", this, recursion));
        return t;
    }

    @Override
    public String toString() {
        return getName();
    }
}
